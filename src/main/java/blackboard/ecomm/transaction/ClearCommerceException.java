/*
 * Thrown by the deposit classes when a sale's pre- or post-authorization throws or returns false,
 * optionally wrapping the cause.
 */
package blackboard.ecomm.transaction;

public class ClearCommerceException extends Exception
{

     public ClearCommerceException(String msg)
    {
        super(msg);
    }

     public ClearCommerceException(Throwable nestedException)
    {
        super(nestedException);
    }

     public ClearCommerceException(String msg, Throwable nestedException)
    {
        super(msg, nestedException);
    }
}
