package com.hp.mvisor.common.topo;

import com.hp.of.lib.ProtocolVersion;
import com.hp.of.lib.dt.DataPathId;
import com.hp.sdn.model.ConnectionPoint;
import com.hp.sdn.model.DeviceId;
import com.hp.util.ip.IpAddress;
import com.hp.util.ip.MacAddress;

/**
 * A node of the topology graph: a switch, an access point or an end host.
 */
public interface GraphNode {

    /** The kinds of nodes. */
    enum Type {
        SWITCH, AP, HOST, STATION
    }

    Type type();

    /** The node's id: a switch's datapath id, an end host's MAC address. */
    String id();

    DataPathId dpid();

    String hardwareDesc();

    IpAddress remoteIpAddress();

    ProtocolVersion negotiated();

    IpAddress ip();

    MacAddress mac();

    /** The switch port an end host or access point is attached to. */
    ConnectionPoint<DeviceId> connectedTo();

    /** The name of the user signed in on an end host. */
    String user();
}
