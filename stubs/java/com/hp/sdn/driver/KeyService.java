package com.hp.sdn.driver;

import java.util.Collection;

/** Controller API stand-in: the controller's key store. */
public interface KeyService {

    void addKey(Key key);

    Collection<Key> getKeys(Key.Type type);
}
