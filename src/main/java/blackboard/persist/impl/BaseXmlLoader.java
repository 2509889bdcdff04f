/*
 * Base for loaders that read objects from XML DOM elements. init stores the persistence manager
 * and version, getLoader fetches other loaders for the same version, and two helpers parse an
 * element's id attribute and its DATES block.
 */
package blackboard.persist.impl;

import blackboard.base.AppVersion;
import blackboard.data.BbObject;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.xml.XmlUtil;

import org.w3c.dom.Element;

public class BaseXmlLoader
  implements Loader, CommonXmlDef
{
  protected BbPersistenceManager _pm = null;
  protected AppVersion _appVersion = null;

  public void init(BbPersistenceManager pm, AppVersion appVersion)
  {
    this._pm = pm;
    this._appVersion = appVersion;
  }

  public AppVersion getAppVersion() {
    return this._appVersion;
  }

  protected Loader getLoader(String loaderType)
    throws PersistenceException
  {
    return this._pm.getLoader(loaderType, this._appVersion);
  }

  /**
   * An absent or empty id attribute yields an id built from a fresh key from XmlUtil.createKey, so
   * each such element gets a new id instead of failing.
   */
  protected final Id loadId(DataType dataType, Element element)
    throws PersistenceException
  {
    String strId = element.getAttribute("id");
    if ((strId == null) || (strId.length() == 0))
    {
      return XmlUtil.parseId(this._pm.getContainer(), dataType, XmlUtil.createKey());
    }

    return XmlUtil.parseId(this._pm.getContainer(), dataType, strId);
  }

  /**
   * Accepts either the DATES element itself or its parent. A DATES element found deeper than a
   * direct child is ignored; the method then returns null and leaves obj unchanged.
   */
  protected final Element loadDates(BbObject obj, Element element)
  {
    Element datesElement = element;

    if (!datesElement.getNodeName().equals("DATES"))
    {
      datesElement = XmlUtil.getFirstNamedElement(element, "DATES", false);
    }

    if ((datesElement != null) && ((datesElement == element) || (datesElement.getParentNode() == element)))
    {
      obj.setCreatedDate(
        XmlUtil.parseDate(
        XmlUtil.getValueElementValue(datesElement, "CREATED")));
      obj.setModifiedDate(
        XmlUtil.parseDate(
        XmlUtil.getValueElementValue(datesElement, "UPDATED"), 
        obj.getCreatedDate()));
      return datesElement;
    }

    return null;
  }
}
