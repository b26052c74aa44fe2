/*
 * Exposes endpoint add, remove and list under the "endpoint" path. An add request without an
 * authorization record is accepted only if its JSON body carries an authenticate object whose
 * serverType and APIKey AdminService accepts. The add itself and the removal go through
 * EndpointProvider. Listing either asks AdminService for one user's devices or returns all
 * endpoints.
 */
package com.hp.mvisor.rs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hp.api.ServiceNotFoundException;
import com.hp.mvisor.adm.admin.AdminService;
import com.hp.mvisor.misc.MvisorLog;
import com.hp.mvisor.misc.endpoint.EndpointDevice;
import com.hp.sdn.rs.misc.ControllerResource;
import com.hp.util.json.JSON;
import com.hp.util.perf.api.Metric;

import java.io.IOException;
import java.util.List;

import javax.naming.AuthenticationException;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

import org.slf4j.Logger;

@Path("endpoint")
public class EndpointResource extends ControllerResource {

    private static final Logger log = MvisorLog.ADMIN.getLogger();
    private static final String AUTHENTICATE = "authenticate";
    private static final String SERVER_TYPE = "serverType";
    private static final String APIKEY = "APIKey";

    @POST
    @Produces("application/json")
    public Response addEndPoint(String epJson) {
        /*
         * Requests without an authorization header are treated as coming from
         * an external server agent and are checked against its configured APIKey.
         */
        if(getAuthRecord()==null){// external server request is detected and no authorization header is configured on the API Request
          // A ServiceNotFoundException maps to 500, and an AuthenticationException maps to 401
          // with its message. A body that is not JSON throws IllegalArgumentException out of this
          // method uncaught.
          try{
          if(!validateExternalServerRequest(epJson)){
              return Response.status(Status.UNAUTHORIZED).entity("APIKey for the particular server type is not configured in the Network Visualizer").build();                   
          }
          }catch(ServiceNotFoundException e){
              return Response.status(Status.INTERNAL_SERVER_ERROR).build(); 
          }catch(AuthenticationException ae){
              return Response.status(Status.UNAUTHORIZED).entity(ae.getMessage()).build(); 
          }
        }
        EndpointProvider.add(this, epJson);
        // Replies 201 with the request's own absolute path as the location.
        return created(uriInfo.getAbsolutePath()).build();
    }

    @DELETE
    @Produces("application/json")
    public Response removeEndPoint(String epJson) {
        EndpointProvider.remove(this, epJson);
        // Replies the same way as add, with 201 and the request path.
        return created(uriInfo.getAbsolutePath()).build();
    }

    @Metric(op = "List the Endpoint Device")
    @GET
    @Produces("application/json")
    public Response listEndPointDevice(@QueryParam("user") String user, @QueryParam("nodeType") String nodeType,
            @QueryParam("vendor") String vendor) {
        // A user filter takes precedence, and nodeType and vendor are then ignored. With no user,
        // those two must also be absent, so passing only nodeType or vendor is rejected.
        if (user != null) {
            List<EndpointDevice> edList = get(AdminService.class).getEndPointDevices(user);
            return ok(JSON.toJsonList(edList, EndpointDevice.class, true)).build();
        } else if (user == null && nodeType == null && vendor == null) {
            return ok(EndpointProvider.list(this)).build();
        } else {
            throw new IllegalArgumentException("Invalid arguments");
        }
    }

    private boolean validateExternalServerRequest(String userJson) throws ServiceNotFoundException,AuthenticationException{
        ObjectMapper map = new ObjectMapper();
        JsonNode node = null;

        try {
            node = map.readTree(userJson);
        } catch (IOException e) {
            throw new IllegalArgumentException("Unable to parse " + userJson + ": " + e.getMessage(), e);
        }
        // If authenticate, serverType or APIKey is missing, the method returns false, which the
        // caller reports as 401. textValue() yields null for a non-text node, and that null is
        // what reaches AdminService.
        if (node.has(AUTHENTICATE) && node.get(AUTHENTICATE).has(SERVER_TYPE) && node.get(AUTHENTICATE).has(APIKEY)) {
            try{
            return get(AdminService.class).authenticateExternalServerRequest(
                    node.get(AUTHENTICATE).get(SERVER_TYPE).textValue(), node.get(AUTHENTICATE).get(APIKEY).textValue());
            }catch(AuthenticationException ae){
               // The exception is rethrown as a new AuthenticationException carrying only the
               // message, so addEndPoint can answer 401 with it.
               throw new AuthenticationException(ae.getMessage());
            }
        } else {
            return false;
        }
    }
}
