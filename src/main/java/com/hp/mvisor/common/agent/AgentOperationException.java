package com.hp.mvisor.common.agent;

/**
 * A capture destination (agent) operation failed.
 */
public class AgentOperationException extends RuntimeException {

    public AgentOperationException(String message) {
        super(message);
    }
}
