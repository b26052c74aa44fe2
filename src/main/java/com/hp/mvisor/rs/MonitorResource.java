/*
 * Exposes REST endpoints under "session" that create, start, stop, delete, fetch and list monitor
 * capture sessions, plus combined activate and deactivate calls. Create validates and fills in
 * defaults, then calls MonitorService directly. Start, stop, delete, get and list go through
 * MonitorConfigProvider, and each endpoint maps thrown exceptions to HTTP statuses with {"error":
 * "..."} bodies. activateTapSession chains addTapConfig then startTap, reading the sessionId back
 * out of the create response. deActivateTapSession stops a session only when its state is not
 * already a stopped one, then calls removeTap. When a request has no auth record, both combined
 * calls first check an authenticate block in the body against AdminService.
 */
package com.hp.mvisor.rs;

import cm.hp.mvisor.common.errors.MvErrorCodes;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hp.api.ServiceNotFoundException;
import com.hp.mvisor.adm.admin.AdminService;
import com.hp.mvisor.adm.agent.AgentService;
import com.hp.mvisor.adm.monitor.MonitorService;
import com.hp.mvisor.common.admin.Operator;
import com.hp.mvisor.common.config.CaptureLevel;
import com.hp.mvisor.common.config.InvalidMonitorConfigException;
import com.hp.mvisor.common.config.MonitorCreationFailedException;
import com.hp.mvisor.common.config.MonitorOperationException;
import com.hp.mvisor.common.config.MonitorState;
import com.hp.mvisor.common.config.SessionSchedulerException;
import com.hp.mvisor.common.config.SyntaxTranslationException;
import com.hp.mvisor.misc.admin.OperatorDTO;
import com.hp.mvisor.misc.agent.Agent;
import com.hp.mvisor.misc.config.DefaultMonitorConfig;
import com.hp.mvisor.misc.config.DefaultMonitorSink;
import com.hp.mvisor.misc.config.SessionId;
import com.hp.sdn.rs.misc.ControllerResource;
import com.hp.util.ip.PortNumber;
import com.hp.util.json.JSON;
import com.hp.util.json.JsonCodecException;
import com.hp.util.perf.api.Metric;
import com.hp.util.perf.api.Perf;

import java.io.IOException;
import java.net.URI;
import java.security.InvalidParameterException;
import java.util.List;

import javax.naming.AuthenticationException;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

/**
 * This class provides the REST end points for creating, starting, stopping,
 * listing and deleting capture session configs.
 */

@Perf(name = "REST Mvisor Session")
@Path(value = "session")
public class MonitorResource extends ControllerResource {
	/**
	 * Error bodies are built as ERROR_JSON_START + text + ERROR_JSON_END, giving {"error":
	 * "text"}, with the text inserted as is.
	 */
	private static final String ERROR_JSON_START = "{\"error\": \"";
	private static final String ERROR_JSON_END = "\"}";
	private static final String INVALID_JSON = "Invalid Json";
	private static final String NO_DEVICE = "Given device does not exist.";
	/**
	 * Name looked up in AgentService to find the agent whose IP hosts the default pcap sink when a
	 * config arrives without a sink.
	 */
	private static final String LOCAL_AGENT_NAME = "localAgent";
	private static final String GET_SESSION_ERR = "Error while getting session. ";
	/**
	 * JSON field names read by validateExternalServerRequest: the body must hold an authenticate
	 * object with both serverType and APIKey fields.
	 */
	private static final String AUTHENTICATE = "authenticate";
	private static final String SERVER_TYPE = "serverType";
	private static final String APIKEY = "APIKey";
	/**
	 * Compared against Response.getStatus() when the combined activate and deactivate calls check
	 * the results of the inner endpoint calls.
	 */
	private static final int OK = 200;
	private static final int CREATED = 201;
    /**
     * JSON field name of the session id: written into the create response body, then read back
     * from it by activateTapSession and from the request body by deActivateTapSession. In methods
     * whose path parameter is also named sessionId, that parameter hides this constant.
     */
    private static final String sessionId = "sessionId";

