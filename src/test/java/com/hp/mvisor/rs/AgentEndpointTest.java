/*
 * Drives the agent and endpoint REST resources over HTTP through RestCase.call and asserts status
 * codes and exact or partial JSON bodies. The controller is started once for the class, so server
 * state carries from one test to the next. Tests that create agents use their own names so that
 * outcomes do not depend on which tests ran first. The setup re-posts the same two agents before
 * every test and ignores the results, so a post refused because the name already exists does not
 * break setup.
 */
package com.hp.mvisor.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;

import org.junit.Before;
import org.junit.Test;

/** Capture destinations (agents) and endpoints. */
public class AgentEndpointTest extends RestCase {

    /**
     * Threshold block shared by every agent body built here. All limits are non-zero, so a managed
     * agent built from it passes the create checks.
     */
    private static final String LIMITS = "\"thresholds\":{\"maxFiles\":10,\"maxFileSizePerTap\":100,\"maxLiveTaps\":5,"
            + "\"maxOfflineTaps\":5,\"fileRolloverLimit\":3,\"trafficRateLimit\":1000,\"sessionInactiveTimeout\":600}";

    /**
     * Builds exactly the JSON the server is expected to echo, because GET bodies are compared to
     * it verbatim. Key order (name, ip, managed, thresholds) must therefore match the server's
     * output. managed is sent as the text "Yes" or "No", not as a boolean.
     */
    private static String agent(String name, String ip, String managed) {
        return "{\"agent\":{\"name\":\"" + name + "\",\"ip\":\"" + ip + "\",\"managed\":\"" + managed + "\"," + LIMITS + "}}";
    }

    /**
     * agent1 is managed and agent2 unmanaged. Later tests rely on agent1's ip for the duplicate-ip
     * and deploy checks, and on agent2 for delete, update and deploy without credentials.
     */
    @Before
    public void agents() throws Exception {
        call("POST", "agents", agent("agent1", "192.0.2.101", "Yes"));
        call("POST", "agents", agent("agent2", "192.0.2.102", "No"));
    }

    @Test
    public void createListAndGetAgents() throws Exception {
        assertEquals(201, call("POST", "agents", agent("agent3", "192.0.2.103", "Yes")).statusCode());
        String all = call("GET", "agents", null).body();
        assertTrue(all, all.startsWith("{\"agents\":[") && all.contains("agent1") && all.contains("agent3"));
        // The same agent can be fetched by name or by its ip as a path segment, and both return
        // the body it was created with.
        assertEquals(agent("agent3", "192.0.2.103", "Yes"), call("GET", "agents/name/agent3", null).body());
        assertEquals(agent("agent3", "192.0.2.103", "Yes"), call("GET", "agents/192.0.2.103", null).body());
        // An unknown name and an unknown ip both give 404 rather than an empty body.
        assertEquals(404, call("GET", "agents/name/nope", null).statusCode());
        assertEquals(404, call("GET", "agents/192.0.2.199", null).statusCode());
    }

    @Test
    public void createChecksInOrder() throws Exception {
        // Each body is built so that an earlier check would fail first. 'agent1!' also reuses
        // agent1's ip, yet the error is about the name. The exact copy of agent1 reports the name
        // rather than the ip. So the name checks run before the ip check.
        assertEquals(400, call("POST", "agents", "").statusCode());
        HttpResponse<String> r = call("POST", "agents", agent("agent1!", "192.0.2.101", "Yes"));
        assertEquals(400, r.statusCode());
        assertTrue(r.body().contains("Invalid agent name"));
        assertTrue(call("POST", "agents", agent("agent1", "192.0.2.101", "Yes")).body().contains("given name agent1"));
        // A new name with agent1's ip gets 409, and the message names the ip.
        r = call("POST", "agents", agent("agent4", "192.0.2.101", "Yes"));
        assertEquals(409, r.statusCode());
        assertTrue(r.body().contains("given ip 192.0.2.101"));
        // Only maxLiveTaps is set to zero. The body is refused while managed is "Yes" and accepted
        // once "Yes" becomes "No", so the zero check applies to managed agents only.
        String zero = agent("agent5", "192.0.2.105", "Yes").replace("\"maxLiveTaps\":5", "\"maxLiveTaps\":0");
        assertEquals(400, call("POST", "agents", zero).statusCode());
        assertEquals(201, call("POST", "agents", zero.replace("\"Yes\"", "\"No\"")).statusCode());
    }

    @Test
    public void updateAgent() throws Exception {
        call("POST", "agents", agent("agent6", "192.0.2.106", "No"));
        // Only maxFiles changes, from 10 to 20. After the PUT succeeds, GET must return exactly
        // this body.
        String changed = agent("agent6", "192.0.2.106", "No").replace("\"maxFiles\":10", "\"maxFiles\":20");
        assertEquals(200, call("PUT", "agents/name/agent6", changed).statusCode());
        assertEquals(changed, call("GET", "agents/name/agent6", null).body());
        // Each of these three PUTs changes one of name, ip or managed, and each is refused with
        // 400, so update cannot change those fields.
        assertEquals(400, call("PUT", "agents/name/agent6", agent("agentX", "192.0.2.106", "No")).statusCode());
        assertEquals(400, call("PUT", "agents/name/agent6", agent("agent6", "192.0.2.109", "No")).statusCode());
        assertEquals(400, call("PUT", "agents/name/agent6", agent("agent6", "192.0.2.106", "Yes")).statusCode());
        // The body reuses agent2's ip, yet the answer is 404, so the unknown name is reported.
        assertEquals(404, call("PUT", "agents/name/nope", agent("nope", "192.0.2.102", "No")).statusCode());
    }

