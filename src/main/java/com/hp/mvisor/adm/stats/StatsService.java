package com.hp.mvisor.adm.stats;

import com.hp.mvisor.misc.agent.AgentStatistics;
import com.hp.mvisor.misc.agent.MonitorStatistics;
import com.hp.mvisor.misc.stats.SessionStatsImpl;

import java.util.List;
import java.util.Set;

/**
 * Statistics of capture sessions and capture destinations.
 */
public interface StatsService {

    Set<AgentStatistics> getAgentStats();

    /** The agent's statistics, or null when unknown. */
    AgentStatistics getAgentStats(String agent);

    Set<MonitorStatistics> getSessionStats();

    /** The session's statistics, or null when unknown. */
    MonitorStatistics getSessionStats(String session);

    /** The statistics of the session on that agent, or null. */
    MonitorStatistics getSessionStats(String agent, String session);

    /** The sessions started at or after the time, in milliseconds. */
    List<SessionStatsImpl> getSessionStatsByTime(long time);
}
