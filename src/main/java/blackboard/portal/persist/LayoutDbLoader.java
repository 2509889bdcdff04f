package blackboard.portal.persist;

import blackboard.base.BbList;
import blackboard.data.role.PortalRole;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.portal.data.Layout;

import java.sql.Connection;

/**
 * This is a LayoutDbLoader
 *
 */
public interface LayoutDbLoader extends Loader
{
  /**
   * The instructions used by the persistence framework to resolve 
   * an instance of this interface.
   */
  public static final String TYPE = "LayoutDbLoader"; 

   /**
   * Loads the layout by given layoutId
   *
   * @param layoutId the layout id
   * @return the layout
   * @throws KeyNotFoundException if the layout does not exist
   * @throws PersistenceException
   */
  public Layout loadById(Id layoutId) throws KeyNotFoundException, PersistenceException;
  /**
   * Loads the layout by given layoutId
   *
   * @param layoutId the layout id
   * @param connection the connection to use
   * @return the layout
   * @throws KeyNotFoundException if the layout does not exist
   * @throws PersistenceException
   */
  public Layout loadById(Id layoutId, Connection connection) throws KeyNotFoundException, PersistenceException;
  /**
   * Loads all the user layouts under the id specified by familyId
   *
   * @param familyId the family id
   * @return a BbList of layouts
   * @throws KeyNotFoundException if the parent does not exist
   * @throws PersistenceException
   */
  public BbList loadByFamilyLayoutId(Id familyId) throws KeyNotFoundException, PersistenceException;
  /**
   * Loads all the user layouts under the id specified by familyId
   *
   * @param familyId the family id
   * @param connection the connection to use
   * @return a BbList of layouts
   * @throws KeyNotFoundException if the parent does not exist
   * @throws PersistenceException
   */
  public BbList loadByFamilyLayoutId(Id familyId, Connection connection) throws KeyNotFoundException, PersistenceException;
   /**
   * Heavy Loads the layout by given layoutId
   *
   * @param layoutId the layout id
   * @return the layout
   * @throws KeyNotFoundException if the layout does not exist
   * @throws PersistenceException
   */
  public Layout heavyLoadById(Id layoutId) throws KeyNotFoundException, PersistenceException;
  /**
  * Heavy Loads the layout by given layoutId
  *
  * @param layoutId the layout id
  * @param connection the connection to use
  * @return the layout
  * @throws KeyNotFoundException if the layout does not exist
  * @throws PersistenceException
  */
 public Layout heavyLoadById(Id layoutId, Connection connection) throws KeyNotFoundException, PersistenceException;
   /**
   * Loads the layout with the given user id and tab id
   *
   * @param userId the user id
   * @param tabId the tab id
   * @return the layout
   * @throws KeyNotFoundException if the layout does not exist
   * @throws PersistenceException
   */
  public Layout loadByUserIdAndTabId(Id userId, Id tabId) throws KeyNotFoundException, PersistenceException;
  /**
   * Loads the layout with the given user id and tab id
   *
   * @param userId the user id
   * @param tabId the tab id
   * @param connection the connection to use
   * @return the layout
   * @throws KeyNotFoundException if the layout does not exist
   * @throws PersistenceException
   */
  public Layout loadByUserIdAndTabId(Id userId, Id tabId, Connection connection) throws KeyNotFoundException, PersistenceException;  
  /**
   * Heavy load the layout with the given user id and tab id
   *
   * @param userId the user id
   * @param tabId the tab id
   * @return the layout
   * @throws KeyNotFoundException if the layout does not exist
   * @throws PersistenceException
   */
  public Layout heavyLoadByUserIdAndTabId(Id userId, Id tabId) throws KeyNotFoundException, PersistenceException;
  /**
   * Heavy load the layout with the given user id and tab id
   *
   * @param userId the user id
   * @param tabId the tab id
   * @param connection the connection to use
   * @return the layout
   * @throws KeyNotFoundException if the layout does not exist
   * @throws PersistenceException
   */
  public Layout heavyLoadByUserIdAndTabId(Id userId, Id tabId, Connection connection) throws KeyNotFoundException, PersistenceException;   
  /**
   * Loads the default layout for the given tab
   *
   * @param tabId the tab id
   * @return the layout
   * @throws KeyNotFoundException if the layout does not exist
   * @throws PersistenceException
   */
  public Layout loadDefaultByTabId(Id tabId) throws KeyNotFoundException, PersistenceException;
  /**
   * Loads the default layout for the given tab
   *
   * @param tabId the tab id
   * @param connection the connection to use
   * @return the layout
   * @throws KeyNotFoundException if the layout does not exist
   * @throws PersistenceException
   */
  public Layout loadDefaultByTabId(Id tabId, Connection connection) throws KeyNotFoundException, PersistenceException;  
  /**
   * Heavy load the default layout for the given tab
   *
   * @param tabId the tab id
   * @return the layout
   * @throws KeyNotFoundException if the layout does not exist
   * @throws PersistenceException
   */
  public Layout heavyLoadDefaultByTabId(Id tabId) throws KeyNotFoundException, PersistenceException;
  /**
   * Heavy load the default layout for the given tab
   *
   * @param tabId the tab id
   * @param connection the connection to use
   * @return the layout
   * @throws KeyNotFoundException if the layout does not exist
   * @throws PersistenceException
   */
  public Layout heavyLoadDefaultByTabId(Id tabId, Connection connection) throws KeyNotFoundException, PersistenceException;
  /**
   * Heavy load the default layout for the given tab id and portalRoles
   *
   * @param tabId the tab id
   * @param portalRoles the portal roles associated with the user
   * @return the layout
   * @throws KeyNotFoundException if the layout does not exist
   * @throws PersistenceException
   */
  public Layout heavyLoadDefaultByTabIdAndPortalRoles(Id tabId, BbList portalRoles) throws KeyNotFoundException, PersistenceException;
  /**
   * Heavy load the default layout for the given tab id and portalRoles
   *
   * @param tabId the tab id
   * @param portalRoles the portal roles associated with the user
   * @param connection the connection to use
   * @return the layout
   * @throws KeyNotFoundException if the layout does not exist
   * @throws PersistenceException
   */
  public Layout heavyLoadDefaultByTabIdAndPortalRoles(Id tabId, BbList portalRoles, Connection connection) throws KeyNotFoundException, PersistenceException;

