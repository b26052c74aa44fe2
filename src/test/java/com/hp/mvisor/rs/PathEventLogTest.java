/*
 * Covers the path-trace and event-log REST resources. register posts a source and destination
 * request, insists on 201 and takes the trace id from the Location header. The trace tests then
 * use that id, either one hop at a time (tid plus the current switch as sid) or with analyze for
 * the whole path, and compare against hops built by hop. The event-log tests filter a fixed set of
 * five events by date range, area and severity, and count entries by splitting on a key.
 */
package com.hp.mvisor.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;

import org.junit.Test;

/** Path trace requests and the event log. */
public class PathEventLogTest extends RestCase {

    private static String request(String src, String dst) {
        return "{\"request\":{\"sourceIp\":\"" + src + "\",\"destinationIp\":\"" + dst + "\"}}";
    }

    /**
     * Location ends in /<id>, so the text after the last slash parses as the long id. Any status
     * other than 201 fails the calling test here.
     */
    private static long register(String src, String dst) throws Exception {
        HttpResponse<String> r = call("POST", "discoveredpaths/requests", request(src, dst));
        assertEquals(201, r.statusCode());
        String loc = r.headers().firstValue("Location").get();
        return Long.parseLong(loc.substring(loc.lastIndexOf('/') + 1));
    }

    /**
     * The switch number is appended to a fixed dpid prefix, so it must be a single digit.
     */
    private static String hop(String dpid, int in, int out) {
        return "{\"dpid\":\"00:00:00:00:00:00:00:0" + dpid + "\",\"inPort\":" + in + ",\"outPort\":" + out + "}";
    }

    @Test
    public void registerRequests() throws Exception {
        long id = register("192.0.2.11", "192.0.2.12");
        // GET returns the request with its traceIdentifier inserted as the first field.
        assertEquals("{\"request\":{\"traceIdentifier\":" + id + ",\"sourceIp\":\"192.0.2.11\",\"destinationIp\":\"192.0.2.12\"}}",
                call("GET", "discoveredpaths/requests/" + id, null).body());
        assertEquals(400, call("POST", "discoveredpaths/requests", "").statusCode());
        assertEquals(400, call("POST", "discoveredpaths/requests", "{\"request\":").statusCode());
        HttpResponse<String> unknown = call("POST", "discoveredpaths/requests", request("192.0.2.11", "192.0.2.99"));
        // A destination the network does not know is refused with 403 and a JSON error naming it.
        assertEquals(403, unknown.statusCode());
        assertEquals("{\"error\": \"Destination host 192.0.2.99 is not known to the network\"}", unknown.body());
    }

    @Test
    public void listGetAndDeleteRequests() throws Exception {
        long id = register("192.0.2.13", "192.0.2.14");
        // The list path is the singular "request", unlike the per-id path "requests".
        assertTrue(call("GET", "discoveredpaths/request", null).body().contains("{\"traceIdentifier\":" + id + ","));
        // An unknown numeric id gives 404 and a non-numeric id gives 400. A delete repeated after
        // success also gives 404.
        assertEquals(404, call("GET", "discoveredpaths/requests/999", null).statusCode());
        assertEquals(400, call("GET", "discoveredpaths/requests/x", null).statusCode());
        assertEquals(200, call("DELETE", "discoveredpaths/requests/" + id, null).statusCode());
        assertEquals(404, call("DELETE", "discoveredpaths/requests/" + id, null).statusCode());
    }

