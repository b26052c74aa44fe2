package com.hp.mvisor.common.config;

/**
 * A raw capture config: a mirror on one switch.
 */
public class DeviceMonitorConfig {
}
