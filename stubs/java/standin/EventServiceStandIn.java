package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.hp.api.NotFoundException;
import com.hp.mvisor.adm.service.EventService;
import com.hp.mvisor.common.admin.EventlogConfig;
import com.hp.mvisor.misc.eventlog.EventLogArea;
import com.hp.mvisor.misc.eventlog.EventLogDTO;
import com.hp.mvisor.misc.eventlog.EventLogSeverity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Stand-in for the application's event service: the event-log entries of the network file and
 * the purge settings posted to it, kept in memory.
 */
public class EventServiceStandIn implements EventService {

    private final List<EventLogDTO> entries = new ArrayList<>();
    private volatile EventlogConfig config;

    public EventServiceStandIn(Network network) {
        for (JsonNode e : network.eventLogs())
            entries.add(new EventLogDTO(e.get("time").asLong(), EventLogArea.valueOf(e.get("area").asText()),
                    EventLogSeverity.valueOf(e.get("severity").asText()), e.get("description").asText()));
    }

    @Override
    public List<EventLogDTO> getAllEventLogs() {
        return select(e -> true);
    }

    @Override
    public List<EventLogDTO> getEventLogsIn(long startMs, long endMs) {
        return select(e -> e.time() >= startMs && e.time() <= endMs);
    }

    @Override
    public List<EventLogDTO> getEventLogsByArea(EventLogArea area) {
        return select(e -> e.area() == area);
    }

    @Override
    public List<EventLogDTO> getEventLogsBySeverity(EventLogSeverity severity) {
        return select(e -> e.severity() == severity);
    }

    @Override
    public List<EventLogDTO> getEventLogsByAreaAndSeverity(EventLogArea area, EventLogSeverity severity) {
        return select(e -> e.area() == area && e.severity() == severity);
    }

    @Override
    public void submitEventlogConfig(EventlogConfig config) {
        this.config = config;
    }

    @Override
    public EventlogConfig getEventlogConfig() {
        if (config == null)
            throw new NotFoundException("Eventlog config not found");
        return config;
    }

    private List<EventLogDTO> select(Predicate<EventLogDTO> test) {
        List<EventLogDTO> found = new ArrayList<>();
        for (EventLogDTO e : entries)
            if (test.test(e))
                found.add(e);
        return found;
    }
}
