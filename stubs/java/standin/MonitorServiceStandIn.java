package standin;

import cm.hp.mvisor.common.errors.MvErrorCodes;
import com.hp.mvisor.adm.admin.AdminService;
import com.hp.mvisor.adm.monitor.MonitorService;
import com.hp.mvisor.common.admin.User;
import com.hp.mvisor.common.config.CaptureLevel;
import com.hp.mvisor.common.config.InvalidMonitorConfigException;
import com.hp.mvisor.common.config.MonitorOperationException;
import com.hp.mvisor.common.config.MonitorSession;
import com.hp.mvisor.common.config.MonitorState;
import com.hp.mvisor.misc.admin.UserDTO;
import com.hp.mvisor.misc.config.DefaultMonitorConfig;
import com.hp.mvisor.misc.config.FiltersDTO;
import com.hp.mvisor.misc.config.SessionId;
import com.hp.sdn.model.Node;
import com.hp.util.ip.IpAddress;
import com.hp.util.ip.MacAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Stand-in for the application's monitor service: capture sessions kept in memory by id.
 * Capturing on switches and agents is not rebuilt: starting and stopping a session only moves
 * its state (and records when), and no agent posts packets back.
 */
public class MonitorServiceStandIn implements MonitorService {

    private final Network network;
    private final Map<SessionId, DefaultMonitorConfig> sessions = new LinkedHashMap<>();
    private final Map<SessionId, Long> started = new HashMap<>();
    private final Map<SessionId, Long> stopped = new HashMap<>();
    /** Who holds which MAC address; set by the launcher, as the two services use each other. */
    AdminService users;

    public MonitorServiceStandIn(Network network) {
        this.network = network;
    }

    @Override
    public synchronized SessionId create(DefaultMonitorConfig config) {
        if (config.name() == null || config.name().isEmpty())
            throw new InvalidMonitorConfigException("A session needs a name");
        try {
            CaptureLevel.valueOf(String.valueOf(config.captureLevel()));
        } catch (IllegalArgumentException e) {
            throw new InvalidMonitorConfigException("Unknown capture level " + config.captureLevel());
        }
        SessionId id = new SessionId(UUID.randomUUID());
        config.setId(id);
        config.setState(MonitorState.CREATED);
        sessions.put(id, config);
        return id;
    }

    @Override
    public synchronized DefaultMonitorConfig captureSession(String id) {
        try {
            return sessions.get(SessionId.valueOf(id));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public synchronized List<DefaultMonitorConfig> captureSessions() {
        return new ArrayList<>(sessions.values());
    }

    @Override
    public synchronized Map<SessionId, MonitorSession> allTaps() {
        return new LinkedHashMap<>(sessions);
    }

    @Override
    public synchronized void startTap(SessionId id) {
        find(id).setState(MonitorState.ACTIVE);
        started.put(id, System.currentTimeMillis());
    }

    @Override
    public synchronized void stopTap(SessionId id) {
        find(id).setState(MonitorState.INACTIVE);
        stopped.put(id, System.currentTimeMillis());
    }

    @Override
    public synchronized void deleteTap(SessionId id) {
        find(id);
        sessions.remove(id);
        started.remove(id);
        stopped.remove(id);
    }

    @Override
    public synchronized void getTapPackets(SessionId id) {
        find(id);
    }

    @Override
    public synchronized Map<SessionId, DefaultMonitorConfig> getMonitorConfigForUserSession(String mac) {
        MacAddress address = MacAddress.valueOf(mac);
        List<String> holders = new ArrayList<>();
        for (User u : users.getAllUsers())
            if (address.equals(u.mac()))
                holders.add(u.name());
        return select(s -> CaptureLevel.ABSTRACT.name().equals(s.captureLevel()) && s.userToTap() != null
                && s.userToTap().stream().map(UserDTO::name).anyMatch(holders::contains));
    }

    @Override
    public synchronized Map<SessionId, DefaultMonitorConfig> getMonitorConfigForAdvanceSession(String mac) {
        MacAddress address = MacAddress.valueOf(mac);
        for (Iterator<Node> it = network.getNodes(); it.hasNext(); ) {
            Node host = it.next();
            if (host.mac().equals(address))
                return select(onSwitch(network.getDataPathInfo(host.dpid()).remoteAddress()));
        }
        return new LinkedHashMap<>();
    }

    @Override
    public synchronized Map<SessionId, FiltersDTO> getMonitorConfigForAdvanceSessionBasedOnSwitchIP(String ip) {
        Map<SessionId, FiltersDTO> found = new LinkedHashMap<>();
        for (Map.Entry<SessionId, DefaultMonitorConfig> e : select(onSwitch(IpAddress.valueOf(ip))).entrySet())
            found.put(e.getKey(), new FiltersDTO(e.getValue(), e.getValue().rawConfigToTap().tunnelIndex()));
        return found;
    }

    /** When the session was last started, or null. */
    synchronized Long lastStarted(SessionId id) {
        return started.get(id);
    }

    /** When the session was last stopped, or null. */
    synchronized Long lastStopped(SessionId id) {
        return stopped.get(id);
    }

    private static Predicate<DefaultMonitorConfig> onSwitch(IpAddress ip) {
        return s -> CaptureLevel.ADVANCED.name().equals(s.captureLevel()) && s.rawConfigToTap() != null
                && s.rawConfigToTap().switchIp() != null && s.rawConfigToTap().switchIp().contains(ip);
    }

    private Map<SessionId, DefaultMonitorConfig> select(Predicate<DefaultMonitorConfig> test) {
        Map<SessionId, DefaultMonitorConfig> found = new LinkedHashMap<>();
        for (Map.Entry<SessionId, DefaultMonitorConfig> e : sessions.entrySet())
            if (test.test(e.getValue()))
                found.put(e.getKey(), e.getValue());
        return found;
    }

    private DefaultMonitorConfig find(SessionId id) {
        DefaultMonitorConfig session = sessions.get(id);
        if (session == null)
            throw new MonitorOperationException(MvErrorCodes.INVALID_SESSION);
        return session;
    }
}
