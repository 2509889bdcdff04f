package blackboard.portal.persist;

import blackboard.data.ValidationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;
import blackboard.portal.data.LayoutFamily;

import java.sql.Connection;

/**
 * Various methods for persisting {@link LayoutFamily} objects.
 */
public interface LayoutFamilyDbPersister extends Persister
{
  /**
   * Key passed to getPersister in Default. It must equal the name the implementation is registered
   * under.
   */
  public static final String TYPE = "LayoutFamilyDbPersister";

  /**
   * Update a LayoutFamily in the database.
   * 
   * @param layoutFamily
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void persist(LayoutFamily layoutFamily) throws ValidationException, PersistenceException;

  /**
   * Update a LayoutFamily in the database.
   * 
   * @param layoutFamily
   * @param connection
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void persist(LayoutFamily layoutFamily, Connection connection) throws ValidationException,
      PersistenceException;

  /**
   * Static accessor for the persister, reachable as LayoutFamilyDbPersister.Default without naming
   * an implementation class.
   */
  public final class Default
  {
    /**
     * Retrieves the default implementation of the persistence service.
     * 
     * @return {@link LayoutFamilyDbPersister}
     * @throws PersistenceException
     */
    public static LayoutFamilyDbPersister getInstance() throws PersistenceException
    {
      // Looked up anew on every call rather than held in a field.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService()
          .getDbPersistenceManager();
      // The cast throws ClassCastException if the persister registered under TYPE is of another
      // type.
      return (LayoutFamilyDbPersister) pm.getPersister(TYPE);
    }
  }
}