	/**
	 * Create a new monitor session config
	 *
	 * @param sessionJson
	 *            the session config as JSON
	 */
	@Metric(op = "create sessionconfig")
	@POST
	@Produces(MediaType.APPLICATION_JSON)
	public Response addTapConfig(String sessionJson) {
		// Assigned only on the success path; every catch below returns, so it is set by the time
		// the response is built after the try.
		SessionId id;
		// Only an empty string is rejected here; malformed JSON surfaces later as
		// JsonCodecException and is answered with 400.
		if (sessionJson.isEmpty()) {
			return Response.status(Status.BAD_REQUEST).entity(ERROR_JSON_START
					+ "Input cannot be an empty JSON." + ERROR_JSON_END)
					.build();
		}

		try {
			log.debug("createCaptureSessionConfig in provider");
			DefaultMonitorConfig tapConfig = JSON.fromJson(sessionJson, DefaultMonitorConfig.class);
			log.info("createCaptureSessionConfig encoding completed {}", tapConfig.mode());

			// Check if Session Name already exists
			List<DefaultMonitorConfig> tapConfigList = get(
					MonitorService.class).captureSessions();
			// Names are compared exactly, case included, against every stored session; a duplicate
			// throws InvalidParameterException, which the catch below turns into 409 Conflict.
			for (DefaultMonitorConfig tc : tapConfigList) {
				if (tc.name().equals(tapConfig.name())) {
					throw new InvalidParameterException("Session Name Already exists");
				}
			}

			//if tapSink is null then use a default pcap sink on the local agent
			if (tapConfig.tapSink() == null) {
				// The default sink needs the local agent's IP; if no agent is registered under
				// that name, the request fails with 500 through ServiceNotFoundException.
				Agent agent =  get(AgentService.class).getAgent(LOCAL_AGENT_NAME);
				if (agent == null) {
					throw new ServiceNotFoundException("Local Agent does not exists");
				}
				// Slashes and backslashes in the session name become underscores so the file lands
				// directly in /tmp; for example the name lab/a\b gives /tmp/lab_a_b.pcap.
				StringBuilder file = new StringBuilder().append("/tmp/").append(tapConfig.name().replaceAll("[/\\\\]", "_")).append(".pcap");
				// The default sink is given port 0, the local agent's IP and the file path built
				// above.
				DefaultMonitorSink defaultTapSink = new DefaultMonitorSink(PortNumber.valueOf(0), agent.ip(),file.toString());
				tapConfig.setDefaultTapSink(defaultTapSink);
			}

			//If MvUser is null then configure a default user from the sink info
			if (tapConfig.mvUser() == null) {
				// This step must follow the sink default above because it reads tapSink(): the
				// generated operator is named "sdn" and takes the sink's file and IP.
				Operator oper = new OperatorDTO("sdn" ,
						tapConfig.tapSink().sinkFile(),
						tapConfig.tapSink().sinkIp());
				tapConfig.setMvUser(oper);
			}

			//In advanced mode, check that every selected switch exists
			if (tapConfig.captureLevel().equalsIgnoreCase(
					CaptureLevel.ADVANCED.name())  && tapConfig.rawConfigToTap().switchIp() != null)
			{
				// Each listed switch is checked through DeviceProvider; the first one not found
				// throws UnsupportedOperationException, answered with 400, and no session is
				// created. Other capture levels, or a null switch list, skip this check.
				for (int i = 0 ; i <  tapConfig.rawConfigToTap().switchIp().size(); i ++ ) {
					log.debug("Advanced Mode: Switch IP selected is -" + tapConfig.rawConfigToTap().switchIp().get(i));
					if (!DeviceProvider.isDeviceExist(this, tapConfig
							.rawConfigToTap().switchIp().get(i))) {
						log.info("Device {} does not exist.", tapConfig.rawConfigToTap().switchIp().get(i).toString());
						throw new UnsupportedOperationException(NO_DEVICE);
					}
				}
			}

			// Creation happens only after every check above has passed; the uid value of the
			// returned id is the session id used in the response.
			id = get(
					MonitorService.class).create(tapConfig);
			log.info("createCaptureSessionConfig {}", id);
			log.info("createCaptureSessionConfig string {}", id.uid()
					.getValue().toString());

		} catch (ServiceNotFoundException e) {
			// Exception mapping: a missing service or agent, a creation failure and scheduler
			// errors give 500; an invalid config, bad JSON and unknown switches give 400; a
			// duplicate name gives 409. Any other exception is not caught here and leaves the
			// method.
			return Response
					.status(Status.INTERNAL_SERVER_ERROR)
					.entity(ERROR_JSON_START
							+ "Failed to create capture config:  : "
							+ e.getMessage() + ERROR_JSON_END).build();
		} catch (InvalidMonitorConfigException e) {
			return Response
					.status(Status.BAD_REQUEST)
					.entity(ERROR_JSON_START
									+ "Failed to create capture config: "
									+ e.getMessage() + ERROR_JSON_END).build();
		} catch (JsonCodecException e) {
			return Response
					.status(Status.BAD_REQUEST)
					.entity(ERROR_JSON_START
							+ "Failed to create capture config: "
							+ "Invalid Json" + " : " + e.getMessage()
							+ ERROR_JSON_END).build();
		} catch (MonitorCreationFailedException e) {
			// Only the fixed text is returned here; the exception message is left out of the body.
			return Response
					.status(Status.INTERNAL_SERVER_ERROR)
					.entity(ERROR_JSON_START
							+ "Failed to create capture config: "
							+ ERROR_JSON_END).build();
		} catch (SessionSchedulerException e) {
			return Response
					.status(Status.INTERNAL_SERVER_ERROR)
					.entity(ERROR_JSON_START +
							"Failed to create capture config" +
							ERROR_JSON_END).build();
		} catch(UnsupportedOperationException e) {
		      return Response.status(Status.BAD_REQUEST)
		                     .entity(ERROR_JSON_START + "Invalid Json" + e.getMessage() +
		                     ERROR_JSON_END)
		                     .build();
		} catch(InvalidParameterException e) {
             return Response.status(Status.CONFLICT)
                    .entity(ERROR_JSON_START + "Failed to create capture config" + " : " +
                            e.getMessage() + ERROR_JSON_END)
                    .build();
        }

		// Body is {"sessionId":"<uid>"} and the location is the request path plus "/<uid>", e.g.
		// .../session/abc for uid abc. activateTapSession parses this body and treats any status
		// other than 201 as a failure.
		String responseBody = "{" + "\"" + sessionId + "\"" + ":" + "\"" +
				id.uid().getValue().toString() + "\"" + "}";
		return created(URI.create(uriInfo.getAbsolutePath() + "/" + id.uid().getValue().toString()),
				responseBody).build();
	}

