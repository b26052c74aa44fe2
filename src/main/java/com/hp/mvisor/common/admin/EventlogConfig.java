package com.hp.mvisor.common.admin;

/**
 * How event logs are purged: entries older than the period, checked at the frequency.
 */
public interface EventlogConfig {

    int period();

    int frequency();
}
