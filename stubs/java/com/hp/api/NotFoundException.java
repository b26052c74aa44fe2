package com.hp.api;

/** Controller API stand-in: unchecked exception of the controller's REST layer. */
public class NotFoundException extends RuntimeException {

    public NotFoundException(String message) {
        super(message);
    }

    public NotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
