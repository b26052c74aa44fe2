/*
 * Turns REST requests about capture agents into calls on the AgentService fetched from the given
 * ControllerResource, and returns JSON or throws specific exceptions on failure. Every public
 * method is static and keeps no state; each call looks the service up again instead of holding it.
 * Write paths validate in a fixed order (empty body, JSON parse, field rules, existence checks)
 * before calling add, update or deployAgent, so a rejected request never reaches those calls. The
 * package-private check helpers test existence by whether getAgent returns non-null, and create,
 * updateByName and toggleAgent share them.
 */
package com.hp.mvisor.rs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.hp.api.DuplicateIdException;
import com.hp.api.NotFoundException;
import com.hp.api.ServiceNotFoundException;
import com.hp.mvisor.adm.agent.AgentService;
import com.hp.mvisor.common.agent.AgentOperationException;
import com.hp.mvisor.misc.agent.Agent;
import com.hp.mvisor.misc.agent.Deploy;
import com.hp.sdn.rs.misc.ControllerResource;
import com.hp.util.ip.IpAddress;
import com.hp.util.json.JSON;

import java.security.InvalidParameterException;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ws.rs.core.Response;

public class AgentProvider {
    
    private static final String E_AGT_NOT_FOUND="Not Found";
    private static final String INVALID_JSON="Invalid Json";
    private static final String E_INVALID_IP_JSON="Invalid Destination IP";
    private static final String E_USER_JSON="User name and password are required for remote deploy.";
    private static final String E_DEPLOY_FAILED="Failed to deploy";
    private static final String E_EMPTY_REQ="Provide Json";
    private static final String CAN_NOT_UPDATE_NAME="cannot update agent name";
    private static final String E_GETTING_AGENTS="error getting agents";
    private static final String E_ADD_AGENT="error adding agent";
    private static final String E_UPDATE_AGENT="error updating agent";
    private static final String E_AGENT_FOUND="agent already exists";
    private static final String E_INVAL_THRESH="agent threshold invalid";
    private static final String E_AGT_NOT_CONFIGURED = "Error adding default local agent";
    /**
     * Name that toggleAgent tests before asking the service to configure the default local agent;
     * if an agent already has this name the request is refused as a duplicate.
     */
    private static final String LOCAL_AGENT = "localAgent";
    private static final String E_AGENT_ALREADY_EXISTS = "agent already exists";

    /**
     * Any failure, including the service lookup, is replaced by an IllegalStateException carrying
     * only E_GETTING_AGENTS, so the original cause does not reach the caller.
     */
    public static Object list(final ControllerResource res) {
        try {
            Set<Agent> agents = res.get(AgentService.class).getAllAgents();
            return JSON.toJsonList(agents, Agent.class, false);
        } catch (Exception e) {
            throw new IllegalStateException(E_GETTING_AGENTS);
        }        
    }
    
    /**
     * An unparsable address string and a failing lookup both end up as the same NotFoundException,
     * so callers see one error for a malformed IP and for an unknown agent.
     */
    public static Object getByIp(final ControllerResource res,String agentIp) {
        try {
            Agent agent = res.get(AgentService.class).getAgent(IpAddress.valueOf(agentIp));
            return JSON.toJson(agent, false);
        } catch (Exception e) {
            throw new NotFoundException(E_AGT_NOT_FOUND);
        }
    }
    
    public static Object getByName(final ControllerResource res,String agentName) {
        try {
            Agent agent = res.get(AgentService.class).getAgent(agentName);
            return JSON.toJson(agent, false);
        } catch (Exception e) {
            throw new NotFoundException(E_AGT_NOT_FOUND);
        }
    }

    /**
     * Builds {"controllerips":[{"ip":...},...]} with one object per address; two controller
     * addresses give an array of two ip objects. Any exception while fetching or iterating becomes
     * AgentOperationException with a fixed message.
     */
    public static Object getControllerIPs(final ControllerResource res) throws  AgentOperationException {
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode node = mapper.createObjectNode();
        ArrayNode ipNodes = node.putArray("controllerips");
        try {
            Set<IpAddress> ips = res.get(AgentService.class).getControllerIPs();
            for (IpAddress ip: ips) {
                ipNodes.add(createIpNode(mapper,ip));
            }
		} catch (Exception e) {
			throw new AgentOperationException("Socket Exception");
		}
		return node;
    }

