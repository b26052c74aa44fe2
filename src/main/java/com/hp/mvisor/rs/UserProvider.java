/*
 * Exposes user management to the REST layer as static methods that each take a ControllerResource
 * to look up AdminService and, for MAC checks, EndpointService. Reads turn stored users or groups
 * into JSON, and writes parse JSON into UserDTO objects before handing them to
 * AdminService.addUser or deleteUser. create and update both go through AdminService.addUser, and
 * create first checks whether the user's MAC already has a known owner among the endpoint devices.
 * The class keeps no state of its own; every call asks the resource for the services again.
 */
package com.hp.mvisor.rs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hp.api.NotFoundException;
import com.hp.api.PartialSuccessException;
import com.hp.mvisor.adm.admin.AdminService;
import com.hp.mvisor.adm.node.EndpointService;
import com.hp.mvisor.common.admin.AnonymousLoginMode;
import com.hp.mvisor.common.admin.User;
import com.hp.mvisor.common.exception.admin.DuplicateConfigEntryException;
import com.hp.mvisor.misc.admin.UserDTO;
import com.hp.mvisor.misc.endpoint.EndpointDevice;
import com.hp.sdn.rs.misc.ControllerResource;
import com.hp.udlast.user.UserGroup;
import com.hp.udlast.user.UserGroupDTO;
import com.hp.util.ip.MacAddress;
import com.hp.util.json.JSON;
import com.hp.util.json.JsonCodecException;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.ws.rs.core.Response;

/***
 *
 * Rest Resource provider for managing user configurations
 *
 */
public class UserProvider {

    private static final String E_USER_NOT_FOUND = " user not found";
    private static final String INVALID_JSON = "Invalid Json";
    private static final String E_EMPTY_REQ = "Provide Json";

    private static final String USR_NOT_FOUND = "User not found";
    private static final String CAN_NOT_UPDATE_NAME = "can_not_update_name";
    private static final String USERS = "users";

    /**
     * Names must start with a letter or digit, followed only by letters, digits or hyphens:
     * "lab-1" matches, while "-lab" and "lab_1" are rejected.
     */
    private static final String NAMEREGEX = "^[a-zA-Z0-9][-a-zA-Z0-9]*$";


    /**
     * Casts each stored User to UserDTO so JSON can serialize them as one type; collecting into a
     * HashSet drops any users that compare equal.
     */
    public static String list(ControllerResource res) {
        Set<User> users = res.get(AdminService.class).getAllUsers();
        Set<UserDTO> usrDto = new HashSet<>();
        for (User usr : users) {
            usrDto.add((UserDTO) usr);
        }
        return JSON.toJsonList(usrDto, UserDTO.class, false);

    }

    /**
     * Throws NotFoundException with the name in front of the suffix when AdminService has no such
     * user.
     */
    public static String get(ControllerResource res, String userName) {
        User usr = res.get(AdminService.class).getUser(userName);
        if (usr == null) {
            throw new NotFoundException(userName + E_USER_NOT_FOUND);
        }

        return JSON.toJson(usr, false);
    }

    /**
     * A user who exists but sits in a different group gets the same NotFoundException as a missing
     * user, so callers cannot tell the two cases apart.
     */
    public static String get(ControllerResource res, String userName, String groupName) {
        User usr = res.get(AdminService.class).getUser(userName);
        if (usr == null || !usr.group().groupName().equals(groupName)) {
            throw new NotFoundException(USR_NOT_FOUND);
        }

        return JSON.toJson(usr, false);
    }

