package com.hp.mvisor.common.config;

import cm.hp.mvisor.common.errors.MvErrorCodes;

/**
 * An operation on a capture session failed. The error code is the friendly message of an
 * {@link MvErrorCodes} entry, or empty when none applies.
 */
public class MonitorOperationException extends RuntimeException {

    private final String errorCode;

    public MonitorOperationException(String message) {
        super(message);
        this.errorCode = "";
    }

    public MonitorOperationException(MvErrorCodes code) {
        super(code.getFriendlyMsg());
        this.errorCode = code.getFriendlyMsg();
    }

    public String getErrorCode() {
        return errorCode;
    }
}
