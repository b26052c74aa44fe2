package com.hp.mvisor.common.dm;

import com.hp.util.ip.IpAddress;

/**
 * A switch the application manages.
 */
public class Device {

    private IpAddress ip;
    private String name;
    private String snmpProfileName;

    private Device() {
    }

    public Device(IpAddress ip, String name, String snmpProfileName) {
        this.ip = ip;
        this.name = name;
        this.snmpProfileName = snmpProfileName;
    }

    public IpAddress ip() {
        return ip;
    }

    public String snmpProfileName() {
        return snmpProfileName;
    }
}
