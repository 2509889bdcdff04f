package blackboard.persist.assessment;

import blackboard.data.ValidationException;
import blackboard.data.assessment.AssessmentCreationSettings;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * AssessmentCreationSettingsDbPersister API interface
 * 
 */
public interface AssessmentCreationSettingsDbPersister extends Persister {
   /**
    * Key passed to getPersister in Default.getInstance, so it names a persister rather than a
    * loader.
    */
   public static final String TYPE = "AssessmentCreationSettingsDbPersister";
   
   /**
    * Static access point returning the persister registered under TYPE.
    */
   public final static class Default {
   public static AssessmentCreationSettingsDbPersister getInstance()
   throws PersistenceException {
   // Looked up on every call; the manager is not kept in a field.
   BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
   // Uses getPersister, unlike the loader interfaces; the cast throws ClassCastException if TYPE
   // maps to a different persister type.
   return (AssessmentCreationSettingsDbPersister)pm.getPersister(TYPE);
   }}

  /**
   * Persists an AssessmentCreationSettings object to the Persistence Store in either a create
   * or update manner based on if it's Id attribute is currently set or not
   * @param vo
   * @throws ValidationException
   * @throws PersistenceException
   */
   public  void persist(AssessmentCreationSettings vo)
   throws ValidationException,PersistenceException;

 /**
   * Persists an AssessmentCreationSettings object to the Persistence Store in either a create
   * or update manner based on if it's Id attribute is currently set or not
   * The Connection passed in is used to persist the object
   * @param vo
   * @param connection
   * @throws ValidationException
   * @throws PersistenceException
   */
   public  void persist(AssessmentCreationSettings vo,Connection connection)
   throws ValidationException,PersistenceException;

 /**
  * Deletes a single AssessmentCreationSettings object from the Persistence Store based on the
  * unique id assigned to it when it was persisted.
  * @param id
  * @throws KeyNotFoundException
  * @throws PersistenceException
  */
  public  void deleteById(Id id)
  throws KeyNotFoundException,PersistenceException;

 /**
  * Deletes a single AssessmentCreationSettings object from the Persistence Store based on the
  * unique id assigned to it when it was persisted.
  * The Connection passed in is used to delete the object
  * @param id
  * @param connection
  * @throws KeyNotFoundException
  * @throws PersistenceException
  */
  public  void deleteById(Id id,Connection connection)
  throws KeyNotFoundException,PersistenceException;


}
