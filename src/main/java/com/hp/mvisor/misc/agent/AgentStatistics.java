package com.hp.mvisor.misc.agent;

import com.hp.util.ip.IpAddress;

import java.util.Objects;

/**
 * Statistics of one capture destination: how many capture sessions send to it, and how many of
 * them are active.
 */
public class AgentStatistics {

    private String name;
    private IpAddress ip;
    private int sessions;
    private int activeSessions;

    public AgentStatistics(String name, IpAddress ip, int sessions, int activeSessions) {
        this.name = name;
        this.ip = ip;
        this.sessions = sessions;
        this.activeSessions = activeSessions;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AgentStatistics && Objects.equals(name, ((AgentStatistics) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }
}
