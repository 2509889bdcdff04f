package blackboard.apis.assessment;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.gradebook.impl.IAttempt;
import blackboard.data.qti.asi.AsiObject;
import blackboard.data.qti.asi.AsiObjects;
import blackboard.data.qti.asi.assessment.Assessment;
import blackboard.data.qti.asi.item.Item;
import blackboard.data.qti.asi.section.Section;
import blackboard.data.qti.common.Duration;
import blackboard.data.qti.results.AssessmentResult;
import blackboard.data.qti.results.ResultMetadata;
import blackboard.data.qti.results.ResultObject;
import blackboard.db.ConnectionManager;
import blackboard.db.DbUtil;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.qti.results.ResultObjectDbLoader;
import blackboard.persist.qti.results.ResultObjectDbPersister;
import blackboard.persist.qti.results.impl.CachingResultObjectDbLoaderImpl;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;
import java.util.List;

/**
 * The abstract wrapper for any type of {@link ResultObject}.
 */
public abstract class AsiAttemptWrapper 
{
  protected AsiObjectWrapper _asiOW = null;

  /**
   * The wrapped ResultObject instance, which encapsulates a specific AssessmentResult, SectionResult, or ItemResult
   * instance.
   */
  private ResultObject _resultObject;

  /**
   * The attempt's auto-calculated points.
   */
  private Float _autoPoints;

  /**
   * The attempt's manually-awarded points (if any). If present, then this value is used in {@link #getPoints()} rather
   * than autoPoints, as manual points overrides auto points
   */
  private Float _manualPoints;


  /**
   * Constructs a new instance, wrapping the specified ResultObject, which may wrap an AssessmentResult, SectionResult,
   * or ItemResult.
   * @param asiOW the wrapper of the assessment associated with this attempt
   * @param ro the ResultObject containing the specific results of the attempt
   */
  protected AsiAttemptWrapper(AsiObjectWrapper asiOW, ResultObject ro)
  {
    _asiOW = asiOW;
    _resultObject = ro;
  }

  /**
   * The accessor for the wrapped ResultObject.
   * @return the result object
  */
  public ResultObject getAsiResultWrapper() { return _resultObject; }

  /**
   * The PK for this attempt in the database.
   * @return the persistence id
   */
  public Id getId() { return getAsiResultWrapper().getId(); }
  
  /**
      * Returns the id as a String.
      * 
      * @return the id
    */
  public String getIdAsString()     { return getId().toExternalString(); }
  
  public abstract void gradeAttempt() throws PersistenceException;

  /**
   * Retrieves the AsiObjectWrapper wrapping the assessment associated with this attempt, if defined.
   * @return the wrapper instance
   */
  public AsiObjectWrapper getAsiObjectWrapper() { return _asiOW; }
  
  /**
   * Returns the status of the attempt, as defined by {@link IAttempt.Status}.
   * @return the status
   * @throws PersistenceException if there was an error determining the status from the database
   */
  public abstract IAttempt.Status getStatus() throws PersistenceException;
  
  /**
   * Returns the points awarded to the attempt: the manual points if set, otherwise the auto points.
   * @return the points
   * @throws PersistenceException if there was an error determining the points from the database
   * @throws NotGradedException if the attempt is not completed
   */
  public Float getPoints() 
  	throws PersistenceException, NotGradedException
  {
    // The status is checked before manual points are read. Points set on an attempt that is not
    // completed are only returned once it is completed.
    if(getStatus() != IAttempt.Status.COMPLETED)
    {
      throw new NotGradedException(BbServiceManager.getBundleManager().
          getBundle("assessment").getString("attemptNotYetGraded"));
    }

  	// Any non-null manual value, including 0, overrides the auto points. Only null falls back.
  	Float manPoints = getManualPoints();
  	if(manPoints != null)
    {
      return manPoints;
    }

  	return getAutoPoints();
  }

  /**
   * Returns the points that were automatically calculated.
   * @return the points
   */
  public Float getAutoPoints()
      throws PersistenceException, NotGradedException
  {

		// Returns null until setAutoPoints is called. Unlike getPoints, this does not check the
		// attempt status.
		return _autoPoints;
  }

