package com.hp.sdn.model;

/** Controller API stand-in: a link between two connection points. */
public class Link {

    /** DIRECT joins two switch ports; NODE joins a switch port to an end host. */
    public enum Type {
        DIRECT, NODE
    }

    private final ConnectionPoint<?> src;
    private final ConnectionPoint<?> dst;
    private final Type type;

    public Link(ConnectionPoint<?> src, ConnectionPoint<?> dst, Type type) {
        this.src = src;
        this.dst = dst;
        this.type = type;
    }

    public ConnectionPoint<?> src() {
        return src;
    }

    public ConnectionPoint<?> dst() {
        return dst;
    }

    public Type type() {
        return type;
    }

    @Override
    public String toString() {
        return type + " " + src + " -> " + dst;
    }
}
