package com.hp.api;

import java.util.List;

/** Controller API stand-in: a batch operation that succeeded for some entries only. */
public class PartialSuccessException extends RuntimeException {

    private final List<String> successes;

    public PartialSuccessException(List<String> successes, List<String> failures) {
        super("succeeded: " + successes + ", failed: " + failures);
        this.successes = successes;
    }

    public List<String> successes() {
        return successes;
    }
}
