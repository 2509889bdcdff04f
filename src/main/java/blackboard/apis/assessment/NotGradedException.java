package blackboard.apis.assessment;

/**
 * Unchecked exception signalling that something has not been graded.
 */
public class NotGradedException extends RuntimeException
{
    /**
     * Without a message, getMessage returns null.
     */
    public NotGradedException() {
		super();
	}

	public NotGradedException(String msg) {
		super(msg);
	}
}