	/**
	 * Start the submitted Tap session.
	 *
	 * @param sessionId
	 *            id of the Tap session which needs to be started.
	 * @return 200 OK
	 */
	@Metric(op = "start session")
	@Path("{session_id}/start")
	@POST
	@Produces(MediaType.APPLICATION_JSON)
	public Response startTap(@PathParam("session_id") final String sessionId) {
		// The session is looked up first, so a missing id gets 400 and a session already running
		// or pending gets 406 before MonitorConfigProvider.start is called.
		DefaultMonitorConfig tc = get(
				MonitorService.class).captureSession(sessionId);

		if (tc == null) {
			return Response
					.status(Status.BAD_REQUEST)
					.entity(ERROR_JSON_START + "Session does not exists"
							+ ERROR_JSON_END).build();
		}

		// ACTIVE, PARTIAL, SCHEDULED and ENABLED count as already started; any other state, such
		// as CREATED or INACTIVE, may be started.
		if (tc.getState().equals(MonitorState.ACTIVE) ||
			tc.getState().equals(MonitorState.PARTIAL) ||
			tc.getState().equals(MonitorState.SCHEDULED) ||
			tc.getState().equals(MonitorState.ENABLED)) {
			return Response
					.status(Status.NOT_ACCEPTABLE)
					.entity(ERROR_JSON_START +
							MvErrorCodes.MONITOR_OPERATION_NOT_PERMITTED_ON_PARTIAL_ACTIVE.getFriendlyMsg()
							+ ERROR_JSON_END).build();
		}
		try {
			MonitorConfigProvider.start(this, sessionId);
		} catch (SyntaxTranslationException e) {
			return Response.status(Status.BAD_REQUEST)
					.entity(ERROR_JSON_START + "Error while translating syntax"
							+ ERROR_JSON_END).build();
		} catch (ServiceNotFoundException e) {
			return Response
					.status(Status.INTERNAL_SERVER_ERROR)
					.build();
		} catch (MonitorOperationException e) {
			// The exception message becomes the body when present, otherwise the 400 has no body;
			// the scheduler branch below does the same with 500.
			if (e.getMessage() != null) {
				return Response
						.status(Status.BAD_REQUEST)
						.entity(ERROR_JSON_START + e.getMessage()
								+ ERROR_JSON_END).build();
			} else {
				return Response
						.status(Status.BAD_REQUEST)
						.build();
			}
		} catch (SessionSchedulerException e) {
			if (e.getMessage() != null) {
				return Response
						.status(Status.INTERNAL_SERVER_ERROR)
						.entity(ERROR_JSON_START + e.getMessage() +
								ERROR_JSON_END).build();
			} else {
				return Response
						.status(Status.INTERNAL_SERVER_ERROR)
						.build();
			}
		} catch (Exception e) {
			// Any other exception from start gives a bare 500 with no body.
			return Response
					.status(Status.INTERNAL_SERVER_ERROR)
					.build();
		}
		return Response
				.status(Status.OK)
				.build();
	}

