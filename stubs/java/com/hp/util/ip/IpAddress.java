package com.hp.util.ip;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

/** Controller API stand-in: an IPv4 or IPv6 address, written and read as its text. */
public final class IpAddress {

    private static final Pattern V4 = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    private static final Pattern V6 = Pattern.compile("[0-9a-fA-F:.]*:[0-9a-fA-F:.]*");

    private final InetAddress address;

    private IpAddress(InetAddress address) {
        this.address = address;
    }

    /** Parses a literal address (never a host name); bad text gives IllegalArgumentException. */
    @JsonCreator
    public static IpAddress valueOf(String text) {
        if (text == null || !(V4.matcher(text).matches() || V6.matcher(text).matches()))
            throw new IllegalArgumentException("Invalid IP address: " + text);
        try {
            return new IpAddress(InetAddress.getByName(text));
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException("Invalid IP address: " + text, e);
        }
    }

    /** Wraps an address read from the JDK. */
    public static IpAddress valueOf(InetAddress address) {
        return new IpAddress(address);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IpAddress && address.equals(((IpAddress) o).address);
    }

    @Override
    public int hashCode() {
        return address.hashCode();
    }

    @JsonValue
    @Override
    public String toString() {
        return address.getHostAddress();
    }
}
