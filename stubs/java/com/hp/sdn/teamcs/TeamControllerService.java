package com.hp.sdn.teamcs;

import com.hp.of.lib.dt.DataPathId;
import com.hp.of.lib.msg.Port;
import com.hp.util.ip.BigPortNumber;

/** Controller API stand-in: port details shared across the controller team. */
public interface TeamControllerService {

    /** The port, or null when the switch or port is unknown. */
    Port getPort(DataPathId dpid, BigPortNumber port);
}
