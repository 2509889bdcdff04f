package blackboard.persist.content;

import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;
import java.util.List;

/**
 * <p>
 * AggregateReviewStatusDbLoader is used to load AggregateReviewStatus objects.
 */

public interface AggregateReviewStatusDbLoader extends Loader
{

  /**
   * Spring bean lookup key
   */
  public final static String TYPE = "AggregateReviewStatusDbLoader";


  /**
   * Returns a raw List, so callers cast each element themselves.
   */
  public List loadByCourseId(Id courseId)
      throws PersistenceException;

  /**
   * Same as the overload above, but runs on the caller's connection.
   */
  public List loadByCourseId(Id courseId, Connection c)
      throws PersistenceException;

  /**
   * Static lookup of the loader registered under TYPE. This class keeps no state, so every call
   * goes back to the service manager.
   */
  public final static class Default 
  {
    /**
     * Gets a default instance of this persistence manager type.
     * 
     * @return an instance of this Loader
     * @throws PersistenceException
     *           when the Loader cannot be created.
     */
    public static AggregateReviewStatusDbLoader getInstance()
        throws PersistenceException
    {
      BbPersistenceManager pm = 
          BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // If the bean registered under TYPE does not implement this interface, this cast throws
      // ClassCastException.
      return (AggregateReviewStatusDbLoader)pm.getLoader(TYPE);
    }
  }
}
