package com.hp.of.lib;

/** Controller API stand-in: the OpenFlow protocol versions. */
public enum ProtocolVersion {
    V_1_0("1.0.0"), V_1_3("1.3.0");

    private final String display;

    ProtocolVersion(String display) {
        this.display = display;
    }

    /** Reads "1.0" or "1.3", as the network file writes them. */
    public static ProtocolVersion fromText(String text) {
        return valueOf("V_" + text.replace('.', '_'));
    }

    public String toDisplayString() {
        return display;
    }
}
