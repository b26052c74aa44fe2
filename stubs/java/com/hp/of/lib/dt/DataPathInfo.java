package com.hp.of.lib.dt;

import com.hp.of.lib.ProtocolVersion;
import com.hp.util.ip.IpAddress;

/** Controller API stand-in: what the controller knows of a connected switch. */
public class DataPathInfo {

    private final String hardwareDescription;
    private final String softwareDescription;
    private final String deviceTypeName;
    private final IpAddress remoteAddress;
    private final ProtocolVersion negotiated;

    public DataPathInfo(String hardwareDescription, String softwareDescription, String deviceTypeName,
                        IpAddress remoteAddress, ProtocolVersion negotiated) {
        this.hardwareDescription = hardwareDescription;
        this.softwareDescription = softwareDescription;
        this.deviceTypeName = deviceTypeName;
        this.remoteAddress = remoteAddress;
        this.negotiated = negotiated;
    }

    public String hardwareDescription() {
        return hardwareDescription;
    }

    public String softwareDescription() {
        return softwareDescription;
    }

    public String deviceTypeName() {
        return deviceTypeName;
    }

    public IpAddress remoteAddress() {
        return remoteAddress;
    }

    public ProtocolVersion negotiated() {
        return negotiated;
    }
}
