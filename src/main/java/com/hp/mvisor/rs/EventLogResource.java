/*
 * Serves event logs under "eventlogs". The root path filters by a time window or returns
 * everything, and the area path filters by area, severity, both or neither. Every branch asks
 * EventService for a list of EventLogDTO and serializes it as a JSON list. Bad input is signalled
 * by IllegalArgumentException.
 */
package com.hp.mvisor.rs;

import com.hp.mvisor.adm.service.EventService;
import com.hp.mvisor.misc.eventlog.EventLogArea;
import com.hp.mvisor.misc.eventlog.EventLogDTO;
import com.hp.mvisor.misc.eventlog.EventLogSeverity;
import com.hp.sdn.rs.misc.ControllerResource;
import com.hp.util.TimeUtils;
import com.hp.util.json.JSON;
import com.hp.util.perf.api.Metric;
import com.hp.util.perf.api.Perf;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

/**
 * This class is aimed at exposing event log functionality as a REST service.
 * 
 */

@Perf(name = "REST Mvisor EventLog")
@Path("eventlogs")
public class EventLogResource extends ControllerResource {

    @Metric(op = "list eventlogs")
    @GET
    @Produces("application/json")
    public Response listEventLogs(@QueryParam("start") String start, @QueryParam("end") String end) {
        Date startDate = null;
        Date endDate = null;
        // Both bounds are parsed as RFC 822 timestamps by TimeUtils; a parse failure becomes an
        // IllegalArgumentException that names the bad text.
        if (start != null) {
            try {
                startDate = TimeUtils.rfc822Timestamp(start);
            } catch (ParseException e) {
                throw new IllegalArgumentException("Invalid start date format: " + start);
            }
        }
        if (end != null) {
            try {
                endDate = TimeUtils.rfc822Timestamp(end);
            } catch (ParseException e) {
                throw new IllegalArgumentException("Invalid end date format:" + end);
            }
        }
        // The window is passed as epoch milliseconds from Date.getTime(). Giving only one of start
        // or end is rejected rather than treated as open-ended.
        if (startDate != null && endDate != null) {
            List<EventLogDTO> eventLogs = get(EventService.class).getEventLogsIn(startDate.getTime(),
                    endDate.getTime());
            return ok(JSON.toJsonList(eventLogs, EventLogDTO.class, false)).build();
        } else if (startDate == null && endDate == null) {
            // With no bounds at all, every stored event log is returned.
            List<EventLogDTO> eventLogs = get(EventService.class).getAllEventLogs();
            return ok(JSON.toJsonList(eventLogs, EventLogDTO.class, false)).build();
        } else {
            throw new IllegalArgumentException("Invalid arguments, either start date or end date is null");
        }
    }

    @Metric(op = "List the EventLog Area")
    @Path("area")
    @GET
    @Produces("application/json")
    public Response getEventLogsArea(@QueryParam("area") String area, @QueryParam("severity") String severity) {
        // area and severity must match an enum constant name exactly. Enum.valueOf throws
        // IllegalArgumentException for any other string, including a name that differs only in
        // case.
        if (area == null && severity == null) {
            List<EventLogDTO> eventLogs = get(EventService.class).getAllEventLogs();
            return ok(JSON.toJsonList(eventLogs, EventLogDTO.class, false)).build();
        } else if (area != null && severity == null) {
            List<EventLogDTO> eventLogs = get(EventService.class).getEventLogsByArea(EventLogArea.valueOf(area));
            return ok(JSON.toJsonList(eventLogs, EventLogDTO.class, false)).build();
        } else if (area == null && severity != null) {
            List<EventLogDTO> eventLogs = get(EventService.class).getEventLogsBySeverity(EventLogSeverity
                    .valueOf(severity));
            return ok(JSON.toJsonList(eventLogs, EventLogDTO.class, false)).build();
        } else if (area != null && severity != null) {
            List<EventLogDTO> eventLogs = get(EventService.class).getEventLogsByAreaAndSeverity(
                    EventLogArea.valueOf(area), EventLogSeverity.valueOf(severity));
            return ok(JSON.toJsonList(eventLogs, EventLogDTO.class, false)).build();
        } else {
            throw new IllegalArgumentException("Invalid arguments");
        }
    }
}
