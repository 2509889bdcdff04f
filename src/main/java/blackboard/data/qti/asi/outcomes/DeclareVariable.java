package blackboard.data.qti.asi.outcomes;

import blackboard.base.BbEnum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * DeclareVariable creates and/or manipulates a variable with the
 * response_processing section of the assessment session.
 */
public class DeclareVariable
{

    /**
     * Defaults to "SCORE". The no-argument constructor passes the same name explicitly.
     */
    private String _variableName = "SCORE";
    private Variables.VariableType _variableType = Variables.VariableType.DEFAULT;
    private Object _defaultValue = Variables.DEFAULT_VALUE;
    /**
     * Cut, minimum and maximum values start as null and stay null until set.
     */
    private Object _cutValue;
    private Object _minimumValue;
    private Object _maximumValue;
    private List _members = null;

    /**
     * Constructor.
     */
    public DeclareVariable()
    {
        // Chains to the named constructor so the member list is always created.
        this("SCORE");
    }

    /**
     * Constructor.
     */
    public DeclareVariable(String variableName)
    {
        // The name is stored without a null check.
        _variableName = variableName;
        _members = new ArrayList();
    }

    /**
     * Gets the name of the variable to be created.
     *
     * @return name of the variable to be created.
     */
    public String getVariableName()
    {
        return _variableName;
    }

    /**
     * Sets the name of the variable to be created.
     *
     * @param variableName
     *         name of the variable to be created.
     */
    public void setVariableName(String variableName)
    {
        _variableName = variableName;
    }

    /**
     * Returns the configured VariableType.
     *
     * @return the configured VariableType.
     */
    public Variables.VariableType getVariableType()
    {
        return _variableType;
    }

    /**
     * Returns the VariableType as a String.
     *
     * @return the VariableType as a String.
     */
    public String getVariableTypeAsString()
    {
        return _variableType.toFieldName();
    }

    /**
     * Sets the VariableType for manipulation.  The VariableType specifies the type
     * of data that the variable may hold.
     *
     * @param variableType
     *         the VariableType to set
     */
    public void setVariableType(Variables.VariableType variableType) throws IllegalArgumentException
    {
        // Rejecting null keeps getVariableTypeAsString able to call toFieldName at any time.
        if (null == variableType)
        {
            throw new IllegalArgumentException("The varType attribute may not be null.");
        }

        // Values already stored are not reconverted when the type changes. Set the type before the
        // minimum, maximum, default and cut values, because those are converted using the type in
        // force at the time of each call.
        _variableType = variableType;
    }

    /**
     * Sets the VariableType for manipulation.  The VariableType specifies the type
     * of data that the variable may hold.
     *
     * @param variableType
     *         the VariableType to set
     */
    public void setVariableTypeAsString(String variableType) throws IllegalArgumentException
    {
        if (null == variableType)
        {
            throw new IllegalArgumentException("The varType attribute may not be null.");
        }

        // Whitespace around the attribute text is removed before the lookup.
        _variableType = (Variables.VariableType) BbEnum.fromFieldName(variableType.trim(), Variables.VariableType.class);
    }

    /**
     * @return The minimum value for the VariableType.  Only numerical types may have a
     *         minimum value.
     */
    public Object getMinimumValue()
    {
        // Throws for non-numeric types even if a value was stored while the type was still
        // numeric.
        if (isNumericType())
        {
            return _minimumValue;
        }
        else
        {
            throw new UnsupportedOperationException("Minimum and maximum values are not supported for non-numeric variable types.");
        }
    }

    /**
     * @param minimumValue
     *         The minimum value for VariableType.  Only numerical types may have a
     *         minimum value.
     */
    public void setMinimumValue(Object minimumValue)
    {
        // Null clears the value for any type, including non-numeric ones, without throwing.
        if (minimumValue == null)
        {
            this._minimumValue = null;
        }

            // If this is an integer, create a new Integer object.
        else if (Variables.VariableType.INTEGER == _variableType)
        {
            // Converts through toString, so both "5" and Integer 5 become Integer 5. A value of
            // "5.5" or Float 5.0 (text "5.0") throws NumberFormatException.
            this._minimumValue = new Integer(minimumValue.toString());
        }

            // If this is a float, create a new Float object.
        else if (Variables.VariableType.DECIMAL == _variableType)
        {
            // For example, "2.5" becomes 2.5f. Precision is limited to that of a float.
            this._minimumValue = new Float(minimumValue.toString());
        }

            // If this is a scientific notation, use a BigDecimal object.
        else if (Variables.VariableType.SCIENTIFIC == _variableType)
        {
            // BigDecimal accepts exponent notation. For example, "1.5E3" becomes 1.5E+3, which is
            // 1500.
            this._minimumValue = new BigDecimal(minimumValue.toString());
        }

            // Not a numeric type.
        else
        {
            // Non-null values are refused for every non-numeric type.
            throw new UnsupportedOperationException("Minimum and maximum values are not supported for non-numeric variable types.");
        }
    }

