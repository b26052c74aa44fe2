package com.hp.of.lib.msg;

import com.hp.util.ip.MacAddress;

/** Controller API stand-in: a switch port; a wireless port also carries the BSSID it serves. */
public class Port {

    private final MacAddress hwAddress;
    private final MacAddress bssid;

    public Port(MacAddress hwAddress, MacAddress bssid) {
        this.hwAddress = hwAddress;
        this.bssid = bssid;
    }

    public MacAddress getHwAddress() {
        return hwAddress;
    }

    /** The BSSID of a wireless port, null for a wired one. */
    public MacAddress bssid() {
        return bssid;
    }
}