  /**
   * Retrieves the manually-provided points if set
   * @return the manually-awarded points if present, otherwise null
   */
  public Float getManualPoints()
  {
    return _manualPoints;
  }

  /**
   * Sets the attempt's auto points.
   * @param f the points to set
   */
  protected void setAutoPoints(Float f) { _autoPoints = f; }

  /**
   * Sets the manual points, overriding any auto points calculated previously.
   * @param f the points to set
   */
  public void setManualPoints(Float f)
  {
    // Passing null removes the override, so getPoints falls back to the auto points.
    _manualPoints = f;
  }

  public Duration getDuration() {
      // Only AssessmentResult data carries a duration. Section and item results return null.
      Object o = _resultObject.getData();
    if(o instanceof AssessmentResult) {
        return ((AssessmentResult)o).getDuration();
    }
    else{
      return null;
    }
    
  }
  
  public void setDuration(Duration duration) {
      Object o = _resultObject.getData();
      // For section and item results the duration is dropped without error.
      if(o instanceof AssessmentResult) {
          ((AssessmentResult)o).setDuration(duration);
      } 
  }
  
  public void setPosition(int position){
	  _resultObject.setPosition(position);
  }  
  /**
   * Updates the database with the current state, also updating parent objects.
   * @throws PersistenceException
   * @throws ValidationException 
   */
  public void persist() throws PersistenceException, ValidationException
  {
    // The null connection leaves the persister to choose one, and parent results are updated.
    persist(null, true);
  }

  /**
   * Updates the database with the current state, using the specified connection, also updating
   * parent objects.
   * @param con the connection to use (may be null)
   * @throws PersistenceException
   * @throws ValidationException 
   */
  public void persist(Connection con) throws PersistenceException, ValidationException
  {
    persist(con, true);
  }

  /**
   * Updates the database with the current state, using the specified connection and boolean flag.
   * @param con the connection to use
   * @param updateParent if true, also updates parent wrappers based on the new state of this
   *                     attempt
   * @throws PersistenceException
   * @throws ValidationException 
   */
  public void persist(Connection con, boolean updateParent)
      throws PersistenceException, ValidationException
  {
    ResultObjectDbPersister.Default.getInstance().persist(getAsiResultWrapper(), con, updateParent);
  }

  public void deepPersist(Connection con, boolean updateParentObjects)
      throws PersistenceException, ValidationException
  {
    // This result is stored first, then its children, on the same connection and with the same
    // parent-update flag.
    persist(con, updateParentObjects);
    persistChildren(con, updateParentObjects);
  }

  /**
   * Persists any children of this AsiAttemptWrapper, updating parent ResultObjects.
   * @throws PersistenceException
   * @throws ValidationException 
   */
  protected void persistChildren(Connection con) throws PersistenceException, ValidationException
  {
    persistChildren(con, true);
  }

  /**
   * Persists any children of this AsiAttemptWrapper, such that the parent
   * ResultObjects are or are not updated based on the boolean flag.
   * @param con the connection to use (may be null)
   * @param updateParent if true, then parent ResultObjects are updated based on these attempts'
   *   data
   * @throws PersistenceException
   * @throws ValidationException 
   */
  protected abstract void persistChildren(Connection con, boolean updateParent)
      throws PersistenceException, ValidationException;

  /** Appends the question attempts wrapped within the calling instance's
    * attempt hierarchy to the given list. 
    *
    * @param list a list to which the result will be appended (may already be populated)
    * @throws PersistenceException 
    */
  public abstract void addQuestionAttemptsToList(List list) throws PersistenceException;
  
  /** 
    *  Return the attempt matching <em>attemptId</em> wrapped within the calling instance's
    * attempt hierarchy. 
    *
    * @param attemptId the matching object is the one with an id corresponding to this value
    * @return the matching object if any, otherwise null
    * @throws PersistenceException 
    */
  public abstract AsiAttemptWrapper getContainedAttemptById(String attemptId)
    throws PersistenceException;
  
