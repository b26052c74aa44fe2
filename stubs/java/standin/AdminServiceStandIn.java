/*
 * Users, applications, AD profiles and keys are held in insertion-ordered maps, and all but the
 * CSV imports lock the instance. A user still tapped by a capture session is kept, and deleteUser
 * answers the name instead of null, while an application still tapped makes removal throw.
 * Unbinding a MAC replaces the user with a MAC-less copy in the same group, and the endpoint is
 * removed even when the user did not hold it. Key lookup answers false for an unknown server type
 * and throws for a wrong key. The imports skip the header line and blank lines, and they split
 * rows on commas while keeping empty fields.
 */
package standin;

import com.hp.api.NotFoundException;
import com.hp.mvisor.adm.admin.AdminService;
import com.hp.mvisor.adm.monitor.MonitorService;
import com.hp.mvisor.common.admin.AnonymousLoginMode;
import com.hp.mvisor.common.admin.L7App;
import com.hp.mvisor.common.admin.User;
import com.hp.mvisor.misc.admin.ADConnectSettingDTO;
import com.hp.mvisor.misc.admin.ExternalServerIntegrationDTO;
import com.hp.mvisor.misc.admin.L7AppDTO;
import com.hp.mvisor.misc.admin.UserDTO;
import com.hp.mvisor.misc.config.DefaultMonitorConfig;
import com.hp.mvisor.misc.endpoint.EndpointDevice;
import com.hp.udlast.user.UserGroup;
import com.hp.udlast.user.UserGroupDTO;
import com.hp.util.ip.MacAddress;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.AuthenticationException;

/**
 * Stand-in for the application's administration service: users, applications, AD profiles,
 * external-server keys and the anonymity mode, kept in memory. It asks the monitor service
 * whether a capture session taps a user or an application before removing it.
 */
public class AdminServiceStandIn implements AdminService {

    private final EndpointServiceStandIn endpoints;
    private final MonitorService monitor;
    private final Map<String, UserDTO> users = new LinkedHashMap<>();
    private final Map<String, L7AppDTO> apps = new LinkedHashMap<>();
    private final Map<String, ADConnectSettingDTO> profiles = new LinkedHashMap<>();
    private final Map<String, ExternalServerIntegrationDTO> keys = new LinkedHashMap<>();
    private AnonymousLoginMode anonymityMode = new AnonymousLoginMode();

    public AdminServiceStandIn(EndpointServiceStandIn endpoints, MonitorService monitor) {
        this.endpoints = endpoints;
        this.monitor = monitor;
    }

    @Override
    public synchronized void addUser(User user) {
        users.put(user.name(), (UserDTO) user);
        EndpointDevice endpoint = user.mac() == null ? null : endpoints.getEndpointDevice(user.mac());
        if (endpoint != null)
            endpoint.setDeviceOwner((UserDTO) user);
    }

    @Override
    public synchronized User getUser(String name) {
        return users.get(name);
    }

    @Override
    public synchronized Set<User> getAllUsers() {
        return new LinkedHashSet<>(users.values());
    }

    @Override
    public synchronized Set<User> getUserByGroups(String group) {
        Set<User> found = new LinkedHashSet<>();
        for (UserDTO u : users.values())
            if (u.group() != null && group.equals(u.group().groupName()))
                found.add(u);
        return found;
    }

    @Override
    public synchronized Set<UserGroup> getGroups() {
        Set<UserGroup> groups = new LinkedHashSet<>();
        for (UserDTO u : users.values())
            if (u.group() != null)
                groups.add(u.group());
        return groups;
    }

    @Override
    public synchronized String deleteUser(String name) {
        if (!users.containsKey(name))
            throw new NotFoundException("User " + name + " not found");
        for (DefaultMonitorConfig session : monitor.captureSessions())
            if (session.userToTap() != null)
                for (UserDTO tapped : session.userToTap())
                    if (name.equals(tapped.name()))
                        return name;
        users.remove(name);
        return null;
    }

    @Override
    public synchronized void deleteUser(String name, String mac) {
        MacAddress address = MacAddress.valueOf(mac);
        release(name, address);
        endpoints.remove(address);
    }

    @Override
    public synchronized boolean logoffUser(String name, String mac) {
        return mac != null && release(name, MacAddress.valueOf(mac));
    }

