/*
 * Reads a discussion board message, with its nested replies, from an XML tree rooted at a MSG
 * element and builds a Message object. The InputStream overload parses the stream into a DOM
 * document and hands its root to the Element overload. The Element overload walks the direct child
 * elements, sets one Message property per recognised tag, and recurses on each nested MSG to
 * append it as a reply. Children are read in document order, so when tags overlap, such as USERID
 * and USER, the later one decides the value. Unrecognised tags and text nodes are skipped.
 */
package blackboard.persist.discussionboard.impl;

import blackboard.base.FormattedText;
import blackboard.data.BbFile;
import blackboard.data.discussionboard.Message;
import blackboard.data.discussionboard.MessageAttachment;
import blackboard.data.user.User;
import blackboard.persist.PersistenceException;
import blackboard.persist.discussionboard.MessageXmlLoader;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.persist.impl.mapping.DbFormattedTextMapping;
import blackboard.util.FileUtil;
import blackboard.xml.XmlUtil;

import java.io.File;
import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is an implementation of the <b>MessageXmlLoader</b> interface.
 * It is responsible for taking an XML Blackboard Object and turning it
 * in to a Blackboard Object <b>Message</b>.
 *
 */
public class MessageXmlLoaderImpl extends BaseXmlLoader
    implements MessageXmlLoader, MessageXmlDef
{
  /**
   * Throws IllegalArgumentException unless the root is named MSG. Otherwise it returns a new
   * Message whose id comes from loadId on the root and whose fields come from the child elements.
   * An MSG with no children yields a Message holding only that id.
   */
  public Message load(Element rootElement)
      throws IllegalArgumentException, PersistenceException
  {
    Node childNode = null;
    Element childElement = null;
    String strEltName = null;
    if (!rootElement.getNodeName().equals("MSG"))
    {
      throw new IllegalArgumentException();
    }

    // create a new instance of the message
    Message message = new Message();

    // fill in any details found in the root element
    message.setId(loadId(message.getDataType(), rootElement));

    // fill out the object from the child elements
    NodeList childList = rootElement.getChildNodes();
    // Only direct children are scanned here; deeper content is reached through XmlUtil lookups on
    // the child or through the recursive MSG case.
    for (int index = 0; index < childList.getLength(); ++index)
    {
      childNode = childList.item(index);
      if (childNode instanceof Element)
      {  // only want Elements not text strings
        childElement = (Element)childNode;
        strEltName = childElement.getNodeName();

        if (strEltName.equals("TITLE"))
        {   // getting the subject
          message.setSubject(XmlUtil.getValueElementValue(childElement));

        } else if (strEltName.equals("MESSAGETEXT"))
        {   // getting the body text of the message
          // The body text comes from the TEXT child. The ISHTML and ISNEWLINELITERAL booleans are
          // combined by flagsToType into one text type, the same pair the persister writes with
          // typeToHtmlInd and typeToLineBreakInd.
          message.setBody(new FormattedText(
              XmlUtil.getElementValue(childElement,
                  "TEXT"),
              DbFormattedTextMapping.flagsToType(
                  XmlUtil.parseBoolean(XmlUtil.getValueElementValue(
                      childElement, "ISHTML")),
                  XmlUtil.parseBoolean(XmlUtil.getValueElementValue(
                      childElement, "ISNEWLINELITERAL")))
              ));

        } else if (strEltName.equals("DATES"))
        {   // getting the dates
          loadDates(message, childElement);

        } else if (strEltName.equals("FLAGS"))
        {   // getting the admin bit values
          // The message's current value is handed to parseBoolean as the fallback, so a flag
          // missing from the XML keeps the new Message's own value instead of being forced to
          // false.
          message.setPostAsAnonymous(
              XmlUtil.parseBoolean(
                  XmlUtil.getValueElementValue(childElement,
                      "ISANONYMOUS"),
                  message.getPostAsAnonymous()));

          String flagValue;
          flagValue = XmlUtil.getValueElementValue(childElement,
                    "ISTHREADLOCKED");
          // An absent or empty ISTHREADLOCKED lets ISLOCKEDEXPLICITY supply the value; if both are
          // present, ISTHREADLOCKED wins.
          if (flagValue == null || flagValue.length() == 0)
          {   // fall back to the alternate element name
            flagValue = XmlUtil.getValueElementValue(childElement,
                "ISLOCKEDEXPLICITY");
          }
          message.setIsThreadLocked(
              XmlUtil.parseBoolean(flagValue,message.getIsThreadLocked()));

          flagValue = XmlUtil.getValueElementValue(childElement,
                    "ISFROMCARTRIDGE");
          if (flagValue == null || flagValue.length() == 0)
          {   // fall back to the alternate element name
            flagValue = XmlUtil.getValueElementValue(childElement,
                "FROMCARTRIDGE");
          }
          message.setIsFromCartridge(
              XmlUtil.parseBoolean(flagValue, message.getIsFromCartridge()));

        } else if (strEltName.equals("HITCOUNT") ||
                   strEltName.equals("READCOUNT"))
        {
          // HITCOUNT and READCOUNT both feed the hit count, with 0 given to parseInteger as the
          // fallback; if both appear, the later one is kept.
          message.setHitCount(XmlUtil.parseInteger(
              XmlUtil.getValueElementValue(childElement), 0));

        } else if (strEltName.equals("POSTEDEMAIL"))
        {   // email of posting user
          message.setPostedEmail(
              XmlUtil.getValueElementValue(childElement));

        } else if (strEltName.equals("POSTEDNAME"))
        {   // name of posting user
          message.setPostedName(
              XmlUtil.getValueElementValue(childElement));

        } else if (strEltName.equals("USERID"))
        {   // id of posting user
          String strUserId = XmlUtil.getValueElementValue(childElement);
          // An empty or missing value is skipped, so any user id set by an earlier USERID or USER
          // element stays in place.
          if (strUserId != null && strUserId.length() > 0)
          {
            message.setUserId(XmlUtil.parseId(_pm.getContainer(), User.DATA_TYPE,
                strUserId));
          }

        } else if (strEltName.equals("USER"))
        {   // getting the posting user details
          String strUserId = XmlUtil.getValueElementValue(childElement,
              "USERID");
          if (strUserId != null && strUserId.length() > 0)
          {
            message.setUserId(XmlUtil.parseId(_pm.getContainer(), User.DATA_TYPE,
                strUserId));
          }
          // USERNAME and EMAIL are set even when those children are absent, so a USER element
          // replaces values taken from earlier POSTEDNAME or POSTEDEMAIL elements.
          message.setPostedName(XmlUtil.getValueElementValue(
              childElement, "USERNAME"));
          message.setPostedEmail(XmlUtil.getValueElementValue(
              childElement, "EMAIL"));

        } else if (strEltName.equals("FILELIST"))
        {   // getting the attachment
          // Only the first IMAGE child is used; a FILELIST without one leaves the message with no
          // attachment.
          Element imageElement = XmlUtil.getFirstNamedElement(
                      childElement, "IMAGE", false);
          if (imageElement != null)
          {
            MessageAttachment attachment = new MessageAttachment();
            attachment.setId(loadId(attachment.getDataType(), imageElement));
            String strFile = imageElement.getAttribute("source");
            // DOM getAttribute returns an empty string for a missing attribute, so an IMAGE
            // without source takes the text branch, which is the form the persister writes.
            if (strFile == null || strFile.length() == 0)
            {
              attachment.setFile(
                  new BbFile(XmlUtil.getValueElementValue(imageElement)));
            } else {
              attachment.setFile(new BbFile(strFile));
              strFile = XmlUtil.getValueElementValue(imageElement);
              if (strFile != null && strFile.length() != 0)
              {
                // the leading path segment names the owning message id
                int nIndex = -1;
                strFile = FileUtil.formatPath(strFile);
                // Example: with File.separator "/", formatted text "abc/pic.gif" gives strId
                // "abc". If that differs from the message id's external form, the message takes a
                // new id generated from "abc". Text with no separator changes nothing.
                if ((nIndex = strFile.indexOf(File.separator)) != -1)
                {
                  String strId = strFile.substring(0, nIndex);
                  if (!message.getId().toExternalString().equals(strId))
                  {
                    message.setId(_pm.generateId(
                         message.getDataType(), strId));
                  }
                }
              }
            }
            // Set after the possible id change above so the attachment points at the message's
            // final id.
            attachment.setParentMsgId(message.getId());
            message.setAttachment(attachment);
          }
        } else if (strEltName.equals("MSG"))
        {
          // Recursion makes each nested MSG a reply of this message, to any depth, in document
          // order.
          message.appendResponse(load(childElement));
        }
      }
    }
    return message;
  }


  public Message load(InputStream is)
      throws IllegalArgumentException, PersistenceException
  {
    try
    {
      // Any exception, including the IllegalArgumentException for a non-MSG root, is rethrown as a
      // PersistenceException with the original as its cause.
      return load(XmlUtil.createDocFromInputStream(is).getDocumentElement());
    } catch (Exception ex) {
      throw new PersistenceException(
          "Unable to parse provided InputStream.", ex);
    }
  }
}
