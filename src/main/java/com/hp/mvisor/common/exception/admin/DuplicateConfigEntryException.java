package com.hp.mvisor.common.exception.admin;

/**
 * A configuration entry that already exists.
 */
public class DuplicateConfigEntryException extends RuntimeException {

    public DuplicateConfigEntryException(String message) {
        super(message);
    }
}
