/*
 * Holds a managed switch's address, name and SNMP profile name. Equality and hashing use the
 * address alone, so a set or map keeps one entry per address whatever the name or profile.
 */
package com.hp.mvisor.common.dm;

import com.hp.util.ip.IpAddress;

import java.util.Objects;

/**
 * A switch the application manages; switches are the same when their addresses are.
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

    @Override
    public boolean equals(Object o) {
        // Two devices with null addresses are equal, since Objects.equals treats two nulls as
        // equal; name and profile never take part.
        return o instanceof Device && Objects.equals(ip, ((Device) o).ip);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(ip);
    }
}
