/*
 * Holds a user's name, MAC address and group behind the User accessors, with equality and hashing
 * on the name alone.
 */
package com.hp.mvisor.misc.admin;

import com.hp.mvisor.common.admin.User;
import com.hp.udlast.user.UserGroupDTO;
import com.hp.util.ip.MacAddress;

import java.util.Objects;

/**
 * A user, written as {"user":{"name":...,"mac":...,"group":{"name":...}}}; users are the same
 * when their names are.
 */
public class UserDTO implements User {

    private String name;
    private MacAddress mac;
    private UserGroupDTO group;

    private UserDTO() {
    }

    public UserDTO(String name, MacAddress mac, UserGroupDTO group) {
        this.name = name;
        this.mac = mac;
        this.group = group;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public MacAddress mac() {
        return mac;
    }

    /**
     * Returns UserGroupDTO, a narrower type than the interface declares, which Java allows as a
     * covariant override.
     */
    @Override
    public UserGroupDTO group() {
        return group;
    }

    @Override
    public boolean equals(Object o) {
        // Two users with null names are equal; MAC address and group are ignored, so one name
        // gives one entry.
        return o instanceof UserDTO && Objects.equals(name, ((UserDTO) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }
}
