/*
 * Checks AD profile requests and passes them between a REST resource and AdminService. create
 * parses the JSON, rejects a bad name or a blank server, and refuses a name already stored; only
 * then does it add the profile. getProfile and delete both go through find, so an unknown name
 * ends in NotFoundException before anything else happens.
 */
package com.hp.mvisor.rs;

import com.hp.api.NotFoundException;
import com.hp.mvisor.adm.admin.AdminService;
import com.hp.mvisor.common.exception.admin.DuplicateConfigEntryException;
import com.hp.mvisor.misc.admin.ADConnectSettingDTO;
import com.hp.sdn.rs.misc.ControllerResource;
import com.hp.util.json.JSON;

import java.security.InvalidParameterException;

/**
 * REST helpers for Active Directory connection profiles, looked up by name through
 * AdminService. No connection to the directory is made here.
 */
public class ADConnectSettingProvider {

    private static final String E_PROFILE_NOT_FOUND = " profile not found";
    private static final String E_INVALID_NAME = "Invalid profile name. Valid name starts with letter or digit only."
            + "No special characters allowed except - (hyphen)";
    private static final String E_NO_SERVER = "AD server is required";
    /**
     * The name must start with a letter or digit and hold only letters, digits and hyphens after
     * that: "corp" and "lab-2" pass, while "-x" and "a_b" fail.
     */
    private static final String NAMEREGEX = "^[a-zA-Z0-9]+([-a-zA-Z0-9]*)+$";

    public static void create(ControllerResource res, String profileJson) {
        ADConnectSettingDTO profile = JSON.fromJson(profileJson, ADConnectSettingDTO.class);
        // A body that parses to null or has no name is rejected here, before matches could be
        // called on a null name.
        if (profile == null || profile.name() == null || !profile.name().matches(NAMEREGEX)) {
            throw new InvalidParameterException(E_INVALID_NAME);
        }
        // Trimming makes a server given only as whitespace count as missing.
        if (profile.server() == null || profile.server().trim().isEmpty()) {
            throw new InvalidParameterException(E_NO_SERVER);
        }
        AdminService service = res.get(AdminService.class);
        // The lookup comes before the add, so a repeated name throws and never reaches
        // addADProfile.
        if (service.getADProfile(profile.name()) != null) {
            throw new DuplicateConfigEntryException("AD profile already exists with name : " + profile.name());
        }
        service.addADProfile(profile);
    }

    public static String list(ControllerResource res) {
        return JSON.toJsonList(res.get(AdminService.class).getADProfiles(), ADConnectSettingDTO.class, false);
    }

    public static String getProfile(ControllerResource res, String profileName) {
        return JSON.toJson(find(res, profileName), false);
    }

    public static void delete(ControllerResource res, String profileName) {
        // find is called here only for its NotFoundException. Its result is dropped, so
        // removeADProfile runs only for a name that exists.
        find(res, profileName);
        res.get(AdminService.class).removeADProfile(profileName);
    }

    private static ADConnectSettingDTO find(ControllerResource res, String profileName) {
        ADConnectSettingDTO profile = res.get(AdminService.class).getADProfile(profileName);
        if (profile == null) {
            throw new NotFoundException(profileName + E_PROFILE_NOT_FOUND);
        }
        return profile;
    }
}
