/*
 * Checked exception thrown when a user's identifier for the card system cannot be resolved.
 */
package blackboard.ecomm.communication;

/**
 * When identifier is missing from User Object
 */
public class MissingIdentifierException extends Exception
{
    public MissingIdentifierException(String msg)
    {
        super(msg);
    }
    
    /**
     * Used when the identifier setting cannot be read; the message becomes the cause's toString().
     */
    public MissingIdentifierException(Throwable nestedException)
    {
        super(nestedException);
    }
    
    public MissingIdentifierException(String msg, Throwable nestedException)
    {
        super(msg, nestedException);
    }
}
