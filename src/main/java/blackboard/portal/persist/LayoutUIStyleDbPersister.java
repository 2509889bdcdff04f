package blackboard.portal.persist;

import blackboard.data.ValidationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;
import blackboard.portal.data.LayoutUIStyle;

import java.sql.Connection;

/**
 * This interface outlines those methods that are available when editing layout styles in the
 * database.
 * 
 */
public interface LayoutUIStyleDbPersister extends Persister
{
  /**
   * Key passed to getPersister in Default. It must equal the name the implementation is registered
   * under.
   */
  public static final String TYPE = "LayoutUIStyleDbPersister";

  /**
   * Saves the {@link LayoutUIStyle}.
   * 
   * @param style LayoutUIStyle object to persist
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void persist(LayoutUIStyle style) throws ValidationException, PersistenceException;

  /**
   * Saves the {@link LayoutUIStyle}.
   * 
   * @param style LayoutUIStyle object to persist
   * @param connection connection to use for query
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void persist(LayoutUIStyle style, Connection connection) throws ValidationException,
      PersistenceException;

  /**
   * Static accessor for the persister, reachable without naming an implementation class.
   */
  public final class Default
  {
    /**
     * Retrieves the default implementation of the persistence service.
     * 
     * @return {@link LayoutUIStyleDbPersister}
     * @throws PersistenceException
     */
    public static LayoutUIStyleDbPersister getInstance() throws PersistenceException
    {
      // Looked up anew on each call. Nothing is cached in this class.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService()
          .getDbPersistenceManager();
      // The cast throws ClassCastException if the persister registered under TYPE is of another
      // type.
      return (LayoutUIStyleDbPersister) pm.getPersister(TYPE);
    }
  }
}
