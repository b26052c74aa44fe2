package com.hp.mvisor.common.config;

/**
 * A capture session config that the monitor service can't hold.
 */
public class InvalidMonitorConfigException extends RuntimeException {

    public InvalidMonitorConfigException(String message) {
        super(message);
    }
}