  /**
   * Heavy load the default layout for the given tab and a portal role
   *
   * @param tabId the tab id
   * @param portalRole the portal role
   * @return the layout
   * @throws KeyNotFoundException if the layout does not exist
   * @throws PersistenceException
   */
  public Layout heavyLoadDefaultByTabIdAndPortalRole(Id tabId, PortalRole portalRole) throws KeyNotFoundException, PersistenceException;  
  /**
   * Heavy load the default layout for the given tab and a portal role
   *
   * @param tabId the tab id
   * @param portalRole the portal role
   * @param connection the connection to use
   * @return the layout
   * @throws KeyNotFoundException if the layout does not exist
   * @throws PersistenceException
   */
  public Layout heavyLoadDefaultByTabIdAndPortalRole(Id tabId, PortalRole portalRole, Connection connection) throws KeyNotFoundException, PersistenceException; 
  /**
   * Heavy load the default layout for the given tab and a UserRole id
   *
   * @param tabId the tab id
   * @param userRoleId the user role id for the system role associated with the user
   * @return the layout
   * @throws KeyNotFoundException if the layout does not exist
   * @throws PersistenceException
   */
  public Layout heavyLoadDefaultByTabIdAndUserRoles(Id tabId, Id userRoleId) throws KeyNotFoundException, PersistenceException;  
  /**
   * Heavy load the default layout for the given tab and a UserRole id
   *
   * @param tabId the tab id
   * @param userRoleId the user role id for the system role associated with the user
   * @param connection the connection to use
   * @return the layout
   * @throws KeyNotFoundException if the layout does not exist
   * @throws PersistenceException
   */
  public Layout heavyLoadDefaultByTabIdAndUserRoles(Id tabId, Id userRoleId, Connection connection) throws KeyNotFoundException, PersistenceException; 
      
  /**
   * Provides default instance management 
   */
  public static final class Default
  {
    /**
     * Returns the instance of this loader from the default persistence manager
     *
     * @return LayoutDbLoader
     */
    public static LayoutDbLoader getInstance() throws PersistenceException
    {
      // The database persistence manager is fetched from the persistence service on every call;
      // this method keeps no reference between calls, so each caller receives whatever the manager
      // currently returns.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The loader is looked up by the TYPE string. The cast expects a LayoutDbLoader registered
      // under that name, and any other type throws ClassCastException.
      return (LayoutDbLoader)pm.getLoader(LayoutDbLoader.TYPE);
    }
  }
}
