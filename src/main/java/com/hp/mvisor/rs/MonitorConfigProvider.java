/*
 * Static helpers that turn requests about monitor (capture) sessions into calls on the
 * MonitorService taken from the given ControllerResource, and return the results as JSON strings.
 * create checks a JSON session config before the service creates the session. getSession, list and
 * getTapSessionsByOperatorName wrap stored configs and states in UiMonitorSession objects for
 * output. getPackets and postPackets share the static packetMap: getPackets registers a holder
 * under the session id, asks the service to fetch packets, and returns whatever postPackets stored
 * in that holder while the fetch ran.
 */
package com.hp.mvisor.rs;

import com.hp.api.NotFoundException;
import com.hp.api.ServiceNotFoundException;
import com.hp.mvisor.adm.monitor.MonitorService;
import com.hp.mvisor.common.admin.User;
import com.hp.mvisor.common.config.CaptureLevel;
import com.hp.mvisor.common.config.InvalidMonitorConfigException;
import com.hp.mvisor.common.config.MonitorCreationFailedException;
import com.hp.mvisor.common.config.MonitorOperationException;
import com.hp.mvisor.common.config.MonitorSession;
import com.hp.mvisor.common.config.SessionSchedulerException;
import com.hp.mvisor.common.config.SyntaxTranslationException;
import com.hp.mvisor.misc.MvisorLog;
import com.hp.mvisor.misc.config.DefaultMonitorConfig;
import com.hp.mvisor.misc.config.SessionId;
import com.hp.mvisor.misc.config.UiMonitorSession;
import com.hp.mvisor.misc.stats.PacketProvider;
import com.hp.sdn.rs.misc.ControllerResource;
import com.hp.util.json.JSON;

import java.security.InvalidParameterException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;

public class MonitorConfigProvider {

    private final static String INVALID_JSON = "Invalid Json.";
    private final static String NO_DEVICE = "Given device does not exist.";
    private final static String E_EMPTY_REQ = "Provide Json.";
    private final static Logger log = MvisorLog.MONITOR.getLogger();
    /**
     * Shared by all callers, so it is a ConcurrentHashMap; a session id has an entry here only
     * while a getPackets call for it is running.
     */
    private static Map<String, PacketProvider> packetMap = new ConcurrentHashMap<String, PacketProvider>();

    public static String create(ControllerResource res, String tapJson) {

        // This check sits outside the try block, so an empty body fails here with its own message,
        // and a null body fails with a NullPointerException that is not converted below.
        if (tapJson.isEmpty()) {
            throw new IllegalArgumentException(E_EMPTY_REQ);
        }

        try {

            DefaultMonitorConfig tapConfig = JSON.fromJson(tapJson,
                    DefaultMonitorConfig.class);
            List<DefaultMonitorConfig> tapConfigList = res.get(MonitorService.class).captureSessions();

            // Session names must be unique; a clash is found by a linear scan before the service
            // is called, and its message survives the generic catch below.
            for (DefaultMonitorConfig tc : tapConfigList) {

                if (tc.name().equals(tapConfig.name())) {
                    throw new InvalidParameterException("Session Already exists");
                }
            }

            if (tapConfig.userToTap() != null) {
                for (User usr : tapConfig.userToTap()){
                    // This compares against the four-character text "null", not a null reference.
                    if ("null".equals(usr.name())){
                        throw new InvalidParameterException("User name cannot be null");
                    }
                }
            }

            if (tapConfig.appToTap() != null && "null".equals(tapConfig.appToTap().name())){
                throw new InvalidParameterException("Application name cannot be null");
            }

            // Only ADVANCED sessions need every raw switch IP checked; the first unknown device
            // stops creation with NO_DEVICE.
            if (tapConfig.captureLevel().equalsIgnoreCase(CaptureLevel.ADVANCED.name())) {

                for (int i = 0; i < tapConfig.rawConfigToTap().switchIp().size(); i++) {

                    if (!DeviceProvider.isDeviceExist(res, tapConfig.rawConfigToTap().switchIp().get(i))) {

                        log.info("Device {} does not exist.", tapConfig.rawConfigToTap().switchIp().get(i).toString());
                        throw new InvalidParameterException(NO_DEVICE);
                    }
                }
            }

            // The new session's uid value, as a string, is the only result returned to the caller.
            SessionId id = res.get(MonitorService.class).create(tapConfig);
            log.info("createCaptureSessionConfig string {}",id.uid().getValue().toString());
            return id.uid().getValue().toString();

        } catch (ServiceNotFoundException e) {
            throw new InvalidParameterException(INVALID_JSON);
        } catch (InvalidMonitorConfigException e) {
            throw new InvalidParameterException(INVALID_JSON);
        } catch (MonitorCreationFailedException e) {
            throw new InvalidParameterException(INVALID_JSON);
        } catch (Exception e) {
            if (e.getMessage() != null) {
                throw new InvalidParameterException(e.getMessage());
            }
            throw new InvalidParameterException(INVALID_JSON);
        }
    }

