/*
 * Exposes the controller's network-visualizer topology and related detail views as JSON over REST,
 * building each reply as a Jackson ObjectNode tree and returning its string form. The main GET
 * sends nodes and links only when the client's timestamp is older than the topology's last change,
 * and each link points at its ends by their position in the emitted nodes array. The endpoint,
 * switch and destination detail views share createEndpointNodeDetails and createSessionObject, and
 * each counts its monitor sessions as active or inactive. The remaining endpoints pass straight
 * through to NetworkVisualizerTopologyService for reset, logging, topology config and per-user
 * node locations, with services looked up through get() from ControllerResource.
 */
package com.hp.mvisor.rs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.hp.api.NotFoundException;
import com.hp.api.ServiceNotFoundException;
import com.hp.device.DeviceIdentity;
import com.hp.mvisor.adm.agent.AgentService;
import com.hp.mvisor.adm.dm.MvDeviceService;
import com.hp.mvisor.adm.monitor.MonitorService;
import com.hp.mvisor.adm.node.EndpointService;
import com.hp.mvisor.adm.topo.NetworkVisualizerTopologyService;
import com.hp.mvisor.common.admin.TopologyConfig;
import com.hp.mvisor.common.config.CaptureLevel;
import com.hp.mvisor.common.config.MonitorState;
import com.hp.mvisor.common.topo.GraphNode;
import com.hp.mvisor.misc.agent.Agent;
import com.hp.mvisor.misc.config.DefaultMonitorConfig;
import com.hp.mvisor.misc.config.FiltersDTO;
import com.hp.mvisor.misc.config.SessionId;
import com.hp.mvisor.misc.endpoint.EndpointDevice;
import com.hp.mvisor.misc.topo.GraphNodeDTO;
import com.hp.of.ctl.ControllerService;
import com.hp.of.lib.dt.DataPathId;
import com.hp.of.lib.dt.DataPathInfo;
import com.hp.of.lib.msg.Port;
import com.hp.sdn.device.DeviceService;
import com.hp.sdn.dvc.MobilityPortUtility;
import com.hp.sdn.model.Device;
import com.hp.sdn.model.DeviceId;
import com.hp.sdn.model.Interface;
import com.hp.sdn.model.InterfaceId;
import com.hp.sdn.model.Link;
import com.hp.sdn.model.Node;
import com.hp.sdn.node.NodeService;
import com.hp.sdn.rs.misc.ControllerResource;
import com.hp.sdn.rs.misc.ServiceProperty;
import com.hp.sdn.teamcs.TeamControllerService;
import com.hp.util.ip.BigPortNumber;
import com.hp.util.ip.IpAddress;
import com.hp.util.ip.MacAddress;
import com.hp.util.json.JSON;
import com.hp.util.json.JsonCodecException;
import com.hp.util.perf.api.Metric;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("topology")
public class TopologyResource extends ControllerResource {

    /**
     * Error bodies are built by wrapping a message between these two pieces with no escaping, so a
     * message containing a double quote would yield invalid JSON; the messages used here are fixed
     * literals.
     */
    private static final String ERROR_JSON_START = "{\"error\": \"";
    private static final String ERROR_JSON_END = "\"}";
    /**
     * Message of the IllegalArgumentException thrown when the POST config body is an empty string.
     */
    private static final String E_EMPTY_REQ = "Provide Json";
    /**
     * Resolved once when the resource instance is created; used by getDeviceName and by the link
     * port-name lookups in getTopology, while getSwitchDetails uses its own local lookup of the
     * same service.
     */
    DeviceService ds = get(DeviceService.class);
    /**
     * Used only to fetch the switch port an endpoint node is attached to, so mobility (wireless)
     * details can be added.
     */
    TeamControllerService tcs = get(TeamControllerService.class);

