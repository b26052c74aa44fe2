package standin;

import com.hp.api.NotFoundException;
import com.hp.mvisor.adm.admin.AdminService;
import com.hp.mvisor.adm.monitor.MonitorService;
import com.hp.mvisor.adm.topo.NetworkVisualizerTopologyService;
import com.hp.mvisor.common.admin.TopologyConfig;
import com.hp.mvisor.common.admin.User;
import com.hp.mvisor.common.config.MonitorState;
import com.hp.mvisor.common.pathtracer.TracerRequest;
import com.hp.mvisor.common.pathtracer.TracerResponse;
import com.hp.mvisor.common.topo.GraphNode;
import com.hp.mvisor.misc.admin.UserDTO;
import com.hp.mvisor.misc.config.DefaultMonitorConfig;
import com.hp.mvisor.misc.topo.GraphNodeDTO;
import com.hp.of.lib.dt.DataPathId;
import com.hp.sdn.model.ConnectionPoint;
import com.hp.sdn.model.DeviceId;
import com.hp.sdn.model.ElementId;
import com.hp.sdn.model.InterfaceId;
import com.hp.sdn.model.Link;
import com.hp.sdn.model.Node;
import com.hp.util.ip.BigPortNumber;
import com.hp.util.ip.IpAddress;
import com.hp.util.ip.MacAddress;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the application's topology service: the graph built from the stand-in
 * controller's network, the node locations and view settings posted to it, and path tracing.
 * Sending probe packets through the switches is not rebuilt: a traced path is computed over the
 * network's links, breadth-first.
 */
public class TopologyServiceStandIn implements NetworkVisualizerTopologyService {

    private static final Logger log = LoggerFactory.getLogger(TopologyServiceStandIn.class);

    private final Network network;
    private final AdminService admin;
    private final MonitorService monitor;
    private final Map<String, String> nodeLocations = new ConcurrentHashMap<>();
    private final Map<Long, TracerRequest> requests = new LinkedHashMap<>();
    private List<GraphNode> nodes = new ArrayList<>();
    private List<Link> links = new ArrayList<>();
    private long lastModified;
    private boolean usersStale;
    private long lastRequest;
    private TopologyConfig config = new TopologyConfig();

    public TopologyServiceStandIn(Network network, AdminService admin, MonitorService monitor) {
        this.network = network;
        this.admin = admin;
        this.monitor = monitor;
        reInitialize();
    }

    @Override
    public synchronized List<GraphNode> getNodes() {
        if (usersStale)
            build();
        return new ArrayList<>(nodes);
    }

    @Override
    public synchronized Iterator<Link> getLinks() {
        return new ArrayList<>(links).iterator();
    }

    @Override
    public synchronized long lastModified() {
        return lastModified;
    }

    @Override
    public synchronized void resetUserInfo() {
        usersStale = true;
    }

    @Override
    public synchronized void resetCache() {
        nodes = new ArrayList<>();
        links = new ArrayList<>();
    }

    @Override
    public synchronized void reInitialize() {
        build();
        lastModified = System.currentTimeMillis();
    }

    @Override
    public synchronized void logData() {
        for (GraphNode n : nodes)
            log.info("node {}", n);
        for (Link l : links)
            log.info("link {}", l);
    }

    /** Switches, access points and hosts, each host named by the user holding its MAC. */
    private void build() {
        Map<MacAddress, String> holders = new HashMap<>();
        for (User u : admin.getAllUsers())
            if (u.mac() != null)
                holders.put(u.mac(), u.name());
        List<GraphNode> graph = new ArrayList<>();
        List<Link> edges = new ArrayList<>(network.links());
        for (Network.Switch s : network.switches())
            graph.add(GraphNodeDTO.switchNode(s.dpid(), s.info().hardwareDescription(), s.ip(), s.info().negotiated()));
        for (Node ap : network.accessPoints())
            graph.add(endNode(GraphNode.Type.AP, ap, null, edges));
        for (Iterator<Node> it = network.getNodes(); it.hasNext(); ) {
            Node host = it.next();
            Network.SwitchPort port = network.port(host.dpid(), BigPortNumber.valueOf(host.port()));
            GraphNode.Type type = port != null && port.bssid() != null ? GraphNode.Type.STATION : GraphNode.Type.HOST;
            graph.add(endNode(type, host, holders.get(host.mac()), edges));
        }
        nodes = graph;
        links = edges;
        usersStale = false;
    }

    /** The node of a host or access point, and its NODE link from the switch port. */
    private static GraphNode endNode(GraphNode.Type type, Node n, String user, List<Link> edges) {
        InterfaceId port = InterfaceId.valueOf(BigPortNumber.valueOf(n.port()));
        ConnectionPoint<DeviceId> at = new ConnectionPoint<>(new DeviceId(n.dpid()), port);
        edges.add(new Link(at, new ConnectionPoint<>(new ElementId(n.mac().toString()), port), Link.Type.NODE));
        return GraphNodeDTO.endNode(type, n.mac(), n.ip(), at, user);
    }

