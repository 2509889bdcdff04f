/*
 * Writes a Link as a LINK element holding its id, a TITLE value, a FLAGS element with ISAVAILABLE,
 * and REFERRER and REFERREDTO elements. Each of those two elements carries an id attribute and a
 * type attribute. This is the layout LinkXmlLoaderImpl reads back.
 */
package blackboard.persist.content.impl;

import blackboard.data.ValidationException;
import blackboard.data.content.Link;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.LinkXmlPersister;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LinkXmlPersisterImpl extends BaseXmlPersister
  implements LinkXmlPersister,
  LinkXmlDef
{

  public Element persist(Link obj, Document doc) throws ValidationException, PersistenceException
  {
    //create root and id nodes
    Element rootElement = XmlUtil.buildElement(doc, "LINK", null);
    persistId(obj, rootElement);
    //create title node
    XmlUtil.buildChildValueElement(doc, rootElement, "TITLE", obj.getTitle());
    // Create flags node...
    Element flagsElement = XmlUtil.buildChildElement(doc, rootElement, "FLAGS", null);
    // Written as the text "true" or "false" through String.valueOf.
    XmlUtil.buildChildValueElement(doc, flagsElement, "ISAVAILABLE", String.valueOf(obj.getIsAvailable()));
    // Create referrer node...
    Element refElement = XmlUtil.buildChildElement(doc, rootElement, "REFERRER", null);
    // The value returned by persistMappedId is stored back on the Link, so writing the XML also
    // replaces the object's referrer id with that result.
    obj.setReferrerId(persistMappedId(obj.getReferrerId(), refElement, "id"));
    refElement.setAttribute("type", XmlUtil.writeBbEnum(obj.getReferrerType()));
    // Create referredTo node...
    Element refdElement = XmlUtil.buildChildElement(doc, rootElement, "REFERREDTO", null);
    obj.setReferredToId(persistMappedId(obj.getReferredToId(), refdElement, "id"));
    refdElement.setAttribute("type", XmlUtil.writeBbEnum(obj.getReferredToType()));

    return rootElement;
  }
}
