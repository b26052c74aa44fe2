package com.hp.mvisor.rs;

import com.hp.api.NotFoundException;
import com.hp.mvisor.adm.stats.StatsService;
import com.hp.mvisor.misc.agent.MonitorStatistics;
import com.hp.mvisor.misc.stats.SessionStatsImpl;
import com.hp.sdn.rs.misc.ControllerResource;
import com.hp.util.json.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A provider class for session statistics related GET calls
 */
public class SessionStatsProvider {

    /**
     * Eager singleton. The class holds no per-call state, so one instance serves all requests.
     */
    private static SessionStatsProvider instance = new SessionStatsProvider();
    public static final String ROOTS = "stats";

    /**
     * Default constructor
     */
    private SessionStatsProvider() {
    }

    /**
     * Static instance method
     *
     * @return  instance
     */
    public static SessionStatsProvider instance() {
        return instance;
    }

    /**
     * Gets the session statistics information for a given session name
     *
     * @param res instance of the Controller Resource class
     * @param sessionName name of the session
     * @return Session Statistics information
     */
    public String list(ControllerResource res, String sessionName) {

        MonitorStatistics ts = res.get(StatsService.class).getSessionStats(sessionName);
        // A null from the stats service becomes NotFoundException, which names the requested
        // session.
        if (ts == null)
            throw new NotFoundException("Session " + sessionName + " " +
                                        "does not exist");
        return JSON.toJson(ts, false);
    }

    public String listAll(ControllerResource res) {
        Set<MonitorStatistics> tStats = res.get(StatsService.class).getSessionStats();
        // The list keeps the iteration order of the returned set.
        List<MonitorStatistics> list = new ArrayList<>(tStats);
        return JSON.toJsonList(list, MonitorStatistics.class, false);

    }

    /**
     * time is passed to the stats service unchanged.
     */
    public String listAllByTime(ControllerResource res, long time) {
        List<SessionStatsImpl> sStats = res.get(StatsService.class).getSessionStatsByTime(time);
        return JSON.toJsonList(sStats, SessionStatsImpl.class, false);
    }
}
