/*
 * Registers each of the application's transfer types with a root name for one object and a plural
 * root name for a list, all inside the constructor of a single shared instance. Callers reach the
 * codecs through instance(); the registrations run once, when the class is initialized.
 */
package com.hp.mvisor.misc.codec;

import com.hp.mvisor.common.admin.AnonymousLoginMode;
import com.hp.mvisor.common.admin.TopologyConfig;
import com.hp.mvisor.common.config.DeviceMonitorConfig;
import com.hp.mvisor.common.dm.Device;
import com.hp.mvisor.common.pathtracer.TracerRequest;
import com.hp.mvisor.common.pathtracer.TracerResponse;
import com.hp.mvisor.misc.admin.ADConnectSettingDTO;
import com.hp.mvisor.misc.admin.EventlogConfigDTO;
import com.hp.mvisor.misc.admin.ExternalServerIntegrationDTO;
import com.hp.mvisor.misc.admin.L7AppDTO;
import com.hp.mvisor.misc.admin.UserDTO;
import com.hp.mvisor.misc.agent.Agent;
import com.hp.mvisor.misc.agent.AgentStatistics;
import com.hp.mvisor.misc.agent.Deploy;
import com.hp.mvisor.misc.agent.MonitorStatistics;
import com.hp.mvisor.misc.config.DefaultMonitorConfig;
import com.hp.mvisor.misc.config.NetconfDTO;
import com.hp.mvisor.misc.config.UiMonitorSession;
import com.hp.mvisor.misc.endpoint.EndpointDevice;
import com.hp.mvisor.misc.eventlog.EventLogDTO;
import com.hp.mvisor.misc.stats.SessionStatsImpl;
import com.hp.util.json.AbstractJsonFactory;

/**
 * The JSON codecs of the application's own types, each with its root and plural root name.
 */
public final class MvisorJsonFactory extends AbstractJsonFactory {

    /**
     * Created eagerly at class initialization, so every registration below is complete before
     * instance() can hand the factory out.
     */
    private static final MvisorJsonFactory INSTANCE = new MvisorJsonFactory();

    private MvisorJsonFactory() {
        add(UserDTO.class, "user", "users");
        add(L7AppDTO.class, "application", "applications");
        add(ExternalServerIntegrationDTO.class, "externalserver", "externalservers");
        add(EventlogConfigDTO.class, "eventlog", "eventlogs");
        add(AnonymousLoginMode.class, "anonymitymode", "anonymitymodes");
        // ad_profile and capturesession_conf use underscores, unlike the other root names.
        add(ADConnectSettingDTO.class, "ad_profile", "ad_profiles");
        add(Agent.class, "agent", "agents");
        add(Deploy.class, "deploy", "deploys");
        add(AgentStatistics.class, "agentstat", "agentstats");
        // MonitorStatistics and SessionStatsImpl share the root names stat and stats;
        // DefaultMonitorConfig and UiMonitorSession likewise share session and sessions.
        add(MonitorStatistics.class, "stat", "stats");
        add(SessionStatsImpl.class, "stat", "stats");
        add(Device.class, "device", "devices");
        add(DeviceMonitorConfig.class, "capturesession_conf", "capturesession_confs");
        add(EndpointDevice.class, "endpoint", "endpoints");
        add(EventLogDTO.class, "event", "events");
        add(DefaultMonitorConfig.class, "session", "sessions");
        add(UiMonitorSession.class, "session", "sessions");
        add(NetconfDTO.class, "netconf", "netconfs");
        add(TopologyConfig.class, "topologyconfig", "topologyconfigs");
        add(TracerRequest.class, "request", "requests");
        add(TracerResponse.class, "response", "responses");
    }

    /**
     * Returns the one shared factory; the constructor is private, so no other instance is made
     * outside this class.
     */
    public static MvisorJsonFactory instance() {
        return INSTANCE;
    }
}
