package com.hp.mvisor.common.admin;

import com.hp.udlast.user.UserGroup;
import com.hp.util.ip.MacAddress;

/**
 * A network user: the MAC address the user is signed in from and the user's group.
 */
public interface User {

    String name();

    MacAddress mac();

    UserGroup group();
}
