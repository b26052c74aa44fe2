/*
 * Exposes the lifecycle of path-trace requests over REST under "discoveredpaths". Clients register
 * a request with POST, read it back, list all requests, delete it, ask for the next hop, or
 * trigger an analysis. Every handler fetches NetworkVisualizerTopologyService through the
 * inherited get, delegates the call, and maps each exception type to an HTTP status with a small
 * JSON error body. The trace id used by later calls is the one ending the Location URI that the
 * POST returns. Beyond constant fields, the class holds no state between calls.
 */
package com.hp.mvisor.rs;

import com.hp.api.NotFoundException;
import com.hp.api.ServiceNotFoundException;
import com.hp.mvisor.adm.topo.NetworkVisualizerTopologyService;
import com.hp.mvisor.common.pathtracer.TracerRequest;
import com.hp.mvisor.common.pathtracer.TracerResponse;
import com.hp.mvisor.misc.MvisorLog;
import com.hp.of.lib.dt.DataPathId;
import com.hp.sdn.rs.misc.ControllerResource;
import com.hp.util.json.JSON;
import com.hp.util.json.JsonCodecException;
import com.hp.util.perf.api.Metric;

import java.net.URI;
import java.util.Set;

import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;

@Path("discoveredpaths")
public class PathResource extends ControllerResource {

    static final Logger logger = MvisorLog.TOPOLOGY.getLogger();
    private static final String ERROR_JSON_START = "{\"error\": \"";
    private static final String ERROR_JSON_END = "\"}";
    /**
     * Fixed body returned when a delete succeeds.
     */
    private static final String SUCCESS_JSON = "{\"success\":\"true\"}";

    @Metric(op = "Register trace request")
    @Path("requests")
    @POST
    @Produces("application/json")
    public Response request(String pathJson) {
        // Only the exact empty string is rejected here; any other malformed text goes to the
        // parser and comes back as 400 through the JsonCodecException branch.
        if (pathJson.isEmpty()) {
            return Response.status(Response.Status.BAD_REQUEST)
                .entity("{\"error\": \"Input cannot be an empty JSON.\""  + "}").build();
        }

        TracerRequest req = null;
        NetworkVisualizerTopologyService service=null;

        try {
            // The object returned by registerRequest replaces the parsed one, so the response
            // echoes what the service stored, including the trace identifier used in the Location
            // URI.
            req = JSON.fromJson(pathJson, TracerRequest.class);
            service = get(NetworkVisualizerTopologyService.class);
            req = service.registerRequest(req);

        } catch (JsonCodecException e) {
            return Response.status(Response.Status.BAD_REQUEST)
                .entity("{\"error\": \"Invalid request format."+ "\"}").build();
        } catch (UnsupportedOperationException se) {
            // The second status call replaces the first, so the client gets 403 with the exception
            // message as the error text.
            return Response.status(Response.Status.BAD_REQUEST)
                .entity("{\"error\": \"" + se.getMessage() + "\"}")
                .status(Response.Status.FORBIDDEN).build();
        } catch (ServiceNotFoundException se) {
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
        }
        String reqJson = JSON.toJson(req);
        // For a trace identifier of 42 posted to .../discoveredpaths/requests, the Location is
        // .../discoveredpaths/requests/42, which is the path the GET and DELETE on requests/{tid}
        // answer.
        return created(URI.create(uriInfo.getAbsolutePath() + "/" +
                   Long.toString(req.traceIdentifier())), reqJson).build();
    }

    @Metric(op = "Delete trace request")
    @DELETE
    @Path("requests/{tid}")
    @Produces("application/json")
    public Response removeRequest(@PathParam("tid") String tid) {
        NetworkVisualizerTopologyService service = null;
        try {
           // Long.parseLong throws NumberFormatException for null, empty or non-numeric text, so a
           // bad id yields 400 before the service is looked up.
           long id = Long.parseLong(tid);
           service = get(NetworkVisualizerTopologyService.class);
           service.unRegisterRequest(id);
        } catch (JsonCodecException|NumberFormatException e) {
            return Response.status(Response.Status.BAD_REQUEST)
                .entity("{\"error\": \"Invalid request format." + "\"}").build();
        } catch (NotFoundException se) {
            // An unknown id gives 404 with no body.
            return Response.status(Response.Status.NOT_FOUND).build();
        } catch (ServiceNotFoundException se) {
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
        }
        return ok(SUCCESS_JSON).build();
    }

