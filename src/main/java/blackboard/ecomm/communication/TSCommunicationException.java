package blackboard.ecomm.communication;

/**
 * Thrown when there is an communication error with Transaction Server.
 */
public class TSCommunicationException extends Exception {

    public TSCommunicationException(String msg) {
        super(msg);
    }

    public TSCommunicationException(Throwable nestedException) {
        // With only a cause, the message becomes the cause's toString(), as defined by Throwable.
        super(nestedException);
    }

    public TSCommunicationException(String msg, Throwable nestedException) {
        super(msg, nestedException);
    }
}
