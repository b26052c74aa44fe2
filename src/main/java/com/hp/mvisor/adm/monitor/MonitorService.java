package com.hp.mvisor.adm.monitor;

import com.hp.mvisor.common.config.MonitorSession;
import com.hp.mvisor.misc.config.DefaultMonitorConfig;
import com.hp.mvisor.misc.config.FiltersDTO;
import com.hp.mvisor.misc.config.SessionId;

import java.util.List;
import java.util.Map;

/**
 * Capture sessions: their configs and their life cycle.
 */
public interface MonitorService {

    SessionId create(DefaultMonitorConfig config);

    /** The session with that id text, or null. */
    DefaultMonitorConfig captureSession(String id);

    List<DefaultMonitorConfig> captureSessions();

    Map<SessionId, MonitorSession> allTaps();

    void startTap(SessionId id);

    void stopTap(SessionId id);

    void deleteTap(SessionId id);

    /** Asks the capture agent to post the session's packets. */
    void getTapPackets(SessionId id);

    /** The ABSTRACT sessions tapping the user who holds that MAC address. */
    Map<SessionId, DefaultMonitorConfig> getMonitorConfigForUserSession(String mac);

    /** The ADVANCED sessions capturing on the switch the host with that MAC is attached to. */
    Map<SessionId, DefaultMonitorConfig> getMonitorConfigForAdvanceSession(String mac);

    /** The ADVANCED sessions capturing on the switch with that address. */
    Map<SessionId, FiltersDTO> getMonitorConfigForAdvanceSessionBasedOnSwitchIP(String ip);
}
