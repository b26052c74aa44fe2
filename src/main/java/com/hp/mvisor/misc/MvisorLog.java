package com.hp.mvisor.misc;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The application's named loggers, one per area.
 */
public enum MvisorLog {
    ADMIN, MONITOR, TOPOLOGY;

    private final Logger logger = LoggerFactory.getLogger("mvisor." + name().toLowerCase());

    public Logger getLogger() {
        return logger;
    }
}