    /**
     * Returns the nodes and links and topology information.
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getTopology(@QueryParam("timestamp") @DefaultValue("0") long clientTimestamp) {
        // Handles GET on topology; a missing timestamp query parameter arrives as 0.
        log.debug("get, on the topology is called :clientTimestamp :{}", clientTimestamp);
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode top = mapper.createObjectNode();
        try {
            NetworkVisualizerTopologyService topo = get(NetworkVisualizerTopologyService.class);
            // The topology's timestamp is always written, even when nodes and links are left out,
            // so the client can send it back on its next poll.
            long topoTimestamp = topo.lastModified();
            top.put("timestamp", topoTimestamp);
            // A zero timestamp marks a client's first load, and only then is the service's
            // per-user info reset.
            if (clientTimestamp == 0) {
                topo.resetUserInfo();
            }
            // Nodes and links are sent only when the client's copy is older, e.g. client 999 with
            // topology 1000 gets the full graph, while client 1000 gets just {"timestamp":1000}.
            if (clientTimestamp < topoTimestamp) {
                ArrayNode nodes = top.putArray("nodes");
                List<GraphNode> nodesList = topo.getNodes();
                // Grows in step with the JSON nodes array, so position i here matches element i
                // there; the link loop relies on this to turn node ids into array indices.
                List<GraphNode> shownNodes = new ArrayList<>();
                for (GraphNode tempNode : nodesList) {
                    log.debug("Node in the rest layer:{}", tempNode);
                    ObjectNode devNode = mapper.createObjectNode();
                    // Nodes without a type are left out of both the JSON and shownNodes, so any
                    // link touching them is dropped later.
                    if (tempNode.type() == null) {
                        continue;
                    }
                    // Switches are identified by datapath id; sysName is added only when
                    // getDeviceName found the device's identity facet.
                    if (tempNode.type().equals(GraphNode.Type.SWITCH)) {
                        devNode.put("type", tempNode.type().name());
                        devNode.put("id", tempNode.dpid().toString());
                        devNode.put("hardwareDescription", tempNode.hardwareDesc());
                        devNode.put("remoteAddress", tempNode.remoteIpAddress().toString());
                        devNode.put("negotiated", tempNode.negotiated().toDisplayString());
                        String sysName = getDeviceName(tempNode.dpid());
                        if (sysName != null) {
                            devNode.put("sysName", sysName);
                        }

                    } else if (tempNode.type().equals(GraphNode.Type.AP)) {
                        // An access point without an id cannot be matched by links, so it is
                        // skipped entirely.
                        if (tempNode.id() == null) {
                            continue;
                        }
                        devNode.put("type", tempNode.type().name());
                        devNode.put("id", tempNode.id().toString());
                        // Access points are always labelled Non-OpenFlow, and remoteAddress falls
                        // back to the node id when no IP is known.
                        devNode.put("negotiated", "Non-OpenFlow");
                        if (tempNode.ip() != null) {
                            devNode.put("remoteAddress", tempNode.ip().toString());
                        } else {
                            devNode.put("remoteAddress", tempNode.id().toString());
                        }

                        if (tempNode.mac() != null) {
                            devNode.put("mac", tempNode.mac().toString());
                        }

                        if (tempNode.connectedTo() != null) {
                            if (tempNode.connectedTo().elementId() != null) {
                                devNode.put("connectedTo", tempNode.connectedTo().elementId().toString());
                            }
                        }
                    } else {

                        // This branch covers stations and every other non-switch, non-AP type;
                        // stations are emitted without a type field.
                        if (!tempNode.type().equals(GraphNode.Type.STATION)) {
                            devNode.put("type", tempNode.type().name());
                        }
                        devNode.put("id", tempNode.id().toString());
                        if (tempNode.ip() != null) {
                            devNode.put("ip", tempNode.ip().toString());
                        }
                        if (tempNode.mac() != null) {
                            devNode.put("mac", tempNode.mac().toString());
                        }
                        devNode.put("connectedTo", tempNode.connectedTo().elementId().toString());
                        // The attachment switch and port of the end node are used to find the
                        // port; for a mobility port the BSSID and the port's hardware address (the
                        // AP MAC) are added in colon-separated form.
                        Port tmpPort = tcs.getPort(tempNode.connectedTo().elementId().dpid(), tempNode.connectedTo().interfaceId().port());
                        if (tmpPort != null) {
                            if (MobilityPortUtility.isMobilityPort(tmpPort)) {
                                devNode.put("bssid", MobilityPortUtility.getBssid(tmpPort).toFormattedString(MacAddress.Format.MULTI_COLON));
                                devNode.put("apMac", tmpPort.getHwAddress().toFormattedString(MacAddress.Format.MULTI_COLON));
                            }
                        }
                        if (tempNode.user() != null) {
                            devNode.put("user", tempNode.user());
                        }
                    }
                    nodes.add(devNode);
                    shownNodes.add(tempNode);
                }

                // Links come from the service as an iterator.
                Iterator<Link> graphLinks = topo.getLinks();
                ArrayNode links = top.putArray("links");
                // When the service reports no nodes at all, the links array is left empty.
                if (nodesList.size() > 0) {
                    while (graphLinks.hasNext()) {
                        try {
                            Link tempLink = graphLinks.next();
                            ObjectNode linkNode = mapper.createObjectNode();
                            String srcId = tempLink.src().elementId().toString();
                            String dstId = tempLink.dst().elementId().toString();
                            // indexOf compares a GraphNodeDTO built from the id string against
                            // each shown node using the DTO's equals, so a link end that was
                            // skipped above yields -1 and the link is not emitted.
                            int srcIndex = shownNodes.indexOf(new GraphNodeDTO(srcId));
                            int dstIndex = shownNodes.indexOf(new GraphNodeDTO(dstId));
                            log.debug("Index:{} ;{}", srcIndex, dstIndex);
                            if (srcIndex != -1 && dstIndex != -1) {
                                linkNode.put("source", srcIndex);
                                linkNode.put("target", dstIndex);
                                // Links of type NODE carry the destination node's attachment point
                                // as connectedTo instead of a type field.
                                if (tempLink.type().equals(Link.Type.NODE)) {
                                    linkNode.put("connectedTo", shownNodes.get(dstIndex).connectedTo().elementId().toString());
                                } else {
                                    linkNode.put("type", tempLink.type().name());
                                }
                                // An empty portName means the name is unknown, and the name field
                                // is then left out of the port object.
                                String portName = "";
                                //below code will execute, only for device port
                                if (tempLink.src().elementId() instanceof DeviceId) {
                                    try {
                                        Interface intf = ds.getInterface((DeviceId) tempLink.src().elementId(), tempLink.src().interfaceId());
                                        if (intf != null) {
                                            portName = intf.name();
                                        }
                                    } catch (Exception e) {
                                        log.debug("Interface Id {} Source Port is not found due to exception", tempLink.src().interfaceId());
                                    }

                                }
                                ObjectNode srcPortNode = mapper.createObjectNode();
                                if (!portName.equals("")) {
                                    srcPortNode.put("name", portName);
                                }
                                // The port number is always present, written as the decimal string
                                // of the port's long value.
                                srcPortNode.put("number", Long.toString(tempLink.src().interfaceId().port().toLong()));
                                linkNode.put("sourcePort", srcPortNode);

                                // Cleared so the source port name cannot carry over to the target
                                // port.
                                portName = "";
                                //below code will execute, only for device port
                                if (tempLink.dst().elementId() instanceof DeviceId) {
                                    try {
                                        Interface intf = ds.getInterface((DeviceId) tempLink.dst().elementId(), tempLink.dst().interfaceId());
                                        if (intf != null) {
                                            portName = intf.name();
                                        }
                                    } catch (Exception e) {
                                        log.debug("Interface Id {} Target Port is not found due to exception", tempLink.dst().interfaceId());
                                    }
                                }
                                ObjectNode dstPortNode = mapper.createObjectNode();
                                if (!portName.equals("")) {
                                    dstPortNode.put("name", portName);
                                }
                                dstPortNode.put("number", Long.toString(tempLink.dst().interfaceId().port().toLong()));
                                linkNode.put("targetPort", dstPortNode);
                                links.add(linkNode);
                                log.debug("link node:{} link:{}", linkNode, tempLink.toString());
                            }
                        } catch (ArrayIndexOutOfBoundsException e) {
                            log.info("Exception:{} on links", e);
                        }
                    }
                }
            }
        } catch (ServiceNotFoundException e) {
            // Raised when a service cannot be found; the client gets a 500 with a JSON error body.
            log.error("Error while reading  nodes and links from controller :{}", e);
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                    .entity(ERROR_JSON_START + "Service not available" + ERROR_JSON_END).build();
        } catch (ConcurrentModificationException e) {
            // The service's collections changed while being read; a 409 tells the client the fetch
            // failed and can be retried.
            log.error("ConcurrentModificationException Error while reading nodes and links from controller :{}", e);
            return Response.status(Response.Status.CONFLICT)
                    .entity(ERROR_JSON_START + "Failed to fetch nodes and links" + ERROR_JSON_END).build();
        }
        return ok(top.toString()).build();
    }

    @Path("reset")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response resetAndReinitialize() {
        // Clears the service cache, then looks the service up again and re-initializes the
        // topology; the reply is a fixed JSON message.
        NetworkVisualizerTopologyService topo = get(NetworkVisualizerTopologyService.class);
        topo.resetCache();
        topo = get(NetworkVisualizerTopologyService.class);
        topo.reInitialize();
        return ok("{\"result\":\"topology reinitialized\"}").build();
    }

    @Path("log")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response log() {
        // Asks the topology service to dump its data to the log; nothing from it is returned to
        // the caller.
        NetworkVisualizerTopologyService topo = get(NetworkVisualizerTopologyService.class);
        topo.logData();
        return ok("{\"result\":\"topology data dumped\"}").build();
    }

    /**
     * Always adds an endpointDetails object, left empty when no endpoint is known for the MAC.
     * Placeholder values are filtered per field with their own spelling: "unknown" for owner and
     * device class, "Unknown" for OS version and name, "UNKNOWN" for vendor. A VLAN of 0 is
     * treated as none and omitted.
     */
    private void createEndpointNodeDetails(ObjectNode top, String mac) {
        ObjectNode epnode = top.putObject("endpointDetails");
        EndpointService eps = get(EndpointService.class);
        EndpointDevice epd = eps.getEndpointDevice(MacAddress.valueOf(mac));
        if (epd != null) {
            if (!epd.getDeviceOwner().name().equals("unknown")) {
                epnode.put("userName", epd.getDeviceOwner().name());
                epnode.put("userGroup", epd.getDeviceOwner().group().groupName());
            }
            epnode.put("macAddress", epd.mac().toString());
            epnode.put("ipAddress", epd.ip().toString());
            if (!epd.nodeType().nodeClass().toString().equals("unknown")) {
                epnode.put("deviceType", epd.nodeType().nodeClass().toString());
            }
            if (!epd.nodeType().os().version().equals("Unknown")) {
                epnode.put("osVersion", epd.nodeType().os().version());
            }
            if (!epd.nodeType().os().name().equals("Unknown")) {
                epnode.put("osName", epd.nodeType().os().name());
            }
            if (!epd.nodeType().vendor().name().equals("UNKNOWN")) {
                epnode.put("vendor", epd.nodeType().vendor().name());
            }
            if (epd.getVlan() != 0) {
                epnode.put("vlan", String.valueOf(epd.getVlan()));
            }
        }
    }