    private static ObjectNode createIpNode(ObjectMapper mapper, IpAddress ipa) {
        ObjectNode ipNode = mapper.createObjectNode();
        ipNode.put("ip", ipa.toString());
        return ipNode;
    }

    /**
     * Body presence, Deploy parsing and target IP parsing each fail before any service call, and
     * deploy must be parsed before the credential check reads mvAppIp. Service
     * AgentOperationExceptions are rethrown with the same message, other exceptions become
     * InvalidParameterException, and a false reply becomes AgentOperationException. On success the
     * parsed Deploy is echoed back as JSON, not the service reply.
     */
    public static Object deployAgent(final ControllerResource res, String agentIp, String deployJson) throws AgentOperationException{
        Deploy deploy = null;
        IpAddress ipAddress = null;
        boolean reply = false;

        if (deployJson == null || deployJson.isEmpty()){
            throw new IllegalArgumentException(E_EMPTY_REQ);
        }
        
        try{
            deploy = JSON.fromJson(deployJson, Deploy.class);
        }
        catch(Exception e){
            throw new InvalidParameterException(INVALID_JSON);
        }
        
        try {
            ipAddress = IpAddress.valueOf(agentIp);
        }catch(Exception e){
            throw new InvalidParameterException(E_INVALID_IP_JSON);
        }

        // Credentials are only needed when deploying to a host other than the app itself
        if (!(agentIp.equalsIgnoreCase(deploy.mvAppIp().toString()))) {
            if (deploy.userName() == null || deploy.userName().isEmpty() || deploy.password() == null || deploy.password().isEmpty()) {
                throw new InvalidParameterException(E_USER_JSON);
            }
        }
            
        try { 
            reply = res.get(AgentService.class).deployAgent(ipAddress, deploy); 
        }
        catch(AgentOperationException e){
            throw new AgentOperationException(e.getMessage());
        }
        catch(Exception e){
            throw new InvalidParameterException(E_DEPLOY_FAILED);
        }
        if(!reply) throw new AgentOperationException(E_DEPLOY_FAILED);
        
        return JSON.toJson(deploy, false);
    }    
    
    /**
     * Checks run in this order and the first failure wins: non-empty body, parse, name characters,
     * name uniqueness, IP uniqueness, thresholds for managed agents, then add. A bad name is
     * therefore reported even when the IP is also taken.
     */
    public static void create(final ControllerResource res, String agentJson) {
        if (agentJson.isEmpty()) {
            throw new IllegalArgumentException(E_EMPTY_REQ);
        }
        Agent agent=null;
        try{
            agent = JSON.fromJson(agentJson, Agent.class);
        }
        catch(Exception e){
            throw new InvalidParameterException(INVALID_JSON);
        }

        if(checkForSplChr(agent.name())){
            throw new InvalidParameterException("Invalid agent name "+agent.name());
        }
        
        if (checkAgentByNameExists(res, agent.name())){
            throw new DuplicateIdException("agent already exists with given name " + agent.name());
        }
        
        if (checkAgentExists(res, agent.ip())) {
            throw new DuplicateIdException("agent already exists with given ip " + agent.ip
                    ().toString());
        }
        
        // Thresholds are checked only when managed equals exactly "Yes", case-sensitive; any other
        // value skips them.
        if (agent.managed().equals("Yes") && checkAgentThresholds(agent) != true){
            throw new IllegalArgumentException(E_INVAL_THRESH);
        }

        try {
            res.get(AgentService.class).add(agent);
        }
        catch(Exception e){
            throw new IllegalStateException(E_ADD_AGENT);
        }
       
    }
    
    // True if the name contains anything other than ASCII letters and digits
    private static boolean checkForSplChr(String name){
				// Any single character outside the class is a match: "agent1" passes, while
				// "agent-1" or "agent 1" matches on the hyphen or space and create rejects it. An
				// empty name has nothing to find and passes.
				Pattern p = Pattern.compile("[^A-Za-z0-9]");
				Matcher m = p.matcher(name);
			  return m.find();
		}
    
