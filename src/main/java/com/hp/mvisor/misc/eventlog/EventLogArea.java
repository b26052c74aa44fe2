package com.hp.mvisor.misc.eventlog;

/**
 * The area of the application an event-log entry comes from.
 */
public enum EventLogArea {
    ADMIN, MONITOR, TOPOLOGY
}