    /**
     * Writes one session's fields into the given node. The ABSTRACT capture level is shown as
     * "user" and any other level as "custom". Bidirectionality comes from isReverseFlow and is
     * written as the string "true" or "false".
     */
    private void createSessionObject(ObjectNode deviceFilterNode, DefaultMonitorConfig config) {
        deviceFilterNode.put("sessionID", config.getId().getValue().toString());
        if (config.captureLevel().equals(CaptureLevel.ABSTRACT.name())) {
            deviceFilterNode.put("captureLevel", "user");
        } else {
            deviceFilterNode.put("captureLevel", "custom");
        }

        deviceFilterNode.put("sessionName", config.name());
        deviceFilterNode.put("sessionType", config.getSessionType().name());
        deviceFilterNode.put("state", config.getState().name());
        deviceFilterNode.put("biDirectional", String.valueOf(config.isReverseFlow()));
    }


    @Metric(op = "Get all the information related to a particular mac address")
    @GET
    @Path("endpoint/{mac}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getEndPointDetails(@PathParam("mac") String mac) {
        // Advanced-filter sessions are appended first, then user sessions, into the same
        // sessionDetails array. Only the ACTIVE state counts as active; any other state counts as
        // inactive. For example, two advanced sessions (one active) plus one inactive user session
        // give activeSession "1" and inactiveSession "2". Counts are sent as strings.
        int activeSession = 0;
        int inActiveSession = 0;
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode top = mapper.createObjectNode();
        createEndpointNodeDetails(top, mac);
        ArrayNode epAdvnode = top.putArray("sessionDetails");

        // A null map means no sessions of that kind and adds nothing.
        Map<SessionId, DefaultMonitorConfig> filterSessionMap = get(MonitorService.class).getMonitorConfigForAdvanceSession(mac);
        if (filterSessionMap != null) {
            for (Map.Entry<SessionId, DefaultMonitorConfig> filter : filterSessionMap.entrySet()) {
                ObjectNode deviceFilterNode = mapper.createObjectNode();
                createSessionObject(deviceFilterNode, filter.getValue());
                epAdvnode.add(deviceFilterNode);
                if (filter.getValue().getState().name().equals(MonitorState.ACTIVE.name())) {
                    activeSession++;
                } else {
                    inActiveSession++;
                }
            }
        }
        Map<SessionId, DefaultMonitorConfig> userSessionMap = get(MonitorService.class).getMonitorConfigForUserSession(mac);
        if (userSessionMap != null) {
            for (Map.Entry<SessionId, DefaultMonitorConfig> usrSession : userSessionMap.entrySet()) {
                ObjectNode usrSessionNode = mapper.createObjectNode();
                createSessionObject(usrSessionNode, usrSession.getValue());
                epAdvnode.add(usrSessionNode);
                if (usrSession.getValue().getState().name().equals(MonitorState.ACTIVE.name())) {
                    activeSession++;
                } else {
                    inActiveSession++;
                }
            }
        }
        top.put("activeSession", String.valueOf(activeSession));
        top.put("inactiveSession", String.valueOf(inActiveSession));
        return ok(top.toString()).build();
    }

