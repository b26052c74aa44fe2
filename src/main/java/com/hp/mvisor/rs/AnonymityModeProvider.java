/*
 * Reads and changes the anonymity login mode held by AdminService. create accepts a change only as
 * a real toggle: the requested enabled flag must differ from the current one, and no capture
 * session from MonitorService may use the ABSTRACT capture level. enableDisableAnonymityMode runs
 * only after both checks pass, so a rejected request leaves the mode untouched.
 * getAnonymityLogConfig serializes the current mode.
 */
package com.hp.mvisor.rs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hp.mvisor.adm.admin.AdminService;
import com.hp.mvisor.adm.monitor.MonitorService;
import com.hp.mvisor.common.admin.AnonymousLoginMode;
import com.hp.mvisor.misc.config.DefaultMonitorConfig;
import com.hp.sdn.rs.misc.ControllerResource;
import com.hp.util.json.JSON;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.List;

public class AnonymityModeProvider {

    private static final String E_EMPTY_REQ = "Provide Json";
    private static final String E_BAD_OPERATION = "Operation not allowed, config already exists !";
    static final String ANONYMITYMODECONFIG = "anonymitymode";
    private static final String ERROR_JSON_START = "{\"";
    private static final String ERROR_JSON_END = "\"}";
    private static final String ABSTRACT_LEVEL = "ABSTRACT";

    public static void create(final ControllerResource res, String anonymityModeConfigJson) {

        if (anonymityModeConfigJson.isEmpty()) {
            throw new IllegalArgumentException(E_EMPTY_REQ);
        }

        AnonymousLoginMode exConfig = res.get(AdminService.class).getAnonymityMode();
        ObjectMapper map = new ObjectMapper();
        JsonNode node = null;
        try {
            // readTree only checks that the body is well-formed JSON, giving a parse error that
            // quotes the input; the mode object is bound separately by JSON.fromJson.
            node = map.readTree(anonymityModeConfigJson);
        } catch (IOException e) {
            throw new IllegalArgumentException("Unable to parse " + anonymityModeConfigJson
                    + ": " + e.getMessage(), e);
        }

        node.path(ANONYMITYMODECONFIG);
        AnonymousLoginMode usrConfig = JSON.fromJson(anonymityModeConfigJson,
                AnonymousLoginMode.class);

        // Only the enabled flag is compared: current true with requested true is rejected with
        // E_BAD_OPERATION, while requested false goes on to the session check.
        if (exConfig.isAnonymousModeEnabled() == usrConfig.isAnonymousModeEnabled())
            throw new InvalidParameterException(E_BAD_OPERATION);

        List<DefaultMonitorConfig> tapConfigs = res.get(MonitorService.class)
                .captureSessions();
        for (DefaultMonitorConfig tc : tapConfigs) {
            // The level is trimmed and compared ignoring case, so " abstract " also blocks the
            // change. The message is wrapped between ERROR_JSON_START and ERROR_JSON_END.
            if (tc.captureLevel().trim().equalsIgnoreCase(ABSTRACT_LEVEL)) {
                throw new InvalidParameterException(
                        ERROR_JSON_START + "Unable to enable Or disable " + " anonymity mode, as some sessions exist."
                                + ERROR_JSON_END);
            }
        }
        res.get(AdminService.class).enableDisableAnonymityMode(usrConfig);
    }

    public static String getAnonymityLogConfig(final ControllerResource res) {
        AnonymousLoginMode config = res.get(AdminService.class).getAnonymityMode();
        return JSON.toJson(config, false);
    }

}