	/**
	 * Stop an Tap Session.
	 *
	 * @param sessionId
	 *            id of the session
	 * @return 200 OK
	 */
	@Metric(op = "stop session")
	@Path("{session_id}/stop")
	@POST
	@Produces(MediaType.APPLICATION_JSON)
	public Response stopTap(@PathParam("session_id") final String sessionId) {
		// Unlike startTap, no existence or state check is done here; MonitorConfigProvider.stop
		// decides whether the session can be stopped.
		try {
			MonitorConfigProvider.stop(this, sessionId);
		} catch (IllegalArgumentException e) {
			return Response
					.status(Status.BAD_REQUEST)
					.entity(ERROR_JSON_START + "Invalid session id"
							+ ERROR_JSON_END).build();
		} catch (SyntaxTranslationException e) {
			return Response.status(Status.BAD_REQUEST)
					.entity(ERROR_JSON_START + "Error while translating syntax"
							+ ERROR_JSON_END).build();
		} catch (ServiceNotFoundException e) {
			return Response
					.status(Status.INTERNAL_SERVER_ERROR)
					.build();
		} catch (MonitorOperationException e) {
			// A MonitorOperationException whose error code equals the INVALID_SESSION friendly
			// message maps to 404. Other operation errors give 400, with the message as the body
			// when there is one.
			if (e.getErrorCode().equals(MvErrorCodes.INVALID_SESSION.getFriendlyMsg()))
				return Response
						.status(Status.NOT_FOUND)
						.entity(ERROR_JSON_START +
							    "The session does not exist"
								+ ERROR_JSON_END).build();
			else if (e.getMessage() != null) {
				return Response
						.status(Status.BAD_REQUEST)
						.entity(ERROR_JSON_START + e.getMessage()
								+ ERROR_JSON_END).build();
			} else {
				return Response
						.status(Status.BAD_REQUEST)
						.build();
			}
		} catch (Exception e) {
			return Response
					.status(Status.INTERNAL_SERVER_ERROR)
					.build();
		}
		return Response
				.status(Status.OK)
				.build();
	}

	/**
	 * Remove and entry of Capture Config Session from the datastore.
	 *
	 * @param sessionId
	 * @return 200 OK if session deleted
	 *         500 Internal Server Error
	 */
	@Metric(op = "delete Session")
	@DELETE
	@Path("{session_id}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response removeTap(@PathParam("session_id") final String sessionId) {
		// Delete errors from MonitorConfigProvider map to 500, with the message when present;
		// exceptions of other types are not caught here.
		try {
			MonitorConfigProvider.delete(this, sessionId);
		} catch (MonitorOperationException e) {
			if (e.getMessage() != null) {
				return Response
						.status(Status.INTERNAL_SERVER_ERROR)
						.entity(ERROR_JSON_START + e.getMessage()
								+ ERROR_JSON_END).build();
			} else {
				return Response
						.status(Status.INTERNAL_SERVER_ERROR)
						.build();
			}
		} catch (ServiceNotFoundException e) {
			return Response
					.status(Status.INTERNAL_SERVER_ERROR)
					.build();
		}
		return Response
				.status(Status.OK)
				.build();
	}

