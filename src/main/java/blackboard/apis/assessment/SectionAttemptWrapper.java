package blackboard.apis.assessment;

import blackboard.data.ValidationException;
import blackboard.data.gradebook.impl.IAttempt;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.asi.section.Section;
import blackboard.data.qti.results.ResultObject;
import blackboard.data.qti.results.ResultObjects;
import blackboard.data.qti.results.SectionResult;
import blackboard.persist.PersistenceException;
import blackboard.persist.qti.results.ResultObjectDbLoader;

import java.sql.Connection;
import java.util.List;

/**
 * Wraps an Assessment Section Attempt Result.
 */
public class SectionAttemptWrapper extends AsiAttemptWrapper
{
  private SectionWrapper _sw;
  private SectionResult _sr;
  private List _contents;

  /**
   * The constructor for the instance corresponding to a section result.
   * @param sw The section wrapper.
   * @param ro The container ResultObject.
   */
  public SectionAttemptWrapper(SectionWrapper sw, ResultObject ro)
  {
    super(sw, ro);
    _sw = sw;
    // Holds the section-specific result view that initAttempt fills in.
    _sr = (SectionResult)ResultObjects.invert(ro);
  }
  
  /**
   * Creates and returns a SectionAttemptWrapper instance.
   * @param result Corresponding ResultObject to be associated with this attempt.
   * @return The newly created instance.
   * @throws PersistenceException
   */
  protected static SectionAttemptWrapper createSectionAttemptWrapper(ResultObject result)
    throws PersistenceException
  {
    // Retrieve SectionWrapper
    SectionWrapper section = SectionWrapper.loadById(result.getAsiObjectId());

    return new SectionAttemptWrapper(section, result);
  }
  
  /**
   * Creates and return a SectionAttemptWrapper instance.
   * @param qtiSection The corresponding ASI object for this section which should hold its metadata
   * @param result Corresponding ResultObject to be associated with this attempt.
   * 
   * @return The newly created instance.
   */
  protected static SectionAttemptWrapper createSectionAttemptWrapper(Section qtiSection,
      ResultObject result)
  {
    // Wrap the given section
    SectionWrapper section = SectionWrapper.createWrapper(qtiSection);

    return new SectionAttemptWrapper(section, result);
  }
  
  /**
   * Copies the section title and plirid reference onto the result and marks it presented.
   */
  protected void initAttempt()
  {
    Section section = (Section)_sw.getAsiWrapper().getData();
    _sr.setAsiTitle(section.getTitle());
    _sr.setPliridReference(section.getPlirid());
    _sr.setPresented(SectionResult.Presented.YES);
  }
  
  /**
   * Loaded once and then cached. Later changes to stored child results are not seen unless
   * setContents replaces the list.
   */
  public List getContents() throws PersistenceException
  {
    if (_contents == null)
    {
      ResultObjectDbLoader loader = ResultObjectDbLoader.Default.getInstance();
      List resultObjects = loader.loadResultObjectsWithAsiObjectsByContainerId(this.getId());
      _contents = AsiAttemptWrapper.createWrappers(resultObjects);
    }
    return _contents;
  }
  
  protected void setContents(List lst)
  {
    _contents = lst;
  }
  
  /**
   * Returns the status of the section.  If any of the contained Attempts need grading, 
   * return NEEDS_GRADING.  If any of the contained attempts are not COMPLETED or 
   * NEEDS_GRADING, then return the status of the first attempt that does not have the 
   * previous states.  Otherwise, return COMPLETED.
   * 
   * @return Status of the section attempt.
   * @throws PersistenceException
   */
  public IAttempt.Status getStatus() throws PersistenceException
  {
    List contents = getContents();
    boolean needsGrading = false;
    IAttempt.Status status = IAttempt.Status.COMPLETED;
    for (int i = 0; i < contents.size(); i++)
    {
      AsiAttemptWrapper tempAsiAW = (AsiAttemptWrapper)contents.get(i);
      IAttempt.Status tempStatus = tempAsiAW.getStatus();
      // If either of these two states are present, request the status from the next question attempt
      if ((tempStatus == IAttempt.Status.NEEDS_GRADING) || (tempStatus == IAttempt.Status.COMPLETED))
      {
        // If the temporary status needs grading, set the sections status overridingly to needs grading
        if (tempStatus == IAttempt.Status.NEEDS_GRADING)
        {
          status = IAttempt.Status.NEEDS_GRADING;
        }
      }
      // return the more advanced status of the question attempt
      else
      {
        return tempStatus;
      }
    }
    
    return status;
  }
  
  /**
   * Returns the total number of points for this instance. This method returns null
   * for survey attempts.
   *
   * @return The points.
   * @throws PersistenceException
   * @throws NotGradedException
   */
  public Float getAutoPoints() throws PersistenceException, NotGradedException
  {
    
    // Surveys don't deal with points.
    if (_sw.getAssessmentType() == AsiMetadata.BbmdAssessmentType.SURVEY)
    {
      return null;
    }
    
    float val = 0;
    List contents = getContents();
    
    for (int i = 0; i < contents.size(); i++)
    {
      AsiAttemptWrapper tempAsiAW = (AsiAttemptWrapper)contents.get(i);
      Float tempFloat = tempAsiAW.getPoints();
      if (tempFloat != null)
      {
        val += tempFloat.floatValue();
      }
    }
    
    return new Float(val);
  }
  
  /**
   * Grades all the attempts held by this attempt.
   * 
   * @throws PersistenceException
   */
  public void gradeAttempt() throws PersistenceException
  {
    // grade the contents of the section
    List contents = getContents();
    for (int i = 0; i < contents.size(); i++)
    {
      AsiAttemptWrapper tempAsiAW = (AsiAttemptWrapper)contents.get(i);
      tempAsiAW.gradeAttempt();
    }
  }
  
  /**
   * Persists the state of this attempt's children.
   * @param con Database connection to use.  Should only be not null when attempts are
   * persisted in a batch operation.
   * @param updateParent If true, recalculate the parent attempt.
   * @throws PersistenceException
   * @throws ValidationException
   */
  protected void persistChildren(Connection con, boolean updateParent) 
    throws PersistenceException, ValidationException
  
  {
    List contents = getContents();
    int lastIndex = contents.size() - 1;
    for (int i=0; i<=lastIndex; i++)
    {
    	// When updating in a batch, update parent for the last question only
    	boolean lastUpdate = (lastIndex == i);
    	
    	AsiAttemptWrapper temp = (AsiAttemptWrapper)contents.get(i);
    	temp.deepPersist(con, (updateParent && lastUpdate));
    }
  }
  
  public void addQuestionAttemptsToList(List list) throws PersistenceException
  {
    List contents = getContents();
    for (int i = 0; i < contents.size(); i++)
    {
      AsiAttemptWrapper contentItem = (AsiAttemptWrapper)contents.get(i);
      contentItem.addQuestionAttemptsToList(list);
    }
  }
  
  /**
   * Depth-first search that checks this attempt before its children and returns the first match.
   * It returns null when no attempt has that id.
   */
  public AsiAttemptWrapper getContainedAttemptById(String id) throws PersistenceException
  {
    if (this.getId().toExternalString().equals(id))
    {
      return this;
    }
    
    List contents = getContents();
    for (int i = 0; i < contents.size(); i++)
    {
      AsiAttemptWrapper containedItem = (AsiAttemptWrapper)contents.get(i);
      AsiAttemptWrapper containedAttempt = containedItem.getContainedAttemptById(id);
      if (containedAttempt != null)
      {
        return containedAttempt;
      }
    }
    
    return null;
  }
}
