package com.hp.mvisor.common.admin;

/**
 * Settings of the topology view.
 */
public class TopologyConfig {
}
