package com.hp.sdn.model;

/** Controller API stand-in: a named interface of a device. */
public class Interface {

    private final String name;

    public Interface(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }
}
