package blackboard.persist.message.impl;

import blackboard.data.message.Message;
import blackboard.data.message.MessageLoadingException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.persist.message.MessageEntryXmlPersister;
import blackboard.xml.XmlUtil;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Default implementation of MessageEntryXmlPersister
 */
public class MessageEntryXmlPersisterImpl extends BaseXmlPersister implements MessageEntryXmlPersister, MessageEntryXmlDef
{
    /**
     * Persist a fully populated mail message as XML export of MESSAGE object.
     * 
     * @param message The message to export
     * @param owner XML document reference
     * @return XML export of MESSAGE object
     * @throws MessageLoadingException
     * @throws PersistenceException
     * @throws IOException
     */
    public Element persist(Message message, Document owner)
    throws MessageLoadingException, PersistenceException, IOException
    {
        // create the MESSAGE element to add to document
        Element eltMessage = XmlUtil.buildElement(owner, "MESSAGE", null);

        // store the data for this object
        // store the message ID
        XmlUtil.buildChildValueElement(owner, eltMessage, "id", message.getId().toExternalString());

        // store the actual file name
        XmlUtil.buildChildValueElement(owner, eltMessage, "FILENAME", message.getMessageId());

        // store the subject
        XmlUtil.buildChildValueElement(owner, eltMessage, "TITLE", message.getSubject());

        // store the folder name
        XmlUtil.buildChildValueElement(owner, eltMessage, "FOLDER", message.getFolder().getName());

        // store the "from" info
        XmlUtil.buildChildValueElement(owner, eltMessage, "FROM", message.getFrom().getUserName());

        // return the element
        return eltMessage;
    }
}
