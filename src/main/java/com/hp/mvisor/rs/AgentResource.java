/*
 * Exposes the agent operations as JAX-RS endpoints under the agents path, each tagged with a
 * @Metric op name inside the @Perf group. Most handlers pass this resource to AgentProvider's
 * static methods, so the provider can look up AgentService, and wrap the result in a 200 or 201
 * response. Exceptions from the provider propagate to the framework, except in deployAgent and
 * createZip, which turn failures into status codes themselves.
 */
package com.hp.mvisor.rs;

import com.hp.api.ServiceNotFoundException;
import com.hp.mvisor.adm.agent.AgentService;
import com.hp.mvisor.common.agent.AgentOperationException;
import com.hp.sdn.rs.misc.ControllerResource;
import com.hp.util.perf.api.Metric;
import com.hp.util.perf.api.Perf;

import java.io.File;

import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Perf(name="REST Mvisor Agent")
@Path("agents")
public class AgentResource extends ControllerResource {

    @Metric(op="list agents")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response listAgents() {
    	return ok(AgentProvider.list(this)).build();
    }
    
    @Metric(op="get agent")
    @Path("/name/{agentName}")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getAgentUsingName(@PathParam("agentName") String name) {    	
    	return ok(AgentProvider.getByName (this, name)).build();
    }

    @Metric(op="deploy agent")
    @Path("/{agentIp}/deploy")
    @POST
    @Produces(MediaType.APPLICATION_JSON)
    public Response deployAgent(@PathParam("agentIp") String ip, String deployJson){
    	// AgentOperationException messages reach the client unchanged with 400; every other
    	// failure, including the provider's InvalidParameterException and
    	// IllegalArgumentException, becomes 400 with a generic text.
    	try{
    		return ok(AgentProvider.deployAgent(this, ip, deployJson)).build();
    	} catch (AgentOperationException aoe) {
    	    return Response.status(Response.Status.BAD_REQUEST).entity(aoe.getMessage()).build();
    	}
    	catch(Exception e){
    		return Response.status(Response.Status.BAD_REQUEST).entity("Error while Deploying capture Destination").build();
    	}
    }    

    @Metric(op="toggle agent")
    @Path("/toggle")
    @POST
    @Produces(MediaType.APPLICATION_JSON)
    public Response toggleAgent(){
    	AgentProvider.toggleAgent(this);
    	// Responds 201 with Location set to the request's own URI.
    	return created(uriInfo.getAbsolutePath()).build();
    }
    
    /**
     * Under JAX-RS matching rules the literal /controllerIPs path takes precedence over this
     * template, so a GET there never reaches this handler.
     */
    @Metric(op="get agent")
    @Path("/{agentIp}")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getAgentUsingIp(@PathParam("agentIp") String ip) {    	
    	return ok(AgentProvider.getByIp (this, ip)).build();
    }
    
    @Metric(op="get controller IPs")
    @Path("/controllerIPs")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getcontrollerIPs() throws AgentOperationException {
    	// The ObjectNode is turned into its JSON text with toString before being handed to ok.
    	return ok(AgentProvider.getControllerIPs(this).toString()).build();
    }

    @Metric(op="add agent")
    @POST
    @Produces(MediaType.APPLICATION_JSON)
    public Response createAgent(String agentJson) {
        AgentProvider.create(this, agentJson);
      // Reaching this line means every validation in create passed and the service accepted the
      // agent.
      return created(uriInfo.getAbsolutePath()).build();
    }

    @Metric(op="update agent")
    @Path("/name/{agent_name}")
    @PUT
    @Produces(MediaType.APPLICATION_JSON)
    public Response updateAgentByName(@PathParam("agent_name") String agentName, String agentJson) {
    	AgentProvider.updateByName(this, agentName, agentJson);
        // Responds 200 with no body once updateByName returns without throwing.
        return Response.ok().build();
    }

    @Metric(op="remove agent")
    @Path("/name/{agent_name}")
    @DELETE
    @Produces(MediaType.APPLICATION_JSON)
    public Response deleteAgentByName(@PathParam("agent_name") String agentName) {
    	return AgentProvider.deleteByName(this, agentName);
         
    }

    /**
     * Both checks must pass: checkIfADAgentExists must be true and downloadADAgent must return a
     * file. Either failing, or any exception other than ServiceNotFoundException, gives 400 with
     * the same text, and a missing service gives 500 with no body.
     */
    @Metric(op="create the zip file")
    @Path("/adagent/download")
    @GET
    @Produces(MediaType.TEXT_PLAIN)
    public Response createZip(){
    	boolean adAgentExists = false;

    	try{
    		adAgentExists = get(AgentService.class).checkIfADAgentExists();
    	
    		if(adAgentExists == true){
    			File adfile = get(AgentService.class).downloadADAgent();
    			if(adfile!=null){
    				Response.ResponseBuilder response = Response.ok(adfile);
    				// Content-Disposition tells clients to save the file as an attachment under
    				// the fixed zip name instead of displaying it.
    				response.header("Content-Disposition", "attachment; filename=NetworkVisualizerADAgent.zip");
    				return response.build();
    			}
    			else{
    				return Response.status(Response.Status.BAD_REQUEST).entity("Error while downloading the Network Visualizer AD Agent").build();
    			}
    		}
    		else{
    			return Response.status(Response.Status.BAD_REQUEST).entity("Error while downloading the Network Visualizer AD Agent").build();
    		}
    	}catch(ServiceNotFoundException sne){
    		return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
    	}catch(Exception e){
    		return Response.status(Response.Status.BAD_REQUEST).entity("Error while downloading the Network Visualizer AD Agent").build();
        }
    }
}
