package com.hp.mvisor.adm.agent;

import com.hp.mvisor.misc.agent.Agent;
import com.hp.mvisor.misc.agent.Deploy;
import com.hp.mvisor.misc.config.DefaultMonitorConfig;
import com.hp.util.ip.IpAddress;

import java.io.File;
import java.util.List;
import java.util.Set;

/**
 * The capture destinations (agents) that receive captured traffic.
 */
public interface AgentService {

    void add(Agent agent);

    void update(Agent agent);

    /** Null once the agent is removed; the name when a capture session still sends to it. */
    String remove(String name);

    /** The agent at that address, or null. */
    Agent getAgent(IpAddress ip);

    /** The agent with that name, or null. */
    Agent getAgent(String name);

    Set<Agent> getAllAgents();

    /** Adds the agent "localAgent" on this machine. */
    void configureDefaultLocalAgent();

    /** This machine's own addresses. */
    Set<IpAddress> getControllerIPs();

    /** Installs the agent on the host; false when that fails. */
    boolean deployAgent(IpAddress ip, Deploy deploy);

    boolean checkIfADAgentExists();

    /** The AD agent package, or null. */
    File downloadADAgent();

    /** The capture sessions that send to the agent; never null. */
    List<DefaultMonitorConfig> getMonitorConfigForGivenAgent(Agent agent);
}
