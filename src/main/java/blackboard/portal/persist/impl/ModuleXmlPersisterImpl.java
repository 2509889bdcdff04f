/*
 * Writes a Module as a MODULE element built from the given DOM Document and returns that element.
 * It adds the id, title, description, module type reference, four boolean indicators converted
 * with DbUtil.booleanToYN, and the portal extra info nested under PORTAL_EXTRA_INFO.
 */
package blackboard.portal.persist.impl;

import blackboard.data.ValidationException;
import blackboard.db.DbUtil;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.portal.data.Module;
import blackboard.portal.persist.ModuleXmlPersister;
import blackboard.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ModuleXmlPersisterImpl extends BaseXmlPersister implements ModuleXmlPersister, ModuleXmlDef {

  public Element persist(Module obj, Document doc) throws ValidationException,PersistenceException {
    Element rootElement = doc.createElement(STR_XML_MODULE);
    persistId(obj, rootElement);

    XmlUtil.buildChildValueElement(doc, rootElement, STR_XML_TITLE, obj.getTitle());
    XmlUtil.buildChildValueElement(doc, rootElement, STR_XML_DESCRIPTION, obj.getDescription());

    XmlUtil.buildChildValueElement(doc, rootElement, "MODULE_TYPE_EXT_REF", obj.getModuleTypeExtRef());
    XmlUtil.buildChildValueElement(doc, rootElement, "ENABLED_IND", DbUtil.booleanToYN(obj.getEnabledInd()));
    XmlUtil.buildChildValueElement(doc, rootElement, "USER_ADDABLE_IND", DbUtil.booleanToYN(obj.getUserAddableInd()));
    XmlUtil.buildChildValueElement(doc, rootElement, "DELETABLE_IND", DbUtil.booleanToYN(obj.getDeletableInd()));
    XmlUtil.buildChildValueElement(doc, rootElement, "ADMIN_IND", DbUtil.booleanToYN(obj.getAdminInd()));
    
    Element peiEl = doc.createElement("PORTAL_EXTRA_INFO");
    // getPortalExtraInfo and its getExtraInfo are dereferenced without checks, so both must be
    // non-null or this throws NullPointerException.
    peiEl.appendChild(obj.getPortalExtraInfo().getExtraInfo().toXmlElement(doc));
    rootElement.appendChild(peiEl);
    
    return rootElement;
  }
}
