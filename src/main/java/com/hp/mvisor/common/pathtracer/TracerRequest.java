/*
 * Carries one path-trace request: an identifier with the source and destination hosts. Equality
 * and hashing use only the identifier, so two requests with the same identifier but different
 * hosts count as one in a set or map.
 */
package com.hp.mvisor.common.pathtracer;

import com.hp.util.ip.IpAddress;

/**
 * A request to trace the path from one host to another; requests are the same when their
 * identifiers are.
 */
public class TracerRequest {

    private long traceIdentifier;
    private IpAddress sourceIp;
    private IpAddress destinationIp;

    private TracerRequest() {
    }

    public TracerRequest(long traceIdentifier, IpAddress sourceIp, IpAddress destinationIp) {
        this.traceIdentifier = traceIdentifier;
        this.sourceIp = sourceIp;
        this.destinationIp = destinationIp;
    }

    public long traceIdentifier() {
        return traceIdentifier;
    }

    public IpAddress sourceIp() {
        return sourceIp;
    }

    public IpAddress destinationIp() {
        return destinationIp;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the primitive identifiers directly, and Long.hashCode below keeps equal
        // identifiers hashing alike.
        return o instanceof TracerRequest && traceIdentifier == ((TracerRequest) o).traceIdentifier;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(traceIdentifier);
    }
}
