/*
 * Exercises the device resource: listing managed devices, adding, updating and removing LC
 * credentials with their validation messages, and creating and deleting raw capture configs. The
 * REST tests go through RestCase.call. The raw-config test calls RawDeviceMonitorConfigProvider
 * with a DeviceResource directly. It then reads taps back through the MvDeviceService held in
 * ServiceLocator, cast to MvDeviceServiceStandIn so that taps and lcConfig can be read.
 */
package com.hp.mvisor.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.hp.mvisor.adm.dm.MvDeviceService;
import com.hp.mvisor.common.exception.dm.DeviceNotSupportedException;
import com.hp.sdn.rs.misc.ServiceLocator;
import com.hp.util.ip.IpAddress;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;

import org.junit.Test;

import standin.MvDeviceServiceStandIn;

/** Managed devices, LC credentials and raw capture configs. */
public class DeviceTest extends RestCase {

    /**
     * Two raw capture configs on different switches. Create and delete are checked by counting
     * taps per switch ip.
     */
    private static final String CORE = "{\"switchIp\":\"192.0.2.241\",\"ports\":[1,2],\"destinationIp\":\"192.0.2.101\"}";
    private static final String ACCESS = "{\"switchIp\":\"192.0.2.242\",\"ports\":[3],\"destinationIp\":\"192.0.2.101\"}";

    /**
     * Builds a one-entry lcconfig body for the first switch with an empty macAddr. master is
     * spliced in unchanged right after the vlan value, so it must be empty or start with a comma.
     */
    private static String lc(String vlan, String master) {
        return "{\"lcconfig\":[{\"ip\":\"192.0.2.241\",\"username\":\"lc\",\"password\":\"pw\",\"macAddr\":\"\",\"vlan\":\""
                + vlan + "\"" + master + "}]}";
    }

    private static MvDeviceServiceStandIn devices() {
        return (MvDeviceServiceStandIn) ServiceLocator.INSTANCE.get(MvDeviceService.class);
    }

    private static Set<?> taps(String ip) {
        return devices().taps(IpAddress.valueOf(ip));
    }

    @Test
    public void listAndGetDevices() throws Exception {
        String all = call("GET", "devices", null).body();
        // The device list is pretty-printed, so this match includes the serializer's newlines and
        // indentation.
        assertTrue(all, all.contains("\"ip\" : \"192.0.2.241\",\n    \"name\" : \"core-1\",\n    \"snmpProfileName\" : \"public-v2\"")
                && all.contains("192.0.2.242") && all.contains("192.0.2.243"));
        assertTrue(call("GET", "devices/192.0.2.242", null).body().contains("\"access-2\""));
        assertEquals(404, call("GET", "devices/192.0.2.9", null).statusCode());
    }

    @Test
    public void addAndUpdateLcCredentials() throws Exception {
        String two = "{\"lcconfig\":[{\"ip\":\"192.0.2.241\",\"username\":\"lc\",\"password\":\"pw\",\"macAddr\":\"02:00:00:00:01:00\","
                + "\"vlan\":\"10,20-30\"},{\"ip\":\"192.0.2.242\",\"username\":\"lc\",\"password\":\"pw\",\"macAddr\":\"02:00:00:00:02:00\","
                + "\"vlan\":\"5\",\"masterip\":\"192.0.2.250\",\"masteruname\":\"mm\",\"masterpswd\":\"pw\",\"clustername\":\"c1\"}]}";
        assertEquals("LC Credential Configuration successfull", call("POST", "devices/lcconfig", two).body());
        assertEquals(200, call("PUT", "devices/lcconfig", two).statusCode());
        assertEquals(400, call("POST", "devices/lcconfig", "").statusCode());
        assertEquals(400, call("PUT", "devices/lcconfig", "{\"lc\":[]}").statusCode());
        // indexOf("},{") + 2 points at the opening brace of the second entry, and length() - 2
        // drops the trailing "]}". This keeps the second entry whole and appends a third entry
        // that has no macAddr.
        String noMac = "{\"lcconfig\":[" + two.substring(two.indexOf("},{") + 2, two.length() - 2)
                + ",{\"ip\":\"192.0.2.244\",\"username\":\"lc\",\"password\":\"pw\",\"vlan\":\"5\"}]}";
        assertEquals(200, call("POST", "devices/lcconfig", noMac).statusCode());
        // Values for the new ip come back as username, password, mac, vlan and then four more.
        // Every field absent from the entry is stored as null.
        assertEquals(Arrays.asList("lc", "pw", null, "5", null, null, null, null), devices().lcConfig("192.0.2.244"));
    }

