package com.hp.sdn.node;

import com.hp.sdn.model.DeviceId;
import com.hp.sdn.model.Node;

import java.util.Iterator;
import java.util.Set;

/** Controller API stand-in: the end hosts the controller has learned. */
public interface NodeService {

    Iterator<Node> getNodes();

    /** The hosts attached to one switch; empty when none. */
    Set<Node> getNodes(DeviceId device);
}
