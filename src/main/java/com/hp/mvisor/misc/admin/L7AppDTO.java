/*
 * Holds an application's name, port and network and transport protocols behind the L7App
 * accessors. Equality and hashing use only the name, so adding a definition whose name is already
 * in a hash set keeps the old port and protocols.
 */
package com.hp.mvisor.misc.admin;

import com.hp.mvisor.common.admin.L7App;

import java.util.Objects;

/**
 * An application definition; two definitions with the same name are the same application.
 */
public class L7AppDTO implements L7App {

    private String name;
    private Integer port;
    private String networkProtocol;
    private String transportProtocol;

    private L7AppDTO() {
    }

    public L7AppDTO(String name, Integer port, String networkProtocol, String transportProtocol) {
        this.name = name;
        this.port = port;
        this.networkProtocol = networkProtocol;
        this.transportProtocol = transportProtocol;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public Integer port() {
        return port;
    }

    @Override
    public String networkProtocol() {
        return networkProtocol;
    }

    @Override
    public String transportProtocol() {
        return transportProtocol;
    }

    @Override
    public boolean equals(Object o) {
        // Only another L7AppDTO can match, so a different L7App implementation with the same name
        // is not equal to this one.
        return o instanceof L7AppDTO && Objects.equals(name, ((L7AppDTO) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }
}
