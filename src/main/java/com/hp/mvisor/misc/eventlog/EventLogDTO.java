package com.hp.mvisor.misc.eventlog;

/**
 * An event-log entry.
 */
public class EventLogDTO {
}
