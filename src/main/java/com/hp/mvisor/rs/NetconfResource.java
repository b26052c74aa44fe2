/*
 * Stores and lists NETCONF keys through the controller's KeyService. POST turns a JSON body into a
 * NetconfKey and adds it, and GET returns the descriptions of all NETCONF keys. Both endpoints
 * look up KeyService on each call and rethrow its absence as ServiceNotFoundException with a fixed
 * message.
 */
package com.hp.mvisor.rs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.hp.api.ServiceNotFoundException;
import com.hp.mvisor.misc.config.NetconfDTO;
import com.hp.sdn.driver.Key;
import com.hp.sdn.driver.KeyService;
import com.hp.sdn.driver.NetconfKey;
import com.hp.sdn.rs.misc.ControllerResource;
import com.hp.util.json.JSON;
import com.hp.util.json.JsonCodecException;
import com.hp.util.perf.api.Perf;

import java.util.Collection;

import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

@Perf(name = "REST Mvisor Administrator")
@Path(value = "netconf")
public class NetconfResource extends ControllerResource {
	private static final String ERROR_JSON_START = "{\"error\": \"";
	private static final String ERROR_JSON_END = "\"}";
	private static final String INVALID_JSON = "Invalid Json";
	private static final String NO_SERVICE = "Keyservice not found";

    /**
     * Shared by each resource instance and used only by getKeys to build the response tree.
     */
    ObjectMapper mapper = new ObjectMapper();


	@POST
	@Produces({MediaType.APPLICATION_JSON})
	public Response addKey(String request) {

		if (request.isEmpty()) {
			return Response.status(Status.BAD_REQUEST)
			.entity(ERROR_JSON_START + "Input cannot be an empty JSON."
							+ ERROR_JSON_END).build();
		}

		try {
			NetconfDTO dt   = JSON.fromJson(request, NetconfDTO.class);
			KeyService ks = get(KeyService.class);
			// The key is built from the description, name, password and port, in that order. Bad
			// JSON, or values rejected with IllegalArgumentException, give 400 with the
			// exception's text.
			NetconfKey nk = new NetconfKey(dt.description(), dt.name(), dt.password(), dt.port());
			ks.addKey(nk);
		} catch (JsonCodecException e) {
			return Response.status(Status.BAD_REQUEST).entity(e.toString()).build();
		} catch (IllegalArgumentException e) {
            return Response.status(Status.BAD_REQUEST).entity(e.toString()).build();
		} catch (ServiceNotFoundException e){
			throw new ServiceNotFoundException(NO_SERVICE);
		}
		return ok().build();
	}

	@GET
	@Produces(MediaType.APPLICATION_JSON)

	public Response getKeys() {

		ObjectNode top = mapper.createObjectNode();

		try {
			KeyService ks = get(KeyService.class);
			Collection<Key> keys = ks.getKeys(Key.Type.NETCONF);

			// Output has the form {"<NETCONF type string>": ["desc1", ...]} with only descriptions
			// written; because the array is created before the loop, no keys gives an empty array.
			ArrayNode an = top.putArray(Key.Type.NETCONF.toString());
			for (Key k : keys) {
				an.add(k.description());
			}

		} catch (ServiceNotFoundException e) {
			throw new ServiceNotFoundException(NO_SERVICE);
		}

		return ok(top.toString()).build();
	}
}
