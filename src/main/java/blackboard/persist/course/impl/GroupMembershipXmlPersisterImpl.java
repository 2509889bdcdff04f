/*
 * Writes GroupMembership objects as XML in the layout named by GroupMembershipXmlDef, the layout
 * GroupMembershipXmlLoaderImpl reads. persist builds a GROUPMEMBERSHIP element that holds the ID
 * and GROUPID and COURSEMEMBERSHIPID children. persistList calls persist for each list item and
 * appends the results under a GROUPMEMBERSHIPS element. The returned element is created by the
 * given Document but not attached to it; the caller must append it.
 */
package blackboard.persist.course.impl;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.course.GroupMembership;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.GroupMembershipXmlPersister;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.xml.XmlUtil;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GroupMembershipXmlPersisterImpl extends BaseXmlPersister implements GroupMembershipXmlPersister, GroupMembershipXmlDef
{

	public GroupMembershipXmlPersisterImpl()
	{
	}


	public Element persist(GroupMembership obj, Document doc)
		throws ValidationException, PersistenceException
	{
		Element rootElement = doc.createElement(STR_XML_GROUPMEMBERSHIP);

		persistId(obj, rootElement);

		// GroupId
		Element giElement = XmlUtil.buildChildElement(doc, rootElement, STR_XML_GROUPID, null);
		// persistMappedId writes the ID into the "value" attribute and returns an Id that replaces
		// the object's group ID, so persisting changes the object passed in.
		obj.setGroupId(persistMappedId(obj.getGroupId(), giElement, STR_XML_ATTR_VALUE));

		// CourseMembershipId
		Element cmiElement = XmlUtil.buildChildElement(doc, rootElement, STR_XML_COURSEMEMBERSHIPID, null);
		// The course membership ID is written and stored back on the object in the same way as the
		// group ID.
		obj.setCourseMembershipId(persistMappedId(obj.getCourseMembershipId(), cmiElement, STR_XML_ATTR_VALUE));

		return rootElement;
	}

	public Element persistList(BbList list, Document doc) 
		throws ValidationException, PersistenceException
	{
		Element rootElement = doc.createElement(STR_XML_GROUPMEMBERSHIPS);
		// Every item must be a GroupMembership, or the cast throws ClassCastException; an empty
		// list gives an empty GROUPMEMBERSHIPS element.
		Iterator i = list.iterator();
		while(i.hasNext())
			rootElement.appendChild(persist((GroupMembership)i.next(), doc));
		return rootElement;
	}


}
