package standin;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.hp.api.DuplicateIdException;
import com.hp.api.NotFoundException;
import com.hp.api.ServiceNotFoundException;
import com.hp.util.json.JsonCodecException;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.ext.ExceptionMapper;

/**
 * Stand-in for the controller's exception mapping: an exception a resource lets out becomes a
 * status and a body {"error": "message"}.
 */
public class ErrorMapper implements ExceptionMapper<Exception> {

    @Override
    public Response toResponse(Exception e) {
        if (e instanceof WebApplicationException)
            return ((WebApplicationException) e).getResponse();
        Status status = Status.INTERNAL_SERVER_ERROR;
        if (e instanceof NotFoundException)
            status = Status.NOT_FOUND;
        else if (e instanceof DuplicateIdException)
            status = Status.CONFLICT;
        else if (e instanceof ServiceNotFoundException)
            status = Status.SERVICE_UNAVAILABLE;
        else if (e instanceof IllegalArgumentException || e instanceof JsonCodecException)
            status = Status.BAD_REQUEST;
        String body = JsonNodeFactory.instance.objectNode().put("error", String.valueOf(e.getMessage())).toString();
        return Response.status(status).type(MediaType.APPLICATION_JSON).entity(body).build();
    }
}
