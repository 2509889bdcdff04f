package blackboard.portal.persist;

import blackboard.base.BbList;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.CachingLoader;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.portal.data.BrandAssociation;

import java.sql.Connection;

/**
 * This is a BrandAssociationDbLoader
 *
 */
public interface BrandAssociationDbLoader extends CachingLoader
{
  /**
   * The instructions used by the persistence framework to resolve 
   * an instance of this interface.
   */
  public static final String TYPE = "BrandAssociationDbLoader"; 

  /**
   * Loads the BrandAssociation specified by the virtualhost
   *
   * @param virtualhostId the virtualhost for the association
   * @return the BrandAssociation
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BrandAssociation loadByVirtualHost(Id virtualhostId) throws KeyNotFoundException, PersistenceException;
  /**
   * Loads the BrandAssociation specified by the virtualhost.
   *
   * @param virtualhostId the virtualhost for the association
   * @param connection the connection to use
   * @return the BrandAssociation
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BrandAssociation loadByVirtualHost(Id virtualhostId, Connection connection) throws KeyNotFoundException, PersistenceException;  
  /**
   * Loads the BrandAssociation specified by the portalRoleId
   *
   * @param portalRoleId the portalRoleId for the association
   * @return the BrandAssociation
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BrandAssociation loadByRoleId(Id portalRoleId) throws KeyNotFoundException, PersistenceException;
  /**
   * Loads the BrandAssociation specified by the portalRoleId.
   *
   * @param portalRoleId the portalRoleId for the association
   * @param connection the connection to use
   * @return the BrandAssociation
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BrandAssociation loadByRoleId(Id portalRoleId, Connection connection) throws KeyNotFoundException, PersistenceException;  
  /**
   * Loads the BrandAssociation specified by the given host and role id
   *
   * @param host the host
   * @param portalRoleId the portalRoleId for the association
   * @return the BrandAssociation
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BrandAssociation loadByHostAndRoleId(String host, Id portalRoleId) throws KeyNotFoundException, PersistenceException;
  /**
   * Loads the BrandAssociation specified by the given host and role id
   *
   * @param host the host
   * @param portalRoleId the portalRoleId for the association
   * @param connection the connection to use
   * @return the BrandAssociation
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BrandAssociation loadByHostAndRoleId(String host, Id portalRoleId, Connection connection) throws KeyNotFoundException, PersistenceException;  
  /**
   * Loads the BrandAssociation specified by the id
   *
   * @param id the brand association id
   * @return the BrandAssociation
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BrandAssociation loadById(Id id) throws KeyNotFoundException, PersistenceException;
  /**
   * Loads the BrandAssociation specified by the id
   *
   * @param id the brand association id
   * @param connection the connection to use
   * @return BrandAssociation
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BrandAssociation loadById(Id id, Connection connection) throws KeyNotFoundException, PersistenceException;
  /**
   * Loads all brand associations
   *
   * @return BbList of BrandAssociation
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadAll() throws KeyNotFoundException, PersistenceException;
  /**
   * Loads all brand associations
   *
   * @param connection the connection to use
   * @return BbList of BrandAssociation
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadAll(Connection connection) throws KeyNotFoundException, PersistenceException; 

  /**
   * Provides default instance management 
   */
  public static final class Default
  {
    /**
     * Returns the instance of this loader from the default persistence manager
     *
     * @return BrandAssociationDbLoader
     */
    public static BrandAssociationDbLoader getInstance() throws PersistenceException
    {
      // The database persistence manager is fetched from the persistence service on every call;
      // this method keeps no reference between calls.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The loader is looked up by the TYPE string. The cast expects the manager to return a
      // BrandAssociationDbLoader registered under that name, and any other type throws
      // ClassCastException.
      return (BrandAssociationDbLoader)pm.getLoader(BrandAssociationDbLoader.TYPE);
    }
  }
}
