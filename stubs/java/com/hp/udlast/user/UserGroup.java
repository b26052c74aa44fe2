package com.hp.udlast.user;

/** Controller API stand-in: a group of users. */
public interface UserGroup {

    String groupName();
}
