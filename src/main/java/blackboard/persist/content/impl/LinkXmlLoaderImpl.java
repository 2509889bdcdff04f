/*
 * Builds a Link from a LINK XML element, reading the layout that LinkXmlPersisterImpl writes. It
 * reads the id, the TITLE value, the optional FLAGS/ISAVAILABLE flag, and the optional REFERRER
 * and REFERREDTO elements. In those two elements the type attribute picks the data type used to
 * parse the id attribute. load(InputStream) parses the stream into a DOM document and passes its
 * root to load(Element), wrapping any failure in a PersistenceException. The enum classes given to
 * the parser are looked up once and cached in static fields.
 */
package blackboard.persist.content.impl;

import blackboard.data.content.Link;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.LinkXmlLoader;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.xml.XmlUtil;

import java.io.InputStream;

import org.w3c.dom.Element;

public class LinkXmlLoaderImpl extends BaseXmlLoader
  implements LinkXmlLoader,
  LinkXmlDef
{

  public Link load(Element rootElement) throws IllegalArgumentException, PersistenceException
  {
    // The name match is case-sensitive: a root named "link" or anything other than exactly LINK
    // throws with no message.
    if (!rootElement.getNodeName().equals("LINK"))
    {
      throw new IllegalArgumentException();
    }
    Link obj = new Link();
    obj.setId(loadId(obj.getDataType(), rootElement));
    obj.setTitle(XmlUtil.getValueElementValue(rootElement, "TITLE"));
    // Get "FLAGS" element
    Element flagsElement = XmlUtil.getFirstNamedElement(rootElement, "FLAGS", false);
    if (flagsElement != null)
    {
      // The Link's current availability is passed as the fallback value for the parsed ISAVAILABLE
      // text.
      obj.setIsAvailable(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ISAVAILABLE"), obj.getIsAvailable()));
    }
    // Get "REFERRER" element
    Element refElement = XmlUtil.getFirstNamedElement(rootElement, "REFERRER", false);
    if(refElement != null)
    {
      String strRefId = refElement.getAttribute("id");
      String strRefType = refElement.getAttribute("type");

      // The type must be set before the id, because toDataType on the stored type decides the data
      // type of the parsed Id; ReferrerType.DEFAULT is passed as the fallback for the type string.
      obj.setReferrerType((Link.ReferrerType)XmlUtil.parseBbEnum(strRefType,
      referrerTypeClass == null ? referrerTypeClass = loadClass("blackboard.data.content.Link$ReferrerType") : referrerTypeClass, Link.ReferrerType.DEFAULT));
      obj.setReferrerId(XmlUtil.parseId(_pm.getContainer(), obj.getReferrerType().toDataType(), strRefId));
    }
    // Get "REFERREDTO" element
    Element refdElement = XmlUtil.getFirstNamedElement(rootElement, "REFERREDTO", false);
    if(refdElement != null)
    {
      String strRefdId = refdElement.getAttribute("id");
      String strRefdType = refdElement.getAttribute("type");

      obj.setReferredToType((Link.ReferredToType)XmlUtil.parseBbEnum(strRefdType,
      referredToTypeClass == null ? referredToTypeClass = loadClass("blackboard.data.content.Link$ReferredToType") : referredToTypeClass, Link.ReferredToType.DEFAULT));
      // Same order as for REFERRER: the ReferredToType, with DEFAULT as its fallback, fixes the
      // data type of the id.
      obj.setReferredToId(XmlUtil.parseId(_pm.getContainer(), obj.getReferredToType().toDataType(), strRefdId));
    }

    return obj;
  }

  public Link load(InputStream is) throws IllegalArgumentException, PersistenceException
  {
    try {
      return load(XmlUtil.createDocFromInputStream(is).getDocumentElement());
    } catch (Exception ex ) {
      BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("common");
      throw new PersistenceException(bundle.getString("common.error.parse.input.stream"),ex);
    }
  }

  /**
   * Filled lazily by load(Element) the first time a REFERRER element is read.
   */
  static Class referrerTypeClass;
  static Class referredToTypeClass;

  static Class loadClass(String s)
  {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException classnotfoundexception) {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage()); }
  }
}
