package com.hp.udlast.user;

import java.util.Objects;

/** Controller API stand-in: a user group, written as {"name": ...}. */
public class UserGroupDTO implements UserGroup {

    private String name;

    private UserGroupDTO() {
    }

    public UserGroupDTO(String name) {
        this.name = name;
    }

    @Override
    public String groupName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UserGroupDTO && Objects.equals(name, ((UserGroupDTO) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }
}
