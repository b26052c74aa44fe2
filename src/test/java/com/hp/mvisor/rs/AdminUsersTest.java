/*
 * Drives the admin user endpoints over HTTP through call. The @Before method seeds three users in
 * two groups, and the query, update, delete and logoff tests rely on them. Calls that pass false
 * as the last argument are refused unless they carry an APIKey matching a stored external-server
 * key. The key goes either in an authenticate member or in the query. Tests that store a key
 * delete it again at the end.
 */
package com.hp.mvisor.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;

import org.junit.Before;
import org.junit.Test;

/** Users, groups, login and logoff, external-server keys and the nodes through the admin resource. */
public class AdminUsersTest extends RestCase {

    /**
     * This is the stored key that unsigned calls are checked against. AUTH carries the same type
     * and key as an extra member of a user body.
     */
    private static final String KEY = "{\"externalserver\":{\"serverType\":\"ise\",\"APIKey\":\"k1\"}}";
    private static final String AUTH = ",\"authenticate\":{\"serverType\":\"ise\",\"APIKey\":\"k1\"}";

    /**
     * Builds one user object with a name, a MAC and a group given by name. Tests compare whole
     * bodies against it, so its member order matches what the resource writes.
     */
    private static String user(String name, String mac, String group) {
        return "{\"name\":\"" + name + "\",\"mac\":\"" + mac + "\",\"group\":{\"name\":\"" + group + "\"}}";
    }

    @Before
    public void users() throws Exception {
        // One user goes in through the single "user" wrapper and two through the "users" list,
        // which covers both create forms.
        call("POST", "admin/users", "{\"user\":" + user("alice", "00:00:00:00:00:11", "staff") + "}");
        call("POST", "admin/users", "{\"users\":[" + user("bob", "00:00:00:00:00:12", "staff") + ","
                + user("carol", "00:00:00:00:00:13", "guests") + "]}");
    }

    @Test
    public void listUsersByQuery() throws Exception {
        String all = call("GET", "admin/users", null).body();
        assertTrue(all, all.contains("\"alice\"") && all.contains("\"bob\"") && all.contains("\"carol\""));
        String staff = call("GET", "admin/users?group=staff", null).body();
        assertTrue(staff, staff.contains("\"bob\"") && !staff.contains("\"carol\""));
        assertEquals("{\"user\":" + user("carol", "00:00:00:00:00:13", "guests") + "}",
                call("GET", "admin/users?user=carol", null).body());
        // When both user and group are given, the user must be in that group or the answer is 404.
        assertEquals(200, call("GET", "admin/users?user=carol&group=guests", null).statusCode());
        assertEquals(404, call("GET", "admin/users?user=carol&group=staff", null).statusCode());
    }

    @Test
    public void listGroups() throws Exception {
        String groups = call("GET", "admin/groups", null).body();
        assertTrue(groups, groups.startsWith("{\"groups\":[") && groups.contains("{\"name\":\"staff\"}")
                && groups.contains("{\"name\":\"guests\"}"));
    }

    @Test
    public void getUser() throws Exception {
        assertEquals("{\"user\":" + user("alice", "00:00:00:00:00:11", "staff") + "}", call("GET", "admin/users/alice", null).body());
        assertEquals(404, call("GET", "admin/users/zed", null).statusCode());
    }

    @Test
    public void createUsersSingleBatchAndKnownMac() throws Exception {
        // A name that starts with a hyphen gives 400.
        assertEquals(400, call("POST", "admin/users", "{\"user\":" + user("-dan", "00:00:00:00:00:19", "staff") + "}").statusCode());
        // A name of 20000 characters ending in an underscore must be refused in under two seconds,
        // which bounds how long name checking may take on long input.
        long start = System.nanoTime();
        assertEquals(400, call("POST", "admin/users", "{\"user\":" + user("d".repeat(20000) + "_", "00:00:00:00:00:19", "staff") + "}").statusCode());
        assertTrue(System.nanoTime() - start < 2_000_000_000L);
        assertEquals(400, call("POST", "admin/users", "{\"name\":\"dan\"}").statusCode());
        HttpResponse<String> batch = call("POST", "admin/users", "{\"users\":[" + user("dan", "00:00:00:00:00:21", "staff") + "]}");
        assertEquals(201, batch.statusCode());
        // The batch answer lists the MACs it added.
        assertEquals("Successfully added MAC Address [00:00:00:00:00:21]", batch.body());
        // Registers an endpoint so that its MAC is already known before the next user claims it.
        call("POST", "endpoint", "{\"endpoint\":{\"mac\":\"00:00:00:00:00:22\",\"deviceOwner\":{\"name\":\"dan\"}}}");
        HttpResponse<String> known = call("POST", "admin/users", "{\"user\":" + user("eve", "00:00:00:00:00:22", "staff") + "}");
        // A single user whose MAC is already known gets 200 and an update message rather than 201.
        assertEquals(200, known.statusCode());
        assertEquals("Mac address 00:00:00:00:00:22 successfully updated", known.body());
        // In a batch, a known MAC is not listed as added, yet the endpoint query shows that it now
        // belongs to the new user.
        assertEquals("Successfully added MAC Address []",
                call("POST", "admin/users", "{\"users\":[" + user("fay", "00:00:00:00:00:22", "staff") + "]}").body());
        assertTrue(call("GET", "endpoint?user=fay", null).body().contains("00:00:00:00:00:22"));
    }

