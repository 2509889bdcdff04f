/*
 * An exception that can carry a nested exception, kept in its own field rather than passed to the
 * superclass. Each printStackTrace variant prints this exception's trace and then, when a nested
 * exception exists, a Root Cause label followed by the nested trace.
 */
package blackboard.collab.lang;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Exception class used by the collaboration component.
 *
 */
public class CollabException extends Exception
{
    protected Exception _nestedException;

    public CollabException( String msg )
    {
        super( msg );
    }

    public CollabException( String msg, Exception nestedException )
    {
        super( msg );
        _nestedException = nestedException;
    }

    public Exception getNestedException()
    {
        return _nestedException;
    }

    public void printStackTrace()
    {
        super.printStackTrace();
        if ( _nestedException != null ) {
            // Unlike the stream variants, this one sends the label with the nested exception's
            // text to System.out, while both traces go to System.err.
            System.out.println( "Root Cause: " + _nestedException );
            _nestedException.printStackTrace();
        }
    }

    public void printStackTrace( PrintStream stream )
    {
        super.printStackTrace( stream );
        if ( _nestedException != null ) {
            stream.println( "Root Cause: " );
            _nestedException.printStackTrace( stream );
        }
    }

    public void printStackTrace( PrintWriter writer )
    {
        super.printStackTrace( writer );
        if ( _nestedException != null ) {
            writer.println( "Root Cause: " );
            _nestedException.printStackTrace( writer );
        }
    }
}