    public static void delete(ControllerResource res, String uidStr)
            throws ServiceNotFoundException, MonitorOperationException {

        // Unlike stop, a failure while parsing the id is not converted and reaches the caller as
        // thrown.
        SessionId sid = SessionId.valueOf(uidStr);
        res.get(MonitorService.class).deleteTap(sid);

    }

    public static String getSession(ControllerResource res, String sessionId) throws ServiceNotFoundException,
            MonitorOperationException {

        // The raw id string is passed as is; a null result becomes a MonitorOperationException
        // instead of empty JSON.
        DefaultMonitorConfig tapConfig = res.get(MonitorService.class).captureSession(
                sessionId);
        if (tapConfig != null) {
            UiMonitorSession uts = new UiMonitorSession(tapConfig, tapConfig.getState(), new SessionId(
                    tapConfig.getId().getValue()));

            return JSON.toJson(uts, true);

        } else
            throw new MonitorOperationException("Session does not exists");
    }

    public static void start(ControllerResource res, String sessionId) throws ServiceNotFoundException,
            MonitorOperationException, SyntaxTranslationException, SessionSchedulerException {

        res.get(MonitorService.class).startTap(SessionId.valueOf(sessionId));
    }

    public static void stop(ControllerResource res, String sessionId) throws ServiceNotFoundException,
            MonitorOperationException, SyntaxTranslationException {

        SessionId sid;
        try {
            sid = SessionId.valueOf(sessionId);
        } catch (Exception e) {
            // Any parse failure becomes an IllegalArgumentException with no message, so stopTap is
            // never reached with a bad id.
            throw new IllegalArgumentException();
        }
        res.get(MonitorService.class).stopTap(sid);
    }

    public static String list(ControllerResource res) {

        Map<SessionId, MonitorSession> tapConfigs = res.get(MonitorService.class).allTaps();
        // A HashSet gives no defined order, so the JSON array order can differ between calls.
        Set<UiMonitorSession> setUts = new HashSet<UiMonitorSession>();

        for (Map.Entry<SessionId, MonitorSession> entry : tapConfigs.entrySet()) {

            MonitorSession ts = entry.getValue();
            UiMonitorSession uts = new UiMonitorSession(ts.config(), ts.state(), entry.getKey());
            setUts.add(uts);
        }

        return JSON.toJsonList(setUts, UiMonitorSession.class, false);
    }

    public static String getPackets(ControllerResource res, String sessionId) throws ServiceNotFoundException,
            MonitorOperationException, SyntaxTranslationException {

        // Register a holder that postPackets fills while the service fetches the packets
        PacketProvider pkt;
        // A second call for the same session while one is pending reuses that holder; whichever
        // call finishes first removes it from the map.
        if (packetMap.containsKey(sessionId)) {

            pkt = packetMap.get(sessionId);
        } else {

            // This default, an empty tap_packets array, is what the caller gets if no post arrives
            // during the fetch.
            pkt = new PacketProvider("{\"tap_packets\": []}");
            packetMap.put(sessionId, pkt);
        }
        try {

            // The return value is ignored; packets are expected to come back through postPackets
            // while this call runs.
            res.get(MonitorService.class).getTapPackets(SessionId.valueOf(sessionId));

        } catch (SyntaxTranslationException e) {

            // Checked service exceptions are turned into unchecked ones: syntax errors become
            // IllegalArgumentException, and the other two become NotFoundException.
            throw new IllegalArgumentException(e.getMessage(), e);
        } catch (ServiceNotFoundException e) {
            throw new NotFoundException(e.getMessage(), e);
        } catch (MonitorOperationException e) {
            throw new NotFoundException(e.getMessage(), e);
        } finally {
            // The holder is removed once the fetch ends, so later posts for this session are
            // ignored until the next getPackets.
            packetMap.remove(sessionId);
        }
        // The local reference still points to the holder after its map entry is removed, so any
        // JSON posted during the fetch is returned.
        return pkt.getPktJson();
    }

    public static void postPackets(ControllerResource res, String sessionId, String pktJson)
            throws ServiceNotFoundException, MonitorOperationException, SyntaxTranslationException {

        // Posts for a session with no pending getPackets are dropped without error.
        if (packetMap.containsKey(sessionId)) {
            PacketProvider pkt = packetMap.get(sessionId);
            pkt.setPktJson(pktJson);
        }
    }

    public static String getTapSessionsByOperatorName(ControllerResource res, String operatorName) {

        Map<SessionId, MonitorSession> tapConfigs = res.get(MonitorService.class).allTaps();
        Set<UiMonitorSession> setUts = new HashSet<UiMonitorSession>();

        for (Map.Entry<SessionId, MonitorSession> entry : tapConfigs.entrySet()) {

            MonitorSession ts = entry.getValue();
            DefaultMonitorConfig tapConfig = ts.config();
            // This is a case-sensitive exact match on the session's mvUser name; a config without
            // an mvUser would throw a NullPointerException here.
            if (tapConfig.mvUser().name().equals(operatorName)) {
                UiMonitorSession uts = new UiMonitorSession(ts.config(), ts.state(), entry.getKey());
                setUts.add(uts);
            }
        }
        return JSON.toJsonList(setUts, UiMonitorSession.class, false);

    }

}