    @Metric(op = "Get all the information related to a particular mac address")
    @GET
    @Path("switch/{dpid}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getSwitchDetails(@PathParam("dpid") String dpid) {
        // Builds switch details from the controller's datapath info, with the SNMP profile taken
        // from the mvisor device registered under the switch's remote address. The number of
        // attached end hosts is added as a number inside switchDetails and, when non-empty, as a
        // string at the top level.
        int activeSession = 0;
        int inActiveSession = 0;
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode top = mapper.createObjectNode();
        ObjectNode devNode = top.putObject("switchDetails");
        DeviceService ds = get(DeviceService.class);
        Device device = ds.getDevice(DataPathId.valueOf(dpid));

        DataPathInfo dpInfo = get(ControllerService.class).getDataPathInfo(DataPathId.valueOf(dpid));
        Map<SessionId, FiltersDTO> filterSessionMap = null;
        // Without datapath info, switchDetails stays empty and no sessions are looked up, so the
        // reply carries empty arrays and zero counts.
        if (dpInfo != null) {
            devNode.put("dpid", dpid);
            devNode.put("hardwareDescription", dpInfo.hardwareDescription());
            devNode.put("remoteAddress", dpInfo.remoteAddress().toString());
            devNode.put("negotiated", dpInfo.negotiated().toDisplayString());
            devNode.put("type", dpInfo.deviceTypeName());
            devNode.put("firmwareVersion", dpInfo.softwareDescription());
            com.hp.mvisor.common.dm.Device mvdevice = get(MvDeviceService.class).getDevice(dpInfo.remoteAddress());
            if (mvdevice != null && mvdevice.snmpProfileName() != null) {
                devNode.put("snmpProfile", mvdevice.snmpProfileName());
            }
            if (device != null && device.id() != null) {
                Set<Node> nodes = get(NodeService.class).getNodes(device.id());
                if (nodes != null) {
                    devNode.put("connectedEndHosts", nodes.size());
                }
            }

            // Advanced sessions are found by the switch's remote address string, not by its
            // datapath id.
            filterSessionMap = get(MonitorService.class).getMonitorConfigForAdvanceSessionBasedOnSwitchIP(dpInfo.remoteAddress().toString());
        }
        ArrayNode filterAdvnode = top.putArray("sessionDetails");
        ArrayNode tunnelsNode = top.putArray("tunnels");
        List<Long> tunnelIndexes = new LinkedList<>();
        if (filterSessionMap != null) {
            for (Map.Entry<SessionId, FiltersDTO> filter : filterSessionMap.entrySet()) {
                ObjectNode filterSessionNode = mapper.createObjectNode();
                createSessionObject(filterSessionNode, filter.getValue().getTapConfig());
                filterAdvnode.add(filterSessionNode);
                // A tunnel index of 0 means the session has no tunnel, so it is not collected.
                if (filter.getValue().getTunnelIndex() != 0) {
                    tunnelIndexes.add(filter.getValue().getTunnelIndex());
                }
                if (filter.getValue().getTapConfig().getState().name().equals(MonitorState.ACTIVE.name())) {
                    activeSession++;
                } else {
                    inActiveSession++;
                }
            }

            // resolve tunnel indexes to interface names
            if (device != null && device.id() != null) {
                // Each tunnel index is used as a port number to look up the device interface;
                // indexes with no matching interface are left out of the tunnels array.
                for (Long tunnel : tunnelIndexes) {
                    Interface inf = ds.getInterface(device.id(), InterfaceId.valueOf(BigPortNumber.valueOf(tunnel)));
                    if (inf != null) {
                        tunnelsNode.add(inf.name());
                    }
                }
            }
        }
        top.put("activeSession", String.valueOf(activeSession));
        top.put("inactiveSession", String.valueOf(inActiveSession));
        if (device != null && device.id() != null) {
            Set<Node> connectedEndHosts = get(NodeService.class).getNodes(device.id());
            if (!connectedEndHosts.isEmpty()) {
                top.put("connectedEndHosts", String.valueOf(connectedEndHosts.size()));
            }
        }
        return ok(top.toString()).build();
    }

