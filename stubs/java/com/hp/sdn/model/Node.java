package com.hp.sdn.model;

import com.hp.of.lib.dt.DataPathId;
import com.hp.util.ip.IpAddress;
import com.hp.util.ip.MacAddress;

/** Controller API stand-in: an end host the controller has learned, and where it is attached. */
public class Node {

    private MacAddress mac;
    private IpAddress ip;
    private int vlan;
    private DataPathId dpid;
    private long port;

    private Node() {
    }

    public Node(MacAddress mac, IpAddress ip, int vlan, DataPathId dpid, long port) {
        this.mac = mac;
        this.ip = ip;
        this.vlan = vlan;
        this.dpid = dpid;
        this.port = port;
    }

    public MacAddress mac() {
        return mac;
    }

    public IpAddress ip() {
        return ip;
    }

    public DataPathId dpid() {
        return dpid;
    }

    public long port() {
        return port;
    }
}
