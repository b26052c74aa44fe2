package com.hp.mvisor.adm.admin;

import com.hp.mvisor.common.admin.AnonymousLoginMode;
import com.hp.mvisor.common.admin.L7App;
import com.hp.mvisor.common.admin.User;
import com.hp.mvisor.misc.admin.ADConnectSettingDTO;
import com.hp.mvisor.misc.admin.ExternalServerIntegrationDTO;
import com.hp.mvisor.misc.endpoint.EndpointDevice;
import com.hp.udlast.user.UserGroup;

import java.io.InputStream;
import java.util.List;
import java.util.Set;

import javax.naming.AuthenticationException;

/**
 * Administration of users, applications, directory profiles, external-server keys and the
 * anonymity mode.
 */
public interface AdminService {

    /** Adds the user or replaces the one with its name. */
    void addUser(User user);

    /** The user, or null when unknown. */
    User getUser(String name);

    Set<User> getAllUsers();

    Set<User> getUserByGroups(String group);

    /** The groups the stored users belong to. */
    Set<UserGroup> getGroups();

    /** Null once the user is removed; the name when the removal is refused. */
    String deleteUser(String name);

    /** Drops the user's binding to that MAC address. */
    void deleteUser(String name, String mac);

    /** True when the user held that MAC address, which is then released. */
    boolean logoffUser(String name, String mac);

    /** Reads users from CSV text. */
    void importUsers(InputStream csv);

    List<EndpointDevice> getEndPointDevices(String user);

    /** Adds the application or replaces the one with its name. */
    void addL7App(L7App app);

    /** The application, or null when unknown. */
    L7App getL7App(String name);

    Set<L7App> getAllL7Apps();

    /** Reads applications from CSV text with the header name,ip_proto,port. */
    void importL7Apps(InputStream csv);

    void removeL7App(String name);

    void addADProfile(ADConnectSettingDTO profile);

    /** The profile, or null when unknown. */
    ADConnectSettingDTO getADProfile(String name);

    List<ADConnectSettingDTO> getADProfiles();

    void removeADProfile(String name);

    void addorUpdateExternalServerIntegrationInfo(ExternalServerIntegrationDTO info);

    /** The stored keys, or null when none is. */
    List<ExternalServerIntegrationDTO> getExternalServerIntegrationInfo();

    boolean deleteExternalServerIntegrationInfo(String serverType);

    /**
     * False when no key is stored for the server type, true when the key matches it.
     *
     * @throws AuthenticationException when the key differs from the stored one
     */
    boolean authenticateExternalServerRequest(String serverType, String apiKey) throws AuthenticationException;

    AnonymousLoginMode getAnonymityMode();

    void enableDisableAnonymityMode(AnonymousLoginMode mode);
}
