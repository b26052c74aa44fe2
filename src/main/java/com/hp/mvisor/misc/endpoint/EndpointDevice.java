package com.hp.mvisor.misc.endpoint;

import com.hp.mvisor.misc.admin.UserDTO;
import com.hp.udlast.user.UserGroupDTO;
import com.hp.util.ip.IpAddress;
import com.hp.util.ip.MacAddress;

/**
 * An end device seen on the network, and who owns it. Members left out take the values that
 * mean unknown: owner and node class "unknown", OS "Unknown", vendor "UNKNOWN", VLAN 0.
 */
public class EndpointDevice {

    private MacAddress mac;
    private IpAddress ip;
    private int vlan;
    private UserDTO deviceOwner = new UserDTO("unknown", null, new UserGroupDTO("unknown"));
    private NodeType nodeType = new NodeType();

    private EndpointDevice() {
    }

    public MacAddress mac() {
        return mac;
    }

    public IpAddress ip() {
        return ip;
    }

    public int getVlan() {
        return vlan;
    }

    public UserDTO getDeviceOwner() {
        return deviceOwner;
    }

    public void setDeviceOwner(UserDTO deviceOwner) {
        this.deviceOwner = deviceOwner;
    }

    public NodeType nodeType() {
        return nodeType;
    }

    /** What kind of device it is. */
    public static class NodeType {

        private String nodeClass = "unknown";
        private Os os = new Os();
        private Vendor vendor = new Vendor();

        public String nodeClass() {
            return nodeClass;
        }

        public Os os() {
            return os;
        }

        public Vendor vendor() {
            return vendor;
        }
    }

    /** The device's operating system. */
    public static class Os {

        private String name = "Unknown";
        private String version = "Unknown";

        public String name() {
            return name;
        }

        public String version() {
            return version;
        }
    }

    /** The device's maker. */
    public static class Vendor {

        private String name = "UNKNOWN";

        public String name() {
            return name;
        }
    }
}
