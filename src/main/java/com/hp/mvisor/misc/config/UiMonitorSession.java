package com.hp.mvisor.misc.config;

import com.hp.mvisor.common.config.MonitorState;

/**
 * A capture session as the UI lists it: its id, state and config.
 */
public class UiMonitorSession {

    private SessionId id;
    private MonitorState state;
    private DefaultMonitorConfig config;

    public UiMonitorSession(DefaultMonitorConfig config, MonitorState state, SessionId id) {
        this.config = config;
        this.state = state;
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UiMonitorSession && id.equals(((UiMonitorSession) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
