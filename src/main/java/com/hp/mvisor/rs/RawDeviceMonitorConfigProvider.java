/*
 * Turns JSON text into one or more DeviceMonitorConfig objects and passes each to MvDeviceService
 * to create or delete a tap. Both static methods follow the same steps: reject empty input, parse
 * with Jackson only to test for the top-level "capturesession_confs" key, then decode either a
 * list or a single config with the JSON helper and call the service through the given
 * ControllerResource. Creation logs the failure and rethrows it, which stops at the first failing
 * config. Deletion logs three kinds of service failure per config and keeps going.
 */
package com.hp.mvisor.rs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hp.api.ServiceNotFoundException;
import com.hp.mvisor.adm.dm.MvDeviceService;
import com.hp.mvisor.common.config.DeviceMonitorConfig;
import com.hp.mvisor.common.exception.dm.AuthenticationFailureException;
import com.hp.mvisor.common.exception.dm.DeviceNotSupportedException;
import com.hp.mvisor.misc.MvisorLog;
import com.hp.sdn.rs.misc.ControllerResource;
import com.hp.util.json.JSON;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;

/**
 * provider class for raw tap configuration
 *
 */
public class RawDeviceMonitorConfigProvider {
    private static final String E_EMPTY_REQ = "Provide Json";
    private static Logger log = MvisorLog.MONITOR.getLogger();
    /**
     * Presence of this top-level key switches decoding from a single config to a list.
     */
    private static final String RAWTAPCONFIG = "capturesession_confs";

    /**
     * An empty string throws IllegalArgumentException to the caller. Everything inside the try,
     * including the parse failure thrown below, is logged and rethrown to the caller.
     */
    public static void create(ControllerResource res, String tapConfigJson) {
        if (tapConfigJson.isEmpty()) {
            throw new IllegalArgumentException(E_EMPTY_REQ);
        }
        try {
            ObjectMapper map = new ObjectMapper();
            JsonNode node = null;
            try {
                // The tree is used only to probe for the key; the real decoding below parses the
                // original string again.
                node = map.readTree(tapConfigJson);
            } catch (IOException e) {
                // The checked IOException becomes an unchecked IllegalArgumentException that
                // carries the input text.
                throw new IllegalArgumentException("Unable to parse " + tapConfigJson);
            }
            // Jackson's path returns a missing node instead of null when the key is absent, so the
            // check below needs no null test.
            JsonNode arrayNode = node.path(RAWTAPCONFIG);
            if (!arrayNode.isMissingNode()) {
                List<DeviceMonitorConfig> tapConfigs = JSON.fromJsonList(tapConfigJson, DeviceMonitorConfig.class);
                // Configs are created in list order, so a failure partway through leaves the
                // earlier taps already created.
                for (DeviceMonitorConfig config : tapConfigs)
                    res.get(MvDeviceService.class).createTap(config);
            } else {
                DeviceMonitorConfig config = JSON.fromJson(tapConfigJson, DeviceMonitorConfig.class);
                 res.get(MvDeviceService.class).createTap(config);
            }
        } catch (Exception e) {
            log.error("Error while adding config : " + e.getMessage());
            // Only the message reaches the log; the caller still receives the original exception.
            throw e;
        }
    }

    /**
     * Unlike create, service failures on individual configs are only logged here, while parse and
     * decode errors still propagate to the caller.
     */
    public static void delete(ControllerResource res, String tapConfigJson) {
        if (tapConfigJson.isEmpty()) {
            throw new IllegalArgumentException(E_EMPTY_REQ);
        }

        ObjectMapper map = new ObjectMapper();
        JsonNode node = null;

        try {
            node = map.readTree(tapConfigJson);
        } catch (IOException e) {
            throw new IllegalArgumentException("Unable to parse " + tapConfigJson);
        }
        JsonNode arrayNode = node.path(RAWTAPCONFIG);
        if (!arrayNode.isMissingNode()) {
            List<DeviceMonitorConfig> tapConfigs = JSON.fromJsonList(tapConfigJson, DeviceMonitorConfig.class);
            // Each config gets its own try, so a failure on one does not skip the rest.
            for (DeviceMonitorConfig config : tapConfigs) {
                try {
                    res.get(MvDeviceService.class).deleteTap(config);
                } catch (ServiceNotFoundException e) {
                    log.error("Error while deleting because no service can be found");
                } catch (DeviceNotSupportedException e) {
                    log.error("Error while deleting because device is not supported");
                } catch (AuthenticationFailureException e) {
                    log.error("Error while deleting due to authentication failure");
                }
            }
        } else {
            DeviceMonitorConfig config = JSON.fromJson(tapConfigJson, DeviceMonitorConfig.class);
            try {
                res.get(MvDeviceService.class).deleteTap(config);
            } catch (ServiceNotFoundException e) {
                log.error("Error while deleting because no service can be found");
            } catch (DeviceNotSupportedException e) {
                log.error("Error while deleting because device is not supported");
            } catch (AuthenticationFailureException e) {
                log.error("Error while deleting due to authentication failure");
            }
        }
    }
}
