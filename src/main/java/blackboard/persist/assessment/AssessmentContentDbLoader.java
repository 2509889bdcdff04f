package blackboard.persist.assessment;

import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

public interface AssessmentContentDbLoader extends Loader {
   /**
    * Key under which the implementation is fetched from the persistence manager.
    */
   public static final String TYPE = "AssessmentContentDbLoader";
   
   /**
    * Fetches the loader registered under TYPE from the database persistence manager; the cast
    * throws ClassCastException if that key maps to another kind of loader.
    */
   public final static class Default {
   public static AssessmentContentDbLoader getInstance()
   throws PersistenceException {
   BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
   return (AssessmentContentDbLoader)pm.getLoader(TYPE);
   }}
      

   /**
    * Loads the title of the parent folder of the assessment with the given
    * QTI assessment id.
    * @param qtiId
    * @return the parent folder title
    * @throws PersistenceException
    */
  public  java.lang.String loadParentFolderTitleByAssessmentId(Id qtiId)
  throws PersistenceException;

 /**
  * Loads the title of the parent folder of the assessment with the given
  * QTI assessment id.
  * The Connection passed in is used to load the title.
  * @param qtiId
  * @param connection
  * @return the parent folder title
  * @throws PersistenceException
  */
  public  java.lang.String loadParentFolderTitleByAssessmentId(Id qtiId,Connection connection)
  throws PersistenceException;

}