    /**
     * Existence is checked before parsing, so an unknown name gives NotFound even when the body is
     * malformed. The body's name must equal the path name exactly, and its ip and managed values
     * must match the stored agent, so update can change only the other fields.
     */
    public static void updateByName(final ControllerResource res, String agentName, String agentJson){
        if (!checkAgentByNameExists(res, agentName)){
        	throw new NotFoundException(E_AGT_NOT_FOUND);
        }
        Agent agt = null;
        try{
        	agt = JSON.fromJson(agentJson, Agent.class);
        }
        catch(Exception e){
        	throw new InvalidParameterException(INVALID_JSON);
        }

        if (!agt.name().equals(agentName)){
            throw new InvalidParameterException(CAN_NOT_UPDATE_NAME);
        }
        Agent existingAgent = null;
	    try{
	    	existingAgent = res.get(AgentService.class).getAgent(agentName);
	    	if (!existingAgent.ip().equals(agt.ip()))
	        throw new InvalidParameterException("Cannot update the IPAddress");
        	if (!existingAgent.managed().equals(agt.managed()))
            throw new InvalidParameterException("Cannot update the Managed status");
	    }catch(ServiceNotFoundException e) {
			throw new IllegalStateException(E_UPDATE_AGENT);
		}

        try {
            res.get(AgentService.class).update(agt);
            }
        catch(Exception e){
            throw new IllegalStateException(E_UPDATE_AGENT);
        }
    }
    
    /**
     * remove returns null on success, which gives 200 with a fixed success body. A non-null result
     * leaves the agent in place and gives 400, and a NotFoundException from remove gives 404 with
     * E_AGT_NOT_FOUND.
     */
    public static Response deleteByName(ControllerResource res, String agentName){
        String agent = null;
    	try{
	      	// A non-null result means the agent is still used by a capture session
	      	agent = res.get(AgentService.class).remove(agentName);
    	if(agent==null)
	      	return res.ok("{\"success\":\"true\"}").build();
    	else
    	    return Response.status(Response.Status.BAD_REQUEST).entity("Destination is already configured in capture session").build();
     	}catch(NotFoundException ne){ 
     		return Response.status(Response.Status.NOT_FOUND).entity(E_AGT_NOT_FOUND).build();
    	}
    }
    
    /**
     * Only ever creates: it throws DuplicateIdException when localAgent already exists, otherwise
     * it asks the service to configure the default local agent, and any service failure becomes
     * IllegalStateException.
     */
    public static void toggleAgent(final ControllerResource res){
    	if (checkAgentByNameExists(res, LOCAL_AGENT)){
            throw new DuplicateIdException(E_AGENT_ALREADY_EXISTS + " with given name " + LOCAL_AGENT);
        }
	
	try {
		res.get(AgentService.class).configureDefaultLocalAgent(); 
	}
	catch(Exception e){
		throw new IllegalStateException(E_AGENT_FOUND);
	}
    }

    /**
     * An agent exists when getAgent returns non-null for the address; create uses this to refuse a
     * second agent on the same IP.
     */
    static boolean checkAgentExists(final ControllerResource res, IpAddress agentIp) {
        if (res.get(AgentService.class).getAgent(agentIp) != null)
            return true;
        else
            return false;
    }

    /**
     * Name counterpart of checkAgentExists, used by create and updateByName, and by toggleAgent
     * with LOCAL_AGENT.
     */
    static boolean checkAgentByNameExists(final ControllerResource res, String agentName) {
        if (res.get(AgentService.class).getAgent(agentName) != null)
            return true;
        else
            return false;
    }

    /**
     * All seven limits must be strictly positive: maxFiles 10 with trafficRateLimit 0 fails, and
     * create then rejects the managed agent with E_INVAL_THRESH.
     */
    static boolean checkAgentThresholds(Agent agent){
    	if(agent.thresholds().maxFiles() > 0 && agent.thresholds().maxFileSizePerTap() > 0 && agent.thresholds().maxLiveTaps() > 0 && 
           agent.thresholds().maxOfflineTaps() > 0 && agent.thresholds().fileRolloverLimit() > 0 && agent.thresholds().trafficRateLimit() > 0 && agent.thresholds().sessionInactiveTimeout() > 0)
    		return true;
    	else
    		return false;
    }
}
