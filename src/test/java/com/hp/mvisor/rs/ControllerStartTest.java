/*
 * Checks start-up pieces of the controller: NETCONF key registration over REST, the node list,
 * JSON factory activation, binding a service into the ServiceLocator, doc provider registration,
 * and JSON codec behaviour for good and malformed bodies. The HTTP tests go through RestCase.call
 * against the per-class controller, while the rest call the classes directly.
 */
package com.hp.mvisor.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hp.mvisor.adm.analytics.AnalyticsService;
import com.hp.mvisor.misc.admin.UserDTO;
import com.hp.mvisor.misc.codec.MvisorJsonFactory;
import com.hp.sdn.adm.rsdoc.SelfRegisteringRSDocProvider;
import com.hp.sdn.rs.misc.ServiceLocator;
import com.hp.util.json.JSON;
import com.hp.util.json.JsonFactory;

import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The start: controller services, components, JSON rules and the NETCONF keys. */
public class ControllerStartTest extends RestCase {

    @Test
    public void netconfKeysAreAddedAndListed() throws Exception {
        assertEquals(200, call("POST", "netconf", "{\"netconf\":{\"description\":\"lab\",\"name\":\"a\",\"password\":\"p\",\"port\":830}}").statusCode());
        assertEquals(200, call("POST", "netconf", "{\"netconf\":{\"description\":\"core\",\"name\":\"b\",\"password\":\"q\",\"port\":831}}").statusCode());
        // Only the descriptions are listed, in the order they were added. Names, passwords and
        // ports are not returned.
        assertEquals("{\"NETCONF\":[\"lab\",\"core\"]}", call("GET", "netconf", null).body());
        assertEquals(400, call("POST", "netconf", "").statusCode());
    }

    @Test
    public void nodesListTheHostsOfTheNetwork() throws Exception {
        HttpResponse<String> r = call("GET", "admin/nodes", null);
        assertEquals(200, r.statusCode());
        assertTrue(r.body(), r.body().startsWith("{\"nodes\":[{\"mac\":\"00:00:00:00:00:11\",\"ip\":\"192.0.2.11\",\"vlan\":10,"
                + "\"dpid\":\"00:00:00:00:00:00:00:02\",\"port\":3},"));
        // Splitting on the "mac" key yields one more piece than there are occurrences, so five
        // pieces means four nodes.
        assertEquals(4, r.body().split("\"mac\"").length - 1);
    }

    @Test
    public void jsonProviderActivationReplacesTheStaleFactory() {
        // After startup exactly one registered factory may hold the UserDTO codec, and it must be
        // the shared MvisorJsonFactory instance. So activation leaves no older factory holding
        // that codec.
        new JsonProvider().startup();
        List<JsonFactory> withUsers = new ArrayList<>();
        for (JsonFactory f : JSON.factories())
            if (f.hasCodec(UserDTO.class))
                withUsers.add(f);
        assertEquals(1, withUsers.size());
        assertSame(MvisorJsonFactory.instance(), withUsers.get(0));
    }

    @Test
    public void bindPutsTheServiceIntoTheLocatorAndUnbindTakesItOut() {
        // An empty anonymous implementation is enough, since only identity in the locator after
        // bind and null after unbind are checked.
        AnalyticsService s = new AnalyticsService() { };
        ServiceAssistant assistant = new ServiceAssistant();
        assistant.bindAnalyticsService(s, Map.of());
        assertSame(s, ServiceLocator.INSTANCE.get(AnalyticsService.class));
        assistant.unbindAnalyticsService(s);
        assertNull(ServiceLocator.INSTANCE.get(AnalyticsService.class));
    }

    @Test
    public void docProviderIsRegistered() {
        assertNotNull(SelfRegisteringRSDocProvider.registered("mvisor"));
    }

    @Test
    public void jsonRoundTripAndBadBodies() throws Exception {
        String user = "{\"user\":{\"name\":\"alice\",\"mac\":\"00:00:00:00:00:11\",\"group\":{\"name\":\"staff\"}}}";
        // Decoding ignores the authenticate root, and a dash-separated mac comes back
        // colon-separated on re-encoding.
        assertEquals(user, JSON.toJson(JSON.fromJson("{\"authenticate\":{},\"user\":{\"name\":\"alice\","
                + "\"mac\":\"00-00-00-00-00-11\",\"group\":{\"name\":\"staff\"}}}", UserDTO.class)));
        // Three kinds of bad body all give 400: a wrong root key (with a message naming the
        // expected root), truncated JSON, and a port given as text.
        HttpResponse<String> missingRoot = call("POST", "netconf", "{\"key\":{\"name\":\"a\"}}");
        assertEquals(400, missingRoot.statusCode());
        assertTrue(missingRoot.body(), missingRoot.body().contains("Missing root \"netconf\""));
        assertEquals(400, call("POST", "netconf", "{\"netconf\":").statusCode());
        assertEquals(400, call("POST", "netconf", "{\"netconf\":{\"port\":\"ssh\"}}").statusCode());
    }
}
