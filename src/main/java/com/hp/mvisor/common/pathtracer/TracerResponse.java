package com.hp.mvisor.common.pathtracer;

import com.hp.of.lib.dt.DataPathId;

import java.util.List;

/**
 * The traced path of a request, hop by hop: each switch with the ports the traffic enters and
 * leaves by.
 */
public class TracerResponse {

    private long traceIdentifier;
    private List<Hop> hops;

    public TracerResponse(long traceIdentifier, List<Hop> hops) {
        this.traceIdentifier = traceIdentifier;
        this.hops = hops;
    }

    /** One switch on the path. */
    public static class Hop {

        private DataPathId dpid;
        private long inPort;
        private long outPort;

        public Hop(DataPathId dpid, long inPort, long outPort) {
            this.dpid = dpid;
            this.inPort = inPort;
            this.outPort = outPort;
        }

        public DataPathId dpid() {
            return dpid;
        }
    }
}
