/*
 * A checked exception for equation operations. It keeps an optional root cause in its own field,
 * and each printStackTrace overload prints that cause's trace after its own.
 */
package blackboard.collab.client.equation;

import java.io.PrintStream;
import java.io.PrintWriter;

public class EquationException extends Exception {
    /**
     * The root cause exception.
     */
    protected Throwable _nestedException;

    public EquationException(String message) {
        super(message);
    }

    public EquationException(Throwable nestedException) {
        // The message is taken from the cause's toString, so a null cause throws
        // NullPointerException here.
        this(nestedException.toString(), nestedException);
    }

    public EquationException(String message, Throwable nestedException) {
        super(message);
        _nestedException = nestedException;
    }

    public Throwable getNestedException() {
        return this._nestedException;
    }
    
    public void printStackTrace() {
        super.printStackTrace(System.err);
        if (_nestedException != null) {
            // The exception's own trace goes to System.err, this label line goes to System.out,
            // and the cause prints through its no-argument printStackTrace.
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
