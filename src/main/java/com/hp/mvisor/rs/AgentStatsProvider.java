/*
 * Serves per-agent and per-session statistics from StatsService as JSON strings through one
 * eagerly created singleton reached via instance(). The object holds no state of its own, and each
 * call fetches StatsService from the resource it is given. Single-item lookups turn a null result
 * into NotFoundException naming the agent or session, while listAll returns whatever set the
 * service holds.
 */
package com.hp.mvisor.rs;

import com.hp.api.NotFoundException;
import com.hp.mvisor.adm.stats.StatsService;
import com.hp.mvisor.misc.agent.AgentStatistics;
import com.hp.mvisor.misc.agent.MonitorStatistics;
import com.hp.sdn.rs.misc.ControllerResource;
import com.hp.util.json.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AgentStatsProvider {
    
    private static AgentStatsProvider instance = new AgentStatsProvider(); 
    
    private AgentStatsProvider(){}
    
    public static AgentStatsProvider instance() {
        return instance;
    }
    
    public String list(final ControllerResource res, String agentName) {
    	AgentStatistics as = res.get(StatsService.class).getAgentStats(agentName);
        if (as == null) {
            throw new NotFoundException("Agent " + agentName + " " +
                    "does not exist ");
        }
    	return JSON.toJson(as, false);
    }

    public String listAll(final ControllerResource res) {
    	Set<AgentStatistics> tStats = res.get(StatsService.class).getAgentStats();
        // Copies the set into a list for JSON.toJsonList, so the output order follows the set's
        // iteration order.
        List<AgentStatistics> list = new ArrayList<AgentStatistics>(tStats);
        return JSON.toJsonList(list, AgentStatistics.class, false);
    }

    public String listtapStats(final ControllerResource res, String agentName, String sessionName) {
    	MonitorStatistics tStats = res.get(StatsService.class).getSessionStats(agentName, sessionName);
        if (tStats == null) {
            throw new NotFoundException("Session " + sessionName + " " +
                    "does not exist");
        }
        return JSON.toJson(tStats, false);
    }
}
