package standin;

import com.hp.sdn.model.Node;
import com.hp.udlast.user.UserGroupDTO;
import com.hp.util.json.JsonCodec;
import com.hp.util.json.JsonFactory;

import java.util.Map;

/**
 * Stand-in for the controller's own JSON codecs: end hosts and user groups.
 */
public class ControllerJsonFactory implements JsonFactory {

    private final Map<Class<?>, JsonCodec<?>> codecs = Map.of(
            Node.class, new JsonCodec<>(Node.class, "node", "nodes"),
            UserGroupDTO.class, new JsonCodec<>(UserGroupDTO.class, "group", "groups"));

    @Override
    public boolean hasCodec(Class<?> type) {
        return codecs.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> JsonCodec<T> codec(Class<T> type) {
        return (JsonCodec<T>) codecs.get(type);
    }
}