    /**
     * @return The maximum value for the VariableType.  Only numerical types may have a
     *         maximum value.
     */
    public Object getMaximumValue()
    {
        if (isNumericType())
        {
            return _maximumValue;
        }
        else
        {
            throw new UnsupportedOperationException("Minimum and maximum values are not supported for non-numeric variable types.");
        }
    }

    /**
     * @param maximumValue
     *         The maximum value for VariableType.  Only numerical types may have a
     *         maximum value.
     */
    public void setMaximumValue(Object maximumValue)
    {
        // Follows the same conversion rules as setMinimumValue. Null clears the value, and
        // non-numeric types throw.
        if (maximumValue == null)
        {
            this._maximumValue = null;
        }

            // If this is an integer, create a new Integer object.
        else if (Variables.VariableType.INTEGER == _variableType)
        {
            this._maximumValue = new Integer(maximumValue.toString());
        }

            // If this is a float, create a new Float object.
        else if (Variables.VariableType.DECIMAL == _variableType)
        {
            this._maximumValue = new Float(maximumValue.toString());
        }

            // If this is a scientific notation, use a BigDecimal object.
        else if (Variables.VariableType.SCIENTIFIC == _variableType)
        {
            this._maximumValue = new BigDecimal(maximumValue.toString());
        }

            // Not a numeric type.
        else
        {
            throw new UnsupportedOperationException("Minimum and maximum values are not supported for non-numeric variable types.");
        }
    }

    /**
     * Returns the value that the new variable should be assigned.
     *
     * @return the value that the new variable should be assigned.
     */
    public Object getDefaultValue()
    {
        return _defaultValue;
    }

    /**
     * Sets the value that the new variable should be assigned.
     *
     * @param defaultValue
     *         the value that the new variable should be assigned.
     */
    public void setDefaultValue(Object defaultValue)
    {
        // If this is an integer, create a new Integer object.
        if (Variables.VariableType.INTEGER == _variableType)
        {
            // There is no null branch here, so a null value throws NullPointerException from
            // toString for numeric and boolean types.
            this._defaultValue = new Integer(defaultValue.toString());
        }

            // If this is a float, create a new Float object.
        else if (Variables.VariableType.DECIMAL == _variableType)
        {
            this._defaultValue = new Float(defaultValue.toString());
        }

            // If this is a scientific notation, use a BigDecimal object.
        else if (Variables.VariableType.SCIENTIFIC == _variableType)
        {
            this._defaultValue = new BigDecimal(defaultValue.toString());
        }

            // If this is a boolean, create a new Boolean object.
        else if (Variables.VariableType.BOOLEAN == _variableType)
        {
            // Only the text "true", in any letter case, gives true. For example, "yes" or "1"
            // becomes false.
            this._defaultValue = new Boolean(defaultValue.toString());
        }

            // For other objects, assume that it is fine to merely cache the type passed
            // in.
        else
        {
            // Stored as given, with no conversion. Null is accepted for these types.
            this._defaultValue = defaultValue;
        }

    }

    /**
     * @return Value with which the result of the process is to be judged against, i.e., get a true or false result depending upon whether the newly created variables value is greater than the cut value.
     */
    public Object getCutValue()
    {
        return _cutValue;
    }

