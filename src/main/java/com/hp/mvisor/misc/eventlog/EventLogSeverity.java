package com.hp.mvisor.misc.eventlog;

/**
 * How severe an event-log entry is.
 */
public enum EventLogSeverity {
    INFO, WARNING, CRITICAL
}
