package com.hp.sdn.misc;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Controller API stand-in: the controller's named loggers. */
public enum SdnLog {
    CORE_CONTROLLER;

    private final Logger logger = LoggerFactory.getLogger("sdn." + name().toLowerCase());

    public Logger getLogger() {
        return logger;
    }
}
