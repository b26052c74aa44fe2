package com.hp.device;

/** Controller API stand-in: the identity facet of a device. */
public class DeviceIdentity {

    private final String name;

    public DeviceIdentity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
