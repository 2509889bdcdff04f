package blackboard.platform;

import java.io.PrintStream;
import java.io.PrintWriter;

public class RuntimeBbServiceException extends RuntimeException
{
    protected Throwable _nestedException;

    /**
     * Constructs a <code>RuntimeBbServiceException</code> with the
     * specified string.
     *
     * @param msg    the detailed message.
     */
    public RuntimeBbServiceException(String msg)
    {

        super(msg);
    } 

    /**
     * Construct a <code>RuntimeBbServiceException</code> with the
     * root exception.  Uses the root's toString as detailed message.
     *
     *@param  nestedException  the root exception
     */
    public RuntimeBbServiceException(Throwable nestedException)
    {
        this(nestedException.toString(), nestedException);
    } 
 
    /**
     * Construct a <code>RuntimeBbServiceException</code> with the
     * specified string and the root exception.
     *
     *@param msg    the detailed message.
     *@param  nestedException  the root exception
     */
    public RuntimeBbServiceException(String msg, Throwable nestedException)
    {
        super(msg);
        _nestedException = nestedException; 
    } 
 
    /**
     * get the root exception
     *
     * @return the root exception
     */
    public Throwable getNestedException()
    {
        return (_nestedException);
    } 

    /**
     * Output this exception's stack trace and the stack trace of
     * its root exception.
     */
     public void printStackTrace()
     {
        super.printStackTrace(System.err);
        if (_nestedException != null) 
        {
            System.out.println("Root Cause: " + _nestedException);
            _nestedException.printStackTrace();
        }
    } 

    /**
     * Output this exception's stack trace and the stack trace of
     * its root exception to PrintStream <code>s</code>.
     *@param s the output stream.
     */
    public void printStackTrace(PrintStream s)
    {
        super.printStackTrace(s);
        if (_nestedException != null) 
        {
            s.println("Root Cause: ");
            _nestedException.printStackTrace(s);
        }
    } 

    /**
     * Output this exception's stack trace and the stack trace of
     * its root exception to PrintWriter <code>s</code>.
     *@param    s the output writer.
     */
    public void printStackTrace(PrintWriter s)
    {
        super.printStackTrace(s);
        if (_nestedException != null) 
        {
            s.println("Root Cause: ");
            _nestedException.printStackTrace(s);
        }
    } 
}
