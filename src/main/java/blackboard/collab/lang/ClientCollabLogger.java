/*
 * Prints to standard output under one static verbosity level that all callers share and that
 * starts at ERROR.
 */
package blackboard.collab.lang;

/**
 * Simple console logger with debug and error verbosity levels.
 */
public class ClientCollabLogger 
{
    private final static int DEBUG = 0x01;
    private final static int ERROR = 0x02;
    
    private static int _verbosity = ERROR;
    
    public static void setVerbosity( int verbosity )
    {
        _verbosity = verbosity;
    }

    public static void logDebug( String message )
    {
        // This is an exact match, not a bit test, so setVerbosity(3) turns off both debug and
        // error output.
        if( _verbosity == DEBUG ) {
            System.out.println( message );
        }
    }
    
    public static void logError( String message )
    {
        if( _verbosity == ERROR || _verbosity == DEBUG ) {
            System.out.println( message );
        }
    }
}
