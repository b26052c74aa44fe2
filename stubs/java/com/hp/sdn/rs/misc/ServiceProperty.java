package com.hp.sdn.rs.misc;

/** Controller API stand-in: only imported by the resources, so it holds nothing. */
public final class ServiceProperty {
    private ServiceProperty() {
    }
}
