package com.hp.sdn.driver;

/** Controller API stand-in: a credential the controller's device drivers use. */
public interface Key {

    /** The kinds of keys. */
    enum Type {
        NETCONF
    }

    Type type();

    String description();
}
