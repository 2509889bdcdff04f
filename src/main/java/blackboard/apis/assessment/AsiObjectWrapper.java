package blackboard.apis.assessment;

import blackboard.base.FormattedText;
import blackboard.data.ValidationException;
import blackboard.data.course.Course;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.asi.AsiObject;
import blackboard.data.qti.asi.common.MatExtension;
import blackboard.data.qti.asi.common.MatFormattedText;
import blackboard.data.qti.asi.common.Material;
import blackboard.data.qti.asi.common.MaterialFlowBlock;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.qti.asi.AsiObjectDbLoader;
import blackboard.persist.qti.asi.AsiObjectDbPersister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;
import java.util.List;

/**
 * This is the base class of all ASI wrappers.
 */

public abstract class AsiObjectWrapper 
{
  /**
   * The AsiObject wrapped by this wrapper
   * @return the wrapped AsiObject
   */  
  public abstract AsiObject getAsiWrapper();
  
  public abstract AsiMetadata getAsiMetadata();  

  /**
   * Retrieves the database id of the AsiObject wrapped by this wrapper.
   * @return the pk
   */
  public Id getId() { return getAsiWrapper().getId(); }
  
  /**
   * Returns the id as a String.
   * @return the id
   */
  public String getIdAsString() { return getId().toExternalString(); }

  /**
   * Retrieves the database pk of the course this {@link AsiObject} is associated with.
   * @return the course id
   */
  public Id getCourseId() { return getAsiWrapper().getCourseId(); }
  
  /**
   * Returns the course id as a String.
   * @return the id
   */
  public String getCourseIdAsString() { return getCourseId().toExternalString(); }

  /**
* Returns the assessment type.
* @return the assessment type
*/  
  public AsiMetadata.BbmdAssessmentType getAssessmentType()
  {	  
    // The type is read from the wrapped object's metadata, while isFromCartridge reads
    // getAsiMetadata.
    return getAsiWrapper().getMetadata().getBbmdAssessmentType();
  }
  
  /**
* Returns the assessment type as a String.
* @return the assessmentType
*/
  public String getAssessmentTypeAsString()
  {	  
    return getAssessmentType().toFieldName();
  } 
  
  /**
   * Returns true if this AsiObject is from a cartridge, as recorded in its metadata.
   *
   * @return whether this AsiObject is from a cartridge
   */
  public boolean isFromCartridge()
  {
    return getAsiMetadata().getBbmdIsFromCartridge();
  }

   /**
     * Removes the AsiObject with the specified id from the database.
     * @param asiObjectId the database pk for the AsiObject
     * @throws PersistenceException if an error occurs communicating with the database
     */
  public static void remove(Id asiObjectId) 
    throws PersistenceException
  {
    AsiObjectDbPersister persister = getPersister();
    persister.deleteById(asiObjectId);
  }

  /**
   * Removes the AsiObject with the specified id from the database.
   * @param asiObjectId the database pk for the AsiObject
   * @throws PersistenceException if an error occurs communicating with the database
   */
  public static void remove(String asiObjectId) throws PersistenceException
  {
    // The string is turned into an Id of the AsiObject data type before deletion.
    remove(strToAsiId(asiObjectId));
  }

  /**
   * Removes the AsiObject wrapped by this wrapper from the database.
   * @throws PersistenceException if an error occurs communicating with the database
   */
  public void remove() throws PersistenceException
  {
    remove(getId());
  }

  /**
   * Moves this {@link AsiObjectWrapper} to the specified position.
   * @param newPosition the new position
   * @throws PersistenceException if an error occurs communicating with the database
   */
  public void reposition(int newPosition) throws PersistenceException
  {
    reposition(getId(), newPosition);
  }

  /**
   * Moves AsiObject with the specified id to the specified position.
   * @param id the database pk for the AsiObject
   * @param newPosition the new position
   * @throws PersistenceException if an error occurs communicating with the database
   */
  public static void reposition(String id, int newPosition) throws PersistenceException
  {
    // The string id is converted with the AsiObject data type, as in remove.
    reposition(strToAsiId(id), newPosition);
  }

