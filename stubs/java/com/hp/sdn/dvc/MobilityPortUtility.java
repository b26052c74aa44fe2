package com.hp.sdn.dvc;

import com.hp.of.lib.msg.Port;
import com.hp.util.ip.MacAddress;

/** Controller API stand-in: tells wireless (mobility) ports apart. */
public final class MobilityPortUtility {

    private MobilityPortUtility() {
    }

    public static boolean isMobilityPort(Port port) {
        return port.bssid() != null;
    }

    public static MacAddress getBssid(Port port) {
        return port.bssid();
    }
}
