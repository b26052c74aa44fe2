package com.hp.mvisor.common.config;

/**
 * A capture session could not be translated into switch rules.
 */
public class SyntaxTranslationException extends RuntimeException {

    public SyntaxTranslationException(String message) {
        super(message);
    }
}
