package com.hp.mvisor.misc.agent;

/**
 * Statistics of one capture destination.
 */
public class AgentStatistics {
}
