package com.hp.mvisor.common.config;

import com.hp.util.ip.IpAddress;

import java.util.List;
import java.util.Objects;

/**
 * A raw capture config: a mirror on one switch of the ports listed, sent to the destination.
 */
public class DeviceMonitorConfig {

    private IpAddress switchIp;
    private List<Integer> ports;
    private IpAddress destinationIp;

    private DeviceMonitorConfig() {
    }

    public IpAddress switchIp() {
        return switchIp;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DeviceMonitorConfig))
            return false;
        DeviceMonitorConfig c = (DeviceMonitorConfig) o;
        return Objects.equals(switchIp, c.switchIp) && Objects.equals(ports, c.ports)
                && Objects.equals(destinationIp, c.destinationIp);
    }

    @Override
    public int hashCode() {
        return Objects.hash(switchIp, ports, destinationIp);
    }
}
