/*
 * Holds one NETCONF key as read from the posted JSON. The only constructor is private and there
 * are no setters, so values arrive only by reflective reading and callers can only read them.
 */
package com.hp.mvisor.misc.config;

/**
 * A NETCONF key as posted: {"netconf":{"description":...,"name":...,"password":...,"port":...}}.
 */
public class NetconfDTO {

    private String description;
    private String name;
    private String password;
    private int port;

    private NetconfDTO() {
    }

    public String description() {
        return description;
    }

    public String name() {
        return name;
    }

    public String password() {
        return password;
    }

    public int port() {
        return port;
    }
}
