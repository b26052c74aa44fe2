package com.hp.mvisor.misc.config;

import com.hp.mvisor.common.admin.Operator;
import com.hp.mvisor.common.config.MonitorSession;
import com.hp.mvisor.common.config.MonitorState;
import com.hp.mvisor.misc.admin.L7AppDTO;
import com.hp.mvisor.misc.admin.OperatorDTO;
import com.hp.mvisor.misc.admin.UserDTO;
import com.hp.util.ip.IpAddress;

import java.util.List;

/**
 * A capture session config. An ABSTRACT session taps users and an application; an ADVANCED one
 * taps the switches of its raw config. The config also carries the session's id and state,
 * so it is its own {@link MonitorSession}.
 */
public class DefaultMonitorConfig implements MonitorSession {

    /** LIVE sessions stream to their sink; OFFLINE ones write a capture file. */
    public enum SessionType {
        LIVE, OFFLINE
    }

    private SessionId id;
    private String name;
    private String mode;
    private String captureLevel;
    private List<UserDTO> userToTap;
    private L7AppDTO appToTap;
    private RawConfig rawConfigToTap;
    private DefaultMonitorSink tapSink;
    private OperatorDTO mvUser;
    private SessionType sessionType = SessionType.LIVE;
    private boolean reverseFlow;
    private MonitorState state;

    private DefaultMonitorConfig() {
    }

    public SessionId getId() {
        return id;
    }

    public void setId(SessionId id) {
        this.id = id;
    }

    public String name() {
        return name;
    }

    public String mode() {
        return mode;
    }

    public String captureLevel() {
        return captureLevel;
    }

    public List<UserDTO> userToTap() {
        return userToTap;
    }

    public L7AppDTO appToTap() {
        return appToTap;
    }

    public RawConfig rawConfigToTap() {
        return rawConfigToTap;
    }

    public DefaultMonitorSink tapSink() {
        return tapSink;
    }

    public void setDefaultTapSink(DefaultMonitorSink tapSink) {
        this.tapSink = tapSink;
    }

    public OperatorDTO mvUser() {
        return mvUser;
    }

    public void setMvUser(Operator mvUser) {
        this.mvUser = (OperatorDTO) mvUser;
    }

    public SessionType getSessionType() {
        return sessionType;
    }

    public boolean isReverseFlow() {
        return reverseFlow;
    }

    public MonitorState getState() {
        return state;
    }

    public void setState(MonitorState state) {
        this.state = state;
    }

    @Override
    public DefaultMonitorConfig config() {
        return this;
    }

    @Override
    public MonitorState state() {
        return state;
    }

    /**
     * The switches an ADVANCED session captures on, and the switch port of the tunnel it sends
     * the capture through (0 when none is named).
     */
    public static class RawConfig {

        private List<IpAddress> switchIp;
        private long tunnelIndex;

        public List<IpAddress> switchIp() {
            return switchIp;
        }

        public long tunnelIndex() {
            return tunnelIndex;
        }
    }
}
