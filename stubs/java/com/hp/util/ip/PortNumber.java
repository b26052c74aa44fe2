/*
 * valueOf rejects any int outside the range, and equality, hash code, text and JSON all use the
 * bare int.
 */
package com.hp.util.ip;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/** Controller API stand-in: a transport-layer port number (0-65535). */
public final class PortNumber {

    private final int value;

    private PortNumber(int value) {
        this.value = value;
    }

    @JsonCreator
    public static PortNumber valueOf(int value) {
        if (value < 0 || value > 65535)
            throw new IllegalArgumentException("Invalid port number: " + value);
        return new PortNumber(value);
    }

    @JsonValue
    public int toInt() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PortNumber && value == ((PortNumber) o).value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }
}
