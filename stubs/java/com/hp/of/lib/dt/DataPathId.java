package com.hp.of.lib.dt;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/** Controller API stand-in: an OpenFlow datapath id, written as eight colon-separated hex bytes. */
public final class DataPathId {

    private final long value;

    private DataPathId(long value) {
        this.value = value;
    }

    /** Reads "00:00:00:00:00:00:00:01"; bad text gives NumberFormatException. */
    @JsonCreator
    public static DataPathId valueOf(String text) {
        if (text == null || !text.matches("([0-9a-fA-F]{2}:){7}[0-9a-fA-F]{2}"))
            throw new NumberFormatException("Invalid datapath id: " + text);
        return new DataPathId(Long.parseUnsignedLong(text.replace(":", ""), 16));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataPathId && value == ((DataPathId) o).value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }

    @JsonValue
    @Override
    public String toString() {
        String hex = String.format("%016x", value);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i += 2)
            sb.append(i == 0 ? "" : ":").append(hex, i, i + 2);
        return sb.toString();
    }
}
