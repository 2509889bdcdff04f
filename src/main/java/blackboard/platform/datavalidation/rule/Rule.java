package blackboard.platform.datavalidation.rule;

import blackboard.data.ValidationException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public abstract class Rule
{
    // constants
    protected static final String FROM_STRING = "fromExternalString";
    protected static final Class FROM_STRING_PARAMETERS[] = {new String().getClass()};

    private static final String VALUE = "value";
    public static final String KEY = "blackboard.platform.datavalidation.rule.Rule";

    // data members
    private String _strValue;

    /**
     * Get the actual value of the rule
     */
    public String getValue()
    {
        return _strValue;
    }

    /**
     * Sets the actual value of that rule
     *
     * @param val
     */
    public void setValue(String val)
    {
        _strValue = val;
    }

    /**
     * Checks if a specified value is valid depending
     * on the concrete implementation
     *
     * @param val
     */
    public abstract boolean isValid(Object val)
        throws ValidationException;

    /**
     * Reads a node in the xml file and place all the data
     * in this class
     *
     * @param aNode
     */
    public void unMarshall(Node aNode)
    {
        NamedNodeMap nnm = aNode.getAttributes();
        setValue(nnm.getNamedItem(VALUE).getNodeValue());
    }
}
