package blackboard.portal.external;

import blackboard.data.ValidationException;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.portal.data.ExtraInfo;
import blackboard.portal.data.Module;
import blackboard.portal.data.PortalExtraInfo;
import blackboard.portal.servlet.PortalRequestContext;
import blackboard.portal.servlet.PortalUtil;

import java.util.Enumeration;

import javax.servlet.jsp.PageContext;

/**
 * Class for manipulating custom data for portals. This custom data can be stored directly 
 * with the portal or with the user who accesses the portal (i.e., "personalization" data).
 * Data is read from the configuration information for the portal at the time the CustomData
 * object is created--any changes to the data will require the save() method to be called in
 * order to be persisted.
 * 
 */
public class CustomData
{

  /**
   * Retrieves a custom data instance for the intersection of the given moduleId and portalViewerId.
   *
   * @param moduleId the module id to get the data for
   * @param portalViewerId the portal viewer id to get the data for 
   * @return the associated data
   * @throws PersistenceException
   * @throws ValidationException
   */
  public static CustomData getCustomData(Id moduleId, Id portalViewerId) throws PersistenceException, ValidationException
  {
    // Loads the extra info for this module and viewer pair and wraps it. Later edits stay in
    // memory until save is called.
    PortalExtraInfo pei = PortalUtil.loadPortalExtraInfo(moduleId, portalViewerId);

    return new CustomData(pei);
  }

  /**
   * Retrieves the module data for the given JSP <code>PageContext</code>, if
   * this is being called within the context of the rendering of a portal. In
   * other words this would be data for the portal itself.
   *
   * @param pageContext the page context
   * @return the associated data
   * @throws PersistenceException
   * @throws ValidationException
   */
  public static CustomData getModuleData(PageContext pageContext) throws PersistenceException, ValidationException
  {
    // Module data is the extra info held on the module found for the page, not a per-viewer copy.
    Module m = PortalUtil.getModule(pageContext);
    PortalExtraInfo pei = m.getPortalExtraInfo();

    return new CustomData(pei);
  }

  /**
   * Retrieves the personalization data for the given JSP <code>PageContext</code>,
   * if this is being called within the context of the rendering of a portal. In
   * other words this would be data for the current portal viewer of the module.
   *
   * @param pageContext the page context
   * @return the associated data
   * @throws PersistenceException
   * @throws ValidationException
   */
  public static CustomData getModulePersonalizationData(PageContext pageContext) throws PersistenceException, ValidationException
  {
    Module m = PortalUtil.getModule(pageContext);
    PortalRequestContext prc = PortalUtil.getPortalRequestContext(pageContext);
    // Personalization data is keyed by the module id and the current viewer id taken from the
    // portal request context.
    PortalExtraInfo pei = PortalUtil.loadPortalExtraInfo(m.getId(), prc.getPortalViewerId());

    return new CustomData(pei);
  }

  /**
   * Makes any changes made to this object since instantiation persist
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void save() throws PersistenceException, ValidationException
  {
    // Writes the whole wrapped extra info. Values set after construction are not persisted unless
    // this runs.
    PortalUtil.savePortalExtraInfo(_pei);
  }

  /**
   * Returns the set of names defined by this CustomData object
   *
   * @return the names
   */
  public Enumeration getKeys()
  {
    // Returns null, not an empty enumeration, when either the wrapped info or its ExtraInfo is
    // absent. The value accessors below have no such check and expect both to be present.
    if (null == _pei)
      return null;

    ExtraInfo extraInfo = _pei.getExtraInfo();
    if (null == extraInfo)
      return null;

    return extraInfo.getKeys();
  }

  /**
   * Returns the value of a custom name that has a string value
   *
   * @param key the name to return the value of
   * @return the string value
   */
  public String getValue(String key)
  {
    return _pei.getExtraInfo().getValue(key);
  }

  /**
   * Sets a value for a custom name
   *
   * @param key the name
   * @param value the string value
   */
  public void setValue(String key, String value)
  {
    _pei.getExtraInfo().setValue(key, value);
  }

  /**
   * Returns the value of a custom name that has an <code>Object</code> value
   *
   * @param key the name to return the value of
   * @return the object value
   */
  public Object getObjectValue(String key)
  {
    return _pei.getExtraInfo().getObjectValue(key);
  }

  /**
   * Sets a value for a custom name
   *
   * @param key the name to set a value for
   * @param value the object value
   */
  public void setObjectValue(String key, Object value)
  {
  	_pei.getExtraInfo().setObjectValue(key, value);
  }  

  /**
   * Assigned only by the constructor. Both constructors are private, so instances come from the
   * static factories.
   */
  private PortalExtraInfo _pei = null;

  /**
   * Leaves _pei null; getKeys is the only method that handles that state.
   */
  private CustomData()
  {}

  private CustomData(PortalExtraInfo pei)
  {
    _pei = pei;
  }
}
