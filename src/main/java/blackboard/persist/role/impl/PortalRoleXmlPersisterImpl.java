/*
 * Writes PortalRole objects as DOM elements that PortalRoleXmlLoaderImpl reads back: one
 * PORTALROLE per role with value children, and a PORTALROLES wrapper for lists. persist creates
 * the element in the given document but does not attach it, so the caller must append it.
 * persistList appends each role element itself.
 */
package blackboard.persist.role.impl;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.role.PortalRole;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.persist.role.PortalRoleXmlPersister;
import blackboard.xml.XmlUtil;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class definition for XML persister
 *
 */
public class PortalRoleXmlPersisterImpl extends BaseXmlPersister implements PortalRoleXmlPersister, PortalRoleXmlDef
{
  public Element persist(PortalRole obj, Document doc) throws ValidationException, PersistenceException
  {
    Element elem = doc.createElement( "PORTALROLE" );
    persistId(obj, elem);
    XmlUtil.buildChildValueElement(doc, elem, "ROLEID", obj.getRoleID());
    // Booleans are written as "true" or "false" for the loader to parse.
    XmlUtil.buildChildValueElement(doc, elem, "ISREMOVABLE", String.valueOf(obj.isRemovable()));
    XmlUtil.buildChildValueElement(doc, elem, "ISSELFSELECTABLE", String.valueOf(obj.isSelfSelectable()));
    XmlUtil.buildChildValueElement(doc, elem, "ISGUEST", String.valueOf(obj.isGuest()));
    XmlUtil.buildChildValueElement(doc, elem, "ROLENAME", obj.getPersistentLabel());
    XmlUtil.buildChildValueElement(doc, elem, "ROLEDESCRIPTION", obj.getDescription());
    return elem;
  }

  public Element persistList(BbList list, Document doc) throws ValidationException, PersistenceException
  {
    Element elem = doc.createElement( "PORTALROLES" );
    // Each list entry is cast to PortalRole, so any other type throws ClassCastException. An empty
    // list gives an empty PORTALROLES element.
    for(Iterator i = list.iterator(); i.hasNext();)
    {
      elem.appendChild(persist((PortalRole)i.next(), doc));
    }
    return elem;
  }
 
 
}
