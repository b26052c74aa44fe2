package com.hp.of.ctl;

import com.hp.of.lib.dt.DataPathId;
import com.hp.of.lib.dt.DataPathInfo;

/** Controller API stand-in: the OpenFlow core's view of connected switches. */
public interface ControllerService {

    /** The switch's details, or null when it is not connected. */
    DataPathInfo getDataPathInfo(DataPathId dpid);
}
