package com.hp.api;

/** Controller API stand-in: unchecked exception of the controller's REST layer. */
public class DuplicateIdException extends RuntimeException {

    public DuplicateIdException(String message) {
        super(message);
    }

    public DuplicateIdException(String message, Throwable cause) {
        super(message, cause);
    }
}
