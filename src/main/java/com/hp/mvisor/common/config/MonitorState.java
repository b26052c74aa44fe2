package com.hp.mvisor.common.config;

/**
 * The states of a capture session.
 */
public enum MonitorState {
    CREATED, SCHEDULED, ENABLED, ACTIVE, PARTIAL, INACTIVE, DISABLED, FAILED
}