    @Override
    public synchronized Collection<GraphNode> getCapturedNodes() {
        Set<MacAddress> tapped = new LinkedHashSet<>();
        for (DefaultMonitorConfig s : monitor.captureSessions())
            if (s.getState() == MonitorState.ACTIVE && s.userToTap() != null)
                for (UserDTO u : s.userToTap()) {
                    User stored = admin.getUser(u.name());
                    if (stored != null && stored.mac() != null)
                        tapped.add(stored.mac());
                }
        List<GraphNode> captured = new ArrayList<>();
        for (GraphNode n : nodes)
            if (n.mac() != null && n.type() != GraphNode.Type.AP && tapped.contains(n.mac()))
                captured.add(n);
        return captured;
    }

    @Override
    public void saveNodeLocation(String json, String user) {
        nodeLocations.put(user, json);
    }

    @Override
    public String getNodeLocation(String user) {
        return nodeLocations.getOrDefault(user, "{}");
    }

    @Override
    public void clearNodeLocation(String user) {
        nodeLocations.remove(user);
    }

    @Override
    public synchronized TopologyConfig getTopologyConfigDetails() {
        return config;
    }

    @Override
    public synchronized void addTopologyConfigDetails(TopologyConfig config) {
        this.config = config;
    }

    @Override
    public synchronized void resetTopologyConfigDetails() {
        config = new TopologyConfig();
    }

    @Override
    public synchronized TracerRequest registerRequest(TracerRequest request) {
        host(request.sourceIp(), "Source");
        host(request.destinationIp(), "Destination");
        TracerRequest registered = new TracerRequest(++lastRequest, request.sourceIp(), request.destinationIp());
        requests.put(registered.traceIdentifier(), registered);
        return registered;
    }

    @Override
    public synchronized TracerRequest request(long tid) {
        TracerRequest request = requests.get(tid);
        if (request == null)
            throw new NotFoundException("Trace request " + tid + " not found");
        return request;
    }

    @Override
    public synchronized Set<TracerRequest> request() {
        return new LinkedHashSet<>(requests.values());
    }

    @Override
    public synchronized void unRegisterRequest(long tid) {
        request(tid);
        requests.remove(tid);
    }

    @Override
    public synchronized TracerResponse path(long tid, String sid) {
        List<TracerResponse.Hop> hops = hops(request(tid));
        int next = 0;
        if (sid != null) {
            DataPathId after = DataPathId.valueOf(sid);
            next = -1;
            for (int i = 0; i < hops.size() && next < 0; i++)
                if (hops.get(i).dpid().equals(after))
                    next = i + 1;
            if (next < 0 || next == hops.size())
                throw new NotFoundException("No hop after switch " + sid + " on trace " + tid);
        }
        return new TracerResponse(tid, List.of(hops.get(next)));
    }

    @Override
    public synchronized TracerResponse analyzePath(long tid) {
        return new TracerResponse(tid, hops(request(tid)));
    }

    private Node host(IpAddress ip, String role) {
        for (Iterator<Node> it = network.getNodes(); it.hasNext(); ) {
            Node host = it.next();
            if (host.ip().equals(ip))
                return host;
        }
        throw new UnsupportedOperationException(role + " host " + ip + " is not known to the network");
    }

    /** The switches from the source host to the destination host, breadth-first over the links. */
    private List<TracerResponse.Hop> hops(TracerRequest request) {
        Node src = host(request.sourceIp(), "Source");
        Node dst = host(request.destinationIp(), "Destination");
        Map<DataPathId, ConnectionPoint<?>[]> reachedBy = new HashMap<>();
        ArrayDeque<DataPathId> todo = new ArrayDeque<>(List.of(src.dpid()));
        reachedBy.put(src.dpid(), null);
        while (!todo.isEmpty() && !reachedBy.containsKey(dst.dpid())) {
            DataPathId at = todo.poll();
            for (Link l : network.links())
                for (ConnectionPoint<?>[] step : new ConnectionPoint<?>[][]{{l.src(), l.dst()}, {l.dst(), l.src()}}) {
                    DataPathId from = ((DeviceId) step[0].elementId()).dpid();
                    DataPathId to = ((DeviceId) step[1].elementId()).dpid();
                    if (from.equals(at) && !reachedBy.containsKey(to)) {
                        reachedBy.put(to, step);
                        todo.add(to);
                    }
                }
        }
        if (!reachedBy.containsKey(dst.dpid()))
            throw new UnsupportedOperationException("No path from " + request.sourceIp() + " to " + request.destinationIp());
        LinkedList<TracerResponse.Hop> hops = new LinkedList<>();
        long outPort = dst.port();
        for (DataPathId at = dst.dpid(); ; ) {
            ConnectionPoint<?>[] step = reachedBy.get(at);
            long inPort = step == null ? src.port() : step[1].interfaceId().port().toLong();
            hops.addFirst(new TracerResponse.Hop(at, inPort, outPort));
            if (step == null)
                return hops;
            outPort = step[0].interfaceId().port().toLong();
            at = ((DeviceId) step[0].elementId()).dpid();
        }
    }
}