    @Metric(op = "Get all the information related to a particular destination")
    @GET
    @Path("destination")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getDestinationDetails(@QueryParam("ip") String ip, @QueryParam("mac") String mac) {
        // Both query parameters are optional. endpointDetails appears only when mac is given,
        // while destinationDetails and sessionDetails are always present, empty when ip is missing
        // or no agent matches it.
        int activeSession = 0;
        int inActiveSession = 0;
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode top = mapper.createObjectNode();
        if (mac != null) {
            createEndpointNodeDetails(top, mac);
        }
        ObjectNode destNode = top.putObject("destinationDetails");

        ArrayNode sessionArraynode = top.putArray("sessionDetails");
        if (ip != null) {
            Agent agt = get(AgentService.class).getAgent(IpAddress.valueOf(ip));
            if (agt != null) {
                destNode.put("destinationName", agt.name());
                destNode.put("destinationIP", agt.ip().toString());
                destNode.put("managed", agt.managed());
                destNode.put("destinationState", agt.status());

                // Each monitor config bound to the agent is listed and counted in the same way as
                // in the other detail views, with only ACTIVE counted as active.
                List<DefaultMonitorConfig> dmcList = get(AgentService.class).getMonitorConfigForGivenAgent(agt);
                if (!dmcList.isEmpty()) {
                    for (DefaultMonitorConfig dmc : dmcList) {
                        ObjectNode sessionNode = mapper.createObjectNode();
                        createSessionObject(sessionNode, dmc);
                        sessionArraynode.add(sessionNode);
                        if (dmc.getState().name().equals(MonitorState.ACTIVE.name())) {
                            activeSession++;
                        } else {
                            inActiveSession++;
                        }
                    }
                }
            }
        }
        top.put("activeSession", String.valueOf(activeSession));
        top.put("inactiveSession", String.valueOf(inActiveSession));
        return ok(top.toString()).build();
    }

