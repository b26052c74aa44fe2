package com.hp.mvisor.common.config;

/**
 * ABSTRACT captures the traffic of users and applications; ADVANCED captures on chosen switches.
 */
public enum CaptureLevel {
    ABSTRACT, ADVANCED
}
