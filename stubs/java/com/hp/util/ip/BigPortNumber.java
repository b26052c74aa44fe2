package com.hp.util.ip;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/** Controller API stand-in: a switch port number. */
public final class BigPortNumber {

    private final long value;

    private BigPortNumber(long value) {
        this.value = value;
    }

    @JsonCreator
    public static BigPortNumber valueOf(long value) {
        if (value < 0)
            throw new IllegalArgumentException("Invalid port number: " + value);
        return new BigPortNumber(value);
    }

    @JsonValue
    public long toLong() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BigPortNumber && value == ((BigPortNumber) o).value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }

    @Override
    public String toString() {
        return Long.toString(value);
    }
}
