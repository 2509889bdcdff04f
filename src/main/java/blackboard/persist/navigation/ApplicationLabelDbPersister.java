package blackboard.persist.navigation;

import blackboard.data.ValidationException;
import blackboard.data.navigation.ApplicationLabel;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/*************************************************************
 * The interface allowing objects of type
 * ApplicationLabel to be persisted (saved) into a database.
 ************************************************************/
public interface ApplicationLabelDbPersister extends Persister {

  /**
   * The service type under which this persister is registered
   * with the persistence manager.
   */
  public static final String TYPE="ApplicationLabelDbPersister";

  /**
   * Static holder for finding the persister registered under TYPE. Callers reach it through this
   * interface and never name an implementation class.
   */
  public static final class Default {
    /**
     * Returns the ApplicationLabelDbPersister registered with the
     * database persistence manager.
     * @return the ApplicationLabelDbPersister object.
     * @throws PersistenceException if an issue arises when
     * loading the Persister object.
     */
    public static ApplicationLabelDbPersister getInstance() throws PersistenceException {
      // This goes through getPersister, not getLoader, so it needs its own registration under this
      // TYPE, separate from ApplicationLabelDbLoader. Whatever is registered must implement
      // ApplicationLabelDbPersister, or the cast throws ClassCastException. Each call repeats the
      // lookup.
      return (ApplicationLabelDbPersister) BbServiceManager.getPersistenceService().getDbPersistenceManager().getPersister(TYPE);
    }
  }

 /**
  * Persists the object
  * @param objectMetadata The object
  * @throws ValidationException if an invalid
  * ApplicationLabel is attempted to be saved.
  * @throws PersistenceException if an issue arises
  * when persisting the object.
  */
  public void persist(ApplicationLabel objectMetadata)
                throws ValidationException, PersistenceException;

 /**
  * Persists the object
  * @param objectMetadata The object
  * @param db The database connection to use.
  * @throws ValidationException if an invalid
  * ApplicationLabel is attempted to be saved.
  * @throws PersistenceException if an issue arises
  * when persisting the object.
  */
  public void persist(ApplicationLabel objectMetadata, Connection db)
                throws ValidationException, PersistenceException;

 /**
  * Deletes the ApplicationLabel identified by the specified id.
  *
  *@param id The Id of the ApplicationLabel to delete
  *@throws KeyNotFoundException if the object does not
  * exist
  *@throws PersistenceException if an error occurs
  */
  public void deleteById(Id id) throws KeyNotFoundException,
    PersistenceException;

 /**
  * Deletes the ApplicationLabel identified by the specified id.
  *
  *@param id The Id of the ApplicationLabel to delete
  *@param db The database connection to use.
  *@throws KeyNotFoundException if the object does not
  * exist
  *@throws PersistenceException if an error occurs
  */
  public void deleteById(Id id, Connection db) throws KeyNotFoundException,
    PersistenceException;


}
