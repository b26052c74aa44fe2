/*
 * Parses text matching the pattern into a 48-bit long, compares and hashes by that long, and
 * always writes six lowercase hex pairs joined by colons.
 */
package com.hp.util.ip;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.regex.Pattern;

/** Controller API stand-in: a 48-bit MAC address, written and read as its text. */
public final class MacAddress {

    /** How the address is written. */
    public enum Format {
        MULTI_COLON
    }

    private static final Pattern MAC = Pattern.compile("([0-9a-fA-F]{2}[:-]?){5}[0-9a-fA-F]{2}");

    private final long value;

    private MacAddress(long value) {
        this.value = value;
    }

    /** Accepts "aa:bb:cc:dd:ee:ff", "aa-bb-cc-dd-ee-ff" or "aabbccddeeff". */
    @JsonCreator
    public static MacAddress valueOf(String text) {
        if (text == null || !MAC.matcher(text).matches())
            throw new IllegalArgumentException("Invalid MAC address: " + text);
        return new MacAddress(Long.parseLong(text.replaceAll("[:-]", ""), 16));
    }

    public String toFormattedString(Format format) {
        StringBuilder sb = new StringBuilder();
        for (int shift = 40; shift >= 0; shift -= 8) {
            sb.append(String.format("%02x", (value >> shift) & 0xff));
            if (shift > 0)
                sb.append(':');
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MacAddress && value == ((MacAddress) o).value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }

    @JsonValue
    @Override
    public String toString() {
        return toFormattedString(Format.MULTI_COLON);
    }
}
