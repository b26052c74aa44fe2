package cm.hp.mvisor.common.errors;

/**
 * Error codes of the application, each with the message shown to the user.
 */
public enum MvErrorCodes {
    MONITOR_OPERATION_NOT_PERMITTED_ON_PARTIAL_ACTIVE("Operation not permitted while the session is active or partially active"),
    INVALID_SESSION("Invalid session");

    private final String friendlyMsg;

    MvErrorCodes(String friendlyMsg) {
        this.friendlyMsg = friendlyMsg;
    }

    public String getFriendlyMsg() {
        return friendlyMsg;
    }
}
