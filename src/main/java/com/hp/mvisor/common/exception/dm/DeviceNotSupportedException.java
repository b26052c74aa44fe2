package com.hp.mvisor.common.exception.dm;

/**
 * The switch is not one the application manages.
 */
public class DeviceNotSupportedException extends RuntimeException {

    public DeviceNotSupportedException(String message) {
        super(message);
    }
}
