package blackboard.persist.user.impl;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.user.UserRole;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.persist.user.UserRoleXmlPersister;
import blackboard.xml.XmlUtil;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 
 * This XML Handler handles UserRole objects.  Specifically, it takes an 
 * UserRole object and persists the data out to an XML object.
 * 
 * @see blackboard.data.user.UserRole
 * 
 */

public class UserRoleXmlPersisterImpl
  extends BaseXmlPersister
  implements UserRoleXmlPersister, UserRoleXmlDef
{

  /**
   * Build an XML snippet from an UserRole object.
   * 
   * @param obj The UserRole object to build the XML snippet from.
   * @param doc The Document object to use while building the snippet.
   * @return Element The XML snippet generated.
   */
  public Element persist(UserRole obj, Document doc)
    throws ValidationException, PersistenceException
  {
    // The tag names here must stay equal to those UserRoleXmlLoaderImpl checks (USERROLE, USERID,
    // PORTALROLE), or written XML cannot be read back.
    Element rootElement = doc.createElement("USERROLE");

    persistId(obj, rootElement);

    //build each of the child tags one by one since they follow a fixed format
    XmlUtil.buildChildValueElement(doc, rootElement, "USERID", obj.getUserId().toExternalString());
    // Both the user id and the portal role id must be set, since each is dereferenced with no null
    // check.
    XmlUtil.buildChildValueElement(doc, rootElement, "PORTALROLE", obj.getPortalRoleId().toExternalString());

    return rootElement;
  }

  /**
   * Build an XML snippet from a list of UserRole objects.
   * 
   * @param list A list of UserRole objects to build the XML snippet from.
   * @param doc The Document object to use while building the snippet.
   * @return Element The XML snippet generated.
   */
  public Element persistList(BbList list, Document doc)
    throws ValidationException, PersistenceException
  {
    Element rootElement = doc.createElement("USERROLES");
    for (Iterator i = list.iterator(); i.hasNext(); )
    {
      // Every list item must be a UserRole, or the cast throws ClassCastException. Items are
      // appended in iteration order, and an empty list gives an empty USERROLES element.
      rootElement.appendChild(persist((UserRole)i.next(), doc));
    }
    return rootElement;
  }
}
