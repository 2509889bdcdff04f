package blackboard.persist.content;

import blackboard.data.ValidationException;
import blackboard.data.content.Link;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * </p>
 * LinkDbPersister is used to create/update/delete Link objects.
 * 
 *         </p>
 *         LinkDbPersister will blindly allow Link objects to be created,
 *         updated and deleted, regardless of whether the caller has permission
 *         to. Calling code is response for ensuring that permission is in place
 *         before instantiating this class and calling its methods.
 * 
 */
public interface LinkDbPersister extends Persister
{

  /**
   * Spring bean lookup key
   */
  public final static String TYPE = "LinkDbPersister";


  /**
   * Persist Link object to database.
   * 
   * @param link
   *          Link object to be persisted.
   * @throws ValidationException
   *           When Link object is not valid.
   * @throws PersistenceException
   *           When Link object cannot be persisted.
   */
  public void persist(Link link)
      throws ValidationException, PersistenceException;


  /**
   * Persist Link object to database.
   * 
   * @param link
   *          Link object to be persisted.
   * @param c
   *          Database connection to use.
   * @throws ValidationException
   *           When Link object is not valid.
   * @throws PersistenceException
   *           When Link object cannot be persisted.
   */
  public void persist(Link link, Connection c)
      throws ValidationException, PersistenceException;


  /**
   * Deletes a Link object by its id.
   * 
   * @param id
   *          Id of Link object to be deleted.
   * @throws KeyNotFoundException
   *           When object to be deleted is not found.
   * @throws PersistenceException
   *           When object cannot be deleted.
   */
  public void deleteById(Id id) throws KeyNotFoundException, PersistenceException;


  /**
   * Deletes a Link object by its id.
   * 
   * @param id
   *          Id of Link object to be deleted.
   * @param c
   *          Database connection to use.
   * @throws KeyNotFoundException
   *           When object to be deleted is not found.
   * @throws PersistenceException
   *           When object cannot be deleted.
   */
  public void deleteById(Id id, Connection c) throws KeyNotFoundException,
      PersistenceException;

  /**
   * Static access to the LinkDbPersister registered under TYPE. Each call goes back to
   * BbServiceManager, because no instance is stored here.
   */
  public final static class Default 
  {
    /**
     * Gets a default instance of this persistence manager type.
     * 
     * @return an instance of this Persister
     * @throws PersistenceException
     *           when the Persister cannot be created.
     */
    public static LinkDbPersister getInstance()
        throws PersistenceException
    {
      // The database persistence manager is used, so persist and delete act on the database.
      BbPersistenceManager pm = 
          BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // Persisters are fetched with getPersister and keyed by the TYPE string. A bean under that
      // key that is not a LinkDbPersister makes this cast throw ClassCastException.
      return (LinkDbPersister)pm.getPersister(TYPE);
    }
  }
}
