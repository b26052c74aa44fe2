/*
 * Carries the stored event-log purge period and frequency, read through the EventlogConfig
 * accessors; an instance from the no-argument constructor holds zero for both.
 */
package com.hp.mvisor.misc.admin;

import com.hp.mvisor.common.admin.EventlogConfig;

/**
 * Event-log purge settings, written as {"eventlog":{"period":...,"frequency":...}}.
 */
public class EventlogConfigDTO implements EventlogConfig {

    private int period;
    private int frequency;

    private EventlogConfigDTO() {
    }

    @Override
    public int period() {
        return period;
    }

    @Override
    public int frequency() {
        return frequency;
    }
}
