package com.melnofen.exceptions;

/**
 * An exception that provides information on an invalid operation against
 * a persistent store for persist, read and remove exceptions.
 */
public class PersistenceException extends Exception
{
    private Exception _e;

    /**
     * Constructor for the PersistenceException object
     *
     * @param err Description of the error
     */
    public PersistenceException(String err)
    {
        super(err);
    }

    /**
     * Constructor for the PersistenceException object
     * This constructor takes an embedded exception.
     *
     * @param e Embedded exception to store with this exception.
     */
    public PersistenceException(Exception e)
    {
        super((String) null, e);
        _e = e;
    }

	/**
	 * Constructor for the PersistenceException object
	 * This constructor takes a message and embedded exception.
	 *
	 * @param msg Message given with the exception
	 * @param e Embedded exception to store with this exception.
	 */
	public PersistenceException(String msg, Exception e)
	{
		super(msg);
		_e = e;
	}

    /**
     * Constructor for the PersistenceException object
     *
     */
    public PersistenceException()
    {
    }

    /**
     * Gets the embedded Exception item
     *
     * @return The embedded Exception item
     */
    public Exception getEmbeddedException()
    {
        return _e;
    }

    /**
     * Overrides the default implementation of getMessage in Exception
     * It is modified to get the message of the embedded exception if present.
     * If not present it returns the default implementation of getMessage.
     *
     * @return The message that describes this item.
     * @see Exception#getMessage
     */
    public String getMessage()
    {
        String strMessage = super.getMessage();
        if (_e != null)
        {
            String mesg = _e.toString();
            if (mesg != null && mesg.length() > 0)
            {
                strMessage = (strMessage == null) ? mesg : strMessage + " The embedded exception is: " + mesg;
            }
        }
        return strMessage;
    }
}
