/*
 * Agents are held by name in an insertion-ordered map, and an IP lookup gives the first agent in
 * that order whose address matches. A remove is refused, answering the agent's name, while any
 * capture session from the monitor service sinks to that agent's IP. The local agent takes the
 * first address of an up interface that neither starts with 127. nor contains a colon, and
 * otherwise the loopback address.
 */
package standin;

import com.hp.api.NotFoundException;
import com.hp.mvisor.adm.agent.AgentService;
import com.hp.mvisor.adm.monitor.MonitorService;
import com.hp.mvisor.misc.agent.Agent;
import com.hp.mvisor.misc.agent.Deploy;
import com.hp.mvisor.misc.config.DefaultMonitorConfig;
import com.hp.util.ip.IpAddress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the application's agent service: capture destinations kept in memory by name.
 * Installing an agent on another machine is not rebuilt (a deploy is only recorded in the
 * agent's status), and the AD agent package, another program, is a placeholder zip.
 */
public class AgentServiceStandIn implements AgentService {

    private static final String LOCAL_AGENT = "localAgent";

    private final MonitorService monitor;
    private final Map<String, Agent> agents = new LinkedHashMap<>();

    public AgentServiceStandIn(MonitorService monitor) {
        this.monitor = monitor;
    }

    @Override
    public synchronized void add(Agent agent) {
        agents.put(agent.name(), agent);
    }

    @Override
    public synchronized void update(Agent agent) {
        agents.put(agent.name(), agent);
    }

    @Override
    public synchronized String remove(String name) {
        Agent agent = agents.get(name);
        if (agent == null)
            throw new NotFoundException("Agent " + name + " not found");
        if (!getMonitorConfigForGivenAgent(agent).isEmpty())
            return name;
        agents.remove(name);
        return null;
    }

    @Override
    public synchronized Agent getAgent(IpAddress ip) {
        for (Agent a : agents.values())
            if (ip.equals(a.ip()))
                return a;
        return null;
    }

    @Override
    public synchronized Agent getAgent(String name) {
        return agents.get(name);
    }

    @Override
    public synchronized Set<Agent> getAllAgents() {
        return new LinkedHashSet<>(agents.values());
    }

    /** Adds localAgent, managed, at this machine's first non-loopback address. */
    @Override
    public synchronized void configureDefaultLocalAgent() {
        IpAddress ip = IpAddress.valueOf(InetAddress.getLoopbackAddress());
        for (IpAddress a : getControllerIPs())
            if (!a.toString().startsWith("127.") && !a.toString().contains(":")) {
                ip = a;
                break;
            }
        agents.put(LOCAL_AGENT, new Agent(LOCAL_AGENT, ip, "Yes", "Configured",
                new Agent.Thresholds(100, 100, 10, 10, 10, 1000, 300)));
    }

    @Override
    public Set<IpAddress> getControllerIPs() {
        Set<IpAddress> ips = new LinkedHashSet<>();
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces()))
                if (nif.isUp())
                    for (InetAddress a : Collections.list(nif.getInetAddresses()))
                        ips.add(IpAddress.valueOf(a));
        } catch (SocketException e) {
            throw new UncheckedIOException(e);
        }
        return ips;
    }

    @Override
    public synchronized boolean deployAgent(IpAddress ip, Deploy deploy) {
        Agent agent = getAgent(ip);
        if (agent == null)
            return false;
        agent.setStatus("Deployed from " + deploy.mvAppIp());
        return true;
    }

    @Override
    public boolean checkIfADAgentExists() {
        return true;
    }

    @Override
    public File downloadADAgent() {
        try {
            File zip = File.createTempFile("ad-agent", ".zip");
            zip.deleteOnExit();
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                out.putNextEntry(new ZipEntry("README.txt"));
                out.write("Placeholder: the AD agent package is another program and is not part of this stand-in.\n"
                        .getBytes(StandardCharsets.UTF_8));
            }
            return zip;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public List<DefaultMonitorConfig> getMonitorConfigForGivenAgent(Agent agent) {
        List<DefaultMonitorConfig> found = new ArrayList<>();
        for (DefaultMonitorConfig s : monitor.captureSessions())
            if (s.tapSink() != null && s.tapSink().sinkIp() != null && s.tapSink().sinkIp().equals(agent.ip()))
                found.add(s);
        return found;
    }
}
