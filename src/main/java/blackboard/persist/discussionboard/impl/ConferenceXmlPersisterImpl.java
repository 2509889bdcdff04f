package blackboard.persist.discussionboard.impl;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.discussionboard.Conference;
import blackboard.persist.PersistenceException;
import blackboard.persist.discussionboard.ConferenceXmlPersister;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.persist.impl.mapping.DbFormattedTextMapping;
import blackboard.xml.XmlUtil;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This writes an XML representation of a conference. The XML definition of this 
 * element is as follows.
 * <br>
 * <br>
 * <table width="50%" border="1" cellspacing="0">
 * <tr>
 * <td> 
 * <pre>
 * &lt;!ELEMENT CONFERENCE (
 * ID,
 * TITLE,	
 * DESCRIPTION?,
 * AREA?,
 * ICON?,
 * GROUPID?,
 * FLAGS?,
 * DATES?
 * )&gt;
 * etc...
 * &lt;!ELEMENT CONFERENCES (
 * CONFERENCE*,
 * )&gt;
 * </pre>
 * </td>
 * </tr>
 * </table>
 */
public class ConferenceXmlPersisterImpl extends BaseXmlPersister implements
    ConferenceXmlPersister, ConferenceXmlDef {
  /**
   * Creates an instance of this XML persister.
   */
  public ConferenceXmlPersisterImpl() {}

  /**
   * Writes a Conference to XML of the predefined format.
   *
   * @param   vo  The configured Conference object to create th XML for
   * @param   doc The Document object to use when creating elements.
   *
   * @return an Element representation of the configured Conference.
   *
   */
  public Element persist(Conference vo, Document doc)
      throws ValidationException, PersistenceException {
    // Children are appended in DTD order: ID, TITLE, DESCRIPTION, AREA, ICON, GROUPID, FLAGS,
    // DATES. Reordering these calls changes that sequence.
    Element rootNode = XmlUtil.buildElement(doc, STR_XML_CONFERENCE, null);

    persistId(vo, rootNode);

    XmlUtil.buildChildValueElement(doc, rootNode, STR_XML_TITLE, vo.getTitle());

    // DESCRIPTION is always written, so vo.getDescription() must not be null here.
    Element elementDesc = XmlUtil.buildChildElement(doc, rootNode,
        STR_XML_DESCRIPTION, null);

    XmlUtil.buildChildElement(doc, elementDesc,
        STR_XML_TEXT, vo.getDescription().getText());

    XmlUtil.buildChildValueElement(doc, elementDesc, STR_XML_TYPE,
        DbFormattedTextMapping.typeToString(vo.getDescription().getType()));

    XmlUtil.buildChildValueElement(doc, rootNode, STR_XML_AREA, vo.getArea());

    // A null icon still produces an empty ICON element, so ICON is always present.
    if (vo.getIcon() != null) {
      XmlUtil.buildChildValueElement(doc, rootNode, STR_XML_ICON, vo.getIcon()
          .getPath());
    } else {
      XmlUtil.buildChildValueElement(doc, rootNode, STR_XML_ICON, "");
    }

    Element groupElement = XmlUtil.buildChildElement(doc, rootNode,
        STR_XML_GROUPID, null);
    // The result of persistMappedId is written back into vo, so persisting changes the caller's
    // object.
    vo.setGroupId(persistMappedId(vo.getGroupId(), groupElement, STR_XML_ATTR_VALUE));

    Element flagsElement = XmlUtil.buildChildElement(doc, rootNode,
        "FLAGS", null);
    // String.valueOf writes "true" or "false". The loader reads this back with
    // XmlUtil.parseBoolean.
    XmlUtil.buildChildValueElement(doc, flagsElement, "ISAVAILABLE",
        String.valueOf(vo.getIsAvailable()));

    persistDates(vo, doc, rootNode);

    return rootNode;
  }

  /**
   * Convert a list of Conference objects into XML
   *
   * @param   vos A BbList containing Conference objects to create XML for
   * @param   doc The Document object to create the elements with
   *
   * @return an Element containing all of the XML data for the Conference 
   * objects
   *
   */
  public Element persistList(BbList vos, Document doc)
      throws ValidationException, PersistenceException {
    Element rootNode = doc.createElement(STR_XML_CONFERENCES);

    Iterator i = vos.iterator();
    while (i.hasNext()) {
      // Conferences are appended in iterator order. If one fails, the exception propagates and the
      // partly built element is not returned.
      rootNode.appendChild(persist((Conference) i.next(), doc));
    }

    return rootNode;
  }
}