    @Metric(op = "Get all the information related to a particular destination")
    @GET
    @Path("config")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getTopologyConfigDetails() {
        // Serializes the stored topology config; if none is found, the reply is a 404 with a JSON
        // error body.
        try {
            TopologyConfig config = get(NetworkVisualizerTopologyService.class).getTopologyConfigDetails();
            return ok(JSON.toJson(config, false)).build();
        } catch (NotFoundException e) {
            log.error("Error while reading  nodes and links from controller :{}", e);
            return Response.status(Response.Status.NOT_FOUND)
                    .entity(ERROR_JSON_START + "Topology configuration not found" + ERROR_JSON_END).build();
        }
    }


    @Metric(op = "Add Topology configuration")
    @Path("config")
    @POST
    @Produces(MediaType.APPLICATION_JSON)
    public Response addTopologyConfig(String configJson) {

        // An empty body is rejected before any parsing.
        if (configJson.isEmpty()) {
            throw new IllegalArgumentException(E_EMPTY_REQ);
        }
        try {
            // A body that fails to decode gives a 400 carrying the codec's message.
            TopologyConfig tConf = JSON.fromJson(configJson, TopologyConfig.class);
            get(NetworkVisualizerTopologyService.class).addTopologyConfigDetails(tConf);
        } catch (ServiceNotFoundException e) {
            log.error("Error while reading  nodes and links from controller :{}", e);
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                    .entity(ERROR_JSON_START + "Service not available" + ERROR_JSON_END).build();
        } catch (JsonCodecException je) {
            return Response.status(Response.Status.BAD_REQUEST)
                    .entity(je.getMessage()).build();
        }
        // On success the reply is 201 Created, with the request's absolute path plus "/" as
        // location, and the submitted JSON echoed back as the body.
        return created(URI.create(uriInfo.getAbsolutePath() + "/"), configJson).build();
    }


