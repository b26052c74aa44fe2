package com.hp.sdn.model;

/** Controller API stand-in: the id of a network element (a switch or an end host). */
public class ElementId {

    private final String id;

    public ElementId(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ElementId && id.equals(((ElementId) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
