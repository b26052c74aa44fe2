package com.hp.mvisor.misc.stats;

import com.hp.mvisor.common.config.MonitorState;
import com.hp.mvisor.misc.agent.MonitorStatistics;

import java.util.Objects;

/**
 * Statistics of one capture session: its agent, its state and when it was last started and
 * stopped (milliseconds; left out when it never was).
 */
public class SessionStatsImpl implements MonitorStatistics {

    private String name;
    private String agent;
    private MonitorState state;
    private Long lastStarted;
    private Long lastStopped;

    public SessionStatsImpl(String name, String agent, MonitorState state, Long lastStarted, Long lastStopped) {
        this.name = name;
        this.agent = agent;
        this.state = state;
        this.lastStarted = lastStarted;
        this.lastStopped = lastStopped;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SessionStatsImpl && Objects.equals(name, ((SessionStatsImpl) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }
}
