package com.hp.api;

/** Controller API stand-in: thrown when a requested service is not registered. */
public class ServiceNotFoundException extends RuntimeException {

    public ServiceNotFoundException(String message) {
        super(message);
    }
}
