/*
 * Tests capture sessions, their statistics and the refusals that depend on them, against a
 * controller that lives for the whole class. sessions() builds shared state once: a user, an
 * application, agent1, the local agent, two sessions whose ids later tests read, and a session
 * named local. Tests that create further sessions use their own names, so running order does not
 * matter. The last test skips HTTP and calls MonitorConfigProvider and SessionStatsProvider with a
 * MonitorResource directly.
 */
package com.hp.mvisor.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.api.NotFoundException;

import java.net.http.HttpResponse;

import org.junit.BeforeClass;
import org.junit.Test;

/** Capture sessions, their statistics and the refusals that read them. */
public class SessionStatsTest extends RestCase {

    /**
     * A well-formed session id that no session has, used to provoke the unknown-session answers.
     */
    private static final String UNKNOWN = "4fcda327-0000-4663-8609-e54cfa707df4";
    /**
     * An abstract-level session on a user and an application, owned by operator ops. The user,
     * application and sink agent it names are created in setup before it is posted.
     */
    private static final String ABSTRACT = "{\"session\":{\"name\":\"watch-alice\",\"captureLevel\":\"ABSTRACT\","
            + "\"userToTap\":[{\"name\":\"alice\"}],\"appToTap\":{\"name\":\"web\"},"
            + "\"tapSink\":{\"port\":0,\"sinkIp\":\"192.0.2.101\",\"sinkFile\":\"/tmp/a.pcap\"},\"mvUser\":{\"name\":\"ops\"}}}";
    /**
     * An advanced session on two switches with no mvUser. listAndGetSessions finds it under
     * operator sdn.
     */
    private static final String ADVANCED = "{\"session\":{\"name\":\"core-watch\",\"captureLevel\":\"ADVANCED\","
            + "\"rawConfigToTap\":{\"switchIp\":[\"192.0.2.241\",\"192.0.2.242\"]},\"tapSink\":{\"sinkIp\":\"192.0.2.101\"}}}";
    /**
     * Posting this before the local agent is toggled on gives 500. The same post succeeds
     * afterwards.
     */
    private static final String LOCAL = "{\"session\":{\"name\":\"local\",\"captureLevel\":\"ABSTRACT\"}}";
    /**
     * Status of the first LOCAL post. It is recorded in setup and checked in createSessions.
     */
    private static int withoutLocalAgent;
    private static String abstractId;
    private static String advancedId;

    /**
     * Order matters. The first LOCAL post must come before the toggle, and ABSTRACT needs the
     * user, application and agent posted above it. Only the session posts are checked.
     */
    @BeforeClass
    public static void sessions() throws Exception {
        call("POST", "admin/users", "{\"user\":{\"name\":\"alice\",\"mac\":\"00:00:00:00:00:11\",\"group\":{\"name\":\"staff\"}}}");
        call("POST", "admin/applications", "[web,tcp,80]");
        call("POST", "agents", "{\"agent\":{\"name\":\"agent1\",\"ip\":\"192.0.2.101\",\"managed\":\"No\"}}");
        withoutLocalAgent = call("POST", "session", LOCAL).statusCode();
        call("POST", "agents/toggle", null);
        abstractId = id(call("POST", "session", ABSTRACT));
        advancedId = id(call("POST", "session", ADVANCED));
        id(call("POST", "session", LOCAL));
    }

    /**
     * The body must be exactly {"sessionId":"<id>"}. The id is the text between that prefix and
     * the final quote and brace. A status other than 201 fails with the body as the message.
     */
    private static String id(HttpResponse<String> created) {
        assertEquals(created.body(), 201, created.statusCode());
        return created.body().substring("{\"sessionId\":\"".length(), created.body().length() - 2);
    }

    /**
     * Builds an advanced session with an empty switch list, one brace short of complete. Callers
     * close it with "}" or first append another root such as authenticate.
     */
    private static String session(String name) {
        return "{\"session\":{\"name\":\"" + name + "\",\"captureLevel\":\"ADVANCED\",\"rawConfigToTap\":{\"switchIp\":[]},"
                + "\"tapSink\":{\"sinkIp\":\"192.0.2.101\"}}";
    }