  /**
    * Persists this attempt and its children in a single transaction on a new
    * connection, rolling back on failure.
    * @see #deepPersist(Connection,boolean)
    */
  public void deepPersist() throws PersistenceException, ValidationException
  {
    Connection con = null;
    ConnectionManager connMgr = null;
    try 
    {
      connMgr = BbServiceManager.getJdbcService().getDefaultDatabase()
        .getConnectionManager();
      con = connMgr.getConnection();
      // Auto-commit is off, so this result and all its children are committed together or rolled
      // back together.
      con.setAutoCommit(false);
      deepPersist(con, true);
      con.commit();
    }
    catch(Exception exc)
    {
      // Every failure rolls back. PersistenceException and ValidationException are rethrown
      // unchanged; anything else is wrapped with a localized message and kept as the cause.
      DbUtil.rollbackConnection(con);
      if(exc instanceof PersistenceException)
      {
        throw (PersistenceException)exc;
      }
      if(exc instanceof ValidationException)
      {
        throw (ValidationException)exc;
      }
      else
      {
        throw new PersistenceException(
          BbServiceManager.getBundleManager().getBundle("assessment").
            getString("asiAttemptWrapperPersist") + "  ", exc);
      }
    }
    finally
    {
      // The connection is released on success and on failure, but only when the manager was
      // obtained.
      if(connMgr != null)
      {
        connMgr.releaseConnection(con);
      }
    }
  }  

  /**
   * Removes the attempt with the specified id from the data store. Warning: this operation can not be
   * undone.
   * @param resultObjectId the self-referential ResultObject id of the attempt to remove
   * @throws PersistenceException
   */
  public static void remove(Id resultObjectId) throws PersistenceException
  {
    remove(resultObjectId, null);
  }

  /**
   * Removes the attempt with the specified id from the data store, using the specified connection.
   * Warning: this operation can not be undone.
   * @param resultObjectId the self-referential ResultObject id of the attempt to remove
   * @throws PersistenceException
   */
  public static void remove(Id resultObjectId, Connection con)
      throws PersistenceException
  {
    // The deletion is permanent; with a null connection the persister chooses its own.
    ResultObjectDbPersister.Default.getInstance().deleteById(resultObjectId, con);
  }

  /**
   * Retrieves from the database the ResultObject with the specified id, then returns the
   * appropriately typed AsiAttemptWrapper wrapping the ResultObject.
   * @param resultObjectId the database ResultObject id
   * @return the AsiAttemptWrapper
   * @throws PersistenceException if there was an error communicating with the database
   * @throws KeyNotFoundException if no ResultObject with the specified id exists
   */
  public static AsiAttemptWrapper loadById(Id resultObjectId)
     throws PersistenceException, KeyNotFoundException
  {
    return loadById(resultObjectId, null);
  }

  /**
   * Retrieves from the database the ResultObject with the specified id, using the specified
   * connection, then returns the appropriately typed AsiAttemptWrapper wrapping the
   * ResultObject.
   * @param resultObjectId the database ResultObject id
   * @param con optional open database connection to use (may be null)
   * @return the AsiAttemptWrapper
   * @throws PersistenceException if there was an error communicating with the database
   * @throws KeyNotFoundException if no ResultObject with the specified id exists
   */
  public static AsiAttemptWrapper loadById(Id resultObjectId, Connection con)
    throws PersistenceException, KeyNotFoundException
  {
    // Throws KeyNotFoundException when no result has this id.
    ResultObject ro = ResultObjectDbLoader.Default.getInstance().loadResultObjectById(
        resultObjectId, con);

    return createWrapper(ro);
  }

  /**
   * Initializes a blank attempt in this attempt's assessment hierarchy.
   */
   protected abstract void initAttempt ();

   /** Factory method producing instances of subtypes of AsiAttemptWrapper,
     * including instances of AssessmentAttemptWrapper, SectionAttemptWrapper,
     * and QuestionAttemptWrapper.
     *
     * @param result an attempt returned by the qti api
     * @return a specific AsiAttemptWrapper instance
     * @throws PersistenceException if the type is not supported
     */
  protected static AsiAttemptWrapper createWrapper(ResultObject result)
      throws PersistenceException
  {
    // Dispatches on the result type in the metadata. Any type other than assessment, section or
    // item throws a PersistenceException whose message ends in the type's field name.
    ResultMetadata.BbmdResultType resultType = result.getMetadata().getBbmdResultType();
    if(resultType == ResultMetadata.BbmdResultType.ASSESSMENT)
    {
      return AssessmentAttemptWrapper.createAssessmentAttemptWrapper(result);
    } 
    else if(resultType == ResultMetadata.BbmdResultType.SECTION)
    {
    	return SectionAttemptWrapper.createSectionAttemptWrapper(result);
    } 
    else if(resultType == ResultMetadata.BbmdResultType.ITEM)
    {
    	return QuestionAttemptWrapper.createQuestionAttemptWrapper(result);
    }

    throw new PersistenceException(BbServiceManager.getBundleManager().
        getBundle("assessment").getString("unsupportedResultType") + resultType.toFieldName());
  }

