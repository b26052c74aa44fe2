package com.hp.mvisor.misc.stats;

import com.hp.mvisor.misc.agent.MonitorStatistics;

/**
 * Statistics of one capture session.
 */
public class SessionStatsImpl implements MonitorStatistics {
}
