package com.melnofen.exceptions;

import java.util.Vector;

/**
 * An exception that provides information on an invalid operation against
 * entity-specific business rules or constraints
 *
 */

public class ValidationException extends Exception
{
    // vector of warnings
    private Vector _warnings = null;
    private static String _lineSep = " ";

    /**
     * Constructor for the ValidationException object
     *
     */
    public ValidationException()
    {
        _warnings = new Vector();
    }

    /**
     * Constructor for the ValidationException object
     *
     * @param str Description of the error
     */
    public ValidationException(String str)
    {
        super(str);
        _warnings = new Vector();
    }

    /**
     * Constructor for the ValidationException object
     *
     * @param warnings Vector of warnings.
     */
    public ValidationException(Vector warnings)
    {
        _warnings = warnings;
    }

    /**
     * Gets the _warnings vector
     *
     * @return The Warnings
     */
    public Vector getWarnings()
    {
        return _warnings;
    }

    /**
     * Adds a warning to the _warnings vector
     *
     * @param error The error text
     * @param constraint The violated constraint
     */
    public void addWarning(String error, String constraint)
    {
        addWarning(new ValidationWarning(error, constraint));
    }

    /**
     * Adds a warning to the _warnings vector
     *
     * @param vw The warning to add
     */
    public void addWarning(ValidationWarning vw)
    {
        _warnings.addElement(vw);
    }

    /**
     * Overrides the default implementation of getMessage in Exception
     * It is modified to get the message of the vector, if present.
     *
     * @return The message that describes this item.
     * @see Exception#getMessage
     */
    public String getMessage()
    {
        StringBuffer base = new StringBuffer();
        String strSuperMsg = super.getMessage();
        if (strSuperMsg != null)
        {
            base.append(strSuperMsg);
            base.append(_lineSep);
        }
        for (int i = 0; i < _warnings.size(); i++)
        {
            ValidationWarning w = (ValidationWarning)_warnings.elementAt(i);
            base.append(w.toString());
            base.append(_lineSep);
        }
        return base.toString();
    }

    /**
     * Returns toString of this object.
     *
     * @return A String with this exceptions message.
     */
    public String toString()
    {
        return getMessage();
    }
}