    @Test
    public void createSessions() throws Exception {
        HttpResponse<String> r = call("POST", "session", session("extra") + "}");
        String id = id(r);
        assertTrue(r.headers().firstValue("Location").get().endsWith("/session/" + id));
        assertEquals(400, call("POST", "session", "").statusCode());
        // ABSTRACT already exists under its name, so re-posting it gives 409.
        assertEquals(409, call("POST", "session", ABSTRACT).statusCode());
        // An unknown switch gives 400, and so does a lowercase captureLevel, so the level is
        // case-sensitive.
        assertEquals(400, call("POST", "session", session("s9").replace("[]", "[\"192.0.2.9\"]") + "}").statusCode());
        assertEquals(400, call("POST", "session", session("lvl").replace("ADVANCED", "advanced") + "}").statusCode());
        assertEquals(500, withoutLocalAgent);
        // Slashes in the name become underscores, so the sink file is /tmp/.._etc_x.pcap. The
        // session is deleted afterwards.
        String dir = id(call("POST", "session", LOCAL.replace("\"local\"", "\"../etc/x\"")));
        assertTrue(call("GET", "session/" + dir, null).body().contains("\"sinkFile\" : \"/tmp/.._etc_x.pcap\""));
        call("DELETE", "session/" + dir, null);
    }

    @Test
    public void listAndGetSessions() throws Exception {
        String all = call("GET", "session", null).body();
        assertTrue(all, all.startsWith("{\"sessions\":[") && all.contains(abstractId) && all.contains(advancedId));
        String one = call("GET", "session/" + abstractId, null).body();
        assertTrue(one, one.contains("\"state\" : \"CREATED\"") && one.contains("\"name\" : \"watch-alice\""));
        // An unknown id on GET gives 400 with a JSON error rather than 404.
        HttpResponse<String> unknown = call("GET", "session/" + UNKNOWN, null);
        assertEquals(400, unknown.statusCode());
        assertEquals("{\"error\": \"Error while getting session. Session does not exists\"}", unknown.body());
        // ops owns ABSTRACT. ADVANCED, posted without an mvUser, is listed under sdn instead.
        String ops = call("GET", "session/operator/ops", null).body();
        assertTrue(ops, ops.contains(abstractId) && !ops.contains(advancedId));
        assertTrue(call("GET", "session/operator/sdn", null).body().contains(advancedId));
    }

    @Test
    public void startStopAndDelete() throws Exception {
        String id = id(call("POST", "session", session("cycle") + "}"));
        assertEquals(200, call("POST", "session/" + id + "/start", null).statusCode());
        // Starting a started session gives 406, and after a stop it can start again.
        assertEquals(406, call("POST", "session/" + id + "/start", null).statusCode());
        assertEquals(200, call("POST", "session/" + id + "/stop", null).statusCode());
        assertEquals(200, call("POST", "session/" + id + "/start", null).statusCode());
        // For an unknown id, start gives 400 and stop gives 404. A malformed id gives 400.
        assertEquals(400, call("POST", "session/" + UNKNOWN + "/start", null).statusCode());
        assertEquals(404, call("POST", "session/" + UNKNOWN + "/stop", null).statusCode());
        assertEquals(400, call("POST", "session/not-an-id/stop", null).statusCode());
        assertEquals(200, call("DELETE", "session/" + id, null).statusCode());
        // A second delete gives 500 with an Invalid session error.
        HttpResponse<String> again = call("DELETE", "session/" + id, null);
        assertEquals(500, again.statusCode());
        assertEquals("{\"error\": \"Invalid session\"}", again.body());
    }

    @Test
    public void activateAndDeactivate() throws Exception {
        HttpResponse<String> r = call("POST", "session/activate", session("act") + "}");
        assertEquals(200, r.statusCode());
        // activate creates and starts in one call. Its plain-text body is "Session Id is <id>", so
        // the id is whatever follows that prefix.
        String id = r.body().substring("Session Id is ".length());
        assertTrue(call("GET", "session/" + id, null).body().contains("\"state\" : \"ACTIVE\""));
        String auth = ",\"authenticate\":{\"serverType\":\"ise\",\"APIKey\":\"k1\"}}";
        // An unsigned request carrying authenticate gets 401 until an external server with that
        // type and key is registered.
        assertEquals(401, call("POST", "session/activate", session("act2") + auth, false).statusCode());
        call("POST", "admin/externalServerIntegration", "{\"externalserver\":{\"serverType\":\"ise\",\"APIKey\":\"k1\"}}");
        assertEquals(200, call("POST", "session/activate", session("act2") + auth, false).statusCode());
        // Deactivate reads the id from the body under sessionId. A repeat gives 404, and a body
        // with any other key gives 400.
        assertEquals(200, call("DELETE", "session/deactivate", "{\"sessionId\":\"" + id + "\"}").statusCode());
        assertEquals(404, call("DELETE", "session/deactivate", "{\"sessionId\":\"" + id + "\"}").statusCode());
        assertEquals(400, call("DELETE", "session/deactivate", "{\"id\":\"" + id + "\"}").statusCode());
    }