    @Test
    public void nextHopWalk() throws Exception {
        long id = register("192.0.2.11", "192.0.2.13");
        String path = "discoveredpaths?tid=" + id;
        // Without sid the first hop is returned: switch 2, in on port 3, out on 1. Passing the
        // switch just reported as sid yields the next hop, so the walk goes 2, 1, 3, and asking
        // past switch 3 gives 404.
        assertEquals("{\"response\":{\"traceIdentifier\":" + id + ",\"hops\":[" + hop("2", 3, 1) + "]}}", call("GET", path, null).body());
        assertTrue(call("GET", path + "&sid=00:00:00:00:00:00:00:02", null).body().contains(hop("1", 1, 2)));
        assertTrue(call("GET", path + "&sid=00:00:00:00:00:00:00:01", null).body().contains(hop("3", 1, 3)));
        assertEquals(404, call("GET", path + "&sid=00:00:00:00:00:00:00:03", null).statusCode());
        // A malformed sid or tid gives 400, and an unknown tid gives 404.
        assertEquals(400, call("GET", path + "&sid=zz", null).statusCode());
        assertEquals(400, call("GET", "discoveredpaths?tid=x", null).statusCode());
        assertEquals(404, call("GET", "discoveredpaths?tid=999", null).statusCode());
    }

    @Test
    public void analyzeGivesTheWholePath() throws Exception {
        long across = register("192.0.2.11", "192.0.2.13");
        // analyze returns the three hops the walk produces, in the same order, in one response.
        assertEquals("{\"response\":{\"traceIdentifier\":" + across + ",\"hops\":[" + hop("2", 3, 1) + "," + hop("1", 1, 2) + ","
                + hop("3", 1, 3) + "]}}", call("PUT", "discoveredpaths/" + across + "/analyze", null).body());
        long local = register("192.0.2.11", "192.0.2.12");
        // When source and destination hang off the same switch, there is a single hop: in on port
        // 3, out on 4.
        assertTrue(call("PUT", "discoveredpaths/" + local + "/analyze", null).body().contains("[" + hop("2", 3, 4) + "]"));
        assertEquals(404, call("PUT", "discoveredpaths/999/analyze", null).statusCode());
    }

    @Test
    public void eventLogsByDate() throws Exception {
        String all = call("GET", "eventlogs", null).body();
        // Splitting on "time" gives one more piece than there are events, so six pieces means all
        // five events.
        assertEquals(5, all.split("\"time\"").length - 1);
        // start and end are percent-encoded RFC 1123 dates. The range keeps two of the five
        // events, and times come back as epoch milliseconds.
        String range = call("GET", "eventlogs?start=Tue,%2001%20Dec%202026%2009:30:00%20GMT&end=Wed,%2002%20Dec%202026%2014:15:00%20GMT",
                null).body();
        assertEquals("{\"events\":[{\"time\":1796117400000,\"area\":\"MONITOR\",\"severity\":\"WARNING\",\"description\":"
                + "\"Capture destination agent1 is near its file limit\"},{\"time\":1796220900000,\"area\":\"TOPOLOGY\",\"severity\":\"INFO\","
                + "\"description\":\"Switch access-3 connected\"}]}", range);
        // start without end, or text that is not a date, gives 400.
        assertEquals(400, call("GET", "eventlogs?start=Tue,%2001%20Dec%202026%2009:30:00%20GMT", null).statusCode());
        assertEquals(400, call("GET", "eventlogs?start=yesterday&end=today", null).statusCode());
    }

    @Test
    public void eventLogsByAreaAndSeverity() throws Exception {
        // Each filter can be used alone, giving two ADMIN and two WARNING events. Used together
        // they leave one CRITICAL event, since the regex admits exactly one object in the array.
        // With no filter all five are listed.
        assertEquals(2, call("GET", "eventlogs/area?area=ADMIN", null).body().split("\"ADMIN\"").length - 1);
        assertEquals(2, call("GET", "eventlogs/area?severity=WARNING", null).body().split("\"WARNING\"").length - 1);
        assertTrue(call("GET", "eventlogs/area?area=MONITOR&severity=CRITICAL", null).body()
                .matches("\\{\"events\":\\[\\{[^}]*\"CRITICAL\"[^}]*\\}\\]\\}"));
        assertEquals(5, call("GET", "eventlogs/area", null).body().split("\"time\"").length - 1);
    }
}
