/*
 * Holds one choice read from an XML element: a title, a Java value, a Perl value and the element's
 * text, filled by unMarshall. isValid tests an object against the Java value by calling, through
 * reflection, a method named by the inherited FROM_STRING constant on that object. The Java value
 * is passed as the argument, and the result is compared to the object with equals.
 */
package blackboard.platform.datavalidation.rule;

import blackboard.data.ValidationException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

// Checks if a specified value matches with the one in
// the list of a ChoiceList rule
public class Choice extends Rule
{
    // constants
    private static final String TITLE = "title";
    /**
     * Attribute names read by unMarshall; each must be present on the node.
     */
    private static final String JAVA_VALUE = "java.value";
    private static final String PERL_VALUE = "perl.value";
    public static final String KEY = "blackboard.platform.datavalidation.rule.Choice";

    // data members
    private String _strTitle;
    private String _strJavaVal;
    private String _strPerlVal;
    private String _strText;

    public String getTitle()
    {
        return _strTitle;
    }

    public void setTitle(String val)
    {
        _strTitle = val;
    }

    public String getJavaValue()
    {
        return _strJavaVal;
    }

    public void setJavaValue(String val)
    {
        _strJavaVal = val;
    }

    public String getPerlValue()
    {
        return _strPerlVal;
    }

    public void setPerlValue(String val)
    {
        _strPerlVal = val;
    }

    public String getText()
    {
        return _strText;
    }

    public void setText(String val)
    {
        _strText = val;
    }

    public boolean isValid(Object obj)
        throws ValidationException
    {
        boolean bStatus = false;

        // convert string to object
        try
        {
            System.out.println("method name: " + FROM_STRING);

            // The lookup uses the runtime class of obj, so a null obj throws NullPointerException
            // here, which the generic catch turns into a ValidationException.
            Method m = obj.getClass().getMethod(FROM_STRING, FROM_STRING_PARAMETERS);

            System.out.println("method : " + m);

            Object arg[] = new Object[1];
            // The Java value is the only argument, so FROM_STRING_PARAMETERS must list exactly one
            // type or invoke fails.
            arg[0] = getJavaValue();

            System.out.println("obj : " + obj);
            System.out.println("arg : " + arg[0] + " arg length: " + arg.length);

            Object ret = m.invoke(obj, arg);

            System.out.println("ret: " + ret);

            bStatus = obj.equals(ret);
        }
        catch(InvocationTargetException ve)
        {
            // Reports the exception thrown inside the invoked method rather than its reflective
            // wrapper.
            throw new ValidationException("Method reflection failed. [" +
                                          ve.getTargetException().toString() + "]");
        }
        catch(Exception e)
        {
            throw new ValidationException("Method reflection failed. [" +
                                          e.toString() + "]");
        }

        return bStatus;
    }

    /**
     * unmarshall xml data
     *
     * @param aNode
     */
    public void unMarshall(Node aNode)
    {
        NamedNodeMap nnm = aNode.getAttributes();
        // getNamedItem returns null for an absent attribute, so a node lacking any of the three
        // attributes throws NullPointerException.
        setTitle(nnm.getNamedItem(TITLE).getNodeValue());
        setJavaValue(nnm.getNamedItem(JAVA_VALUE).getNodeValue());
        setPerlValue(nnm.getNamedItem(PERL_VALUE).getNodeValue());
        // getTextContent joins the text of all descendants, not only direct text children.
        setText(aNode.getTextContent());
    }
}
