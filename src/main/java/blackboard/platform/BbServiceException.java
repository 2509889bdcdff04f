package blackboard.platform;

import java.io.PrintStream;
import java.io.PrintWriter;

/** BbServiceException - This exception reflects any exception thrown by
    core services from the Blackboard Foundation Framework.
     
    @see  BbService         
    
    */

public class BbServiceException extends Exception
{
    /**
     * <code>_nestedException</code> Contains any nested exceptions.
     *
     */
    protected Throwable     _nestedException;

    /**
     * Constructor 
     *      
     * @param msg
     *                  Message indicating the nature of the exception.
     */
    public BbServiceException(String msg)
    {
        super(msg);
    }
    
    /**
     * Constructor
     * 
     * @param nestedException  <code>_nestedException</code> is set to the value of this parameter.
     */
    public BbServiceException(Throwable nestedException)
    {
        // The nested exception's toString becomes the message, so a null argument throws
        // NullPointerException.
        this(nestedException.toString(), nestedException);
    }
        
    /**
     * Constructor
     * 
     * @param msg
     *                  Message indicating the nature of the exception.
     * @param nestedException
     *                  <code>_nestedException</code> is set to the value of this parameter.
     */
    public BbServiceException(String msg, Throwable nestedException)
    {
        super(msg);
        
        // The nested exception is kept in this field rather than passed to super, so the
        // printStackTrace overrides print it explicitly.
        _nestedException = nestedException;
    }

    /**
     * Returns any nested exception information.
     * 
     * @return Nested exception information.
     */
    public Throwable getNestedException()
    {
        return _nestedException;
    }
    
    /**
     * Displays a stack trace for the exception.  If there are nested causes, they 
     * will be included:
     *  
     */
    public void printStackTrace()                               
    {
        super.printStackTrace(System.err);
        if (_nestedException != null) 
        {
            // The header goes to System.out, but both stack traces go to System.err, so the two
            // streams can interleave.
            System.out.println("Root Cause: " + _nestedException);
            _nestedException.printStackTrace();
        }
    }
                
    /**
     * Displays a stack trace for the exception.  If there are nested causes, they 
     * will be included:
     *  
     * @param s
     *                  Stream to which the exception message should be printed.
     */
    public void printStackTrace(PrintStream s)          
    {
        super.printStackTrace(s);
        
        if (_nestedException != null)
        {
            // Unlike the no-argument version, the header does not include the nested exception's
            // text, because its trace follows on the same stream.
            s.println("Root Cause: ");
            _nestedException.printStackTrace(s);
        }
    }
    
    /**
     * Displays a stack trace for the exception.  If there are nested causes, they 
     * will be included:
     *  
     * @param s
     *                  Stream to which the exception message should be printed.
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
