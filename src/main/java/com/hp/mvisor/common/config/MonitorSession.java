package com.hp.mvisor.common.config;

import com.hp.mvisor.misc.config.DefaultMonitorConfig;

/**
 * A capture session as the monitor service holds it: its config and its state.
 */
public interface MonitorSession {

    DefaultMonitorConfig config();

    MonitorState state();
}
