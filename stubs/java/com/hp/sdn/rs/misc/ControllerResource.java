package com.hp.sdn.rs.misc;

import com.hp.api.ServiceNotFoundException;

import java.net.URI;

import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller API stand-in: the base class of the REST resources. The sign-in service is not
 * rebuilt: a request is signed in when it carries an X-Auth-Token header.
 */
public class ControllerResource {

    public static final String AUTH_HEADER = "X-Auth-Token";

    protected final Logger log = LoggerFactory.getLogger(getClass());

    @Context
    protected UriInfo uriInfo;

    @Context
    private HttpHeaders headers;

    /** The registered service; ServiceNotFoundException when none is. */
    public <T> T get(Class<T> type) {
        T service = ServiceLocator.INSTANCE.get(type);
        if (service == null)
            throw new ServiceNotFoundException(type.getSimpleName() + " not found");
        return service;
    }

    public Response.ResponseBuilder ok(Object entity) {
        return Response.ok(entity);
    }

    protected Response.ResponseBuilder ok() {
        return Response.ok();
    }

    protected Response.ResponseBuilder created(URI location) {
        return Response.created(location);
    }

    protected Response.ResponseBuilder created(URI location, Object entity) {
        return Response.created(location).entity(entity);
    }

    /** The request's sign-in token, or null when it has none. */
    protected String getAuthRecord() {
        return headers == null ? null : headers.getHeaderString(AUTH_HEADER);
    }
}
