package blackboard.persist.navigation;

import blackboard.base.BbList;
import blackboard.data.navigation.ApplicationLabel;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/*************************************************************
 * The interface allowing objects of type
 * ApplicationLabel to be loaded from a database.
 ************************************************************/
public interface ApplicationLabelDbLoader extends Loader  {

  /**
   * The service type under which this loader is registered
   * with the persistence manager.
   */
  public static final String TYPE="ApplicationLabelDbLoader";

  /**
   * Static holder for finding the loader registered under TYPE. It is final and has only the
   * lookup method, so callers reach the loader through this interface rather than through an
   * implementation class.
   */
  public static final class Default {
    /**
     * Returns the ApplicationLabelDbLoader registered with the
     * database persistence manager.
     * @return the ApplicationLabelDbLoader object.
     * @throws PersistenceException if an issue arises when
     * loading the Loader object.
     */
    public static ApplicationLabelDbLoader getInstance() throws PersistenceException {
      // The registration is found by the TYPE string, so it must use exactly that name. The
      // registered object must implement ApplicationLabelDbLoader, or the cast throws
      // ClassCastException. Nothing is cached here: every call asks the service manager again.
      return (ApplicationLabelDbLoader) BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader(TYPE);
    }
  }


 /**
  * Returns the loaded object of the the type specified.
  *
  * @param id The uniquely identifiable ID of the loaded
  * object.
  * @return The loaded object.
  * @throws KeyNotFoundException if no object
  * is found with the specified ID.
  * @throws PersistenceException if an issue arises
  * when loading the object.
  */
  public ApplicationLabel loadById(Id id)
                throws KeyNotFoundException, PersistenceException;

 /**
  * Returns the loaded object of the the type specified.
  *
  * @param id The uniquely identifiable ID of the loaded
  * object.
  * @param db The database connection used to load the object.
  * @return The loaded object.
  * @throws KeyNotFoundException if no object
  * is found with the specified ID.
  * @throws PersistenceException if an issue arises
  * when loading the object.
  */
  public ApplicationLabel loadById(Id id, Connection db)
                throws KeyNotFoundException, PersistenceException;
 /**
  * @return BbList of ApplicationLabel objects
  * @throws PersistenceException if an issue arises
  * when loading any object.
  */
  public BbList loadAll()
                throws PersistenceException;

 /**
  * @param db The database connection used to load the objects.
  * @return BbList of ApplicationLabel objects
  * @throws PersistenceException if an issue arises
  * when loading any object.
  */
  public BbList loadAll(Connection db)
                throws PersistenceException;


}
