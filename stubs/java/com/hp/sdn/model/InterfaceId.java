package com.hp.sdn.model;

import com.hp.util.ip.BigPortNumber;

/** Controller API stand-in: the id of an interface, its port number. */
public final class InterfaceId {

    private final BigPortNumber port;

    private InterfaceId(BigPortNumber port) {
        this.port = port;
    }

    public static InterfaceId valueOf(BigPortNumber port) {
        return new InterfaceId(port);
    }

    public BigPortNumber port() {
        return port;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof InterfaceId && port.equals(((InterfaceId) o).port);
    }

    @Override
    public int hashCode() {
        return port.hashCode();
    }

    @Override
    public String toString() {
        return port.toString();
    }
}
