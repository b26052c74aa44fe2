/*
 * Drives the admin resource over HTTP through call and checks status codes and exact JSON bodies
 * for applications, AD profiles, event-log settings and anonymity mode. Each test first creates
 * what it needs with POST, then reads, changes or deletes it. The expected codes therefore record
 * the resource's rules: 201 on create, 409 on a repeated name, 400 or 406 on bad input, and 404 on
 * unknown names.
 */
package com.hp.mvisor.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Applications, AD profiles, event-log settings and the anonymity mode through the admin resource. */
public class AdminSettingsTest extends RestCase {

    /**
     * Builds one application object. member is spliced in between name and transportProtocol, so
     * it must end in a comma or be empty. For example, app("ftp", "\"port\":21,") gives
     * {"name":"ftp","port":21,"transportProtocol":"tcp"}.
     */
    private static String app(String name, String member) {
        return "{\"name\":\"" + name + "\"," + member + "\"transportProtocol\":\"tcp\"}";
    }

    @Test
    public void listAndGetApplications() throws Exception {
        call("POST", "admin/applications", "{\"application\":" + app("ftp", "\"port\":21,\"networkProtocol\":\"IPv4\",") + "}");
        assertTrue(call("GET", "admin/applications", null).body().contains("\"ftp\""));
        // The exact body fixes the field order the resource writes: name, port, networkProtocol,
        // transportProtocol.
        assertEquals("{\"application\":{\"name\":\"ftp\",\"port\":21,\"networkProtocol\":\"IPv4\",\"transportProtocol\":\"tcp\"}}",
                call("GET", "admin/applications/ftp", null).body());
        assertEquals(404, call("GET", "admin/applications/nope", null).statusCode());
    }

    @Test
    public void createApplicationsFromJson() throws Exception {
        String full = "\"port\":80,\"networkProtocol\":\"IPv4\",";
        // The single "application" wrapper and the "applications" list are both accepted. A name
        // already stored gives 409 in either form.
        assertEquals(201, call("POST", "admin/applications", "{\"application\":" + app("web", full) + "}").statusCode());
        assertEquals(201, call("POST", "admin/applications", "{\"applications\":[" + app("ssh", full) + "]}").statusCode());
        assertEquals(409, call("POST", "admin/applications", "{\"application\":" + app("web", full) + "}").statusCode());
        assertEquals(409, call("POST", "admin/applications", "{\"applications\":[" + app("ssh", full) + "]}").statusCode());
    }

    @Test
    public void createApplicationsFromCsv() throws Exception {
        // A bracketed CSV body is read as triples of name, transport protocol and port, so six
        // values make two applications.
        assertEquals(201, call("POST", "admin/applications", "[dns,udp,53,sip,SCTP,5060]").statusCode());
        String apps = call("GET", "admin/applications", null).body();
        // Applications made from CSV come back without a networkProtocol member.
        assertTrue(apps, apps.contains("{\"name\":\"dns\",\"port\":53,\"transportProtocol\":\"udp\"}")
                && apps.contains("{\"name\":\"sip\",\"port\":5060,\"transportProtocol\":\"SCTP\"}"));
        // A row with too few values, an empty name or an icmp transport gives 406. A port that is
        // not a number gives 400 instead.
        assertEquals(406, call("POST", "admin/applications", "[ntp,udp]").statusCode());
        assertEquals(406, call("POST", "admin/applications", "[,udp,123]").statusCode());
        assertEquals(406, call("POST", "admin/applications", "[ping,icmp,7]").statusCode());
        assertEquals(400, call("POST", "admin/applications", "[ntp,udp,port]").statusCode());
        // The icmp row that was rejected was not stored.
        assertEquals(404, call("GET", "admin/applications/ping", null).statusCode());
    }

    @Test
    public void updateApplication() throws Exception {
        call("POST", "admin/applications", "{\"application\":" + app("imap", "\"port\":143,\"networkProtocol\":\"IPv4\",") + "}");
        assertEquals(200, call("PUT", "admin/applications/imap", "{\"application\":" + app("imap", "\"port\":993,\"networkProtocol\":\"IPv4\",") + "}").statusCode());
        assertTrue(call("GET", "admin/applications/imap", null).body().contains("\"port\":993"));
        // An update gives 400 if it lacks port or networkProtocol, or if its body name differs
        // from the path. An unknown path name gives 404.
        assertEquals(400, call("PUT", "admin/applications/imap", "{\"application\":" + app("imap", "\"networkProtocol\":\"IPv4\",") + "}").statusCode());
        assertEquals(400, call("PUT", "admin/applications/imap", "{\"application\":" + app("imap", "\"port\":993,") + "}").statusCode());
        assertEquals(400, call("PUT", "admin/applications/imap", "{\"application\":" + app("mail", "\"port\":993,\"networkProtocol\":\"IPv4\",") + "}").statusCode());
        assertEquals(404, call("PUT", "admin/applications/nope", "{\"application\":" + app("nope", "\"port\":1,\"networkProtocol\":\"IPv4\",") + "}").statusCode());
    }

