package blackboard.data.qti.asi.outcomes;

/**
 * ObjectsParameter is a named parameter with an associated value used
 * when processing objectives data.
 */
public class ObjectsParameter
{

    /**
     * Both fields stay null after the no-argument constructor until set.
     */
    private String _parameterName = null;
    private String _parameterValue = null;

    /**
     * Constructor
     */
    public ObjectsParameter()
    {
        // Do nothing.
    }

    /**
     * Constructor
     *
     * @param parameterName
     *         name of the parameter.
     * @param parameterValue
     *         value to be associated with the parameter.
     */
    public ObjectsParameter(String parameterName, String parameterValue)
    {
        // Stored as given, with no validation. The value is always kept as a string, whatever its
        // intended data type.
        _parameterName = parameterName;
        _parameterValue = parameterValue;
    }

    /**
     * Gets the parameter name
     *
     * @return parameter name
     */
    public String getParameterName()
    {
        return _parameterName;
    }

    /**
     * Sets the parameter name
     *
     * @param parameterName
     *         parameter name to be used.
     */
    public void setParameterName(String parameterName)
    {
        _parameterName = parameterName;
    }

    /**
     * Gets the value to be associated with the parameter.  The parameterValue
     * may represent a single value.  Appropriate format and data type is dependant
     * on the principle and parameter.
     *
     * @return value to be associated with the parameter
     */
    public String getParameterValue()
    {
        return _parameterValue;
    }

    /**
     * Sets the value to be associated with the parameter.  The parameterValue
     * may represent a single value.  Appropriate format and data type is dependant
     * on the principle and parameter.
     *
     * @param parameterValue
     *         value to be associated with the parameter
     */
    public void setParameterValue(String parameterValue)
    {
        // Null is accepted and stored.
        _parameterValue = parameterValue;
    }

}
