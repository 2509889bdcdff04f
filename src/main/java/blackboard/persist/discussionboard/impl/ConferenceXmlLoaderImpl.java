package blackboard.persist.discussionboard.impl;

import blackboard.base.BbList;
import blackboard.base.FormattedText;
import blackboard.data.BbFile;
import blackboard.data.course.Group;
import blackboard.data.discussionboard.Conference;
import blackboard.persist.PersistenceException;
import blackboard.persist.discussionboard.ConferenceXmlLoader;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.persist.impl.mapping.DbFormattedTextMapping;
import blackboard.xml.XmlUtil;

import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This reads an XML representation of a conference and creates the corresponding 
 * Conference object. The XML definition of this element is as follows.
 * <br><br>
 * <table width="50%" border="1" cellspacing="0">
 * <tr>
 * <td> 
 * <pre>
 * <!ELEMENT CONFERENCE (
 * ID,
 * TITLE,	
 * DESCRIPTION?,
 * AREA?,
 * ICON?,
 * GROUPID?,
 * FLAGS?,
 * DATES?
 * )>
 * etc...
 * 
 * <!ELEMENT CONFERENCES (
 * CONFERENCE*,
 * )>
 * </pre>
 * </td>
 * </tr>
 * </table>
 */
public class ConferenceXmlLoaderImpl extends BaseXmlLoader implements
    ConferenceXmlLoader, ConferenceXmlDef {
  /**
   * Creates an instance of this XML loader.
   */
  public ConferenceXmlLoaderImpl() {}

  /**
   * Creates a Conference object from the provided XML element. 
   * The Conference produced is not persisted to a database.
   *
   * @param   root_element The root element of an XML message.
   *
   * @return the Conference object created from the XML element.
   *
   * @throws IllegalArgumentException
   *               thrown if the XML root element is NOT a 'CONFERENCE' element.
   *
   * @throws PersistenceException	
   *  thrown if there are any DB problems
   * 
   */
  public Conference load(Element root_element)
      throws IllegalArgumentException, PersistenceException {
    // The name comparison is exact and case-sensitive. Any other root throws
    // IllegalArgumentException with no message.
    if (!root_element.getNodeName().equals(STR_XML_CONFERENCE))
      throw new IllegalArgumentException();

    Conference obj = new Conference();
    // The Id type comes from the new object's own data type.
    obj.setId(loadId(obj.getDataType(), root_element));
    obj.setTitle(XmlUtil.getValueElementValue(root_element, STR_XML_TITLE));

    // DESCRIPTION is optional. When it is absent, the description keeps whatever default a new
    // Conference has.
    Element descriptionElement = XmlUtil.getFirstNamedElement(root_element,
        STR_XML_DESCRIPTION, false);
    if (descriptionElement != null) {
      obj.setDescription(new FormattedText(XmlUtil.getElementValue(
          descriptionElement, STR_XML_TEXT), DbFormattedTextMapping
          .stringToType(XmlUtil.getValueElementValue(descriptionElement,
          STR_XML_TYPE))));
    }

    // AREA is read without a null check, so its absence passes on whatever getValueElementValue
    // returns.
    obj.setArea(XmlUtil.getValueElementValue(root_element, STR_XML_AREA));
    // An Icon is always set, even when ICON is absent or empty, because a BbFile is built from
    // whatever value is read.
    obj.setIcon(new BbFile(XmlUtil.getValueElementValue(root_element,
        STR_XML_ICON)));

    String strGroupId = XmlUtil.getValueElementValue(root_element,
        STR_XML_GROUPID);
    // The group Id is parsed through the container with Group.DATA_TYPE. This runs whether or not
    // GROUPID was present.
    obj.setGroupId(XmlUtil.parseId(_pm.getContainer(), Group.DATA_TYPE,
        strGroupId));

    // Get the flags
    Element flagElement = XmlUtil.getFirstNamedElement(root_element,
        "FLAGS", false);
    // FLAGS is optional. An ISAVAILABLE value that cannot be parsed falls back to the object's
    // current IsAvailable value.
    if (flagElement != null) {
      obj.setIsAvailable(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(
          flagElement, "ISAVAILABLE"), obj.getIsAvailable()));
    }

    // Dates are loaded after all other fields.
    loadDates(obj, root_element);

    return obj;
  }

  /**
   * Creates a Conference object from the provided XML element. The Conference 
   * produced is not persisted to a database.
   *
   * @param   stream The InputStream of XML data.
   *
   * @return the Conference object created from the XML element.
   *
   * @throws PersistenceException	
   * thrown if the stream cannot be parsed or its root element is NOT a
   * 'CONFERENCE' element
   * 
   */
  public Conference load(InputStream stream)
      throws IllegalArgumentException, PersistenceException {
    // Every exception is wrapped here, including the IllegalArgumentException for a wrong root.
    // Callers of this overload therefore only ever see PersistenceException.
    try {
      Document doc = XmlUtil.createDocFromInputStream(stream);
      return load(doc.getDocumentElement());
    } catch (Exception e) {
      // stream caused a parser exception, so wrap and rethrow
      throw new PersistenceException(
          "Unable to parse provided InputStream.", e);
    }
  }

  /**
   * Creates a list of Conference objects from the provided XML element. The 
   * Conferences produced are not persisted to a database.
   *
   * @param    root_element The root element of an XML message.
   *
   * @return the list of Conference objects created from the XML element.
   *
   * @throws IllegalArgumentException	
   * thrown if the XML root element is NOT a 'CONFERENCES' element
   *
   * @throws PersistenceException	
   * thrown if there are any DB problems
   * 
   */
  public BbList loadList(Element root_element)
      throws IllegalArgumentException, PersistenceException {
    if (!root_element.getNodeName().equals(STR_XML_CONFERENCES))
      throw new IllegalArgumentException();

    BbList list = new BbList();

    NodeList childList = root_element.getChildNodes();

    // Only element children named CONFERENCE are loaded, in document order. Text nodes and other
    // elements are skipped without error.
    for (int nLoop = 0; nLoop < childList.getLength(); ++nLoop) {
      Node childNode = childList.item(nLoop);

      // valid children of the root element are 'CONFERENCE' elements
      if ((childNode instanceof Element)
          && (childNode.getNodeName().equals(STR_XML_CONFERENCE)))
        list.add(load((Element) childNode));
    }

    return list;
  }

  /**
   * Loads a list of Conference objects from the provided XML InputStream. The 
   * Conferences produced are not persisted to a database.
   *
   * @param   stream The InputStream of XML data.
   *
   * @return the Conference objects created from the XML stream.
   *
   * @throws PersistenceException	
   * thrown if the stream cannot be parsed or its root element is NOT a
   * 'CONFERENCES' element
   * 
   */
  public BbList loadList(InputStream stream)
      throws IllegalArgumentException, PersistenceException {
    // As in load(InputStream), a wrong root and parser errors both surface as
    // PersistenceException.
    try {
      Document doc = XmlUtil.createDocFromInputStream(stream);
      return loadList(doc.getDocumentElement());
    } catch (Exception e) {
      // stream caused a parser exception, so wrap and rethrow
      throw new PersistenceException(
          "Unable to parse provided InputStream.", e);
    }
  }
}
