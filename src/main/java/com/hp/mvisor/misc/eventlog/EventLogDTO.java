/*
 * Carries one event-log entry from its creator to its readers. The constructor fills all four
 * fields at once and the class has no setters, so an entry cannot be changed through this class
 * once it is built.
 */
package com.hp.mvisor.misc.eventlog;

/**
 * An event-log entry: when (milliseconds), where from, how severe, and what happened.
 */
public class EventLogDTO {

    private long time;
    private EventLogArea area;
    private EventLogSeverity severity;
    private String description;

    /**
     * No argument is checked, so nulls are stored as given.
     */
    public EventLogDTO(long time, EventLogArea area, EventLogSeverity severity, String description) {
        this.time = time;
        this.area = area;
        this.severity = severity;
        this.description = description;
    }

    public long time() {
        return time;
    }

    public EventLogArea area() {
        return area;
    }

    public EventLogSeverity severity() {
        return severity;
    }
}
