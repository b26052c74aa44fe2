package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hp.device.DeviceIdentity;
import com.hp.of.ctl.ControllerService;
import com.hp.of.lib.ProtocolVersion;
import com.hp.of.lib.dt.DataPathId;
import com.hp.of.lib.dt.DataPathInfo;
import com.hp.of.lib.msg.Port;
import com.hp.sdn.device.DeviceService;
import com.hp.sdn.model.ConnectionPoint;
import com.hp.sdn.model.Device;
import com.hp.sdn.model.DeviceId;
import com.hp.sdn.model.Interface;
import com.hp.sdn.model.InterfaceId;
import com.hp.sdn.model.Link;
import com.hp.sdn.model.Node;
import com.hp.sdn.node.NodeService;
import com.hp.sdn.teamcs.TeamControllerService;
import com.hp.util.ip.BigPortNumber;
import com.hp.util.ip.IpAddress;
import com.hp.util.ip.MacAddress;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the controller's own view of the network (its node, device, OpenFlow and team
 * services), read from a network file such as stubs/network.json. Nothing connects to the
 * addresses in it.
 */
public class Network implements NodeService, DeviceService, ControllerService, TeamControllerService {

    /** A switch of the network file. */
    public record Switch(DataPathId dpid, IpAddress ip, String name, String snmpProfile, DataPathInfo info,
                         Map<Long, SwitchPort> ports) {
    }

    /** A port of a switch; a wireless one has a BSSID. */
    public record SwitchPort(long number, String name, MacAddress mac, MacAddress bssid) {
    }

    private final Map<DataPathId, Switch> switches = new LinkedHashMap<>();
    private final List<Node> hosts = new ArrayList<>();
    private final List<Node> accessPoints = new ArrayList<>();
    private final List<Link> links = new ArrayList<>();
    private final JsonNode eventLogs;

    private Network(JsonNode root) {
        for (JsonNode s : root.path("switches")) {
            Map<Long, SwitchPort> ports = new LinkedHashMap<>();
            for (JsonNode p : s.path("ports"))
                ports.put(p.get("number").asLong(), new SwitchPort(p.get("number").asLong(), p.get("name").asText(),
                        MacAddress.valueOf(p.get("mac").asText()), p.has("bssid") ? MacAddress.valueOf(p.get("bssid").asText()) : null));
            IpAddress ip = IpAddress.valueOf(s.get("ip").asText());
            DataPathInfo info = new DataPathInfo(s.path("hardware").asText(), s.path("software").asText(),
                    s.path("type").asText(), ip, ProtocolVersion.fromText(s.path("protocol").asText("1.3")));
            DataPathId dpid = DataPathId.valueOf(s.get("dpid").asText());
            switches.put(dpid, new Switch(dpid, ip, s.path("name").asText(null), s.path("snmpProfile").asText(null), info, ports));
        }
        for (JsonNode h : root.path("hosts"))
            hosts.add(node(h));
        for (JsonNode a : root.path("accessPoints"))
            accessPoints.add(node(a));
        for (JsonNode l : root.path("links"))
            links.add(new Link(point(l.get("src")), point(l.get("dst")), Link.Type.DIRECT));
        eventLogs = root.path("eventLogs");
    }

    /** Reads the network file. */
    public static Network load(Path file) throws IOException {
        return new Network(new ObjectMapper().readTree(file.toFile()));
    }

    private static Node node(JsonNode n) {
        return new Node(MacAddress.valueOf(n.get("mac").asText()), IpAddress.valueOf(n.get("ip").asText()),
                n.path("vlan").asInt(), DataPathId.valueOf(n.get("dpid").asText()), n.get("port").asLong());
    }

    private static ConnectionPoint<DeviceId> point(JsonNode end) {
        return new ConnectionPoint<>(new DeviceId(DataPathId.valueOf(end.get("dpid").asText())),
                InterfaceId.valueOf(BigPortNumber.valueOf(end.get("port").asLong())));
    }

    public Collection<Switch> switches() {
        return switches.values();
    }

    /** The links between switch ports. */
    public List<Link> links() {
        return links;
    }

    public List<Node> accessPoints() {
        return accessPoints;
    }

    /** The application's event-log entries of the network file. */
    public JsonNode eventLogs() {
        return eventLogs;
    }

    @Override
    public Iterator<Node> getNodes() {
        return new ArrayList<>(hosts).iterator();
    }

    @Override
    public Set<Node> getNodes(DeviceId device) {
        Set<Node> attached = new LinkedHashSet<>();
        for (Node h : hosts)
            if (h.dpid().equals(device.dpid()))
                attached.add(h);
        return attached;
    }

    @Override
    public Device getDevice(DataPathId dpid) {
        Switch s = switches.get(dpid);
        return s == null ? null : new Device(new DeviceId(dpid), new DeviceIdentity(s.name()));
    }

    @Override
    public Interface getInterface(DeviceId device, InterfaceId id) {
        SwitchPort p = port(device.dpid(), id.port());
        return p == null ? null : new Interface(p.name());
    }

    @Override
    public DataPathInfo getDataPathInfo(DataPathId dpid) {
        Switch s = switches.get(dpid);
        return s == null ? null : s.info();
    }

    @Override
    public Port getPort(DataPathId dpid, BigPortNumber port) {
        SwitchPort p = port(dpid, port);
        return p == null ? null : new Port(p.mac(), p.bssid());
    }

    /** The port of the switch, or null when either is unknown. */
    public SwitchPort port(DataPathId dpid, BigPortNumber port) {
        Switch s = switches.get(dpid);
        return s == null ? null : s.ports().get(port.toLong());
    }
}
