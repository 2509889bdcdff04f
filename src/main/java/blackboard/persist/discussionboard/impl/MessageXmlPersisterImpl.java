/*
 * Writes a Message, its attachment and all its replies into a DOM tree as a MSG element, using the
 * same tag layout the XML loader reads. The caller supplies the Document used to create every
 * element and receives the root MSG element unattached. Each reply becomes a nested MSG, built by
 * recursion and appended to its parent.
 */
package blackboard.persist.discussionboard.impl;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.discussionboard.Message;
import blackboard.data.discussionboard.MessageAttachment;
import blackboard.persist.PersistenceException;
import blackboard.persist.discussionboard.MessageXmlPersister;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.persist.impl.mapping.DbFormattedTextMapping;
import blackboard.xml.XmlUtil;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML persister for discussion board messages.
 */
public class MessageXmlPersisterImpl extends BaseXmlPersister
    implements MessageXmlPersister, MessageXmlDef
{
  /**
   * getBody() must be non-null, since both the text and its type are read from it. The order of
   * the calls below fixes the order of the children in the output.
   */
  public Element persist(Message message, Document doc)
    throws ValidationException, PersistenceException
  {
    Element rootElement = null;
    rootElement = XmlUtil.buildElement(doc, "MSG", null);

    persistId(message, rootElement);

    XmlUtil.buildChildValueElement(doc, rootElement, "TITLE",
        message.getSubject());
    Element textElement = XmlUtil.buildChildElement(doc, rootElement,
        "MESSAGETEXT", null);
    XmlUtil.buildChildElement(doc, textElement, "TEXT",
        message.getBody().getText());
    Element textFlagsElement = XmlUtil.buildChildElement(doc, textElement,
        "FLAGS", null);
    // The body type is split into two boolean indicators here; the loader rebuilds the type from
    // them with flagsToType.
    XmlUtil.buildChildValueElement(doc, textFlagsElement, "ISHTML",
        String.valueOf
            (DbFormattedTextMapping.typeToHtmlInd(message.getBody().getType())));
    XmlUtil.buildChildValueElement(doc, textFlagsElement,
        "ISNEWLINELITERAL",
        String.valueOf(DbFormattedTextMapping.typeToLineBreakInd(
            message.getBody().getType())));

    persistDates(message, doc, rootElement);

    // 0 and 1 column attributes of object
    Element flagsElement = XmlUtil.buildChildElement(doc, rootElement,
        "FLAGS", null);
    XmlUtil.buildChildValueElement(doc, flagsElement, "ISANONYMOUS",
        String.valueOf(message.getPostAsAnonymous()));
    XmlUtil.buildChildValueElement(doc, flagsElement,
        "ISTHREADLOCKED",
        String.valueOf(message.getIsThreadLocked()));
    XmlUtil.buildChildValueElement(doc, flagsElement,
        "ISFROMCARTRIDGE",
        String.valueOf(message.getIsFromCartridge()));

    XmlUtil.buildChildValueElement(doc, rootElement, "HITCOUNT",
        Integer.toString(message.getHitCount()));
    XmlUtil.buildChildValueElement(doc, rootElement, "POSTEDEMAIL",
        message.getPostedEmail());
    XmlUtil.buildChildValueElement(doc, rootElement, "POSTEDNAME",
        message.getPostedName());
    Element userElement = XmlUtil.buildChildElement(doc, rootElement,
        "USERID", null);
    // persistMappedId writes the user id into the USERID element's value attribute. Its return
    // value replaces the message's user id, so this call changes the Message passed in.
    message.setUserId(persistMappedId(message.getUserId(), userElement, "value"));

    // FILELIST is always written. IMAGE is written only when there is an attachment with a file;
    // its text is the file path, and no source attribute is set.
    Element filesElement = XmlUtil.buildChildElement(doc, rootElement,
        "FILELIST", null);
    MessageAttachment attach = message.getAttachment();
    if (attach != null && attach.getFile() != null)
    {
      Element imageElement = XmlUtil.buildChildValueElement(doc,
          filesElement, "IMAGE", attach.getFile().getPath());
      persistId (attach, imageElement);
    }

    // Replies are written after every other child, each through a recursive call that builds a
    // full MSG subtree.
    BbList list = message.getResponses();
    if (list != null && list.size() > 0)
    {
      Iterator iterator = list.iterator();
      while(iterator.hasNext())
      {
        rootElement.appendChild(persist((Message)iterator.next(), doc));
      }
    }
    return rootElement;
  }
}
