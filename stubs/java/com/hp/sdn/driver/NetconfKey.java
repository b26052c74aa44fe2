package com.hp.sdn.driver;

/** Controller API stand-in: the credential of a NETCONF session. */
public class NetconfKey implements Key {

    private final String description;
    private final String name;
    private final String password;
    private final int port;

    public NetconfKey(String description, String name, String password, int port) {
        this.description = description;
        this.name = name;
        this.password = password;
        this.port = port;
    }

    @Override
    public Type type() {
        return Type.NETCONF;
    }

    @Override
    public String description() {
        return description;
    }
}
