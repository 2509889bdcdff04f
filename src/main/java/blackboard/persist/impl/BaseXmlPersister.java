/*
 * Base for persisters that write objects to XML DOM elements. init stores the manager and version,
 * getPersister fetches other persisters for the same version, and the helpers write an object's
 * own id, a referenced id and its DATES block. Ids are replaced through the manager and the
 * persistence context, so references between written objects point to the new ids.
 */
package blackboard.persist.impl;

import blackboard.base.AppVersion;
import blackboard.data.BbObject;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.PersistenceContext;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BaseXmlPersister
  implements Persister, CommonXmlDef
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

  protected Persister getPersister(String persisterType)
    throws PersistenceException
  {
    return this._pm.getPersister(persisterType, this._appVersion);
  }

  /**
   * For a set id, a new id is generated from the old id's external string and assigned to obj; the
   * old-to-new pair is registered when a context exists, and the new id is written out. A null or
   * unset id writes an empty attribute and leaves obj unchanged.
   */
  protected final void persistId(BbObject obj, Element element)
    throws PersistenceException
  {
    Id oldId = obj.getId();

    if ((oldId != null) && (oldId.isSet()))
    {
      Id newId = this._pm.generateId(obj.getDataType(), oldId.toExternalString());
      PersistenceContext context = this._pm.getContext();

      obj.setId(newId);

      if ((oldId.isSet()) && (context != null)) {
        context.registerReference(oldId, newId);
      }
      element.setAttribute("id", newId.toExternalString());
    }
    else
    {
      element.setAttribute("id", "");
    }
  }

  /**
   * Maps a referenced id through the context, falling back to the id itself when the context has
   * no mapping, and writes the result to the named attribute. A set id without a context throws
   * PersistenceException; a null or unset id writes an empty attribute and is returned unchanged.
   */
  protected final Id persistMappedId(Id id, Element element, String strAttrName)
    throws PersistenceException
  {
    if ((id != null) && (id.isSet()))
    {
      Id newId = null;
      PersistenceContext context = this._pm.getContext();

      if (context != null)
      {
        newId = context.mapId(id, this._pm.getContainer());
        if (newId == null)
        {
          newId = id;
        }
        element.setAttribute(strAttrName, newId.toExternalString());

        return newId;
      }

      throw new PersistenceException("PersistenceContext not provided.  A context is required to properly map container Ids");
    }

    element.setAttribute(strAttrName, "");

    return id;
  }

  /**
   * Writes a DATES child holding CREATED and UPDATED values, the layout loadDates reads back.
   */
  protected Element persistDates(BbObject obj, Document doc, Element element)
  {
    Element datesElement = XmlUtil.buildChildElement(doc, element, "DATES", null);

    XmlUtil.buildChildValueElement(doc, datesElement, "CREATED", XmlUtil.formatDate(obj.getCreatedDate()));
    XmlUtil.buildChildValueElement(doc, datesElement, "UPDATED", XmlUtil.formatDate(obj.getModifiedDate()));

    return datesElement;
  }
}
