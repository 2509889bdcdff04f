package blackboard.persist.navigation;

import blackboard.data.ValidationException;
import blackboard.data.navigation.DesignTemplateCourseToc;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/*************************************************************
 * The interface allowing objects of type
 * DesignTemplateCourseToc to be persisted
 * (saved) into a database.
 ************************************************************/
public interface DesignTemplateCourseTocDbPersister extends Persister {

  /**
   * The service type under which this persister is registered
   * with the persistence manager.
   */
  public static final String TYPE="DesignTemplateCourseTocDbPersister";

  /**
   * Static holder for finding the persister registered under TYPE. Callers depend only on this
   * interface, never on an implementation class.
   */
  public static final class Default {
    /**
     * Returns the DesignTemplateCourseTocDbPersister registered with the
     * database persistence manager.
     * @return the DesignTemplateCourseTocDbPersister object.
     * @throws PersistenceException if an issue arises when
     * loading the Persister object.
     */
    public static DesignTemplateCourseTocDbPersister getInstance() throws PersistenceException {
      // This uses getPersister, so it needs its own registration under this exact TYPE. The
      // registered object must implement DesignTemplateCourseTocDbPersister, or the cast throws
      // ClassCastException. Each call repeats the lookup.
      return (DesignTemplateCourseTocDbPersister) BbServiceManager.getPersistenceService().getDbPersistenceManager().getPersister(TYPE);
    }
  }

 /**
  * Persists the object
  * @param objectMetadata The object
  * @throws ValidationException if an invalid
  * DesignTemplateCourseToc is attempted to be saved.
  * @throws PersistenceException if an issue arises
  * when persisting the object.
  */
  public void persist(DesignTemplateCourseToc objectMetadata)
                throws ValidationException, PersistenceException;

 /**
  * Persists the object
  * @param objectMetadata The object
  * @param db The database connection to use.
  * @throws ValidationException if an invalid
  * DesignTemplateCourseToc is attempted to be saved.
  * @throws PersistenceException if an issue arises
  * when persisting the object.
  */
  public void persist(DesignTemplateCourseToc objectMetadata, Connection db)
                throws ValidationException, PersistenceException;

 /**
  * Deletes the DesignTemplateCourseToc identified by the specified id.
  *
  *@param id The Id of the DesignTemplateCourseToc to delete
  *@throws KeyNotFoundException if the object does not
  * exist
  *@throws PersistenceException if an error occurs
  */
  public void deleteById(Id id) throws KeyNotFoundException,
    PersistenceException;

 /**
  * Deletes the DesignTemplateCourseToc identified by the specified id.
  *
  *@param id The Id of the DesignTemplateCourseToc to delete
  *@param db The database connection to use.
  *@throws KeyNotFoundException if the object does not
  * exist
  *@throws PersistenceException if an error occurs
  */
  public void deleteById(Id id, Connection db) throws KeyNotFoundException,
    PersistenceException;


}
