package blackboard.collab.client.util;

import blackboard.collab.lang.CollabException;

/**
 * Exception thrown by media-related methods in CollabMediaUtil
 */
public class CollabMediaException extends CollabException
{
    /**
     * Construct a new CollabMediaException with the given message and nested exception.
     *
     * @param msg The description of this exception.
     * @param nestedException The exception to nest within this new exception.
     */
    public CollabMediaException(String msg, Exception nestedException)
    {
        // The message and the nested cause go to CollabException unchanged.
        super(msg, nestedException);
    }

}
