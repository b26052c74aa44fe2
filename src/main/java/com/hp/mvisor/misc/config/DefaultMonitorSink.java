package com.hp.mvisor.misc.config;

import com.hp.util.ip.IpAddress;
import com.hp.util.ip.PortNumber;

/**
 * Where a capture session sends its traffic: an agent's address, port and capture file.
 */
public class DefaultMonitorSink {

    private PortNumber port;
    private IpAddress sinkIp;
    private String sinkFile;

    private DefaultMonitorSink() {
    }

    public DefaultMonitorSink(PortNumber port, IpAddress sinkIp, String sinkFile) {
        this.port = port;
        this.sinkIp = sinkIp;
        this.sinkFile = sinkFile;
    }

    public IpAddress sinkIp() {
        return sinkIp;
    }

    public String sinkFile() {
        return sinkFile;
    }
}
