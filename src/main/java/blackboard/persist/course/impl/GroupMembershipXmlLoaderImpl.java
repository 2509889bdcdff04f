/*
 * Builds GroupMembership objects from XML. load reads one GROUPMEMBERSHIP element: its own ID,
 * then the GROUPID and COURSEMEMBERSHIPID values parsed as typed IDs. loadList walks the direct
 * children of a GROUPMEMBERSHIPS element and calls load for each GROUPMEMBERSHIP child. The
 * InputStream overloads parse the stream into a document and pass its root element on.
 */
package blackboard.persist.course.impl;

import blackboard.base.BbList;
import blackboard.data.course.CourseMembership;
import blackboard.data.course.Group;
import blackboard.data.course.GroupMembership;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.GroupMembershipXmlLoader;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.xml.XmlUtil;

import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GroupMembershipXmlLoaderImpl extends BaseXmlLoader implements GroupMembershipXmlLoader, GroupMembershipXmlDef
{

	public GroupMembershipXmlLoaderImpl()
	{
	}

  public GroupMembership load(Element rootElement)
  	throws IllegalArgumentException, PersistenceException
  {
    // The root name must match exactly; a wrong name raises IllegalArgumentException with no
    // message.
    if (!rootElement.getNodeName().equals(STR_XML_GROUPMEMBERSHIP))
      throw new IllegalArgumentException();

    GroupMembership obj = new GroupMembership();

    // id
		obj.setId(loadId(obj.getDataType(), rootElement));

    // group id
    String strTemp = XmlUtil.getValueElementValue(rootElement, STR_XML_GROUPID);
  	// The text is turned into an Id of the Group data type using the container of the inherited
  	// _pm.
  	obj.setGroupId(XmlUtil.parseId(_pm.getContainer(), Group.DATA_TYPE, strTemp));
    
    // course membership id
    strTemp = XmlUtil.getValueElementValue(rootElement, STR_XML_COURSEMEMBERSHIPID);
  	obj.setCourseMembershipId(XmlUtil.parseId(_pm.getContainer(), CourseMembership.DATA_TYPE, strTemp));

		return obj;
	}

  public GroupMembership load(InputStream is)
  	throws IllegalArgumentException, PersistenceException
  {
  	try
  	{
  		// The catch takes every Exception, including the IllegalArgumentException for a wrong root
  		// and a PersistenceException from load, so callers of this overload see only
  		// PersistenceException, with the cause kept.
  		return load(XmlUtil.createDocFromInputStream(is).getDocumentElement());
  	}
  	catch(Exception e)
  	{
  		BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("common");
  		throw new PersistenceException(bundle.getString("common.error.parse.input.stream"), e);
  	}
  }

  public BbList loadList(Element rootElement)
  	throws IllegalArgumentException, PersistenceException
  {
    if (!rootElement.getNodeName().equals(STR_XML_GROUPMEMBERSHIPS))
      throw new IllegalArgumentException();

    BbList list = new BbList();
    NodeList childList = rootElement.getChildNodes();
    // Only direct children are examined; text nodes and elements with other names are skipped, and
    // an element with no GROUPMEMBERSHIP children yields an empty list.
    for (int nLoop = 0; nLoop < childList.getLength(); nLoop++)
    {
      Node childNode = childList.item(nLoop);
      if ((childNode instanceof Element) &&
          childNode.getNodeName().equals(STR_XML_GROUPMEMBERSHIP))
        list.add(load((Element)childNode));
    }
    
    return list;
  }

  public BbList loadList(InputStream is)
  	throws IllegalArgumentException, PersistenceException
  {
  	try
  	{
  		// Same catch-all wrapping as the single-object stream overload.
  		return loadList(XmlUtil.createDocFromInputStream(is).getDocumentElement());
  	}
  	catch(Exception e)
  	{
  		BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("common");
  		throw new PersistenceException(bundle.getString("common.error.parse.input.stream"), e);
  	}
  }


}