    /** Drops the user's binding to the MAC address; false when the user doesn't hold it. */
    private boolean release(String name, MacAddress mac) {
        UserDTO user = users.get(name);
        if (user == null || !mac.equals(user.mac()))
            return false;
        users.put(name, new UserDTO(name, null, user.group()));
        return true;
    }

    /** Reads rows of name,mac,group after a header line. */
    @Override
    public void importUsers(InputStream csv) {
        for (String[] row : rows(csv))
            addUser(new UserDTO(row[0], row[1].isEmpty() ? null : MacAddress.valueOf(row[1]), new UserGroupDTO(row[2])));
    }

    @Override
    public synchronized List<EndpointDevice> getEndPointDevices(String user) {
        List<EndpointDevice> owned = new ArrayList<>();
        for (EndpointDevice e : endpoints.get())
            if (user.equals(e.getDeviceOwner().name()))
                owned.add(e);
        return owned;
    }

    @Override
    public synchronized void addL7App(L7App app) {
        apps.put(app.name(), (L7AppDTO) app);
    }

    @Override
    public synchronized L7App getL7App(String name) {
        return apps.get(name);
    }

    @Override
    public synchronized Set<L7App> getAllL7Apps() {
        return new LinkedHashSet<>(apps.values());
    }

    /** Reads rows of name,ip_proto,port after the header line; ip_proto is the transport protocol. */
    @Override
    public void importL7Apps(InputStream csv) {
        for (String[] row : rows(csv))
            addL7App(new L7AppDTO(row[0], Integer.valueOf(row[2].trim()), null, row[1]));
    }

    @Override
    public synchronized void removeL7App(String name) {
        if (!apps.containsKey(name))
            throw new NotFoundException("Application " + name + " not found");
        for (DefaultMonitorConfig session : monitor.captureSessions())
            if (session.appToTap() != null && name.equals(session.appToTap().name()))
                throw new UnsupportedOperationException("Application " + name + " is configured in capture session " + session.name());
        apps.remove(name);
    }

    @Override
    public synchronized void addADProfile(ADConnectSettingDTO profile) {
        profiles.put(profile.name(), profile);
    }

    @Override
    public synchronized ADConnectSettingDTO getADProfile(String name) {
        return profiles.get(name);
    }

    @Override
    public synchronized List<ADConnectSettingDTO> getADProfiles() {
        return new ArrayList<>(profiles.values());
    }

    @Override
    public synchronized void removeADProfile(String name) {
        profiles.remove(name);
    }

    @Override
    public synchronized void addorUpdateExternalServerIntegrationInfo(ExternalServerIntegrationDTO info) {
        if (isEmpty(info.serverType()) || isEmpty(info.apiKey()))
            throw new InvalidParameterException("serverType and APIKey are required");
        keys.put(info.serverType(), info);
    }

    @Override
    public synchronized List<ExternalServerIntegrationDTO> getExternalServerIntegrationInfo() {
        return keys.isEmpty() ? null : new ArrayList<>(keys.values());
    }

    @Override
    public synchronized boolean deleteExternalServerIntegrationInfo(String serverType) {
        if (keys.remove(serverType) == null)
            throw new NotFoundException("No APIKey stored for server type " + serverType);
        return true;
    }

    @Override
    public synchronized boolean authenticateExternalServerRequest(String serverType, String apiKey)
            throws AuthenticationException {
        ExternalServerIntegrationDTO stored = keys.get(serverType);
        if (stored == null)
            return false;
        if (!stored.apiKey().equals(apiKey))
            throw new AuthenticationException("Invalid APIKey for server type " + serverType);
        return true;
    }

    @Override
    public synchronized AnonymousLoginMode getAnonymityMode() {
        return anonymityMode;
    }

    @Override
    public synchronized void enableDisableAnonymityMode(AnonymousLoginMode mode) {
        anonymityMode = mode;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** The comma-separated rows of a CSV text, its header line left out. */
    private static List<String[]> rows(InputStream csv) {
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(csv))) {
            in.readLine();
            for (String line = in.readLine(); line != null; line = in.readLine())
                if (!line.isBlank())
                    rows.add(line.split(",", -1));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return rows;
    }
}