	/**
	 * Get the session details by using the session ID.
	 *
	 * @param sessionId
	 * @return 200 OK if session exits
	 *         400 Bad Request
	 */
	@Metric(op = "get session")
	@GET
	@Path("{session_id}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getSessionWithId(@PathParam("session_id") final String sessionId) {
		try {
			// Any exception from the provider, whatever its cause, is answered with 400 and its
			// message appended to the fixed prefix.
			return ok(MonitorConfigProvider.getSession(this, sessionId))
					.build();
		} catch (Exception e) {
			return Response.status(Status.BAD_REQUEST)
					.entity(ERROR_JSON_START + GET_SESSION_ERR
							+ e.getMessage() + ERROR_JSON_END).build();
		}
	}

	/**
	 * List all the session configs.
	 *
	 * @return 200 OK if fetch is success
	 */
	@Metric(op = "list sessionconfigs")
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response listTapConfigs() {
		// No exception handling here: a failure in MonitorConfigProvider.list propagates out of
		// the method.
		return ok(MonitorConfigProvider.list(this))
				.build();
	}

	@Metric(op = "get session by Operator name")
	@Path("operator/{operator_name}")
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response getTapSessionsByOperatorName(
			@PathParam("operator_name") final String operator_name) {
		// The path segment is passed unchanged to MonitorConfigProvider, and its result becomes
		// the 200 body without further checks.
		return ok(MonitorConfigProvider.getTapSessionsByOperatorName(this, operator_name)).build();
	}

	/**
	 * Create a new monitor session , generate auto destination if needed and activate the session
	 *
	 * @param sessionJson
	 */
	@Metric(op = "activate session")
	@Path("activate")
	@POST
	@Produces(MediaType.APPLICATION_JSON)
	public Response activateTapSession(String sessionJson) {

		//Authentication starts
		if (this.getAuthRecord() == null) {
			// Only requests without an auth record reach this check. The body itself must then
			// carry credentials that AdminService accepts, otherwise the reply is 401, or 500 if
			// AdminService is unavailable; unparseable JSON throws IllegalArgumentException.
			try {
				boolean authResponse = validateExternalServerRequest(sessionJson);
				if (!authResponse) {
					return Response
							.status(Response.Status.UNAUTHORIZED)
							.entity("APIKey for the particular server type is not configured in the Network Visualizer")
							.build();
				}
			} catch (ServiceNotFoundException e) {
				return Response
						.status(Response.Status.INTERNAL_SERVER_ERROR)
						.build();
			} catch (AuthenticationException ae) {
				return Response
						.status(Response.Status.UNAUTHORIZED)
						.entity(ae.getMessage())
						.build();
			}
		}
		//Authentication ends

		Response res = addTapConfig(sessionJson);
		// The same body, authenticate block included, goes to addTapConfig; any status other than
		// 201 is passed straight through with its error entity.
		if (res.getStatus() != CREATED)  {

			return Response
					.status(res.getStatus())
					.entity(res.getEntity())
					.build();

		}
		String rawSessionId;
		ObjectMapper map = new ObjectMapper();
		JsonNode node = null;
		try {
			// The create response entity is parsed to recover the id; a parse failure throws
			// IllegalArgumentException out of the method instead of returning a response.
			node = map.readTree(res.getEntity().toString());
		} catch (IOException e) {
			throw new IllegalArgumentException("Unable to parse " + sessionJson + ": " + e.getMessage(), e);
		}

		if (node.has(sessionId)) {
			rawSessionId = node.get(sessionId).textValue();
			// If start fails, its status is returned with the body still naming the id, e.g.
			// Session Id is abc; this code does not delete the session it just created.
			Response startRes = startTap(rawSessionId);
			if (startRes.getStatus() != OK )
			{
				return Response
						.status(startRes.getStatus())
						.entity("Session Id is " + rawSessionId)
						.build();
			}
			return Response
					.status(Status.OK)
					.entity("Session Id is " + rawSessionId)
					.build();
		} else {
			return Response
					.status(Response.Status.BAD_REQUEST)
					.entity("Error while creating the session")
					.build();
		}
	}