    /**
     * Returns true only when a device with an equal MAC has an owner whose name is not the literal
     * "unknown". A null device list counts as no match.
     */
    private static boolean checkMacExists(ControllerResource res, MacAddress newMac) {
        List<EndpointDevice> deviceList = res.get(EndpointService.class).get();
        if (deviceList != null) {
            for (EndpointDevice endPointDevice : deviceList) {
                // check list of mac addresses of all devices.
                if (endPointDevice.mac().equals(newMac) &&
                        !endPointDevice.getDeviceOwner().name().equals("unknown")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The body's shape picks the path: a top-level "users" field means a batch, anything else is
     * read as a single user.
     */
    public static void create(ControllerResource res, String usrJson) {
        if (usrJson.isEmpty()) {
            throw new IllegalArgumentException(E_EMPTY_REQ);
        }
        ObjectMapper map = new ObjectMapper();
        JsonNode node = null;
        try {
            node = map.readTree(usrJson);
        } catch (IOException e) {
            throw new IllegalArgumentException("Unable to parse " + usrJson + ": " + e.getMessage());
        }

        // path() returns a missing node instead of null, so a body without "users" falls through
        // to the single-user branch.
        JsonNode arrayNode = node.path(USERS);
        if (!arrayNode.isMissingNode()) {
            List<UserDTO> users = JSON.fromJsonList(usrJson, UserDTO.class);
            List<String> macAddressList = new ArrayList<>();
            // Entries that are null or have no MAC are skipped. Every other entry is added whether
            // or not its MAC already has an owner.
            for (UserDTO usr : users) {
                if (usr != null && usr.mac() != null) {
                    // check list of mac addresses of all devices.
                    if (!checkMacExists(res, usr.mac())) {
                        res.get(AdminService.class).addUser(usr);
                        macAddressList.add(usr.mac().toString());
                    } else {
                        res.get(AdminService.class).addUser(usr);
                    }
                }
            }
            // Reached after every batch and carries only the MACs that had no known owner before
            // this call. For example, with three users where one MAC already belongs to a device,
            // two MACs are reported.
            throw new PartialSuccessException(macAddressList, new LinkedList<>());
        } else {
            try {
                User usr = JSON.fromJson(usrJson, UserDTO.class);
                if (usr == null) {
                    throw new JsonCodecException("Invalid user name");
                } else if (!usr.name().matches(NAMEREGEX)) {
                    throw new InvalidParameterException("Invalid user name. " +
                            "Valid name starts with letter or digit only." +
                            "No special characters allowed except - (hyphen)");
                }
                // When the MAC already has an owner, the user is still stored first and only then
                // reported through DuplicateConfigEntryException, so the exception signals an
                // overwrite rather than a rejection.
                if (usr.mac() != null) {
                    // check list of mac addresses of all devices.
                    if (checkMacExists(res, usr.mac())) {
                        res.get(AdminService.class).addUser(usr);
                        throw new DuplicateConfigEntryException("Mac address " +
                                usr.mac().toString() + " successfully updated");
                    } else {
                        res.get(AdminService.class).addUser(usr);
                    }
                }
            } catch (JsonCodecException je) {
                throw new JsonCodecException(je.getMessage());
            }
        }
    }

    /**
     * The user must already exist, otherwise NotFoundException is thrown before the body is
     * parsed. Any parse failure is mapped to InvalidParameterException.
     */
    public static void update(ControllerResource res, String usrName, String usrJson) {
        if (!checkUsrExists(res, usrName)) {
            throw new NotFoundException(usrName + USR_NOT_FOUND);
        }

        User usr = null;
        try {
            usr = JSON.fromJson(usrJson, UserDTO.class);
        } catch (Exception e) {
            throw new InvalidParameterException(INVALID_JSON);
        }

        // The names are compared after trimming, so " alice " in the body matches the path name
        // "alice".
        if ((usrName != null) && (!usr.name().trim().equals(usrName.trim()))) {
            throw new IllegalArgumentException(CAN_NOT_UPDATE_NAME);
        }
        res.get(AdminService.class).addUser(usr);
    }

    /**
     * The anonymity mode is read before deleting so it can select the refusal message. A null
     * result from deleteUser means success; any other value means the deletion was refused with
     * 400.
     */
    public static Response delete(ControllerResource res, String usrName) {
        AnonymousLoginMode eMode = res.get(AdminService.class).getAnonymityMode();
        String usr = res.get(AdminService.class).deleteUser(usrName);
        if (usr == null) {
            return res.ok("{\"success\":\"true\"}").build();
        } else {
            if (eMode.isAnonymousModeEnabled()) {
                return Response.status(Response.Status.BAD_REQUEST).entity
                        ("Anonymous user deletion is not allowed when Anonymity mode is enabled.").build();
            } else {
                return Response.status(Response.Status.BAD_REQUEST).entity
                        ("User is already configured in capture session").build();
            }
        }
    }

    static boolean checkUsrExists(ControllerResource res, String usrName) {
        User usr = res.get(AdminService.class).getUser(usrName);
        if ((usr != null)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same casting pattern as list, applied to groups and UserGroupDTO.
     */
    public static Object listGroups(AdminResource adminResource) {
        Set<UserGroup> ugs = adminResource.get(AdminService.class).getGroups();
        Set<UserGroupDTO> ugDto = new HashSet<>();
        for (UserGroup ug : ugs) {
            ugDto.add((UserGroupDTO) ug);
        }
        return JSON.toJsonList(ugDto, UserGroupDTO.class, false);
    }
}
