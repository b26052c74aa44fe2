package com.hp.mvisor.common.admin;

/**
 * Whether users are shown anonymously; written as {"anonymitymode":{"anonymousModeEnabled":...}}.
 */
public class AnonymousLoginMode {

    private boolean anonymousModeEnabled;

    public AnonymousLoginMode() {
    }

    public boolean isAnonymousModeEnabled() {
        return anonymousModeEnabled;
    }
}
