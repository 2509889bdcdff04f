package blackboard.persist.navigation;

import blackboard.data.navigation.DesignTemplate;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/*************************************************************
 * The interface allowing objects of type
 * DesignTemplate to be loaded from a database.
 ************************************************************/
public interface DesignTemplateDbLoader extends Loader  {

  /**
   * The service type under which this loader is registered
   * with the persistence manager.
   */
  public static final String TYPE="DesignTemplateDbLoader";

  /**
   * Static holder for finding the loader registered under TYPE. Callers depend only on this
   * interface, never on an implementation class.
   */
  public static final class Default {
    /**
     * Returns the DesignTemplateDbLoader registered with the
     * database persistence manager.
     * @return the DesignTemplateDbLoader object.
     * @throws PersistenceException if an issue arises when
     * loading the Loader object.
     */
    public static DesignTemplateDbLoader getInstance() throws PersistenceException {
      // The registration is matched by the exact TYPE string, and the object found must implement
      // DesignTemplateDbLoader, or the cast throws ClassCastException. Nothing is cached here, so
      // each call asks the service manager again.
      return (DesignTemplateDbLoader) BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader(TYPE);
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
  public DesignTemplate loadById(Id id)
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
  public DesignTemplate loadById(
	Id id, Connection db)
      throws KeyNotFoundException, PersistenceException;

 /**
  * Returns the DesignTemplate object with the given template uid,
  * if present.
  * @param templateUid The uid of the design template.
  * @return The loaded object.
  * @throws KeyNotFoundException if no object
  * is found with the specified templateUid.
  * @throws PersistenceException if an issue arises
  * when loading the object.
  */
  public DesignTemplate loadByTemplateUid(
	String templateUid)
      throws KeyNotFoundException, PersistenceException;

 /**
  * Returns the DesignTemplate object with the given template uid,
  * if present.
  * @param templateUid The uid of the design template.
  * @param db The database connection used to load the object.
  * @return The loaded object.
  * @throws KeyNotFoundException if no object
  * is found with the specified templateUid.
  * @throws PersistenceException if an issue arises
  * when loading the object.
  */
  public DesignTemplate loadByTemplateUid(
	String templateUid, Connection db)
      throws KeyNotFoundException, PersistenceException;


}