  /**
   * Moves AsiObject with the specified id to the specified position.
   *
   * @param id the database pk for the AsiObject
   * @param newPosition the new position
   * @throws PersistenceException if an error occurs communicating with the database
   */
  public static void reposition(Id id, int newPosition) throws PersistenceException
  {
    getPersister().reposition(id, newPosition);
  }  

  protected void persist(AsiObject asiObject)
      throws PersistenceException, ValidationException
  {
    // The null connection leaves the persister to choose one.
    persist(asiObject, null);
  }

  protected void persist(AsiObject asiObject, Connection con)
      throws PersistenceException, ValidationException
  {
    AsiObjectDbPersister persister = getPersister();
    persister.persist(asiObject, con);
  }

  protected static AsiObjectDbLoader getLoader() throws PersistenceException
  {
    return AsiObjectDbLoader.Default.getInstance();
  }

  protected static AsiObjectDbPersister getPersister() throws PersistenceException
  {
    return AsiObjectDbPersister.Default.getInstance();
  }

  protected static BbPersistenceManager getPersistenceManager()
  {
    return BbServiceManager.getPersistenceService().getDbPersistenceManager();
  }

  protected MaterialFlowBlock createFormattedTextBlock()
  {
    return createFormattedTextBlock(new FormattedText());
  }

  protected MaterialFlowBlock createFormattedTextBlock(FormattedText text)
  {
    // Builds the nesting block, Material, MatExtension, MatFormattedText. getMatFormattedText
    // reads this back by index 0 and casts, so the two must stay in step.
    MaterialFlowBlock block = new MaterialFlowBlock();
    Material material = createFormattedTextMaterial(text);
    block.addFlowStructure(material);
    return block;
  }

  protected Material createFormattedTextMaterial()
  {
    return createFormattedTextMaterial(new FormattedText());
  }

  protected Material createFormattedTextMaterial(FormattedText text)
  {
    Material material = new Material();
    MatExtension matExtension = new MatExtension();
    material.addElement(matExtension);
    MatFormattedText matFormattedText = new MatFormattedText();
    matFormattedText.setFormattedText(text);
    matExtension.setExtension(matFormattedText);
    return material;
  }

  protected MatFormattedText getMatFormattedText(MaterialFlowBlock block)
  {
    // Assumes the first flow structure is a Material, as createFormattedTextBlock puts it;
    // anything else throws ClassCastException.
    return getMatFormattedText((Material)block.getFlowStructure(0));
  }

  protected MatFormattedText getMatFormattedText(Material material)
  {
    // The first element must be a MatExtension whose extension is a MatFormattedText, as
    // createFormattedTextMaterial builds it.
    MatExtension matExtension = (MatExtension)material.getElement(0);
    return (MatFormattedText)matExtension.getExtension();
  }

  protected static Id strToAsiId(String asiIdString)
      throws PersistenceException
  {
    // Ids are generated with the AsiObject data type, so this cannot be used for course ids.
    return getPersistenceManager().generateId(AsiObject.DATA_TYPE, asiIdString);
  }               

  protected static Id strToCourseId(String courseIdString) 
    throws PersistenceException
  {
    // Ids are generated with the Course data type, unlike strToAsiId.
    return getPersistenceManager().generateId(Course.DATA_TYPE, courseIdString);
  }

  protected static AsiMetadata.BbmdQuestionType strToQuestionType(String questionTypeString)
  {
    return AsiMetadata.BbmdQuestionType.fromFieldName(questionTypeString); 
  } 

  /** Creates attempt wrappers for this {@link AsiObjectWrapper} involving the
    * specified user.
    *
    * @param userId the user associated with the attempt wrapper
    * @param createInProgress whether to create attempts that are in progress
    * @param maxAttemptCount the max number of objects to create
    * @param con the connection to use
    * @param updateParent whether parent objects are updated
    * @return a list containing the {@link AsiAttemptWrapper} instances that
    *   were created
    * @throws PersistenceException if there was an error interacting with the database
    */
  public abstract List createAttempts(Id userId, boolean createInProgress, int maxAttemptCount, Connection con, boolean updateParent)
      throws PersistenceException, ValidationException;

}
