package standin;

import com.hp.sdn.driver.Key;
import com.hp.sdn.driver.KeyService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the controller's key store: keys added at run time, kept in memory.
 */
public class KeyServiceStandIn implements KeyService {

    private final List<Key> keys = new CopyOnWriteArrayList<>();

    @Override
    public void addKey(Key key) {
        keys.add(key);
    }

    @Override
    public Collection<Key> getKeys(Key.Type type) {
        List<Key> found = new ArrayList<>();
        for (Key k : keys)
            if (k.type() == type)
                found.add(k);
        return found;
    }
}
