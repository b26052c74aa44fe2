package com.hp.mvisor.misc.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.UUID;

/**
 * The id of a capture session, a UUID written as its text.
 */
public final class SessionId {

    private final UUID value;

    public SessionId(UUID value) {
        this.value = value;
    }

    /** Reads the id's text; text that is not a UUID gives IllegalArgumentException. */
    @JsonCreator
    public static SessionId valueOf(String text) {
        return new SessionId(UUID.fromString(text));
    }

    /** The unique part of the id: the id itself, which carries its UUID. */
    public SessionId uid() {
        return this;
    }

    public UUID getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SessionId && value.equals(((SessionId) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @JsonValue
    @Override
    public String toString() {
        return value.toString();
    }
}
