/*
 * Rebuilds PortalRole objects from the XML layout that PortalRoleXmlPersisterImpl writes: a
 * PORTALROLE element with value children, and a PORTALROLES wrapper for lists. The stream
 * overloads parse a DOM document and hand its root element to the element overloads. loadList
 * calls load once for each matching child. In the stream versions every exception, including
 * IllegalArgumentException for a wrong root, is wrapped in PersistenceException.
 */
package blackboard.persist.role.impl;

import blackboard.base.BbList;
import blackboard.data.role.PortalRole;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.persist.role.PortalRoleXmlLoader;
import blackboard.xml.XmlUtil;

import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class definition for XML loader
 *
 */
public class PortalRoleXmlLoaderImpl extends BaseXmlLoader implements PortalRoleXmlDef, PortalRoleXmlLoader
{
	/**
	 * Loads PortalRole from root element
	 */
	public PortalRole load( Element elem )	throws IllegalArgumentException, PersistenceException
	{
		// The root name must match exactly, case included. Any other element is rejected with an
		// IllegalArgumentException that has no message.
		if(!elem.getNodeName().equals( "PORTALROLE" )) throw new IllegalArgumentException();
		PortalRole obj = new PortalRole();
		// loadId from the base loader reads the id using the data type of the new object.
		obj.setId(loadId(obj.getDataType(),elem));
		obj.setRoleID(XmlUtil.getValueElementValue( elem, "ROLEID" ));
		// The flags are parsed from the strings the persister writes with String.valueOf, for
		// example "true".
		obj.setIsRemovable(XmlUtil.parseBoolean( XmlUtil.getValueElementValue( elem, "ISREMOVABLE" )));
		obj.setIsSelfSelectable(XmlUtil.parseBoolean( XmlUtil.getValueElementValue( elem, "ISSELFSELECTABLE" )));
		obj.setIsGuest(XmlUtil.parseBoolean( XmlUtil.getValueElementValue( elem, "ISGUEST" )));
		// ROLENAME goes into the label; the persister fills ROLENAME from getPersistentLabel.
		obj.setLabel(XmlUtil.getValueElementValue( elem, "ROLENAME"));
		obj.setDescription(XmlUtil.getValueElementValue(elem, "ROLEDESCRIPTION"));
		return obj;
	}

  /**
   * @see blackboard.persist.role.PortalRoleXmlLoader#load(java.io.InputStream)
   */
  public PortalRole load(InputStream is) throws IllegalArgumentException, PersistenceException
  {
    try
    {
      return load(XmlUtil.createDocFromInputStream(is).getDocumentElement());
    }
    catch(Exception e)
    {
      // Because the catch takes any Exception, a wrong root element reaches callers of the stream
      // version as a PersistenceException, not as an IllegalArgumentException.
      throw new PersistenceException("Unable to parse provided InputStream.",e);
    }
    
  }
 
 /**
     *  Loads a list of PortalRole objects
     */
	public BbList loadList(Element elem) throws IllegalArgumentException, PersistenceException
	{
		if(!elem.getNodeName().equals( "PORTALROLES" )) throw new IllegalArgumentException();
		BbList list = new BbList();
		NodeList nl = elem.getChildNodes();
		// Every child node is visited. For example, PORTALROLES holding whitespace text, two
		// PORTALROLE elements and one OTHER element yields a list of two.
		for(int nLoop = 0; nLoop < nl.getLength(); nLoop++)
		{
			Node n = nl.item(nLoop);
			if(n instanceof Element)
			{
				Element child = (Element)n;
				// Non-element nodes and elements with other names are skipped, and an empty
				// PORTALROLES gives an empty list.
				if(child.getNodeName().equals( "PORTALROLE" )) list.add(load(child));
			}
		}
		return list;
	}
	
  /**
   * @see blackboard.persist.role.PortalRoleXmlLoader#loadList(java.io.InputStream)
   */
  public BbList loadList(InputStream is) throws IllegalArgumentException, PersistenceException
  {
    try
    {
      return loadList(XmlUtil.createDocFromInputStream(is).getDocumentElement());
    }
    catch(Exception e)
    {
      throw new PersistenceException("Unable to parse provided InputStream.",e);
    }
    
  }
 
 
}
