/*
 * Checked exception base that keeps an optional underlying throwable in its own field instead of
 * the standard cause. Each printStackTrace overload prints that throwable's trace after its own,
 * under a "Root Cause" label.
 */
package blackboard.base;

import java.io.PrintStream;
import java.io.PrintWriter;

public abstract class NestedException extends Exception {

    /** The exception that caused this one, if any */
    protected Throwable _nestedException;

    public NestedException(String msg) {
        super(msg);
    }

    /**
     * Uses the wrapped throwable's toString as the message, so passing null throws a
     * NullPointerException here.
     */
    public NestedException(Throwable nestedException) {
        this(nestedException.toString(), nestedException);
    }

    public NestedException(String msg, Throwable nestedException) {
        // super(msg) leaves getCause() unset, so the inherited trace never shows the nested
        // exception; the overrides below print it instead.
        super(msg);
        _nestedException = nestedException;
    }

    /**
     * @return the nested exception
     */
    public Throwable getNestedException() {
        return _nestedException;
    }

    /*
     * Outputs an entire stack trace 
     */
    public void printStackTrace() {
        // This exception's own trace goes to System.err, while the root-cause line goes to
        // System.out.
        super.printStackTrace(System.err);
        if(_nestedException != null) {
            System.out.println("Root Cause: " + _nestedException);
            _nestedException.printStackTrace();
        }
    }

    /*
     * Outputs an entire stack trace 
     */
    public void printStackTrace(PrintStream s) {
        super.printStackTrace(s);
        if(_nestedException != null) {
            s.println("Root Cause: ");
            _nestedException.printStackTrace(s);
        }
    }

    /*
     * Outputs an entire stack trace 
     */
    public void printStackTrace(PrintWriter s) {
        super.printStackTrace(s);
        if(_nestedException != null) {
            s.println("Root Cause: ");
            _nestedException.printStackTrace(s);
        }
    }
}
