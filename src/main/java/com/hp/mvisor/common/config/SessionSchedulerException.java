package com.hp.mvisor.common.config;

/**
 * A capture session could not be scheduled.
 */
public class SessionSchedulerException extends RuntimeException {

    public SessionSchedulerException(String message) {
        super(message);
    }
}
