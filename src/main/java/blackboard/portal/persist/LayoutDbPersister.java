package blackboard.portal.persist;

import blackboard.data.ValidationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;
import blackboard.portal.data.Layout;

import java.sql.Connection;

/**
 * This interface outlines those methods that are available when making
 * modifications to the layouts in the database.
 */
public interface LayoutDbPersister extends Persister
{
  /**
   * getInstance looks the implementation up by this exact string. It must match the name the
   * persister is registered under, or the lookup returns nothing usable.
   */
  public static final String TYPE = "LayoutDbPersister";

  /**
   * Updates layout in the database.
   * 
   * @param layout layout to update
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void persist(Layout layout) throws ValidationException, PersistenceException;

  /**
   * Updates layout in the database.
   * 
   * @param layout layout to update
   * @param connection connection to use for query
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void persist(Layout layout, Connection connection) throws ValidationException,
      PersistenceException;

  /**
   * Creates the user's layout for the given tab.
   * 
   * @param userId
   * @param homeTabId
   * @param connection
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void createUserTabLayout(Id userId, Id homeTabId, Connection connection)
      throws ValidationException, PersistenceException;

  /**
   * Creates the user's layout for the given tab.
   * 
   * @param userId
   * @param homeTabId
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void createUserTabLayout(Id userId, Id homeTabId) throws ValidationException,
      PersistenceException;

  /**
   * Deletes the given layout from the database.
   * 
   * @param id Id of the layout to delete
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  void deleteById(Id id) throws KeyNotFoundException, PersistenceException;

  /**
   * Deletes the given layout from the database.
   * 
   * @param id Id of the layout to delete
   * @param connection connection to use for query
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  void deleteById(Id id, Connection connection) throws KeyNotFoundException, PersistenceException;

  /**
   * Static accessor that lets callers get the implementation without naming its class. A class
   * nested in an interface is implicitly public and static, so it is reached as
   * LayoutDbPersister.Default.
   */
  public final class Default
  {
    /**
     * Retrieves the default implementation of the persistence service.
     * 
     * @return {@link LayoutDbPersister}
     * @throws PersistenceException
     */
    public static LayoutDbPersister getInstance() throws PersistenceException
    {
      // The manager is fetched from the service manager on every call and is not cached here. Each
      // call sees whichever database manager is configured at that moment.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService()
          .getDbPersistenceManager();
      // getPersister is used, not getLoader, so TYPE is resolved among persisters. The cast throws
      // ClassCastException if the registered object does not implement this interface.
      return (LayoutDbPersister) pm.getPersister(TYPE);
    }
  }
}
