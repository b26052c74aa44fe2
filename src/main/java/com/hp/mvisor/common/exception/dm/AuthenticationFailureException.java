package com.hp.mvisor.common.exception.dm;

/**
 * The switch refused the application's credentials.
 */
public class AuthenticationFailureException extends RuntimeException {

    public AuthenticationFailureException(String message) {
        super(message);
    }
}
