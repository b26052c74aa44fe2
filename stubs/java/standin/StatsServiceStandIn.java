package standin;

import com.hp.mvisor.adm.agent.AgentService;
import com.hp.mvisor.adm.stats.StatsService;
import com.hp.mvisor.common.config.MonitorState;
import com.hp.mvisor.misc.agent.Agent;
import com.hp.mvisor.misc.agent.AgentStatistics;
import com.hp.mvisor.misc.agent.MonitorStatistics;
import com.hp.mvisor.misc.config.DefaultMonitorConfig;
import com.hp.mvisor.misc.stats.SessionStatsImpl;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the application's statistics service: figures computed from the sessions and
 * agents the other stand-ins hold. Packet and byte counts come from capture agents, which are
 * not rebuilt, so they are left out.
 */
public class StatsServiceStandIn implements StatsService {

    private final MonitorServiceStandIn monitor;
    private final AgentService agents;

    public StatsServiceStandIn(MonitorServiceStandIn monitor, AgentService agents) {
        this.monitor = monitor;
        this.agents = agents;
    }

    @Override
    public Set<AgentStatistics> getAgentStats() {
        Set<AgentStatistics> stats = new LinkedHashSet<>();
        for (Agent a : agents.getAllAgents())
            stats.add(stats(a));
        return stats;
    }

    @Override
    public AgentStatistics getAgentStats(String agent) {
        Agent a = agents.getAgent(agent);
        return a == null ? null : stats(a);
    }

    @Override
    public Set<MonitorStatistics> getSessionStats() {
        return new LinkedHashSet<>(sessionStats(Long.MIN_VALUE));
    }

    @Override
    public MonitorStatistics getSessionStats(String session) {
        for (DefaultMonitorConfig s : monitor.captureSessions())
            if (s.name().equals(session))
                return stats(s);
        return null;
    }

    @Override
    public MonitorStatistics getSessionStats(String agent, String session) {
        Agent a = agents.getAgent(agent);
        if (a == null)
            return null;
        for (DefaultMonitorConfig s : agents.getMonitorConfigForGivenAgent(a))
            if (s.name().equals(session))
                return stats(s);
        return null;
    }

    @Override
    public List<SessionStatsImpl> getSessionStatsByTime(long time) {
        return sessionStats(time);
    }

    /** The statistics of the sessions last started at or after the time (all for MIN_VALUE). */
    private List<SessionStatsImpl> sessionStats(long time) {
        List<SessionStatsImpl> stats = new ArrayList<>();
        for (DefaultMonitorConfig s : monitor.captureSessions()) {
            Long started = monitor.lastStarted(s.getId());
            if (time == Long.MIN_VALUE || (started != null && started >= time))
                stats.add(stats(s));
        }
        return stats;
    }

    private SessionStatsImpl stats(DefaultMonitorConfig s) {
        Agent agent = s.tapSink() == null || s.tapSink().sinkIp() == null ? null : agents.getAgent(s.tapSink().sinkIp());
        return new SessionStatsImpl(s.name(), agent == null ? null : agent.name(), s.getState(),
                monitor.lastStarted(s.getId()), monitor.lastStopped(s.getId()));
    }

    private AgentStatistics stats(Agent a) {
        List<DefaultMonitorConfig> sessions = agents.getMonitorConfigForGivenAgent(a);
        int active = 0;
        for (DefaultMonitorConfig s : sessions)
            if (s.getState() == MonitorState.ACTIVE)
                active++;
        return new AgentStatistics(a.name(), a.ip(), sessions.size(), active);
    }
}
