/*
 * Validates and stores the event log purge configuration through EventService, and reads the
 * current configuration back as JSON. create rejects an empty body, malformed JSON and a
 * non-positive period or frequency before anything is submitted.
 */
package com.hp.mvisor.rs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hp.mvisor.adm.service.EventService;
import com.hp.mvisor.common.admin.EventlogConfig;
import com.hp.mvisor.misc.admin.EventlogConfigDTO;
import com.hp.sdn.rs.misc.ControllerResource;
import com.hp.util.json.JSON;

import java.io.IOException;
import java.security.InvalidParameterException;

public class EventlogConfigProvider {

    private static final String E_EMPTY_REQ = "Provide Json";
    private static final String EVENTLOGCONFIG_NOT_FOUND = "eventlogconfig not found";
    final static String EVENTLOGCONFIG = "eventlog";

    public static void create(ControllerResource resource, String eventlogConfigJson) {
        if (eventlogConfigJson.isEmpty()) {
            throw new IllegalArgumentException(E_EMPTY_REQ);
        }

        ObjectMapper map = new ObjectMapper();
        JsonNode node = null;
        // The tree parse only serves to reject malformed input with a message that includes the
        // raw body; the stored object is decoded separately by the JSON codec.
        try {
            node = map.readTree(eventlogConfigJson);
        } catch (IOException e) {
            throw new IllegalArgumentException("Unable to parse " + eventlogConfigJson + ": " + e.getMessage(), e);
        }
        node.path(EVENTLOGCONFIG);

        final EventlogConfig eventlogconfig = JSON.fromJson(eventlogConfigJson, EventlogConfigDTO.class);
        
        // Period and frequency must each be at least 1; a zero or negative value throws
        // InvalidParameterException, and nothing is submitted.
        if(eventlogconfig.period() <= 0){
            throw new InvalidParameterException("Purging Period should be gretater than zero");
        }        
        if(eventlogconfig.frequency() <= 0){
            throw new InvalidParameterException("Purging Frequency should be gretater than zero");
        }
        resource.get(EventService.class).submitEventlogConfig(eventlogconfig);
    }

    public static String getEventlogConfig(ControllerResource resource) {
        EventlogConfig config = resource.get(EventService.class).getEventlogConfig();       
        return JSON.toJson(config, false);

    }

}
