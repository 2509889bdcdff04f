package blackboard.persist.user.impl;

import blackboard.base.BbList;
import blackboard.data.role.PortalRole;
import blackboard.data.user.User;
import blackboard.data.user.UserRole;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.persist.user.UserRoleXmlLoader;
import blackboard.xml.XmlUtil;

import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * This XML Handler handles UserRole objects.  Specifically, it reads in 
 * XML data and loads it into a UserRole object.
 * 
 * @see blackboard.data.user.UserRole
 * 
 */
public class UserRoleXmlLoaderImpl
  extends BaseXmlLoader
  implements UserRoleXmlLoader, UserRoleXmlDef

{
  /**
   * Load a UserRole object from a provided DOM element.
   * 
   * @param rootElement A UserRole XML element.
   * @return UserRole The resulting UserRole object.
   */
  public UserRole
  load(Element rootElement)
    throws IllegalArgumentException, PersistenceException
  {
    // Check for correct tag name
    if (!rootElement.getNodeName().equals("USERROLE"))
    {
      // The root name must match exactly. A USERROLES list root, or any other tag, is refused here
      // rather than read as an empty role.
      throw new IllegalArgumentException();
    }

    UserRole obj = new UserRole();

    // The Id attribute is optional
    obj.setId(loadId(obj.getDataType(), rootElement));

    // Parse USER ==========================================================
    String strUserIdTemp = XmlUtil.getValueElementValue(rootElement, "USERID");
    // USERID and PORTALROLE are read as text and turned into typed ids through the persistence
    // manager's container. The element names must match the ones UserRoleXmlPersisterImpl writes.
    obj.setUserId(XmlUtil.parseId(_pm.getContainer(), User.DATA_TYPE, strUserIdTemp));

    // Parse PORTALROLE ====================================================
    String strRoleTemp = XmlUtil.getValueElementValue(rootElement, "PORTALROLE");
    obj.setPortalRoleId(XmlUtil.parseId(_pm.getContainer(), PortalRole.DATA_TYPE, strRoleTemp));

    return obj;
  }


  /**
   * Load a UserRole object from a stream of XML.
   * 
   * @param is A UserRole stream of XML to parse in.
   * @return UserRole The resulting UserRole object.
   */
  public UserRole
  load(InputStream is)
    throws IllegalArgumentException, PersistenceException
  {
    try
    {
      // Every failure is rethrown as PersistenceException, including the IllegalArgumentException
      // for a wrong root tag, so callers of the stream form never see IllegalArgumentException.
      return(load(XmlUtil.createDocFromInputStream(is).getDocumentElement()));
    }
    catch (Exception e)
    {
      throw new PersistenceException("Unable to parse provided InputStream.", e);
    }
  }





  /**
   * Load a list of UserRole objects from a provided DOM element.
   * 
   * @param rootElement A UserRole list XML element.
   * @return BbList A list of UserRole objects.
   */
  public BbList
  loadList(Element rootElement)
    throws IllegalArgumentException, PersistenceException
  {
    // Check for correct tag name
    if (!rootElement.getNodeName().equals("USERROLES"))
    {
      throw new IllegalArgumentException();
    }

    BbList list = new BbList();

    NodeList childList = rootElement.getChildNodes();
    // Only direct child elements named USERROLE are loaded, in document order. Whitespace text,
    // comments and other elements are skipped, so a USERROLES element without USERROLE children
    // gives an empty list.
    for (int nLoop = 0; nLoop < childList.getLength(); nLoop++)
    {
      Node childNode = childList.item(nLoop);
      if (childNode instanceof Element)
      {
        if (childNode.getNodeName().equals("USERROLE"))
        {
          list.add(load((Element)childNode));
        }
      }
    }
    return list;
  }


  /**
   * Load a list of UserRole objects from a stream of XML.
   * 
   * @param is A list of UserRole objects stream of XML to parse in.
   * @return BbList A list of UserRole objects.
   */
  public BbList
  loadList(InputStream is)
    throws IllegalArgumentException, PersistenceException
  {
    try
    {
      return(loadList(XmlUtil.createDocFromInputStream(is).getDocumentElement()));
    }
    catch (Exception e)
    {
      throw new PersistenceException("Unable to parse provided InputStream.", e);
    }
  }

}
