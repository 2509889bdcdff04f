/*
 * Builds CollabSession objects from XML, either one COLLABSESSION element or a COLLABSESSIONS
 * element holding several. It reads the id, title, tool type id and group id, then optional DATES
 * and FLAGS blocks; course and server ids are not read. The InputStream overloads parse a DOM
 * first and wrap any failure, including a wrong root name, in a PersistenceException. Unlike the
 * database loader, the has-archives flag comes from the XML instead of an archive lookup.
 */
package blackboard.collab.persist.impl;

import blackboard.base.BbList;
import blackboard.collab.data.CollabSession;
import blackboard.collab.data.CollabTool;
import blackboard.collab.persist.CollabSessionXmlLoader;
import blackboard.data.course.Group;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.xml.XmlUtil;

import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XML loader implementation for the {@link CollabSession} class.
 *  
 */
public class CollabSessionXmlLoaderImpl extends BaseXmlLoader implements
    CollabSessionXmlLoader, CollabSessionXmlDef
{
  /**
   * A constructor.
   */
  public CollabSessionXmlLoaderImpl()
  {
    super();
  }

  /*
   * (non-Javadoc)
   * 
   * @see blackboard.collab.persist.CollabSessionXmlLoader#load(org.w3c.dom.Element)
   */
  public CollabSession load(Element rootElement)
      throws IllegalArgumentException, PersistenceException
  {
    
    // A wrong element name throws IllegalArgumentException with no message before any object is
    // built.
    if (!rootElement.getNodeName().equals("COLLABSESSION"))
      throw new IllegalArgumentException();
    // else

    CollabSession obj = new CollabSession();

    // Load <ID>
    obj.setId(loadId(obj.getDataType(), rootElement));

    // Load <TITLE>
    obj.setTitle(XmlUtil.getValueElementValue(rootElement, "TITLE"));

    // Load <TOOLTYPEID>
    obj.setToolTypeId(_pm.generateId(CollabTool.DATA_TYPE, XmlUtil
        .getValueElementValue(rootElement, "TOOLTYPEID")));

    // Load <GROUPID>
    obj.setGroupId(_pm.generateId(Group.DATA_TYPE, XmlUtil
        .getValueElementValue(rootElement, "GROUPID")));

    // Load <DATES>
    Element datesElement = loadDates(obj, rootElement);

    // When there is no DATES block, start and end dates keep their defaults; a missing or
    // unparsable date becomes null through the null default.
    if (datesElement != null)
    {
      // Load <STARTDATE>
      obj.setStartDate(XmlUtil.parseDate(XmlUtil.getValueElementValue(
          datesElement,
          "STARTDATE"), null));

      // Load <ENDDATE>
      obj.setEndDate(XmlUtil.parseDate(XmlUtil.getValueElementValue(
          datesElement,
          "ENDDATE"), null));

    } // end if (datesElement != null)

    // Load <FLAGS>
    Element linksElement = XmlUtil.getFirstNamedElement(rootElement, "FLAGS");

    // Without a FLAGS block both flags keep the values a new CollabSession starts with; within it,
    // a missing or unparsable flag falls back to the current value.
    if (linksElement != null)
    {
      // Load <ISAVAILABLE>
      obj.setIsAvailable(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(
          linksElement,
          "ISAVAILABLE"), obj.getIsAvailable()));
      
      // Load <HASARCHIVES>
      obj.setHasArchives(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(
          linksElement,
          "HASARCHIVES"), obj.getHasArchives()));

    } // end if (linksElement != null)
    
    return obj;
  }

  /*
   * (non-Javadoc)
   * 
   * @see blackboard.collab.persist.CollabSessionXmlLoader#load(java.io.InputStream)
   */
  public CollabSession load(InputStream is) throws IllegalArgumentException,
      PersistenceException
  {
    try
    {
      // Any exception, including the IllegalArgumentException for a wrong root element, is caught
      // below and rethrown as PersistenceException.
      return load(XmlUtil.createDocFromInputStream(is).getDocumentElement());
    }
    catch (Exception e)
    {
      throw new PersistenceException("Unable to parse provided InputStream.", e);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see blackboard.collab.persist.CollabSessionXmlLoader#loadList(org.w3c.dom.Element)
   */
  public BbList loadList(Element rootElement) throws IllegalArgumentException,
      PersistenceException
  {
    
    if (!rootElement.getNodeName().equals("COLLABSESSIONS"))
        throw new IllegalArgumentException();
    // else 

    BbList list = new BbList();
    NodeList childList = rootElement.getChildNodes();
    // Text nodes such as whitespace and elements with other names are skipped, so only
    // COLLABSESSION children become sessions.
    for (int nLoop = 0; nLoop < childList.getLength(); nLoop++)
    {
      Node childNode = childList.item(nLoop);
      if ((childNode instanceof Element)
          && (childNode.getNodeName().equals("COLLABSESSION")))
      {
        // A child that fails to load throws out of the loop, so no partial list is returned.
        list.add(load((Element) childNode));
      } // end if ((childNode instanceof Element) &&
        // (childNode.getNodeName().equals("COLLABSESSION")))
    } // end for (int nLoop = 0; nLoop < childList.getLength(); nLoop++)
    return list;
  }

  /*
   * (non-Javadoc)
   * 
   * @see blackboard.collab.persist.CollabSessionXmlLoader#loadList(java.io.InputStream)
   */
  public BbList loadList(InputStream is) throws IllegalArgumentException,
      PersistenceException
  {
    try
    {
      // As with load, a parse failure or wrong root element surfaces as PersistenceException.
      return loadList(XmlUtil.createDocFromInputStream(is).getDocumentElement());
    }
    catch (Exception e)
    {
      throw new PersistenceException("Unable to parse provided InputStream.", e);
    }
  }
}
