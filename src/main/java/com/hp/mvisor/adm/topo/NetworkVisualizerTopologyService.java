package com.hp.mvisor.adm.topo;

import com.hp.mvisor.common.admin.TopologyConfig;
import com.hp.mvisor.common.pathtracer.TracerRequest;
import com.hp.mvisor.common.pathtracer.TracerResponse;
import com.hp.mvisor.common.topo.GraphNode;
import com.hp.sdn.model.Link;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The topology graph, the node locations and settings of its view, and path tracing.
 */
public interface NetworkVisualizerTopologyService {

    List<GraphNode> getNodes();

    Iterator<Link> getLinks();

    /** When the graph was last built, in milliseconds. */
    long lastModified();

    void resetUserInfo();

    void resetCache();

    void reInitialize();

    void logData();

    /** The end hosts an active capture session taps. */
    Collection<GraphNode> getCapturedNodes();

    void saveNodeLocation(String json, String user);

    /** The JSON the user's view saved, an empty object when none. */
    String getNodeLocation(String user);

    void clearNodeLocation(String user);

    TopologyConfig getTopologyConfigDetails();

    void addTopologyConfigDetails(TopologyConfig config);

    void resetTopologyConfigDetails();

    /** Registers the request under the next identifier and answers it. */
    TracerRequest registerRequest(TracerRequest request);

    TracerRequest request(long tid);

    Set<TracerRequest> request();

    void unRegisterRequest(long tid);

    /** The first hop when sid is null, else the hop after switch sid. */
    TracerResponse path(long tid, String sid);

    TracerResponse analyzePath(long tid);
}
