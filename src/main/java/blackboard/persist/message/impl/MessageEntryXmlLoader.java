package blackboard.persist.message.impl;

import blackboard.data.message.MessageLight;
import blackboard.data.message.MessageLoadingException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.xml.XmlUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The XML loader for the MESSAGE element in the XML schema.
 */
public class MessageEntryXmlLoader extends BaseXmlLoader implements MessageEntryXmlDef
{

    /**
     * Loads an instance of MessageLight from the specified XML element.
     * 
     * @param rootElement XML element to load from.
     * @throws IllegalArgumentException if the element is not a MESSAGE element
     * @throws PersistenceException
     * @throws MessageLoadingException
     */
    public MessageLight load(Element rootElement)
    throws IllegalArgumentException, PersistenceException, MessageLoadingException
    {
        // These three hold only the current child. They are declared once outside the loop and
        // overwritten on every pass, so none of them carries meaning after the loop ends.
        Node childNode = null;
        Element childElement = null;
        String strEltName = null;

        // validate whether it is a correct MESSAGE node first
        if (!rootElement.getNodeName().equals("MESSAGE")) 
            throw new IllegalArgumentException();

        // create 
        MessageLight obj = new MessageLight();

        // get reference to child elements
        NodeList childList = rootElement.getChildNodes();

        // deconsolidate its children
        for (int nLoop=0; nLoop<childList.getLength(); nLoop++)
        {
            // getChildNodes yields direct children only, so nested elements are never visited.
            // When a name repeats, each match calls the setter again and the last one wins.
            childNode = childList.item(nLoop);
            // Text, whitespace and comment nodes between tags are skipped. Names are compared
            // case-sensitively. The lowercase "id" matches what MessageEntryXmlPersisterImpl
            // writes. Children other than TITLE, id, FOLDER and FILENAME are ignored, including
            // the FROM element that persister emits.
            if (childNode instanceof Element)
            {
                // cast it
                childElement = (Element) childNode;

                // get name
                strEltName = childElement.getNodeName();

                // set title
                if (strEltName.equals("TITLE"))
                    obj.setSubject(XmlUtil.getValueElementValue(childElement));

                // load Id
                if (strEltName.equals("id"))
                    obj.setId(XmlUtil.getValueElementValue(childElement));

                // load folder
                if (strEltName.equals("FOLDER"))
                    obj.setFolder(XmlUtil.getValueElementValue(childElement));

                // file name
                if (strEltName.equals("FILENAME"))    
                    obj.setFileName(XmlUtil.getValueElementValue(childElement));
            }
        }

        // return fully loaded instance of MESSAGE entry
        return obj;
    }
}
