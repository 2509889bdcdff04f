/*
 * Signals that content cannot be provided, carrying a message, a wrapped cause, or both through
 * the NestedException constructors.
 */
package blackboard.servlet;

import blackboard.base.NestedException;

public class ContentUnavailableException
  extends NestedException
{
    //##############################
    //# constructors
    //##############################

    public ContentUnavailableException( String msg )
    {
        super( msg );
    }

    public ContentUnavailableException( Throwable nestedException )
    {
        super( nestedException );
    }

    /**
     * Accepts only an Exception as the cause, not any Throwable as the single-cause constructor
     * does.
     */
    public ContentUnavailableException( String msg, Exception nestedException )
    {
        super( msg, nestedException );
    }
}
