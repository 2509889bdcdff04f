package blackboard.persist.assessment;

import blackboard.data.assessment.AssessmentCreationSettings;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * AssessmentCreationSettingsDbLoader API interface
 * 
 */

public interface AssessmentCreationSettingsDbLoader extends Loader {
   /**
    * Key passed to getLoader in Default.getInstance to find the implementation.
    */
   public static final String TYPE = "AssessmentCreationSettingsDbLoader";
   
   /**
    * Static access point, so callers need not go through the persistence manager themselves.
    */
   public final static class Default {
   public static AssessmentCreationSettingsDbLoader getInstance()
   throws PersistenceException {
   // Each call asks the service manager for the database persistence manager again; nothing is
   // cached here.
   BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
   // Throws ClassCastException if the object registered under TYPE is not an
   // AssessmentCreationSettingsDbLoader.
   return (AssessmentCreationSettingsDbLoader)pm.getLoader(TYPE);
   }}

 /**
  * Loads a single AssessmentCreationSettings from the Persistence Store based on the
  * unique id assigned to it when it was persisted.
  * @param id
  * @return
  * @throws KeyNotFoundException
  * @throws PersistenceException
  */
  public  blackboard.data.assessment.AssessmentCreationSettings loadById(Id id)
  throws KeyNotFoundException,PersistenceException;

 /**
  * Loads a single AssessmentCreationSettings from the Persistence Store based on the
  * unique id assigned to it when it was persisted.
  * The Connection passed in is used to load the object.
  * @param id
  * @param connection
  * @return
  * @throws KeyNotFoundException
  * @throws PersistenceException
  */
  public  blackboard.data.assessment.AssessmentCreationSettings loadById(Id id,Connection connection)
  throws KeyNotFoundException,PersistenceException;




/**
    * @param qtiAssessmentId
    * @param conn
    * @return
    * @throws KeyNotFoundException
    * @throws PersistenceException
    */
   public AssessmentCreationSettings loadByQtiAssessmentId(Id qtiAssessmentId, Connection conn) throws KeyNotFoundException, PersistenceException;

   /**
    * @param qtiAssessmentId
    * @return
    * @throws KeyNotFoundException
    * @throws PersistenceException
    */
   public AssessmentCreationSettings loadByQtiAssessmentId(Id qtiAssessmentId) throws KeyNotFoundException, PersistenceException;

}
