/*
 * Models one topology node whose identity is its text id and nothing else. One factory builds a
 * switch keyed by its datapath id text. The other builds an end node keyed by its MAC text. Fields
 * a factory does not set stay null. Because equals and hashCode read only the id, a node made from
 * an id alone by the public constructor matches the full node in lists and hash sets.
 */
package com.hp.mvisor.misc.topo;

import com.hp.mvisor.common.topo.GraphNode;
import com.hp.of.lib.ProtocolVersion;
import com.hp.of.lib.dt.DataPathId;
import com.hp.sdn.model.ConnectionPoint;
import com.hp.sdn.model.DeviceId;
import com.hp.util.ip.IpAddress;
import com.hp.util.ip.MacAddress;

import java.util.Objects;

/**
 * A node of the topology graph. Nodes are the same when their ids are, so a node made from an id
 * alone finds the full node in a list.
 */
public class GraphNodeDTO implements GraphNode {

    /**
     * This is the only field that equality and hashing use, and it is final, so a node's hash
     * cannot change while it sits in a hash set.
     */
    private final String id;
    private Type type;
    private DataPathId dpid;
    private String hardwareDesc;
    private IpAddress remoteIpAddress;
    private ProtocolVersion negotiated;
    private IpAddress ip;
    private MacAddress mac;
    private ConnectionPoint<DeviceId> connectedTo;
    private String user;

    public GraphNodeDTO(String id) {
        this.id = id;
    }

    /** A switch node, known by its datapath id. */
    public static GraphNodeDTO switchNode(DataPathId dpid, String hardwareDesc, IpAddress remoteIpAddress,
                                          ProtocolVersion negotiated) {
        // The id is the datapath id's text, so looking up a switch means building a node from that
        // same text.
        GraphNodeDTO n = new GraphNodeDTO(dpid.toString());
        n.type = Type.SWITCH;
        n.dpid = dpid;
        n.hardwareDesc = hardwareDesc;
        n.remoteIpAddress = remoteIpAddress;
        n.negotiated = negotiated;
        return n;
    }

    /** An end host or access point, known by its MAC address. */
    public static GraphNodeDTO endNode(Type type, MacAddress mac, IpAddress ip,
                                       ConnectionPoint<DeviceId> connectedTo, String user) {
        // The id is the MAC's text. The type is taken as given, so this one factory serves every
        // kind of end node.
        GraphNodeDTO n = new GraphNodeDTO(mac.toString());
        n.type = type;
        n.mac = mac;
        n.ip = ip;
        n.connectedTo = connectedTo;
        n.user = user;
        return n;
    }

    @Override
    public Type type() {
        return type;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public DataPathId dpid() {
        return dpid;
    }

    @Override
    public String hardwareDesc() {
        return hardwareDesc;
    }

    @Override
    public IpAddress remoteIpAddress() {
        return remoteIpAddress;
    }

    @Override
    public ProtocolVersion negotiated() {
        return negotiated;
    }

    @Override
    public IpAddress ip() {
        return ip;
    }

    @Override
    public MacAddress mac() {
        return mac;
    }

    @Override
    public ConnectionPoint<DeviceId> connectedTo() {
        return connectedTo;
    }

    @Override
    public String user() {
        return user;
    }

    @Override
    public boolean equals(Object o) {
        // Any GraphNode with an equal id counts as equal, whatever its other fields. Two null ids
        // are also equal through Objects.equals.
        return o instanceof GraphNode && Objects.equals(id, ((GraphNode) o).id());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        // Gives the type, a space and the id. It adds " at " and the attachment point only when
        // connectedTo is set.
        return type + " " + id + (connectedTo == null ? "" : " at " + connectedTo);
    }
}
