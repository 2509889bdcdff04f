/*
 * Checked exception for a failed session join. It keeps the underlying exception in its own field
 * rather than as the Throwable cause, and appends that exception's trace whenever its own trace is
 * printed.
 */
package blackboard.test.collab;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * This exception should be thrown if the ClientSessionManager.init() method
 * is attempted but the client is unable to join a session.
 */
public class ClientJoinException extends Exception {
    
    protected Exception _nestedException;
    
    public ClientJoinException(String msg) {
        super(msg);
    }

    public ClientJoinException(String msg, Exception nestedException) {
        super(msg);
        _nestedException = nestedException;
    }

    public Exception getNestedException() {
        return _nestedException;
    }
    
    /**
     * Its own trace goes to standard error but the Root Cause line goes to standard output, so the
     * two parts appear apart when the streams are split.
     */
    public void printStackTrace() {
        super.printStackTrace(System.err);
        
        if (_nestedException != null) {
            System.out.println("Root Cause: " + _nestedException);
            _nestedException.printStackTrace();    
        }
    }

    public void printStackTrace(PrintStream s) {
        super.printStackTrace(s);
        
        if (_nestedException != null) {
            s.println("Root Cause: ");
            _nestedException.printStackTrace(s);    
        }
    }

    public void printStackTrace(PrintWriter s) {
        super.printStackTrace(s);
        
        if (_nestedException != null) {
            s.println("Root Cause: ");
            _nestedException.printStackTrace(s);    
        }
    }

}
