package blackboard.platform.datavalidation.rule;

import blackboard.data.ValidationException;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// Checks if a specified value matches any of the choices
// listed in this rule
public class ChoiceList extends Rule
{
    // constants
    private static final String JAVA_CLASS = "java.class";
    private static final String CHOICE = "choice";
    public static final String KEY = "blackboard.platform.datavalidation.rule.ChoiceList";

    // data members
    private ArrayList _lChoices = new ArrayList();
    private String _strJavaClass;

    public String getJavaClass()
    {
        return _strJavaClass;
    }

    public void setJavaClass(String val)
    {
        _strJavaClass = val;
    }

    public boolean isValid(Object obj)
        throws ValidationException
    {
        boolean bStatus = false;

        // check if the obj matches any valid choice
        Iterator iter = _lChoices.iterator();

        while(iter.hasNext())
        {
            Choice c = (Choice) iter.next();

            if(c.isValid(obj) == true)
            {
                bStatus = true;

                // no need to continue searching
                break;
            }
        }

        return bStatus;
    }

    public void addChoice(Choice val)
    {
        _lChoices.add(val);
    }

    public ArrayList getChoices()
    {
        return _lChoices;
    }

    /**
     * unmarshall xml data
     *
     * @param aNode
     */
    public void unMarshall(Node aNode)
    {
        NamedNodeMap nnm = aNode.getAttributes();
        setJavaClass(nnm.getNamedItem(JAVA_CLASS).getNodeValue());

        // unmarshall each choice from the xml nodes
        NodeList nList = aNode.getChildNodes();

        for(int cnt = 0; cnt < nList.getLength(); cnt++)
        {
            Node currNode = nList.item(cnt);

            if((currNode.getNodeType() == Node.ELEMENT_NODE) &&
               (currNode.getNodeName().equals(CHOICE)))
            {
                // unmarshall using the choice rule
                Choice c = new Choice();
                c.unMarshall(currNode);
                addChoice(c);
            }
        }
    }
}
