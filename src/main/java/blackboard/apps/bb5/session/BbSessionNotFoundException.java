package blackboard.apps.bb5.session;

import blackboard.platform.BbServiceException;

/**
 * Thrown when a Blackboard session cannot be found; the two-argument form keeps the exception that
 * caused the failed lookup.
 */
public class BbSessionNotFoundException extends BbServiceException
{
    /**
     * Creates a new <code>BbSessionNotFoundException</code> instance with the
     * message specified. 
     *
     * @param msg
     */
    public BbSessionNotFoundException(String msg)
    {
        super(msg);
    }

    /**
     * Creates a new <code>BbSessionNotFoundException</code> instance with the
     * message specified and an inner exception.
     * 
     * @param msg
     * @param nestedException
     */
    public BbSessionNotFoundException(String msg, Exception nestedException)
    {
        super(msg, nestedException);
    }
}
