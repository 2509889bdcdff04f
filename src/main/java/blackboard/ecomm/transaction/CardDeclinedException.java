/*
 * Signals a declined card; the two-argument form keeps the underlying exception as its nested
 * cause.
 */
package blackboard.ecomm.transaction;

import blackboard.base.NestedException;

public class CardDeclinedException extends NestedException
{

     public CardDeclinedException(String msg)
    {
        super(msg);
    }

     public CardDeclinedException(String msg, Exception nestedException)
    {
        super(msg, nestedException);
    }
}
