/*
 * Publishes the controller's mvisor services into the shared ServiceLocator as the OSGi runtime
 * makes them available. The @References block declares ten dynamic, optional-multiple references.
 * For each reference name, Declarative Services calls the matching bind and unbind method pair,
 * which registers or unregisters that instance under its interface class. Because every reference
 * is optional, the component can activate with none of these services present. The locator's
 * content then tracks services as they come and go at runtime.
 */
package com.hp.mvisor.rs;

import com.hp.mvisor.adm.admin.AdminService;
import com.hp.mvisor.adm.agent.AgentService;
import com.hp.mvisor.adm.analytics.AnalyticsService;
import com.hp.mvisor.adm.dm.MvDeviceService;
import com.hp.mvisor.adm.monitor.MonitorService;
import com.hp.mvisor.adm.net.NetService;
import com.hp.mvisor.adm.node.EndpointService;
import com.hp.mvisor.adm.service.EventService;
import com.hp.mvisor.adm.stats.StatsService;
import com.hp.mvisor.adm.topo.NetworkVisualizerTopologyService;
import com.hp.sdn.rs.misc.ServiceLocator;

import java.util.Map;

import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Reference;
import org.apache.felix.scr.annotations.ReferenceCardinality;
import org.apache.felix.scr.annotations.ReferencePolicy;
import org.apache.felix.scr.annotations.References;

@References({
        // OPTIONAL_MULTIPLE allows zero or more providers of each interface, and every provider
        // triggers its own bind call. DYNAMIC means binding and unbinding happen while the
        // component stays active instead of restarting it.
        @Reference(name = "AdminService",
                referenceInterface = AdminService.class,
                policy = ReferencePolicy.DYNAMIC,
                cardinality = ReferenceCardinality.OPTIONAL_MULTIPLE),

        @Reference(name = "MvDeviceService",
                referenceInterface = MvDeviceService.class,
                policy = ReferencePolicy.DYNAMIC,
                cardinality = ReferenceCardinality.OPTIONAL_MULTIPLE),

        @Reference(name = "AgentService",
                referenceInterface = AgentService.class,
                policy = ReferencePolicy.DYNAMIC,
                cardinality = ReferenceCardinality.OPTIONAL_MULTIPLE),

        @Reference(name = "MonitorService",
                referenceInterface = MonitorService.class,
                policy = ReferencePolicy.DYNAMIC,
                cardinality = ReferenceCardinality.OPTIONAL_MULTIPLE),

        @Reference(name = "EndpointService",
                referenceInterface = EndpointService.class,
                policy = ReferencePolicy.DYNAMIC,
                cardinality = ReferenceCardinality.OPTIONAL_MULTIPLE),

        @Reference(name = "StatsService",
                referenceInterface = StatsService.class,
                policy = ReferencePolicy.DYNAMIC,
                cardinality = ReferenceCardinality.OPTIONAL_MULTIPLE),

        @Reference(name = "EventService",
                referenceInterface = EventService.class,
                policy = ReferencePolicy.DYNAMIC,
                cardinality = ReferenceCardinality.OPTIONAL_MULTIPLE),

        @Reference(name = "NetworkVisualizerTopologyService",
                referenceInterface = NetworkVisualizerTopologyService.class,
                policy = ReferencePolicy.DYNAMIC,
                cardinality = ReferenceCardinality.OPTIONAL_MULTIPLE),
        @Reference(name = "AnalyticsService",
                referenceInterface = AnalyticsService.class,
                policy = ReferencePolicy.DYNAMIC,
                cardinality = ReferenceCardinality.OPTIONAL_MULTIPLE),

        @Reference(name = "NetService",
                referenceInterface = NetService.class,
                policy = ReferencePolicy.DYNAMIC,
                cardinality = ReferenceCardinality.OPTIONAL_MULTIPLE)
 })

@Component(immediate = true, specVersion = "1.1")
public class ServiceAssistant {
    // Shared singleton locator that every bind and unbind method writes to.
    private ServiceLocator sl = ServiceLocator.INSTANCE;

    // Called by the runtime with each bound AdminService and its service properties, which are
    // handed to the locator unchanged.
    protected void bindAdminService(AdminService s, Map<String, Object> properties) {
        sl.register(AdminService.class, s, properties);
    }
    // Called when that AdminService goes away, so the locator stops returning it.
    protected void unbindAdminService(AdminService s) {
        sl.unregister(AdminService.class, s);
    }

    // Each bind method registers under the interface class and not the implementation class, so
    // lookups by interface find it.
    protected void bindMvDeviceService(MvDeviceService s, Map<String, Object> properties) {
        sl.register(MvDeviceService.class, s, properties);
    }
    protected void unbindMvDeviceService(MvDeviceService s) {
        sl.unregister(MvDeviceService.class, s);
    }

    // Agent services are registered and unregistered by the same pattern as the pairs above.
    protected void bindAgentService(AgentService s, Map<String, Object> properties) {
        sl.register(AgentService.class, s, properties);
    }
    protected void unbindAgentService(AgentService s) {
        sl.unregister(AgentService.class, s);
    }

    // The unbind calls pass only the instance, so the locator must match the instance given at
    // bind time to remove it.
    protected void bindMonitorService(MonitorService s, Map<String, Object> properties) {
        sl.register(MonitorService.class, s, properties);
    }
    protected void unbindMonitorService(MonitorService s) {
        sl.unregister(MonitorService.class, s);
    }

    // Endpoint services use the same bind and unbind pattern.
    protected void bindEndpointService(EndpointService s, Map<String, Object> properties) {
        sl.register(EndpointService.class, s, properties);
    }
    protected void unbindEndpointService(EndpointService s) {
        sl.unregister(EndpointService.class, s);
    }

    // Stats services are published here for lookup by StatsService.class.
    protected void bindStatsService(StatsService s, Map<String, Object> properties) {
        sl.register(StatsService.class, s, properties);
    }
    protected void unbindStatsService(StatsService s) {
        sl.unregister(StatsService.class, s);
    }

    // Event services are registered under EventService.class.
    protected void bindEventService(EventService s, Map<String, Object> properties) {
        sl.register(EventService.class, s, properties);
    }
    protected void unbindEventService(EventService s) {
        sl.unregister(EventService.class, s);
    }

    // The topology service bound here is what the path-trace REST handlers look up by
    // NetworkVisualizerTopologyService.class.
    protected void bindNetworkVisualizerTopologyService(NetworkVisualizerTopologyService s, Map<String, Object> properties) {
        sl.register(NetworkVisualizerTopologyService.class, s, properties);
    }
    protected void unbindNetworkVisualizerTopologyService(NetworkVisualizerTopologyService s) {
        sl.unregister(NetworkVisualizerTopologyService.class, s);
    }

    // Analytics services are registered under their interface in the same way.
    protected void bindAnalyticsService(AnalyticsService s, Map<String, Object> properties) {
       sl.register(AnalyticsService.class, s, properties);
    }
    protected void unbindAnalyticsService(AnalyticsService s) {
        sl.unregister(AnalyticsService.class, s);
    }

     // This is the last pair, matching the final entry in the @References list.
     protected void bindNetService(NetService s, Map<String, Object> properties) {
        sl.register(NetService.class, s, properties);
    }
    protected void unbindNetService(NetService s) {
        sl.unregister(NetService.class, s);
    }
}
