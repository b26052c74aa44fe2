/*
 * Tests the topology REST endpoints by sending requests through the inherited call helper and
 * comparing the JSON replies, often as exact strings, so field order and formatting matter. A
 * class-wide setup creates a user, an agent and two capture sessions, and starts only the first;
 * every test reads that shared state. One test swaps the registered topology service for a proxy
 * and puts the real one back afterwards, because the service locator is static and shared by every
 * test.
 */
package com.hp.mvisor.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hp.mvisor.adm.topo.NetworkVisualizerTopologyService;
import com.hp.mvisor.common.topo.GraphNode;
import com.hp.mvisor.misc.topo.GraphNodeDTO;
import com.hp.sdn.rs.misc.ServiceLocator;
import com.hp.util.ip.MacAddress;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** The topology graph, the details views, captured nodes, node locations and view settings. */
public class TopologyTest extends RestCase {

    /**
     * One mapper serves all tests; it is used only for readTree, which Jackson allows from several
     * threads once the mapper is configured.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Runs once for the class, so the users, agent and sessions below persist across tests, and
     * data a test posts (such as the endpoint or node locations) is not undone.
     */
    @BeforeClass
    public static void usersAndSessions() throws Exception {
        call("POST", "admin/users", "{\"user\":{\"name\":\"alice\",\"mac\":\"00:00:00:00:00:11\",\"group\":{\"name\":\"staff\"}}}");
        // This agent's address is the sink of both sessions below, which is why destinationDetails
        // finds it by that IP and counts two sessions.
        call("POST", "agents", "{\"agent\":{\"name\":\"agent1\",\"ip\":\"192.0.2.101\",\"managed\":\"No\",\"status\":\"Up\"}}");
        String user = call("POST", "session", "{\"session\":{\"name\":\"watch-alice\",\"captureLevel\":\"ABSTRACT\","
                + "\"userToTap\":[{\"name\":\"alice\"}],\"tapSink\":{\"sinkIp\":\"192.0.2.101\"}}}").body();
        // Drops the reply's first 14 characters and last two to get the path segment for the start
        // call, so this breaks if the session reply's layout around that value changes; only
        // watch-alice is started, core-watch stays inactive.
        call("POST", "session/" + user.substring(14, user.length() - 2) + "/start", null);
        call("POST", "session", "{\"session\":{\"name\":\"core-watch\",\"captureLevel\":\"ADVANCED\",\"rawConfigToTap\":"
                + "{\"switchIp\":[\"192.0.2.241\",\"192.0.2.242\"],\"tunnelIndex\":2},\"tapSink\":{\"sinkIp\":\"192.0.2.101\"}}}");
    }

    /**
     * Parses the body as a JSON tree without checking the status, so an error reply fails later on
     * a missing field rather than here.
     */
    private static JsonNode get(String path) throws Exception {
        return MAPPER.readTree(call("GET", path, null).body());
    }

    @Test
    public void topologyNodesAndLinks() throws Exception {
        JsonNode top = get("topology");
        JsonNode nodes = top.get("nodes");
        // The index-based checks below depend on the order in which the service returns its nodes.
        assertEquals(8, nodes.size());
        assertEquals("{\"type\":\"SWITCH\",\"id\":\"00:00:00:00:00:00:00:01\",\"hardwareDescription\":\"Core switch 5400\","
                + "\"remoteAddress\":\"192.0.2.241\",\"negotiated\":\"1.3.0\",\"sysName\":\"core-1\"}", nodes.get(0).toString());
        assertEquals("AP", nodes.get(3).get("type").asText());
        assertEquals("{\"type\":\"HOST\",\"id\":\"00:00:00:00:00:11\",\"ip\":\"192.0.2.11\",\"mac\":\"00:00:00:00:00:11\","
                + "\"connectedTo\":\"00:00:00:00:00:00:00:02\",\"user\":\"alice\"}", nodes.get(4).toString());
        JsonNode station = nodes.get(7);
        // The node's own JSON is the failure message, so a failed check shows what came back; this
        // entry has no type field but does carry a bssid.
        assertTrue(station.toString(), !station.has("type") && station.get("bssid").asText().equals("02:00:00:00:aa:01"));
        JsonNode links = top.get("links");
        assertEquals(7, links.size());
        // Links name their ends by position in the nodes array: source 0 and target 1 join the
        // first two listed nodes.
        assertEquals("{\"source\":0,\"target\":1,\"type\":\"DIRECT\",\"sourcePort\":{\"name\":\"A1\",\"number\":\"1\"},"
                + "\"targetPort\":{\"name\":\"1\",\"number\":\"1\"}}", links.get(0).toString());
        // Link 3 ends at node 4, alice's host, and copies that host's connectedTo; its target port
        // has a number but no name.
        assertEquals("{\"source\":1,\"target\":4,\"connectedTo\":\"00:00:00:00:00:00:00:02\","
                + "\"sourcePort\":{\"name\":\"3\",\"number\":\"3\"},\"targetPort\":{\"number\":\"3\"}}", links.get(3).toString());
    }

