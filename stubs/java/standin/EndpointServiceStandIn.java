package standin;

import com.hp.mvisor.adm.node.EndpointService;
import com.hp.mvisor.misc.endpoint.EndpointDevice;
import com.hp.util.ip.MacAddress;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the application's endpoint service: the end devices posted to it, kept in memory
 * by MAC address.
 */
public class EndpointServiceStandIn implements EndpointService {

    private final Map<MacAddress, EndpointDevice> endpoints = new ConcurrentHashMap<>();

    @Override
    public void add(EndpointDevice endpoint) {
        if (endpoint.mac() == null)
            throw new IllegalArgumentException("An endpoint needs its MAC address");
        endpoints.put(endpoint.mac(), endpoint);
    }

    @Override
    public List<EndpointDevice> get() {
        return new ArrayList<>(endpoints.values());
    }

    @Override
    public EndpointDevice getEndpointDevice(MacAddress mac) {
        return endpoints.get(mac);
    }

    /** Forgets the endpoint with that MAC address. */
    void remove(MacAddress mac) {
        endpoints.remove(mac);
    }
}