  /** Factory method producing instances of subtypes of AsiAttemptWrapper,
      including instances of AssessmentAttemptWrapper, SectionAttemptWrapper,
      and QuestionAttemptWrapper.
   *
   * @param asiObject the AsiObject associated with "result"
   * @param result an attempt returned by the qti api
   * @return a specific AsiAttemptWrapper instance 
   * @throws PersistenceException if the type is not supported
   */
  protected static AsiAttemptWrapper createWrapper(AsiObject asiObject, ResultObject result)
      throws PersistenceException
  {
    ResultMetadata.BbmdResultType resultType 
      = result.getMetadata().getBbmdResultType();
    if(resultType == ResultMetadata.BbmdResultType.ASSESSMENT)
    {
      // The inverted AsiObject is cast to match the result type. An AsiObject of another kind
      // throws ClassCastException here.
      Assessment assessment = (Assessment)AsiObjects.invert(asiObject);
      return AssessmentAttemptWrapper.createAssessmentAttemptWrapper(
        assessment, result);
    } 
    else if(resultType == ResultMetadata.BbmdResultType.SECTION)
    {
      Section section = (Section)AsiObjects.invert(asiObject);
      return SectionAttemptWrapper.createSectionAttemptWrapper(
        section, result);
    } 
    else if(resultType == ResultMetadata.BbmdResultType.ITEM)
    {
      Item item = (Item)AsiObjects.invert(asiObject);
      return QuestionAttemptWrapper.createQuestionAttemptWrapper(
        item, result);
    }

    throw new PersistenceException(BbServiceManager.getBundleManager().
        getBundle("assessment").getString("unsupportedResultType") + resultType.toFieldName());
  }

   /** Perform the same operations as {@link #createWrapper(AsiObject, ResultObject)}
     * for each ResultObject in the list.
     *
     * @param roList the ResultObjects to wrap
     * @return a list of AsiAttemptWrapper instances 
     * @throws PersistenceException if a type is not supported
     */
  protected static List createWrappers(List roList)
      throws PersistenceException
  {
    // Output order matches the input order. One unsupported type aborts the whole list with
    // nothing returned.
    BbList results = new BbList();

    for(int i=0; i<roList.size(); i++)
    {
      ResultObject resultObject = (ResultObject)roList.get(i);
      // Each result supplies its own AsiObject, so one list can mix assessments, sections and
      // items.
      AsiObject asiObject = resultObject.getAsiObject();
      results.add(createWrapper(asiObject, resultObject));
    }
    return results;
  }

  /**
   * Releases this attempt from the loader's cache, if the loader is caching.
   * @throws PersistenceException
   */
  public void dispose() throws PersistenceException
  {
    // Only the caching loader holds entries to release; for any other loader this does nothing.
    // The loader comes from the overridable getResultObjectDbLoader.
    ResultObjectDbLoader loader = getResultObjectDbLoader();
if(loader instanceof CachingResultObjectDbLoaderImpl)
{
  ((CachingResultObjectDbLoaderImpl)loader).dispose(getId());
}
  }

  /**
   * Method that returns the object that can be used to retrieve instances of {@link ResultObject}
   * from the database. Can be overridden by subclasses.
   * @return the object used to retrieve instances of ResultObject from the database
   * @throws PersistenceException
   */
  protected ResultObjectDbLoader getResultObjectDbLoader() throws PersistenceException
  {
    // Subclasses that override this also change which loader dispose releases from.
    return ResultObjectDbLoader.Default.getInstance();
  }
}