	/** deactivate a tap session & remove the session
	*
	* @param sessionJson -  session details
	*/
	@Metric(op = "deactivate session")
	@Path("deactivate")
	@DELETE
	@Produces(MediaType.APPLICATION_JSON)
	public Response deActivateTapSession (String sessionJson)  {

		String sessionID  = "";
	    DefaultMonitorConfig tapConfig;

	    //Authentication starts
		if (this.getAuthRecord() == null) {
			// Same credential check as activateTapSession: without an auth record, AdminService
			// must accept the body's authenticate block.
			try {
				boolean authResponse = validateExternalServerRequest
						(sessionJson);
				if (!authResponse) {
					return Response
							.status(Response.Status.UNAUTHORIZED)
							.entity("APIKey for the particular server type is not configured in the Network Visualizer")
							.build();
				}
			} catch (ServiceNotFoundException e) {
				return Response
						.status(Response.Status.INTERNAL_SERVER_ERROR)
						.build();
			} catch (AuthenticationException ae) {
				return Response
						.status(Response.Status.UNAUTHORIZED)
						.entity(ae.getMessage())
						.build();
			}
		}
	    //Authentication ends

	    ObjectMapper map = new ObjectMapper();
		JsonNode node = null;
		try {
			// The request body must hold a sessionId field; a parse failure throws
			// IllegalArgumentException rather than returning 400.
			node = map.readTree(sessionJson);
		} catch (IOException e) {
			throw new IllegalArgumentException("Unable to parse " + sessionJson + ": " + e.getMessage(), e);
		}

		if (node.has(sessionId)) {
			sessionID = node.get(sessionId).textValue();
			try {
				// Any exception during the lookup gives 400 with only the fixed prefix, and a null
				// result gives 404.
				tapConfig = get(
						MonitorService.class).captureSession(sessionID);
			} catch (Exception e) {
				return Response.status(Status.BAD_REQUEST)
						.entity(ERROR_JSON_START + GET_SESSION_ERR
								+ "" + ERROR_JSON_END).build();
			}

			if (tapConfig == null) {
				return Response
						.status(Response.Status.NOT_FOUND)
						.entity("Session does not exist")
						.build();
			}

		    //Only stop the session, if it already is not stopped
			boolean isSessionStopped = false;
			// CREATED, FAILED, DISABLED and INACTIVE count as stopped and skip stopTap. Any other
			// state is stopped first, and a failed stop returns its status and entity without
			// deleting.
			if (tapConfig.getState().equals(MonitorState.CREATED) ||
				tapConfig.getState().equals(MonitorState.FAILED) ||
				tapConfig.getState().equals(MonitorState.DISABLED) ||
				tapConfig.getState().equals(MonitorState.INACTIVE)) {
				isSessionStopped = true;
		    }
			if (! isSessionStopped) {
				Response stopRes = stopTap(sessionID);
				if (stopRes.getStatus() != OK) {
					return Response
							.status(stopRes.getStatus())
							.entity(stopRes.getEntity())
							.build();
				}
			}

			// Delete runs only once the session is stopped or already was; a failure passes its
			// status and entity through.
			Response deleteRes = removeTap(sessionID);
			if (deleteRes.getStatus() != OK) {
				return Response
						.status(deleteRes.getStatus())
						.entity(deleteRes.getEntity())
						.build();
			}
			return Response.status(Status.OK)
					.entity("Successfully deactivated and deleted the session")
					.build();
		} else {
			return Response.status(Status.BAD_REQUEST)
					.entity("Session id is not present in the deactivate request")
					.build();
		}
    }

    /**
     * Returns false, which callers answer with 401, when the authenticate object or either of its
     * serverType and APIKey fields is missing; otherwise AdminService decides. textValue() yields
     * null for non-text values before they are passed on. An AuthenticationException is rethrown
     * as a new one carrying the same message.
     */
    private boolean validateExternalServerRequest (final String userJson)
    		throws ServiceNotFoundException, AuthenticationException {
	   	ObjectMapper map = new ObjectMapper();
	    JsonNode node = null;
	    try {
	        node = map.readTree(userJson);
	    } catch (IOException e) {
	        throw new IllegalArgumentException("Unable to parse " + userJson + ": " + e.getMessage(), e);
	    }

	    if (node.has(AUTHENTICATE) && node.get(AUTHENTICATE).has(SERVER_TYPE)
	    		&& node.get(AUTHENTICATE).has(APIKEY)) {
		    try {
				return get(AdminService.class).
						authenticateExternalServerRequest (node.get(AUTHENTICATE).get(SERVER_TYPE).textValue(),
														   node.get(AUTHENTICATE).get(APIKEY).textValue());
			} catch (AuthenticationException ae) {
				throw new AuthenticationException(ae.getMessage());
			}
	    }
	    return false;
    }
}
