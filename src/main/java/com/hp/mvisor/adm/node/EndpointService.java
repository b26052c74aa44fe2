package com.hp.mvisor.adm.node;

import com.hp.mvisor.misc.endpoint.EndpointDevice;
import com.hp.util.ip.MacAddress;

import java.util.List;

/**
 * The end devices seen on the network.
 */
public interface EndpointService {

    /** Adds the endpoint or replaces the one with its MAC address. */
    void add(EndpointDevice endpoint);

    List<EndpointDevice> get();

    /** The endpoint, or null when unknown. */
    EndpointDevice getEndpointDevice(MacAddress mac);
}
