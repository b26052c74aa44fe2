/*
 * Static helpers behind the endpoint REST resource. add and remove decode an EndpointDevice from
 * the request JSON, and list returns every endpoint known to EndpointService as a JSON list.
 * Adding goes through EndpointService, while removal goes through AdminService.
 */
package com.hp.mvisor.rs;

import com.hp.mvisor.adm.admin.AdminService;
import com.hp.mvisor.adm.node.EndpointService;
import com.hp.mvisor.misc.MvisorLog;
import com.hp.mvisor.misc.endpoint.EndpointDevice;
import com.hp.sdn.rs.misc.ControllerResource;
import com.hp.util.json.JSON;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

public class EndpointProvider {
    private static final Logger log = MvisorLog.ADMIN.getLogger();

    public static void add(ControllerResource resource, String epJson) {
        if (epJson.isEmpty()) {
            throw new IllegalArgumentException("no input json");
        }

        EndpointDevice newEp = JSON.fromJson(epJson, EndpointDevice.class);
        log.info("Input Endpoint: {}", newEp);
        resource.get(EndpointService.class).add(newEp);
        log.info("endpoint added");
    }

    public static void remove(ControllerResource resource, String epJson) {
        if (epJson.isEmpty()) {
            throw new IllegalArgumentException("no input json");
        }

        EndpointDevice newEp = JSON.fromJson(epJson, EndpointDevice.class);
        log.info("Input Endpoint {}", newEp);
        // Removal is keyed on the owner's name and the endpoint MAC, which are passed to
        // deleteUser; the other decoded fields play no part.
        resource.get(AdminService.class).deleteUser(newEp.getDeviceOwner().name(), newEp.mac().toString());
        log.info("endpoint removed");
    }

    static String list(ControllerResource resource) {
        List<EndpointDevice> epdevs = resource.get(EndpointService.class).get();
        // A null result is replaced by an empty list, so the reply is an empty JSON list rather
        // than a failure.
        if(epdevs == null)
        	epdevs = new ArrayList<EndpointDevice>();
        
        log.info("list of endpoints = {}", epdevs.toString());
        return JSON.toJsonList(epdevs, EndpointDevice.class, false);
    }
}
