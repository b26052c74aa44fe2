/*
 * Static helpers that fetch devices from MvDeviceService through the calling resource, and either
 * serialize them to JSON for the REST layer or report whether an address belongs to a known
 * device. Each call reads fresh data from the service.
 */
package com.hp.mvisor.rs;

import com.hp.api.NotFoundException;
import com.hp.mvisor.adm.dm.MvDeviceService;
import com.hp.mvisor.common.dm.Device;
import com.hp.sdn.rs.misc.ControllerResource;
import com.hp.util.ip.IpAddress;
import com.hp.util.json.JSON;

import java.util.Set;

public class DeviceProvider {
    private static final String E_DETAILS_NOT_FOUND = "not found";

    public static String list(ControllerResource res) {
        Set<Device> devices = res.get(MvDeviceService.class).getAllDevices();
        return JSON.toJsonList(devices, Device.class, true);
    }

    /**
     * An address with no device ends in NotFoundException, whose message is the address followed
     * directly by the detail text.
     */
    public static String get(ControllerResource res, IpAddress ip) {
        Device device = res.get(MvDeviceService.class).getDevice(ip);
        if (device== null) {
            throw new NotFoundException(ip + E_DETAILS_NOT_FOUND);
        }
        return JSON.toJson(device, true);
    }

    /**
     * A null switchIp counts as existing, and a null device set means none exist; otherwise the
     * devices are scanned for one whose ip() equals switchIp.
     */
    public static boolean isDeviceExist(ControllerResource res, IpAddress switchIp) {
        Set<Device> devices = res.get(MvDeviceService.class).getAllDevices();
        if (null == switchIp) {
            return true;
        } else if (null == devices) {
            return false;
        } else {
            for (Device dev : devices) {
                if (dev.ip().equals(switchIp)) {
                    return true;
                }
            }
        }
        return false;
    }
}
