package com.hp.mvisor.misc.agent;

/**
 * Statistics of one capture session.
 */
public interface MonitorStatistics {
}
