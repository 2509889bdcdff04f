package blackboard.webeq;

import java.io.PrintStream;
import java.io.PrintWriter;

/** 
 * A generalized exception class so we can pass nested errors up to the top
 * level of the program.
 */
public class EquationException extends Exception
{
	/** The exception that was the root cause of this exception */
	protected Throwable _nestedException;
	
	public EquationException(String msg) {
		super(msg);
	}

	/**
	 * A null argument throws NullPointerException here, because its toString() becomes the
	 * message.
	 */
	public EquationException(Throwable nestedException) {
		this(nestedException.toString(), nestedException);
	}

	public EquationException(String msg, Throwable nestedException) {
		super(msg);
		// The cause is kept only in this field and never passed to super, so getNestedException is
		// how callers reach it.
		_nestedException = nestedException;
	}
	
	/** Returns the stored nested exception */
	public Throwable getNestedException() {
		return _nestedException;
	}
	
	public void printStackTrace() {
		super.printStackTrace(System.err);

		if ( _nestedException != null ) {
			// The root-cause line goes to System.out while both stack traces go to System.err.
			System.out.println("Root Cause: " + _nestedException);
			_nestedException.printStackTrace();
		}
	}

	public void printStackTrace(PrintStream stream) {
		super.printStackTrace(stream);
		if ( _nestedException != null ) {
			stream.println("Root Cause: ");
			_nestedException.printStackTrace(stream);
		}
	}

	public void printStackTrace(PrintWriter writer) {
		super.printStackTrace(writer);
		if ( _nestedException != null ) {
			writer.println("Root Cause: ");
			_nestedException.printStackTrace(writer);
		}
	}
}
