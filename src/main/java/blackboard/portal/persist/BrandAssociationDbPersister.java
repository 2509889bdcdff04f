package blackboard.portal.persist;

import blackboard.data.ValidationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;
import blackboard.portal.data.BrandAssociation;

import java.sql.Connection;

/**
 * This is a BrandAssociationDbPersister
 *
 */
public interface BrandAssociationDbPersister extends Persister
{
  /**
   * The instructions used by the persistence framework to resolve 
   * an instance of this interface.
   */
  public static final String TYPE = "BrandAssociationDbPersister"; 

  /**
   * Persists a BrandAssociation
   *
   * @param brandAssociation the BrandAssociation
   * @throws ValidationException
   * @throws PersistenceException
   */
  void persist(BrandAssociation brandAssociation) throws ValidationException, PersistenceException; 
  /**
   * Persists a BrandAssociation
   *
   * @param brandAssociation the BrandAssociation
   * @param connection the connection to use
   * @throws ValidationException
   * @throws PersistenceException
   */
  void persist(BrandAssociation brandAssociation, Connection connection) throws ValidationException, PersistenceException;  
  
  /**
   * Deletes the BrandAssociation specified by the id
   *
   * @param id the id for the association
   * @throws KeyNotFoundException if BrandAssociation does not exist
   * @throws PersistenceException
   */
  void deleteById(Id id) throws KeyNotFoundException, PersistenceException;
  /**
   * Deletes the BrandAssociation specified by the id
   *
   * @param id the id for the association
   * @param connection the connection to use
   * @throws KeyNotFoundException if BrandAssociation does not exist
   * @throws PersistenceException
   */
  void deleteById(Id id, Connection connection) throws KeyNotFoundException, PersistenceException;  
  
  /**
   * Provides default instance management 
   */
  public static final class Default
  {
    /**
     * Returns the instance of this persister from the default persistence manager
     *
     * @return BrandAssociationDbPersister
     */
    public static BrandAssociationDbPersister getInstance() throws PersistenceException
    {
      // The database persistence manager is fetched on every call; nothing is cached here.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The persister is looked up by the TYPE string. The cast throws ClassCastException if the
      // manager returns another type under that name.
      return (BrandAssociationDbPersister)pm.getPersister(BrandAssociationDbPersister.TYPE);
    }
  }
}