    /**
     * Restores the topology config to its default values through the service and returns a fixed
     * JSON message.
     */
    @Path("reset/config")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response resetTopologyConfig() {
        get(NetworkVisualizerTopologyService.class).resetTopologyConfigDetails();
        return ok("{\"result\":\"topology configuration reinitialized to default values\"}").build();
    }

    @Path("capture")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getCapturedNodes() {
        // Lists captured end nodes by id, with the attachment point added only when one is known;
        // a missing service gives a 500.
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode top = mapper.createObjectNode();
        ArrayNode endNodeArraynode = top.putArray("endNodes");
        try {
            Collection<GraphNode> endNodesList = get(NetworkVisualizerTopologyService.class).getCapturedNodes();
            for (GraphNode node : endNodesList) {
                ObjectNode endNode = mapper.createObjectNode();
                endNode.put("nodeId", node.id());
                if (node.connectedTo() != null) {
                    endNode.put("connectedTo", node.connectedTo().elementId().toString());
                }
                endNodeArraynode.add(endNode);
            }
        } catch (ServiceNotFoundException e) {
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                    .entity(ERROR_JSON_START + "Service not available" + ERROR_JSON_END).build();
        }
        return ok(top.toString()).build();
    }

    /**
     * Any failure, including a missing device or identity facet, is caught and yields null, so
     * getTopology just omits sysName for that switch.
     */
    private String getDeviceName(DataPathId dpid) {
        try {
            Device device = ds.getDevice(dpid);
            DeviceIdentity identity = device.info().getFacet(DeviceIdentity.class);
            return identity.getName();
        } catch (Exception e) {
            log.error("No such element");
            return null;
        }
    }

    /**
     * Stores the raw request body as this user's node layout; the method returns nothing, so the
     * client gets an empty success reply.
     */
    @Metric(op = "Node Location")
    @Path("{username}/nodelocation")
    @POST
    public void saveNodeLocation(String nodeLocationjson, @PathParam("username") String userName) {
        get(NetworkVisualizerTopologyService.class).saveNodeLocation(nodeLocationjson, userName);
    }

    /**
     * Returns whatever the service holds as this user's stored node layout.
     */
    @Metric(op = "Node Location")
    @Path("{username}/nodelocation")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getNodeLocation(@PathParam("username") String userName) {
        return ok(get(NetworkVisualizerTopologyService.class).getNodeLocation(userName)).build();
    }

    /**
     * Removes this user's stored node layout; nothing is returned.
     */
    @Metric(op = "Node Location")
    @Path("{username}/nodelocation")
    @DELETE
    public void clearNodeLocation(@PathParam("username") String userName) {
        get(NetworkVisualizerTopologyService.class).clearNodeLocation(userName);
    }
}