    @Test
    public void sessionStatistics() throws Exception {
        String all = call("GET", "stats/session", null).body();
        assertTrue(all, all.startsWith("{\"stats\":[") && all.contains("\"local\""));
        // ABSTRACT's sink ip is agent1's, so its stat reports agent1 and its CREATED state.
        assertEquals("{\"stat\":{\"name\":\"watch-alice\",\"agent\":\"agent1\",\"state\":\"CREATED\"}}",
                call("GET", "stats/session?session_name=watch-alice", null).body());
        assertEquals(404, call("GET", "stats/session?session_name=nope", null).statusCode());
    }

    @Test
    public void agentStatistics() throws Exception {
        String all = call("GET", "stats/agent", null).body();
        assertTrue(all, all.contains("{\"name\":\"localAgent\"") && all.contains("\"sessions\":1,"));
        assertTrue(call("GET", "stats/agent?agent_name=agent1", null).body().startsWith("{\"agentstat\":{\"name\":\"agent1\",\"ip\":\"192.0.2.101\""));
        // core-watch is found under agent1 but not under localAgent (404). session_name without
        // agent_name is refused with 400.
        assertTrue(call("GET", "stats/agent?agent_name=agent1&session_name=core-watch", null).body().contains("\"core-watch\""));
        assertEquals(404, call("GET", "stats/agent?agent_name=localAgent&session_name=core-watch", null).statusCode());
        assertEquals(404, call("GET", "stats/agent?agent_name=nope", null).statusCode());
        assertEquals(400, call("GET", "stats/agent?session_name=core-watch", null).statusCode());
    }

    @Test
    public void refusalsWhileSessionsUseThem() throws Exception {
        // While sessions use them, deleting the user, application or agent, and enabling anonymity
        // mode, are all refused. Some refusals are plain text, and the application delete is
        // checked only for 400.
        assertEquals("User is already configured in capture session", call("DELETE", "admin/users/alice", null).body());
        assertEquals(400, call("DELETE", "admin/applications/web", null).statusCode());
        assertEquals("Destination is already configured in capture session", call("DELETE", "agents/name/agent1", null).body());
        HttpResponse<String> r = call("POST", "admin/anonymity/config", "{\"anonymitymode\":{\"anonymousModeEnabled\":true}}");
        assertEquals(400, r.statusCode());
        assertTrue(r.body(), r.body().contains("as some sessions exist"));
    }

    @Test
    public void providerCallsWithoutResources() throws Exception {
        // The session created through the provider shows up in the REST list, so direct calls and
        // HTTP calls reach the same sessions.
        MonitorResource res = new MonitorResource();
        // replace turns the closing braces of tapSink and session into a tapSink close, an mvUser
        // root inside the session, and a session close. The appended brace closes the outer
        // object.
        String id = MonitorConfigProvider.create(res, session("direct").replace("}}", "},\"mvUser\":{\"name\":\"ops\"}}") + "}");
        assertTrue(call("GET", "session", null).body().contains(id));
        // After one packet is posted, getPackets returns an empty array.
        MonitorConfigProvider.postPackets(res, id, "{\"tap_packets\": [1]}");
        assertEquals("{\"tap_packets\": []}", MonitorConfigProvider.getPackets(res, id));
        // An unknown id throws NotFoundException with the message Invalid session.
        try {
            MonitorConfigProvider.getPackets(res, UNKNOWN);
            throw new AssertionError("unknown session");
        } catch (NotFoundException expected) {
            assertEquals("Invalid session", expected.getMessage());
        }
        // before is taken just ahead of the start. The list from that time includes the session
        // started now, but not watch-alice, which setup created earlier and no test starts.
        long before = System.currentTimeMillis();
        call("POST", "session/" + id + "/start", null);
        String started = SessionStatsProvider.instance().listAllByTime(res, before);
        assertTrue(started, started.contains("\"direct\"") && started.contains("\"state\":\"ACTIVE\""));
        assertFalse(started, started.contains("\"watch-alice\""));
    }
}