    @Test
    public void vlanStringAndRange() throws Exception {
        // A separator other than a comma or dash is a format error. 4095 and a range starting at 0
        // are range errors, while "1,4094" is accepted, so vlan ids run from 1 to 4094.
        assertEquals("Invalid Vlan value supplied", call("POST", "devices/lcconfig", lc("10;20", "")).body());
        assertEquals("Invalid Vlan Range supplied", call("POST", "devices/lcconfig", lc("4095", "")).body());
        assertEquals("Invalid Vlan Range supplied", call("POST", "devices/lcconfig", lc("0-10", "")).body());
        assertEquals(200, call("POST", "devices/lcconfig", lc("1,4094", "")).statusCode());
    }

    @Test
    public void masterControllerNeedsMacAndCredentials() throws Exception {
        String master = ",\"masterip\":\"192.0.2.250\",\"masteruname\":\"\",\"masterpswd\":\"\"";
        // With a master ip and empty master credentials, the missing LC mac is reported before the
        // missing credentials.
        assertEquals("LC Mac Address not provided when in Cluster Mode.", call("POST", "devices/lcconfig", lc("5", master)).body());
        String withMac = lc("5", master).replace("\"macAddr\":\"\"", "\"macAddr\":\"02:00:00:00:01:00\"");
        assertEquals("MM credentials incomplete.Username and password not provided.", call("POST", "devices/lcconfig", withMac).body());
        // A user name with an empty password is still refused with 400.
        assertEquals(400, call("POST", "devices/lcconfig", withMac.replace("\"masteruname\":\"\"", "\"masteruname\":\"mm\"")).statusCode());
    }

    @Test
    public void removeLcCredentials() throws Exception {
        // The third switch is configured without checking the result. The first delete succeeds,
        // and deleting again gives 400 rather than 404.
        call("POST", "devices/lcconfig", lc("5", "").replace("192.0.2.241", "192.0.2.243"));
        assertEquals(200, call("DELETE", "devices/lcconfig/192.0.2.243", null).statusCode());
        assertEquals(400, call("DELETE", "devices/lcconfig/192.0.2.243", null).statusCode());
    }

    @Test
    public void createAndDeleteRawConfigs() throws Exception {
        DeviceResource res = new DeviceResource();
        // Both the single-config root and the list root are accepted.
        RawDeviceMonitorConfigProvider.create(res, "{\"capturesession_conf\":" + CORE + "}");
        RawDeviceMonitorConfigProvider.create(res, "{\"capturesession_confs\":[" + ACCESS + "]}");
        // An unknown switch raises DeviceNotSupportedException and truncated JSON raises
        // IllegalArgumentException. Neither adds a tap, so each switch keeps exactly one.
        assertThrows(DeviceNotSupportedException.class,
                () -> RawDeviceMonitorConfigProvider.create(res, "{\"capturesession_conf\":" + CORE.replace("241", "9") + "}"));
        assertThrows(IllegalArgumentException.class, () -> RawDeviceMonitorConfigProvider.create(res, "{\"capturesession_conf\":"));
        assertEquals(1, taps("192.0.2.241").size());
        assertEquals(1, taps("192.0.2.242").size());
        // The config travels as a URL path segment and holds braces, quotes and colons, so it is
        // percent-encoded. URLEncoder writes a space as "+", which is rewritten to %20 for a path.
        String one = URLEncoder.encode("{\"capturesession_conf\":" + CORE + "}", StandardCharsets.UTF_8).replace("+", "%20");
        assertEquals(200, call("DELETE", "devices/configs/" + one, null).statusCode());
        String list = URLEncoder.encode("{\"capturesession_confs\":[" + ACCESS + "]}", StandardCharsets.UTF_8);
        assertEquals(200, call("DELETE", "devices/configs/" + list, null).statusCode());
        // Deleting both configs leaves no taps on either switch.
        assertEquals(0, taps("192.0.2.241").size() + taps("192.0.2.242").size());
    }
}
