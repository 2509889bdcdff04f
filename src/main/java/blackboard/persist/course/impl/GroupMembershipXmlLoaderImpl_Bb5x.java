/*
 * Reads group memberships from a user-based XML layout in which each USER element lists its groups
 * as GROUPID elements. Only loadList is supported: every GROUPID under a USER becomes its own
 * GroupMembership with a newly generated ID, linking that group to the course membership ID read
 * from the USER element. Both single-object load overloads throw a RuntimeException with a message
 * from the "organization" bundle. The stream overload of loadList parses the stream and delegates
 * to the element overload.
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

public class GroupMembershipXmlLoaderImpl_Bb5x extends BaseXmlLoader implements GroupMembershipXmlLoader, GroupMembershipXmlDef_Bb5x
{

	public GroupMembershipXmlLoaderImpl_Bb5x()
	{
	}

  public GroupMembership load(Element rootElement)
  	throws IllegalArgumentException, PersistenceException
  {
		// RuntimeException is unchecked, so it passes through callers that catch only the declared
		// exceptions.
		BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("organization");
		throw new RuntimeException(bundle.getString("error.membership.bb5.load"));
	}

  public GroupMembership load(InputStream is)
  	throws IllegalArgumentException, PersistenceException
  {
		BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("organization");
		throw new RuntimeException(bundle.getString("error.membership.bb5.load"));
  }

  public BbList loadList(Element rootElement)
  	throws IllegalArgumentException, PersistenceException
  {
    // The expected layout uses the literal names USERS and USER, not constants from
    // GroupMembershipXmlDef.
    if (!rootElement.getNodeName().equals("USERS"))
      throw new IllegalArgumentException();

    BbList list = new BbList();
    NodeList childList = rootElement.getChildNodes();
    for (int nLoop = 0; nLoop < childList.getLength(); nLoop++)
    {
      Node childNode = childList.item(nLoop);
      if ((childNode instanceof Element) &&
          childNode.getNodeName().equals("USER"))
      {
				Element userElement = (Element)childNode;

				// load in groups.
				Element groupElement = null;
				// getElementsByTagName searches all descendants of the USER element, so a USER
				// with three GROUPID elements gives three memberships sharing one course
				// membership ID, and none gives nothing.
				NodeList groupList = userElement.getElementsByTagName("GROUPID");
				for (int i = 0; i < groupList.getLength(); i++)
					{
					groupElement = (Element)groupList.item(i);
					GroupMembership obj = new GroupMembership();
					// This layout carries no membership ID, so each membership gets an ID
					// generated from a new key.
					obj.setId(_pm.generateId(GroupMembership.DATA_TYPE, XmlUtil.createKey()));
					String strGroupId = XmlUtil.getValueElementValue(groupElement);
					obj.setGroupId(XmlUtil.parseId(_pm.getContainer(), Group.DATA_TYPE, strGroupId));
					// The course membership ID comes from the enclosing USER element, so it is the
					// same on every pass of this loop.
					obj.setCourseMembershipId(loadId(CourseMembership.DATA_TYPE, userElement));
					list.add(obj);
					}
				}
    }
    
    return list;
  }

  public BbList loadList(InputStream is)
  	throws IllegalArgumentException, PersistenceException
  {
  	try
  	{
  		// The catch also wraps the IllegalArgumentException raised for a root other than USERS.
  		return loadList(XmlUtil.createDocFromInputStream(is).getDocumentElement());
  	}
  	catch(Exception e)
  	{
  		BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("common");
  		throw new PersistenceException(bundle.getString("common.error.parse.input.stream"), e);
  	}
  }
}