    @Metric(op = "next hop for given trace request")
    @GET
    @Produces("application/json")
    public Response path(@QueryParam("tid") String tid,
                         @QueryParam("sid") String sid) {
        TracerResponse resp = null;

        NetworkVisualizerTopologyService service = null;

        try {
            // If tid is absent it is null, and parseLong turns that into a 400.
            long id=Long.parseLong(tid);
            // sid is optional; when given it is parsed only to check its datapath format, and the
            // original string, or null, is what the service receives.
            if (sid != null)
                DataPathId.valueOf(sid);
            service = get(NetworkVisualizerTopologyService.class);
            resp = service.path(id , sid);

        } catch (JsonCodecException|NumberFormatException e) {
            return Response.status(Response.Status.BAD_REQUEST).entity("{\"error\": \"Invalid request format." + "\"}").build();
        } catch (NotFoundException se) {
            return Response.status(Response.Status.NOT_FOUND).entity("{\"error\": \"Trace Request not found\"}").build();
        } catch (UnsupportedOperationException se) {
            // Here UnsupportedOperationException becomes 403 with a fixed message and not the
            // exception text.
            return Response.status(Response.Status.FORBIDDEN).entity("{\"error\": \"Concurrent trace not supported\"}").build();
        } catch (ServiceNotFoundException se) {
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity("{\"error\": \"Service not availabe\"}").build();
        }
        return ok(JSON.toJson(resp)).build();
    }

    @Metric(op = "computed path for given trace request")
    @GET
    @Path("requests/{tid}")
    @Produces("application/json")
    public Response listRequest(@PathParam("tid") String tid) {
        NetworkVisualizerTopologyService service = null;
        TracerRequest req = null;
        try {
            long id=Long.parseLong(tid);
            service = get(NetworkVisualizerTopologyService.class);
            req = service.request(id);

        } catch (JsonCodecException|NumberFormatException e) {
            return Response.status(Response.Status.BAD_REQUEST).entity("{\"error\": \"Invalid request format.\"}").build();
        } catch (NotFoundException se) {
            return Response.status(Response.Status.NOT_FOUND).entity("{\"error\": \"Trace Request not found\"}").build();
        } catch (ServiceNotFoundException se) {
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity("{\"error\": \"Service not availabe\"}").build();
        } catch (Exception se) {
            log.error("error path {}", se);
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity("{\"error\": \"unknown errror.\"}").build();
        }
        return ok(JSON.toJson(req)).build();
    }

    @Metric(op = "computed path for given trace request")
    @PUT
    @Path("{tid}/analyze")
    @Produces("application/json")
    public Response analyzePath(@PathParam("tid") String tid) {
        NetworkVisualizerTopologyService service = null;
        TracerResponse resp = null;
        try {
            long id=Long.parseLong(tid);
            service = get(NetworkVisualizerTopologyService.class);
            resp = service.analyzePath(id);
        } catch (JsonCodecException|NumberFormatException e) {
            return Response.status(Response.Status.BAD_REQUEST).entity("{\"error\": \"Invalid request format.\"}").build();
        } catch (NotFoundException se) {
            return Response.status(Response.Status.NOT_FOUND).entity("{\"error\": \"Trace Request not found\"}").build();
        } catch (UnsupportedOperationException se) {
            // In the analyze call the same exception type maps to 409 Conflict and not 403.
            return Response.status(Response.Status.CONFLICT).entity("{\"error\": \"\"}").build();
        } catch (ServiceNotFoundException se) {
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity("{\"error\": \"Service not availabe\"}").build();
        } catch (Exception se) {
            log.error("error path {}", se);
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity("{\"error\": \"unknown errror.\"}").build();
        }
        return ok(JSON.toJson(resp)).build();
    }

    @Metric(op = "List all request")
    @GET
    @Path("request")
    @Produces("application/json")
    public Response listRequests() {
        NetworkVisualizerTopologyService service = null;
        Set<TracerRequest> reqSet = null;
        try {
            service = get(NetworkVisualizerTopologyService.class);
            reqSet = service.request();

        } catch (JsonCodecException|NumberFormatException e) {
           return Response.status(Response.Status.BAD_REQUEST).entity("{\"error\": \"Invalid request format.\"}").build();
        } catch (NotFoundException se) {
            return Response.status(Response.Status.NOT_FOUND).entity("{\"error\": \"Trace Request not found\"}").build();
        } catch (ServiceNotFoundException se) {
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity("{\"error\": \"Service not availabe\"}").build();
        } catch (Exception se) {
            log.error("error path {}", se);
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity("{\"error\": \"unknown errror.\"}").build();
        }
          // The set becomes a JSON array whose order follows the set's iteration order.
          return ok(JSON.toJsonList(reqSet, TracerRequest.class)).build();
    }


}
