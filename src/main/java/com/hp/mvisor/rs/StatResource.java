package com.hp.mvisor.rs;

import com.hp.api.ServiceNotFoundException;
import com.hp.mvisor.common.config.MonitorOperationException;
import com.hp.sdn.rs.misc.ControllerResource;
import com.hp.util.perf.api.Metric;
import com.hp.util.perf.api.Perf;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * A Rest end point for retrieving statistics at various levels
 */
@Perf(name = "REST Mvisor Stats")
@Path(SessionStatsProvider.ROOTS)
public class StatResource extends ControllerResource {
    /**
     * This method returns statistics of all sessions running on the controller
     * by calling a provider method. It calls the list() method in SessionStatsProvider class when
     * a session name is present or else it calls the listAll() method
     *
     * @param name session name
     * @return Representation of a session statistics
     */
    @Metric(op = "List the session statistics")
    @Path("session")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getSessionStats(@QueryParam("session_name") String name)
            throws ServiceNotFoundException, MonitorOperationException {
        //In case name is null then it returns statistics Information of all sessions
        if (name == null) {
            // The query parameter is absent, so statistics for all sessions are returned. An empty
            // session_name is not null and goes to list instead.
            return ok(SessionStatsProvider.instance().listAll(this)).build();
        }
        // An unknown session name surfaces as NotFoundException from SessionStatsProvider.list.
        return ok(SessionStatsProvider.instance().list(this, name)).build();

    }

    /**
     * This method returns statistics of agents running on the controller
     * by calling a provider method. It calls the listAll() method in AgentStatsProvider class when
     * neither name is present, the list() method when only an agent name is present, and the
     * listtapStats() method when both an agent name and a session name are present
     *
     * @param name name of the agent
     * @param sessionName name of the session
     * @return Representation of a agent statistics
     */
    @Metric(op = "List the agent statistics")
    @Path("agent")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getAgentStats(@QueryParam("agent_name") String name, @QueryParam("session_name") String sessionName) {
        //In case both names are null then it returns statistics Information of all Agents
        if (name == null && sessionName == null) {
            // With neither parameter given, statistics for every agent are returned.
            return ok(AgentStatsProvider.instance().listAll(this)).build();
        }
        else if(name != null && sessionName == null) {
            return ok(AgentStatsProvider.instance().list(this, name)).build();
        }
        else if(name != null && sessionName != null){
            // With both names given, the result is limited to that agent and session.
            return ok(AgentStatsProvider.instance().listtapStats(this, name, sessionName)).build();
        } else{
            // Only one combination reaches this branch: session_name given without agent_name.
            throw new IllegalArgumentException("Invalid arguments");
        }
    }

}
