package com.hp.mvisor.common.config;

/**
 * The monitor service failed to create a capture session.
 */
public class MonitorCreationFailedException extends RuntimeException {

    public MonitorCreationFailedException(String message) {
        super(message);
    }
}
