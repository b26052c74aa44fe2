package com.hp.mvisor.misc.stats;

/**
 * Holds the packets JSON posted for a capture session until it is read.
 */
public class PacketProvider {

    private volatile String pktJson;

    public PacketProvider(String pktJson) {
        this.pktJson = pktJson;
    }

    public String getPktJson() {
        return pktJson;
    }

    public void setPktJson(String pktJson) {
        this.pktJson = pktJson;
    }
}