    @Test
    public void linksIndexTheListedNodesWhenSomeAreSkippedOrLackAnAddress() throws Exception {
        NetworkVisualizerTopologyService real = ServiceLocator.INSTANCE.get(NetworkVisualizerTopologyService.class);
        // The untyped node goes first, so each real node sits one place later here than in the
        // service's own list.
        List<GraphNode> graph = new ArrayList<>(List.of(new GraphNodeDTO("untyped")));
        graph.addAll(real.getNodes());
        // graph.get(5) is real node 4, alice's host, because of the shift, so the new host lacks
        // an IP and attaches to switch 00:00:00:00:00:00:00:02.
        graph.add(GraphNodeDTO.endNode(GraphNode.Type.HOST, MacAddress.valueOf("00:00:00:00:00:31"), null,
                graph.get(5).connectedTo(), null));
        // Only getNodes is replaced; any other call is forwarded to the real service.
        NetworkVisualizerTopologyService partial = (NetworkVisualizerTopologyService) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{NetworkVisualizerTopologyService.class},
                (proxy, method, args) -> switch (method.getName()) {
                    case "getNodes" -> graph;
                    // Without this case, proxy.equals(proxy) would be forwarded to
                    // real.equals(proxy), which need not be true, so removing the proxy from the
                    // locator could miss it.
                    case "equals" -> proxy == args[0];
                    default -> method.invoke(real, args);
                });
        // The real service is removed before the proxy is added, so the proxy is the only service
        // a lookup can return.
        ServiceLocator.INSTANCE.unregister(NetworkVisualizerTopologyService.class, real);
        ServiceLocator.INSTANCE.register(NetworkVisualizerTopologyService.class, partial, Map.of());
        try {
            JsonNode top = get("topology");
            JsonNode nodes = top.get("nodes");
            // graph holds 10 entries, yet the new host is expected at index 8, so the reply lists
            // one entry fewer than graph holds before it.
            assertEquals("{\"type\":\"HOST\",\"id\":\"00:00:00:00:00:31\",\"mac\":\"00:00:00:00:00:31\","
                    + "\"connectedTo\":\"00:00:00:00:00:00:00:02\"}", nodes.get(8).toString());
            // Each link that carries connectedTo must point by target index at a node with the
            // same value, which holds only if indexes count the listed nodes and not the skipped
            // ones.
            for (JsonNode link : top.get("links"))
                if (link.has("connectedTo"))
                    assertEquals(link.get("connectedTo"), nodes.get(link.get("target").asInt()).get("connectedTo"));
        } finally {
            // The real service is put back even when an assertion fails, so later tests see the
            // real service through the shared static locator.
            ServiceLocator.INSTANCE.unregister(NetworkVisualizerTopologyService.class, partial);
            ServiceLocator.INSTANCE.register(NetworkVisualizerTopologyService.class, real, Map.of());
        }
    }

    @Test
    public void timestampAtOrAfterTheLastChangeGivesOnlyTheTimestamp() throws Exception {
        long stamp = get("topology").get("timestamp").asLong();
        // A timestamp equal to the last change gives a reply holding only the timestamp; one
        // millisecond earlier gives the full graph.
        assertEquals("{\"timestamp\":" + stamp + "}", call("GET", "topology?timestamp=" + stamp, null).body());
        assertTrue(get("topology?timestamp=" + (stamp - 1)).has("nodes"));
    }

    @Test
    public void resetAndLog() throws Exception {
        long stamp = get("topology").get("timestamp").asLong();
        // Waiting lets the clock advance, so the timestamp after the reset can be strictly greater
        // than the one read at millisecond resolution.
        Thread.sleep(2);
        assertEquals("{\"result\":\"topology reinitialized\"}", call("GET", "topology/reset", null).body());
        assertTrue(get("topology").get("timestamp").asLong() > stamp);
        // The reset rebuilds the same eight nodes.
        assertEquals(8, get("topology").get("nodes").size());
        assertEquals("{\"result\":\"topology data dumped\"}", call("GET", "topology/log", null).body());
    }

    @Test
    public void endpointDetails() throws Exception {
        // This endpoint belongs to no session, so its details show no sessions and zero counts;
        // the numeric vlan 20 comes back as the string "20".
        call("POST", "endpoint", "{\"endpoint\":{\"mac\":\"00:00:00:00:00:13\",\"ip\":\"192.0.2.13\",\"vlan\":20,"
                + "\"nodeType\":{\"nodeClass\":\"phone\",\"os\":{\"name\":\"Android\"}}}}");
        assertEquals("{\"endpointDetails\":{\"macAddress\":\"00:00:00:00:00:13\",\"ipAddress\":\"192.0.2.13\",\"deviceType\":\"phone\","
                + "\"osName\":\"Android\",\"vlan\":\"20\"},\"sessionDetails\":[],\"activeSession\":\"0\",\"inactiveSession\":\"0\"}",
                call("GET", "topology/endpoint/00:00:00:00:00:13", null).body());
        JsonNode alice = get("topology/endpoint/00:00:00:00:00:11");
        assertEquals(2, alice.get("sessionDetails").size());
        // One active and one inactive session match setup starting watch-alice but not core-watch.
        assertEquals("1", alice.get("activeSession").asText());
        assertEquals("1", alice.get("inactiveSession").asText());
    }

    @Test
    public void switchDetails() throws Exception {
        JsonNode core = get("topology/switch/00:00:00:00:00:00:00:01");
        assertEquals("{\"dpid\":\"00:00:00:00:00:00:00:01\",\"hardwareDescription\":\"Core switch 5400\",\"remoteAddress\":\"192.0.2.241\","
                + "\"negotiated\":\"1.3.0\",\"type\":\"5406zl\",\"firmwareVersion\":\"KB.16.02\",\"snmpProfile\":\"public-v2\","
                + "\"connectedEndHosts\":0}", core.get("switchDetails").toString());
        // The tunnel is listed by its port name, A2.
        assertEquals("[\"A2\"]", core.get("tunnels").toString());
        assertEquals("core-watch", core.get("sessionDetails").get(0).get("sessionName").asText());
        assertEquals("2", get("topology/switch/00:00:00:00:00:00:00:02").get("connectedEndHosts").asText());
    }

    @Test
    public void destinationDetails() throws Exception {
        JsonNode dest = get("topology/destination?ip=192.0.2.101&mac=00:00:00:00:00:12");
        assertEquals("{\"destinationName\":\"agent1\",\"destinationIP\":\"192.0.2.101\",\"managed\":\"No\",\"destinationState\":\"Up\"}",
                dest.get("destinationDetails").toString());
        // Both setup sessions send to this sink, giving two entries.
        assertEquals(2, dest.get("sessionDetails").size());
    }

    @Test
    public void topologySettings() throws Exception {
        String defaults = "{\"topologyconfig\":{\"refreshInterval\":30,\"showEndHosts\":true}}";
        assertEquals(defaults, call("GET", "topology/config", null).body());
        String mine = "{\"topologyconfig\":{\"refreshInterval\":10,\"showEndHosts\":false}}";
        assertEquals(mine, call("POST", "topology/config", mine).body());
        assertEquals(mine, call("GET", "topology/config", null).body());
        // An empty body is rejected with 400 and leaves the stored settings unchanged.
        assertEquals(400, call("POST", "topology/config", "").statusCode());
        // Restoring the defaults also leaves the shared settings at their starting values for any
        // test that reads them later.
        call("GET", "topology/reset/config", null);
        assertEquals(defaults, call("GET", "topology/config", null).body());
    }

    @Test
    public void capturedNodes() throws Exception {
        // Only alice's host is listed, because she is the only user tapped, by watch-alice.
        assertEquals("{\"endNodes\":[{\"nodeId\":\"00:00:00:00:00:11\",\"connectedTo\":\"00:00:00:00:00:00:00:02\"}]}",
                call("GET", "topology/capture", null).body());
    }

    @Test
    public void nodeLocationsPerUser() throws Exception {
        call("POST", "topology/alice/nodelocation", "{\"s1\":{\"x\":10}}");
        call("POST", "topology/bob/nodelocation", "{\"s2\":{\"x\":5}}");
        assertEquals("{\"s1\":{\"x\":10}}", call("GET", "topology/alice/nodelocation", null).body());
        // Locations are kept per user name: deleting alice's gives 204 and an empty object, while
        // bob's stay as they were.
        assertEquals(204, call("DELETE", "topology/alice/nodelocation", null).statusCode());
        assertEquals("{}", call("GET", "topology/alice/nodelocation", null).body());
        assertEquals("{\"s2\":{\"x\":5}}", call("GET", "topology/bob/nodelocation", null).body());
    }
}
