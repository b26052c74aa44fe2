package standin;

import com.hp.sdn.model.Node;
import com.hp.udlast.user.UserGroupDTO;
import com.hp.util.json.AbstractJsonFactory;

/**
 * Stand-in for the controller's own JSON codecs: end hosts and user groups.
 */
public class ControllerJsonFactory extends AbstractJsonFactory {

    public ControllerJsonFactory() {
        add(Node.class, "node", "nodes");
        add(UserGroupDTO.class, "group", "groups");
    }
}