    @Test
    public void externalServerKeyDecidesUnsignedRequests() throws Exception {
        String body = "{\"user\":" + user("gus", "00:00:00:00:00:31", "staff") + AUTH + "}";
        // With no key stored, the unsigned body carrying authenticate gives 401. Once the key is
        // stored it gives 201. A different key gives 401 with a message, and a body without
        // authenticate gives 401.
        assertEquals(401, call("POST", "admin/users", body, false).statusCode());
        call("POST", "admin/externalServerIntegration", KEY);
        assertEquals(201, call("POST", "admin/users", body, false).statusCode());
        HttpResponse<String> wrong = call("POST", "admin/users", body.replace("k1", "k2"), false);
        assertEquals(401, wrong.statusCode());
        assertEquals("Invalid APIKey for server type ise", wrong.body());
        assertEquals(401, call("POST", "admin/users", "{\"user\":" + user("gus", "00:00:00:00:00:31", "staff") + "}", false).statusCode());
        call("DELETE", "admin/externalServerIntegration/ise", null);
    }

    @Test
    public void updateUser() throws Exception {
        assertEquals(200, call("PUT", "admin/users/alice", "{\"user\":" + user("alice", "00:00:00:00:00:11", "admins") + "}").statusCode());
        assertTrue(call("GET", "admin/users/alice", null).body().contains("admins"));
        // Changing the group is allowed, but a body name that differs from the path gives 400.
        assertEquals(400, call("PUT", "admin/users/alice", "{\"user\":" + user("alicia", "00:00:00:00:00:11", "staff") + "}").statusCode());
        assertEquals(404, call("PUT", "admin/users/zed", "{\"user\":" + user("zed", "00:00:00:00:00:11", "staff") + "}").statusCode());
    }

    @Test
    public void deleteUser() throws Exception {
        HttpResponse<String> r = call("DELETE", "admin/users/bob", null);
        assertEquals(200, r.statusCode());
        assertEquals("{\"success\":\"true\"}", r.body());
        assertEquals(404, call("DELETE", "admin/users/bob", null).statusCode());
    }

    @Test
    public void loginAddsTheUser() throws Exception {
        assertEquals(201, call("POST", "admin/user/login", "{\"user\":" + user("hal", "00:00:00:00:00:41", "staff") + "}").statusCode());
        assertEquals(200, call("GET", "admin/users/hal", null).statusCode());
    }

    @Test
    public void logoffReleasesTheMac() throws Exception {
        // This JSON is left without its closing brace so that each call can append it.
        String pair = "{\"user\":{\"name\":\"carol\",\"mac\":\"00:00:00:00:00:13\"}";
        // An unsigned logoff gives 401. A signed one answers "Success". Repeating it gives 404,
        // and a body with no MAC gives 400.
        assertEquals(401, call("DELETE", "admin/user/logoff", pair + "}", false).statusCode());
        HttpResponse<String> r = call("DELETE", "admin/user/logoff", pair + "}");
        assertEquals(200, r.statusCode());
        assertEquals("Success", r.body());
        assertEquals(404, call("DELETE", "admin/user/logoff", pair + "}").statusCode());
        assertEquals(400, call("DELETE", "admin/user/logoff", "{\"user\":{\"name\":\"carol\"}}").statusCode());
    }

    @Test
    public void externalServerKeys() throws Exception {
        HttpResponse<String> added = call("POST", "admin/externalServerIntegration", KEY);
        assertEquals(201, added.statusCode());
        // A stored key is echoed back exactly as posted. An empty body or a missing APIKey gives
        // 400.
        assertEquals(KEY, added.body());
        assertEquals(400, call("POST", "admin/externalServerIntegration", "").statusCode());
        assertEquals(400, call("POST", "admin/externalServerIntegration", "{\"externalserver\":{\"serverType\":\"nac\"}}").statusCode());
        assertEquals("{\"externalservers\":[{\"serverType\":\"ise\",\"APIKey\":\"k1\"}]}",
                call("GET", "admin/externalServerIntegration", null).body());
        assertEquals(200, call("DELETE", "admin/externalServerIntegration/ise", null).statusCode());
        assertEquals(404, call("DELETE", "admin/externalServerIntegration/ise", null).statusCode());
        // With no keys left, the answer becomes one empty externalserver object instead of an
        // empty list.
        assertEquals("{\"externalserver\":{}}", call("GET", "admin/externalServerIntegration", null).body());
    }

    @Test
    public void nodesWithQueryKey() throws Exception {
        call("POST", "admin/externalServerIntegration", KEY);
        // A missing or wrong apiKey for a stored type gives 400, and an unknown server type gives
        // 401. Only the stored pair gets the node list.
        assertEquals(400, call("GET", "admin/nodes?serverType=ise", null, false).statusCode());
        assertEquals(400, call("GET", "admin/nodes?serverType=ise&apiKey=k2", null, false).statusCode());
        assertEquals(401, call("GET", "admin/nodes?serverType=nac&apiKey=k1", null, false).statusCode());
        HttpResponse<String> r = call("GET", "admin/nodes?serverType=ise&apiKey=k1", null, false);
        assertEquals(200, r.statusCode());
        assertTrue(r.body().startsWith("{\"nodes\":["));
        call("DELETE", "admin/externalServerIntegration/ise", null);
    }
}