    @Test
    public void deleteApplication() throws Exception {
        call("POST", "admin/applications", "[pop,tcp,110]");
        // A successful delete answers with a success member set to the text "true", and deleting
        // again gives 404.
        assertEquals("{\"success\":\"true\"}", call("DELETE", "admin/applications/pop", null).body());
        assertEquals(404, call("DELETE", "admin/applications/pop", null).statusCode());
    }

    @Test
    public void adProfiles() throws Exception {
        String corp = "{\"ad_profile\":{\"name\":\"corp\",\"server\":\"192.0.2.50\",\"port\":389,\"user\":\"binder\",\"password\":\"pw\"}}";
        assertEquals(201, call("POST", "admin/ad_profiles", corp).statusCode());
        assertEquals(409, call("POST", "admin/ad_profiles", corp).statusCode());
        // Cut-off JSON, a missing name, an underscore in the name and a missing server each give
        // 400.
        assertEquals(400, call("POST", "admin/ad_profiles", "{\"ad_profile\":").statusCode());
        assertEquals(400, call("POST", "admin/ad_profiles", "{\"ad_profile\":{\"server\":\"192.0.2.50\"}}").statusCode());
        assertEquals(400, call("POST", "admin/ad_profiles", "{\"ad_profile\":{\"name\":\"a_b\",\"server\":\"192.0.2.50\"}}").statusCode());
        assertEquals(400, call("POST", "admin/ad_profiles", "{\"ad_profile\":{\"name\":\"lab\"}}").statusCode());
        String profile = "{\"name\":\"corp\",\"server\":\"192.0.2.50\",\"port\":389,\"user\":\"binder\"}";
        // The password posted at creation is left out of both the list and the single-profile
        // answer.
        assertEquals("{\"ad_profiles\":[" + profile + "]}", call("GET", "admin/ad_profiles", null).body());
        // A single profile is fetched with a profile_name query parameter, while delete takes the
        // name in the path.
        assertEquals("{\"ad_profile\":" + profile + "}", call("GET", "admin/ad_profiles?profile_name=corp", null).body());
        assertEquals(404, call("GET", "admin/ad_profiles?profile_name=lab", null).statusCode());
        assertEquals(200, call("DELETE", "admin/ad_profiles/corp", null).statusCode());
        assertEquals(404, call("DELETE", "admin/ad_profiles/corp", null).statusCode());
    }

    @Test
    public void eventlogSettings() throws Exception {
        // Reading the settings before any are stored gives 404. A zero period, a zero frequency or
        // an empty body is refused with 400.
        assertEquals(404, call("GET", "admin/eventlogs/config", null).statusCode());
        assertEquals(400, call("POST", "admin/eventlogs/config", "{\"eventlog\":{\"period\":0,\"frequency\":1}}").statusCode());
        assertEquals(400, call("POST", "admin/eventlogs/config", "{\"eventlog\":{\"period\":30,\"frequency\":0}}").statusCode());
        assertEquals(400, call("POST", "admin/eventlogs/config", "").statusCode());
        assertEquals(201, call("POST", "admin/eventlogs/config", "{\"eventlog\":{\"period\":30,\"frequency\":1}}").statusCode());
        assertEquals("{\"eventlog\":{\"period\":30,\"frequency\":1}}", call("GET", "admin/eventlogs/config", null).body());
    }

    @Test
    public void anonymityMode() throws Exception {
        String on = "{\"anonymitymode\":{\"anonymousModeEnabled\":true}}";
        // The mode reads as disabled before any POST. Posting the value already stored gives 400,
        // while switching it gives 201.
        assertEquals("{\"anonymitymode\":{\"anonymousModeEnabled\":false}}", call("GET", "admin/anonymity/config", null).body());
        assertEquals(201, call("POST", "admin/anonymity/config", on).statusCode());
        assertEquals(on, call("GET", "admin/anonymity/config", null).body());
        assertEquals(400, call("POST", "admin/anonymity/config", on).statusCode());
        assertEquals(201, call("POST", "admin/anonymity/config", on.replace("true", "false")).statusCode());
    }
}