    /**
     * @param cutValue
     *         Value with which the result of the process is to be judged against, i.e., get a true or false result depending upon whether the newly created variables value is greater than the cut value..
     */
    public void setCutValue(Object cutValue)
    {
        // If this is an integer, create a new Integer object.
        if (Variables.VariableType.INTEGER == _variableType)
        {
            // Uses the same conversions as setDefaultValue. Null throws for numeric and boolean
            // types.
            this._cutValue = new Integer(cutValue.toString());
        }

            // If this is a float, create a new Float object.
        else if (Variables.VariableType.DECIMAL == _variableType)
        {
            this._cutValue = new Float(cutValue.toString());
        }

            // If this is a scientific notation, use a BigDecimal object.
        else if (Variables.VariableType.SCIENTIFIC == _variableType)
        {
            this._cutValue = new BigDecimal(cutValue.toString());
        }

            // If this is a boolean, create a new Boolean object.
        else if (Variables.VariableType.BOOLEAN == _variableType)
        {
            this._cutValue = new Boolean(cutValue.toString());
        }

            // For other objects, assume that it is fine to merely cache the type passed
            // in.
        else
        {
            this._cutValue = cutValue;
        }

    }

    /**
     * Determine if the VariableType is numerical in nature.
     *
     * @return true is the VariableType is numerical; otherwise, false.
     */
    public boolean isNumericType()
    {
        // BOOLEAN and every other type count as non-numeric. This decides whether the minimum and
        // maximum accessors throw.
        return _variableType == Variables.VariableType.INTEGER
                || _variableType == Variables.VariableType.DECIMAL
                || _variableType == Variables.VariableType.SCIENTIFIC;

    }

    /**
     * Add an element to the collection at the specified index.
     *
     * @param index
     *         the index where to insert the element.
     * @param member
     *         the member to add
     *
     * @see java.util.List#add(int, Object)
     */
    public void addMember(int index, String member)
    {
        _members.add(index, member);
    }

    /**
     * Add an element to the collection.
     *
     * @param member
     *         the member to add
     *
     * @see java.util.List#add(Object)
     */
    public void addMember(String member)
    {
        _members.add(member);
    }

    /**
     * Get the element at the specified index.
     *
     * @param index
     *         the index.
     * @see java.util.List#get(int)
     */
    public String getMember(int index)
    {
        return (String) _members.get(index);
    }

    /**
     * Set the element at the specified index.
     *
     * @param index
     *         the index.
     * @param member
     *         the member to add
     *
     * @see java.util.List#set(int, Object)
     */
    public String setMember(int index, String member)
    {
        return (String) _members.set(index, member);
    }

    /**
     * Remove the element at the specified index.
     *
     * @param index
     *         the index.
     * @see java.util.List#remove(int)
     */
    public String removeMember(int index)
    {
        return (String) _members.remove(index);
    }

    /**
     * Determine how many elements have been defined.
     *
     * @return int the number of elements defined.
     */
    public int getMemberCount()
    {
        return _members.size();
    }

    /**
     * Get all the elements as an array. The array returned is a shallow copy.
     *
     * @return the elements.
     * @see java.util.List#toArray(Object[])
     */
    public String[] getMembers()
    {
        String[] members = new String[getMemberCount()];
        return (String[]) _members.toArray(members);
    }

    /**
     * Get the members of the criterion as a comma-separated list.
     *
     * @return the members of the criterion in delimited string form.
     */
    public String getMembersAsString()
    {
        // Each member is followed by a comma, including the last. For example, {"a","b"} gives
        // "a,b,", and no members give "".
        StringBuffer members = new StringBuffer();

        // Iterate over the members.
        Iterator i = _members.iterator();
        while (i.hasNext())
        {
            members.append((String) i.next());
            members.append(",");
        }

        return members.toString();
    }

    /**
     * Set the elements.
     *
     * @param members
     *         the elements to be used.
     */
    public void setMembers(String[] members)
    {
        // Clearing first makes this a replacement. A null array throws after the clear and leaves
        // the list empty.
        _members.clear();
        _members.addAll(Arrays.asList(members));
    }

    /**
     * Set the members of the criterion with a comma-separated list
     * in string form.
     *
     * @param members
     *         the criterion in delimited string form.
     */
    public void setMembersAsString(String members)
    {
        // Replaces the existing members, as setMembers does. Empty tokens are skipped, so
        // "a,,b," yields a and b, and output from getMembersAsString parses back. Only the ends of
        // the whole string are trimmed, so "a, b" yields "a" and " b". A null string throws
        // NullPointerException.
        StringTokenizer tokenizer = new StringTokenizer(members.trim(), ",");
        _members.clear();
        while (tokenizer.hasMoreTokens())
        {
            addMember(tokenizer.nextToken());
        }
    }
}
