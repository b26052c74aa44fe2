package com.hp.mvisor.common.admin;

/**
 * Settings of the topology view: how often it refreshes, in seconds, and whether it shows end
 * hosts. A new config holds the defaults.
 */
public class TopologyConfig {

    private int refreshInterval = 30;
    private boolean showEndHosts = true;

    public TopologyConfig() {
    }
}
