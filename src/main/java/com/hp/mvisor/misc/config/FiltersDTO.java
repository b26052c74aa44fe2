package com.hp.mvisor.misc.config;

/**
 * An ADVANCED session as seen from one switch: the session and the tunnel interface it uses
 * there (0 when none).
 */
public class FiltersDTO {

    private final DefaultMonitorConfig tapConfig;
    private final long tunnelIndex;

    public FiltersDTO(DefaultMonitorConfig tapConfig, long tunnelIndex) {
        this.tapConfig = tapConfig;
        this.tunnelIndex = tunnelIndex;
    }

    public DefaultMonitorConfig getTapConfig() {
        return tapConfig;
    }

    public long getTunnelIndex() {
        return tunnelIndex;
    }
}
