/*
 * Manages L7 application definitions in AdminService for REST callers: listing, fetching by name,
 * adding one or a batch, updating and removing. checkAppExists treats a non-null getL7App result
 * as existing, and create and update rely on it for their duplicate and not-found checks. update
 * writes through addL7App, the same call create uses, after confirming the name exists and the
 * body keeps that name. delete turns a missing service into 500 and an unsupported removal into
 * 400, while the other methods let exceptions propagate.
 */
package com.hp.mvisor.rs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hp.api.NotFoundException;
import com.hp.api.ServiceNotFoundException;
import com.hp.mvisor.adm.admin.AdminService;
import com.hp.mvisor.common.admin.L7App;
import com.hp.mvisor.common.exception.admin.DuplicateConfigEntryException;
import com.hp.mvisor.misc.MvisorLog;
import com.hp.mvisor.misc.admin.L7AppDTO;
import com.hp.sdn.rs.misc.ControllerResource;
import com.hp.util.json.JSON;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.ws.rs.core.Response;

import org.slf4j.Logger;

public class ApplicationProvider {

    private static final String E_APP_NOT_FOUND = "not found";
    private static final String INVALID_JSON = "Invalid Json";
    private static final String E_EMPTY_REQ = "Provide Json";
    private static final String APP_NOT_FOUND = "Application not found";
    private static final String CAN_NOT_UPDATE_NAME = "can_not_update_name";
    private static final String APPLICATIONS = "applications";
    private static Logger log = MvisorLog.ADMIN.getLogger();

    /**
     * Each L7App is cast to L7AppDTO so the list serializer can use the DTO class, and the cast
     * throws ClassCastException for any element that is not an L7AppDTO. The HashSet merges
     * elements that are equal.
     */
    public static String list(final ControllerResource res) {
        Set<L7App> apps = res.get(AdminService.class).getAllL7Apps();
        Set<L7AppDTO> appDto = new HashSet<L7AppDTO>();
        for (L7App app : apps) {
            appDto.add((L7AppDTO) app);
        }
        return JSON.toJsonList(appDto, L7AppDTO.class, false);

    }

    public static String get(final ControllerResource res, String appName) {
        L7App app = res.get(AdminService.class).getL7App(appName);
        if (app != null)
            return JSON.toJson(app, false);
        throw new NotFoundException(appName + E_APP_NOT_FOUND);
    }

    public static void create(final ControllerResource res, String appJson) {
        if (appJson.isEmpty()) {
            throw new IllegalArgumentException(E_EMPTY_REQ);
        }
        ObjectMapper map = new ObjectMapper();
        JsonNode node = null;
        try {
            node = map.readTree(appJson);
        } catch (IOException e) {
            throw new IllegalArgumentException("Unable to parse " + appJson + ": "
                    + e.getMessage(), e);
        }
        // A top-level "applications" field means a batch of apps rather than a single one
        JsonNode arrayNode = node.path(APPLICATIONS);

        // In batch mode each app is checked and then added in turn, so a duplicate midway stops
        // the loop after the earlier apps have already been added.
        if (!arrayNode.isMissingNode()) {
            List<L7AppDTO> apps = JSON.fromJsonList(appJson, L7AppDTO.class);
            for (L7AppDTO app : apps) {
                if (checkAppExists(res, app.name()))
                    throw new DuplicateConfigEntryException("Application already exists with name : "
                            + app.name());
                else
                    res.get(AdminService.class).addL7App(app);
            }
        } else {
            L7App app = JSON.fromJson(appJson, L7AppDTO.class);
            if (checkAppExists(res, app.name()))
                throw new DuplicateConfigEntryException("Application already exists with name : "
                        + app.name());
            else
                res.get(AdminService.class).addL7App(app);
        }
    }

    public static void update(final ControllerResource res, String appName, String appJson) {
        L7App app = null;
        log.info("Application  update");
        if (!checkAppExists(res, appName)) {
            throw new NotFoundException(appName + APP_NOT_FOUND);
        }
        log.info("Application  update 1");
        // Names are compared after trimming, so path " web " matches body "web". A name mismatch
        // rethrows its IllegalStateException unchanged, while any other parse failure or a missing
        // port, networkProtocol or transportProtocol becomes InvalidParameterException.
        try {
            app = JSON.fromJson(appJson, L7AppDTO.class);
            if (appName != null && !app.name().trim().equals(appName.trim())) {
                throw new IllegalStateException(CAN_NOT_UPDATE_NAME);
            }
            if (app != null && app.port() == null) {
                throw new InvalidParameterException(INVALID_JSON);
            }
            if (app != null && app.networkProtocol() == null) {
                throw new InvalidParameterException(INVALID_JSON);
            }
            if (app != null && app.transportProtocol() == null) {
                throw new InvalidParameterException(INVALID_JSON);
            }
        } catch (IllegalStateException e) {
            throw e;
        } catch (Exception e) {
            log.error("Failed to update the App. Invalid Json :{}", e);
            throw new InvalidParameterException(INVALID_JSON);
        }
        res.get(AdminService.class).addL7App(app);

    }

    /**
     * Success returns 200 with a fixed success JSON body.
     */
    public static Response delete(final ControllerResource res, String appName) {

        try {
            res.get(AdminService.class).removeL7App(appName);
        } catch (ServiceNotFoundException e) {
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
        } catch (UnsupportedOperationException e) {
            log.error(e.getMessage());
            return Response.status(Response.Status.BAD_REQUEST).build();
        }
        return res.ok("{\"success\":\"true\"}").build();
    }

    /**
     * Used by create to reject duplicates and by update to require an existing entry.
     */
    static boolean checkAppExists(final ControllerResource res, String appName) {
        if (res.get(AdminService.class).getL7App(appName) != null)
            return true;
        else
            return false;
    }
}
