package com.melnofen.exceptions;

/**
 * A single warning describing a violation of
 * entity-specific business rules or constraints
 *
 */
public class ValidationWarning
{
    private String _error;
    private String _constraint;

    /**
     * Constructor for the ValidationWarning object
     *
     * @param error The error text
     * @param constraint The violated constraint
     */
    public ValidationWarning(String error, String constraint)
    {
        _error = error;
        _constraint = constraint;
    }

    /**
     * Gets the _error attribute of the ValidationWarning object
     *
     * @return The error text.
     */
    public String getError()
    {
        return _error;
    }

    /**
     * Gets the _constraint attribute of the ValidationWarning object
     *
     * @return The violated constraint.
     */
    public String getConstraint()
    {
        return _constraint;
    }

    /**
     * Returns a string representation of this object.
     *
     * @return A string representation of this object.
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append(_error);
        buf.append(". ");
        buf.append(_constraint);
        return buf.toString();
    }
}
