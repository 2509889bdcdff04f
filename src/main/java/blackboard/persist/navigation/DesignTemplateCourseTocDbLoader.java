package blackboard.persist.navigation;

import blackboard.base.BbList;
import blackboard.data.navigation.DesignTemplateCourseToc;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/*************************************************************
 * The interface allowing objects of type
 * DesignTemplateCourseToc to be loaded from a
 * database.
 ************************************************************/
public interface DesignTemplateCourseTocDbLoader extends Loader  {

  /**
   * The service type under which this loader is registered
   * with the persistence manager.
   */
  public static final String TYPE="DesignTemplateCourseTocDbLoader";

  /**
   * Static holder for finding the loader registered under TYPE. Callers depend only on this
   * interface, never on an implementation class.
   */
  public static final class Default {
    /**
     * Returns the DesignTemplateCourseTocDbLoader registered with the
     * database persistence manager.
     * @return the DesignTemplateCourseTocDbLoader object.
     * @throws PersistenceException if an issue arises when
     * loading the Loader object.
     */
    public static DesignTemplateCourseTocDbLoader getInstance() throws PersistenceException {
      // The registration is matched by the exact TYPE string, and the object found must implement
      // DesignTemplateCourseTocDbLoader, or the cast throws ClassCastException. Each call asks the
      // service manager again.
      return (DesignTemplateCourseTocDbLoader) BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader(TYPE);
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
  public DesignTemplateCourseToc loadById(Id id)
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
  public DesignTemplateCourseToc loadById(
	Id id, Connection db)
      throws KeyNotFoundException, PersistenceException;

 /**
  * @param templateUid The uid of the design template.
  * @return BbList of DesignTemplateCourseToc objects.
  * @throws KeyNotFoundException if no object
  * is found with the specified templateUid.
  * @throws PersistenceException if an issue arises
  * when loading any object.
  */
  public BbList loadByTemplateUid(
	String templateUid)
      throws KeyNotFoundException, PersistenceException;

 /**
  * @param templateUid The uid of the design template.
  * @param db The database connection used to load the objects.
  * @return BbList of DesignTemplateCourseToc objects.
  * @throws KeyNotFoundException if no object
  * is found with the specified templateUid.
  * @throws PersistenceException if an issue arises
  * when loading any object.
  */
  public BbList loadByTemplateUid(
	String templateUid, Connection db)
      throws KeyNotFoundException, PersistenceException;


}
