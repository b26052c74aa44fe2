package com.hp.sdn.model;

/** Controller API stand-in: an element and one of its interfaces, the end of a link. */
public class ConnectionPoint<E extends ElementId> {

    private final E elementId;
    private final InterfaceId interfaceId;

    public ConnectionPoint(E elementId, InterfaceId interfaceId) {
        this.elementId = elementId;
        this.interfaceId = interfaceId;
    }

    public E elementId() {
        return elementId;
    }

    public InterfaceId interfaceId() {
        return interfaceId;
    }

    @Override
    public String toString() {
        return elementId + "/" + interfaceId;
    }
}