    @Test
    public void deleteAgent() throws Exception {
        // Delete answers with a small success object, and a second delete of the same name gives
        // 404. Setup recreates agent2 before the next test.
        assertEquals("{\"success\":\"true\"}", call("DELETE", "agents/name/agent2", null).body());
        assertEquals(404, call("DELETE", "agents/name/agent2", null).statusCode());
    }

    @Test
    public void toggleAddsTheLocalAgentOnce() throws Exception {
        // The toggle adds an agent listed as localAgent. A second toggle gets 409 instead of
        // adding a duplicate, so this expects that no earlier test in the class has toggled.
        assertEquals(201, call("POST", "agents/toggle", null).statusCode());
        assertTrue(call("GET", "agents", null).body().contains("\"localAgent\""));
        assertEquals(409, call("POST", "agents/toggle", null).statusCode());
    }

    @Test
    public void controllerIpsIncludeLoopback() throws Exception {
        String ips = call("GET", "agents/controllerIPs", null).body();
        // The list must start with an ip entry and include the loopback address among the
        // controller's addresses.
        assertTrue(ips, ips.startsWith("{\"controllerips\":[{\"ip\":") && ips.contains("{\"ip\":\"127.0.0.1\"}"));
    }

    @Test
    public void deployNeedsCredentialsForAnotherHost() throws Exception {
        // This deploys agent1 from a different mvAppIp with a user name and password. On success
        // the request body is echoed back, and the agent's status records the app ip.
        String deploy = "{\"deploy\":{\"mvAppIp\":\"192.0.2.200\",\"userName\":\"root\",\"password\":\"pw\"}}";
        HttpResponse<String> r = call("POST", "agents/192.0.2.101/deploy", deploy);
        assertEquals(200, r.statusCode());
        assertEquals(deploy, r.body());
        assertTrue(call("GET", "agents/name/agent1", null).body().contains("\"status\":\"Deployed from 192.0.2.200\""));
        // The same deploy without a password is refused with 400.
        assertEquals(400, call("POST", "agents/192.0.2.101/deploy", "{\"deploy\":{\"mvAppIp\":\"192.0.2.200\",\"userName\":\"root\"}}").statusCode());
        // agent2 is deployed with mvAppIp equal to its own ip and no credentials, and this
        // succeeds. Credentials are only demanded when the two ips differ.
        assertEquals(200, call("POST", "agents/192.0.2.102/deploy", "{\"deploy\":{\"mvAppIp\":\"192.0.2.102\"}}").statusCode());
        // An ip with no agent gets a plain-text failure message instead of the echoed JSON.
        assertEquals("Failed to deploy", call("POST", "agents/192.0.2.150/deploy", deploy).body());
    }

    @Test
    public void adAgentDownloadIsAnAttachment() throws Exception {
        HttpResponse<String> r = call("GET", "agents/adagent/download", null);
        assertEquals(200, r.statusCode());
        assertEquals("attachment; filename=NetworkVisualizerADAgent.zip", r.headers().firstValue("Content-Disposition").get());
        // The archive is served as a named attachment, and a body starting with PK is the ZIP file
        // signature.
        assertTrue(r.body().startsWith("PK"));
    }

    @Test
    public void endpoints() throws Exception {
        // This endpoint is added with the signed-in token. Its device owner is the user that the
        // user filter below queries.
        String ep = "{\"endpoint\":{\"mac\":\"00:00:00:00:00:11\",\"ip\":\"192.0.2.11\",\"vlan\":10,\"deviceOwner\":{\"name\":\"alice\"}}}";
        assertEquals(201, call("POST", "endpoint", ep).statusCode());
        // This body authenticates itself with an authenticate block instead of the token header.
        // It gets 401 until an external server with the same type and key is registered, and is
        // then accepted.
        String unsigned = "{\"endpoint\":{\"mac\":\"00:00:00:00:00:13\"},\"authenticate\":{\"serverType\":\"ise\",\"APIKey\":\"k1\"}}";
        assertEquals(401, call("POST", "endpoint", unsigned, false).statusCode());
        call("POST", "admin/externalServerIntegration", "{\"externalserver\":{\"serverType\":\"ise\",\"APIKey\":\"k1\"}}");
        assertEquals(201, call("POST", "endpoint", unsigned, false).statusCode());
        String all = call("GET", "endpoint", null).body();
        // Fields missing from the posted endpoint come back filled with defaults: vlan 0, and
        // unknown owner, group, node class, OS and vendor, each spelled in the casing shown.
        assertTrue(all, all.contains("\"00:00:00:00:00:13\",\"vlan\":0,\"deviceOwner\":{\"name\":\"unknown\",\"group\":{\"name\":\"unknown\"}},"
                + "\"nodeType\":{\"nodeClass\":\"unknown\",\"os\":{\"name\":\"Unknown\",\"version\":\"Unknown\"},\"vendor\":{\"name\":\"UNKNOWN\"}}"));
        String mine = call("GET", "endpoint?user=alice", null).body();
        assertTrue(mine, mine.contains("00:00:00:00:00:11") && !mine.contains("00:00:00:00:00:13"));
        // Filtering by vendor is refused with 400.
        assertEquals(400, call("GET", "endpoint?vendor=Acme", null).statusCode());
        // DELETE takes the endpoint in the request body and answers 201. Afterwards the endpoint's
        // mac no longer appears in the list.
        assertEquals(201, call("DELETE", "endpoint", ep).statusCode());
        assertTrue(!call("GET", "endpoint", null).body().contains("00:00:00:00:00:11"));
    }
}
