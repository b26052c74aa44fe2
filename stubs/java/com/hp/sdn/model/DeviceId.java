package com.hp.sdn.model;

import com.hp.of.lib.dt.DataPathId;

/** Controller API stand-in: the id of a switch, written as its datapath id. */
public class DeviceId extends ElementId {

    private final DataPathId dpid;

    public DeviceId(DataPathId dpid) {
        super(dpid.toString());
        this.dpid = dpid;
    }

    public DataPathId dpid() {
        return dpid;
    }
}
