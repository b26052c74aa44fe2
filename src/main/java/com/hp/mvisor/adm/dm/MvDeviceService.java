package com.hp.mvisor.adm.dm;

import com.hp.mvisor.common.config.DeviceMonitorConfig;
import com.hp.mvisor.common.dm.Device;
import com.hp.util.ip.IpAddress;
import com.hp.util.ip.MacAddress;

import java.util.Set;

/**
 * The switches the application manages, their LC credentials and their raw mirror configs.
 */
public interface MvDeviceService {

    Set<Device> getAllDevices();

    /** The device, or null when it is not managed. */
    Device getDevice(IpAddress ip);

    /** Stores the LC credentials of the switch; the last five arguments may be null. */
    void setLCConfig(String ip, String userName, String password, MacAddress mac, String vlan,
                     String mmIp, String mmUserName, String mmPassword, String clusterName);

    void removeLcConfig(String lcIp);

    void createTap(DeviceMonitorConfig config);

    void deleteTap(DeviceMonitorConfig config);
}
