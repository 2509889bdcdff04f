package blackboard.ecomm.communication;

import blackboard.ecomm.config.TSConfigUtil;

/**
 * Indicates that CAS is either unreachable to the network, or it is in an
 * offline state.
 */
public class CASOfflineException extends Exception {
    public CASOfflineException() {
        // Uses the configured offline text as the message, so callers can show it directly.
        super(TSConfigUtil.getOfflineMessage());
    }

    public CASOfflineException(Throwable nestedException) {
        // Without a message, Throwable uses the cause's toString() as the message.
        super(nestedException);
    }

    public CASOfflineException(String msg, Throwable nestedException) {
        super(msg, nestedException);
    }
}
