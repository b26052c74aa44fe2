package com.hp.mvisor.common.pathtracer;

/**
 * A request to trace the path between two hosts.
 */
public class TracerRequest {

    private long traceIdentifier;

    public long traceIdentifier() {
        return traceIdentifier;
    }
}
