package com.hp.sdn.device;

import com.hp.of.lib.dt.DataPathId;
import com.hp.sdn.model.Device;
import com.hp.sdn.model.DeviceId;
import com.hp.sdn.model.Interface;
import com.hp.sdn.model.InterfaceId;

/** Controller API stand-in: the controller's device inventory. */
public interface DeviceService {

    /** The device, or null when unknown. */
    Device getDevice(DataPathId dpid);

    /** The interface, or null when unknown. */
    Interface getInterface(DeviceId device, InterfaceId id);
}
