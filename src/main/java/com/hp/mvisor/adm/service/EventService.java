package com.hp.mvisor.adm.service;

import com.hp.mvisor.common.admin.EventlogConfig;
import com.hp.mvisor.misc.eventlog.EventLogArea;
import com.hp.mvisor.misc.eventlog.EventLogDTO;
import com.hp.mvisor.misc.eventlog.EventLogSeverity;

import java.util.List;

/**
 * The application's event log and its purge settings.
 */
public interface EventService {

    List<EventLogDTO> getAllEventLogs();

    /** The entries from start to end, both included, in milliseconds. */
    List<EventLogDTO> getEventLogsIn(long startMs, long endMs);

    List<EventLogDTO> getEventLogsByArea(EventLogArea area);

    List<EventLogDTO> getEventLogsBySeverity(EventLogSeverity severity);

    List<EventLogDTO> getEventLogsByAreaAndSeverity(EventLogArea area, EventLogSeverity severity);

    void submitEventlogConfig(EventlogConfig config);

    /** The settings; NotFoundException before any were stored. */
    EventlogConfig getEventlogConfig();
}
