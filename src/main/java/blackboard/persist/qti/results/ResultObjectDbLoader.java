package blackboard.persist.qti.results;

import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.results.AssessmentResult;
import blackboard.data.qti.results.ItemResult;
import blackboard.data.qti.results.ResultObject;
import blackboard.data.qti.results.SectionResult;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.persist.qti.asi.criteria.SelectionCriteria;
import blackboard.platform.BbServiceManager;
import blackboard.util.ImsResourceIdentifier;

import java.sql.Connection;
import java.util.List;

/**
 * Loads Results objects from the persistent data store.
 *
 */
public interface ResultObjectDbLoader extends Loader
{

  /*
   * Interface type.
   */
  public static final String TYPE = "ResultObjectDbLoader";

  /**
   * Loads an <code>AssessmentResult</code> by database ID.
   *
   * @param id The database ID of the <code>AssessmentResult</code>.
   * @return An <code>AssessmentResult</code> object loaded from persistent data store.
   * @throws KeyNotFoundException is thrown if no <code>AssessmentResult</code>
   *         can be found for the specified ID.
   * @throws PersistenceException is thrown if the specified <code>AssessmentResult</code> cannot be loaded.
   */
  public AssessmentResult loadAssessmentResultById(Id id)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Loads an <code>AssessmentResult</code> by database ID.
   *
   * @param id The database ID of the <code>AssessmentResult</code>.
   * @param connection A database connection.
   * @return An <code>AssessmentResult</code> object loaded from persistent data store.
   * @throws KeyNotFoundException is thrown if no <code>AssessmentResult</code>
   *         can be found for the specified ID.
   * @throws PersistenceException is thrown if the specified <code>AssessmentResult</code> cannot be loaded.
   */
  public AssessmentResult loadAssessmentResultById(Id id, Connection connection)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Loads an <code>AssessmentResult</code> by IMS Resource ID.
   *
   * @param imsResourceId The IMS Resource ID of the <code>AssessmentResult</code>.
   * @return An <code>AssessmentResult</code> object loaded from persistent data store.
   * @throws KeyNotFoundException is thrown if no <code>AssessmentResult</code>
   *         can be found for the specified IMS Resource ID.
   * @throws PersistenceException is thrown if the specified <code>AssessmentResult</code> cannot be loaded.
   */
  public AssessmentResult loadAssessmentResultByImsResourceId(ImsResourceIdentifier imsResourceId)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Loads an <code>AssessmentResult</code> by IMS Resource ID.
   *
   * @param imsResourceId The IMS Resource ID of the <code>AssessmentResult</code>.
   * @param connection A database connection.
   * @return An <code>AssessmentResult</code> object loaded from persistent data store.
   * @throws KeyNotFoundException is thrown if no <code>AssessmentResult</code>
   *         can be found for the specified IMS Resource ID.
   * @throws PersistenceException is thrown if the specified <code>AssessmentResult</code> cannot be loaded.
   */
  public AssessmentResult loadAssessmentResultByImsResourceId(ImsResourceIdentifier imsResourceId, Connection connection)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Loads an <code>AssessmentResult</code> by the result's descendant ID.
   *
   * @param descendantId The database ID of any descendant result object (i.e.: The
   * item result ID, or the section result ID).
   * @return An <code>AssessmentResult</code> object loaded from persistent data store.
   * @throws KeyNotFoundException is thrown if no <code>AssessmentResult</code>
   *         can be found for the specified descendant ID.
   * @throws PersistenceException is thrown if the specified <code>AssessmentResult</code> cannot be loaded.
   */
  public AssessmentResult loadAssessmentResultByDescendantId(Id descendantId)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Loads an <code>AssessmentResult</code> by the result's descendant ID.
   *
   * @param descendantId The database ID of any descendant result object (i.e.: The
   * item result ID, or the section result ID).
   * @param connection A database connection.
   * @return An <code>AssessmentResult</code> object loaded from persistent data store.
   * @throws KeyNotFoundException is thrown if no <code>AssessmentResult</code>
   *         can be found for the specified descendant ID.
   * @throws PersistenceException is thrown if the specified <code>AssessmentResult</code> cannot be loaded.
   */
  public AssessmentResult loadAssessmentResultByDescendantId(Id descendantId, Connection connection)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Returns a <code>List</code> of <code>AssessmentResult</code> for a given
   * course.
   *
   * @param courseId The course ID of an <code>Assessment</code>.
   * @return a <code>List</code> of <code>AssessmentResult</code> objects.
   * @throws KeyNotFoundException is thrown if no <code>AssessmentResult</code>
   *         can be found for the specified course ID.
   * @throws PersistenceException is thrown if the specified object cannot be loaded.
   */
  public List loadAssessmentResultsByCourseId(Id courseId)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Returns a <code>List</code> of <code>AssessmentResult</code> for a given
   * course.
   *
   * @param courseId The course ID of an <code>Assessment</code>.
   * @param connection A database connection.
   * @return a <code>List</code> of <code>AssessmentResult</code> objects.
   * @throws KeyNotFoundException is thrown if no <code>AssessmentResult</code>
   *         can be found for the specified course ID.
   * @throws PersistenceException is thrown if the specified object cannot be loaded.
   */
  public List loadAssessmentResultsByCourseId(Id courseId, Connection connection)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Returns a <code>List</code> of <code>AssessmentResult</code> for a given
   * course.
   *
   * @param courseId The course ID of an <code>Assessment</code>.
   * @param assessmentType The assessment type.
   * @return a <code>List</code> of <code>AssessmentResult</code> objects.
   * @throws KeyNotFoundException is thrown if no <code>AssessmentResult</code>
   *         can be found for the specified course ID and type.
   * @throws PersistenceException is thrown if the specified object cannot be loaded.
   */
  public List loadAssessmentResultsByCourseIdAndType(Id courseId,
    AsiMetadata.BbmdAssessmentType assessmentType)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Returns a <code>List</code> of <code>AssessmentResult</code> for a given
   * course.
   *
   * @param courseId The course ID of an <code>Assessment</code>.
   * @param assessmentType The assessment type.
   * @param connection A database connection.
   * @return a <code>List</code> of <code>AssessmentResult</code> objects.
   * @throws KeyNotFoundException is thrown if no <code>AssessmentResult</code>
   *         can be found for the specified course ID and type.
   * @throws PersistenceException is thrown if the specified object cannot be loaded.
   */
  public List loadAssessmentResultsByCourseIdAndType(Id courseId,
    AsiMetadata.BbmdAssessmentType assessmentType, Connection connection)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a <code>SectionResult</code> by database ID.
   *
   * @param sectionResultId The database ID of the <code>SectionResult</code>.
   * @return A <code>SectionResult</code> object loaded from persistent data store.
   * @throws KeyNotFoundException is thrown if no <code>SectionResult</code>
   *         can be found for the specified ID.
   * @throws PersistenceException is thrown if the specified <code>SectionResult</code> cannot be loaded.
   */
  public SectionResult loadSectionResultById(Id sectionResultId)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a <code>SectionResult</code> by database ID.
   *
   * @param sectionResultId The database ID of the <code>SectionResult</code>.
   * @param connection A database connection.
   * @return A <code>SectionResult</code> object loaded from persistent data store.
   * @throws KeyNotFoundException is thrown if no <code>SectionResult</code>
   *         can be found for the specified ID.
   * @throws PersistenceException is thrown if the specified <code>SectionResult</code> cannot be loaded.
   */
  public SectionResult loadSectionResultById(Id sectionResultId, Connection connection)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a <code>SectionResult</code> by IMS Resource ID.
   *
   * @param imsResourceId The IMS Resource ID of the <code>SectionResult</code>.
   * @return A <code>SectionResult</code> object loaded from persistent data store.
   * @throws KeyNotFoundException is thrown if no <code>SectionResult</code>
   *         can be found for the specified ID.
   * @throws PersistenceException is thrown if the specified <code>SectionResult</code> cannot be loaded.
   */
  public SectionResult loadSectionResultByImsResourceId(ImsResourceIdentifier imsResourceId)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a <code>SectionResult</code> by IMS Resource ID.
   *
   * @param imsResourceId The IMS Resource ID of the <code>SectionResult</code>.
   * @param connection A database connection.
   * @return A <code>SectionResult</code> object loaded from persistent data store.
   * @throws KeyNotFoundException is thrown if no <code>SectionResult</code>
   *         can be found for the specified ID.
   * @throws PersistenceException is thrown if the specified <code>SectionResult</code> cannot be loaded.
   */
  public SectionResult loadSectionResultByImsResourceId(ImsResourceIdentifier imsResourceId, Connection connection)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a <code>List</code> of <code>SectionResult</code> objects of
   * a given <code>Assessment</code>.
   *
   * @param assessmentId The <code>Id</code> of the assessment of the section result.
   * @return a <code>List</code> of <code>SectionResult</code>.
   * @throws KeyNotFoundException is thrown if no <code>SectionResult</code>
   *         can be found for the specified assessment ID.
   * @throws PersistenceException is thrown if the specified object cannot be loaded.
   */
  public List loadSectionResultsByContainerId(Id assessmentId)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a <code>List</code> of <code>SectionResult</code> objects of
   * a given <code>Assessment</code>.
   *
   * @param assessmentId The <code>Id</code> of the assessment of the section result.
   * @param connection A database connection.
   * @return a <code>List</code> of <code>SectionResult</code>.
   * @throws KeyNotFoundException is thrown if no <code>SectionResult</code>
   *         can be found for the specified assessment ID.
   * @throws PersistenceException is thrown if the specified object cannot be loaded.
   */
  public List loadSectionResultsByContainerId(Id assessmentId, Connection connection)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Loads an <code>ItemResult</code> by database ID.
   *
   * @param itemResultId The database ID of the <code>ItemResult</code>.
   * @return A <code>ItemResult</code> object loaded from persistent data store.
   * @throws KeyNotFoundException is thrown if no <code>ItemResult</code>
   *         can be found for the specified ID.
   * @throws PersistenceException is thrown if the specified <code>ItemResult</code> cannot be loaded.
   */
  public ItemResult loadItemResultById(Id itemResultId)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Loads an <code>ItemResult</code> by database ID.
   *
   * @param itemResultId The database ID of the <code>ItemResult</code>.
   * @param connection A database connection.
   * @return A <code>ItemResult</code> object loaded from persistent data store.
   * @throws KeyNotFoundException is thrown if no <code>ItemResult</code>
   *         can be found for the specified ID.
   * @throws PersistenceException is thrown if the specified <code>ItemResult</code> cannot be loaded.
   */
  public ItemResult loadItemResultById(Id itemResultId, Connection connection)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Loads an <code>ItemResult</code> by IMS Resource ID.
   *
   * @param imsResourceId The IMS Resource ID of the <code>ItemResult</code>.
   * @return A <code>ItemResult</code> object loaded from persistent data store.
   * @throws KeyNotFoundException is thrown if no <code>ItemResult</code>
   *         can be found for the specified ID.
   * @throws PersistenceException is thrown if the specified <code>ItemResult</code> cannot be loaded.
   */
  public ItemResult loadItemResultByImsResourceId(ImsResourceIdentifier imsResourceId)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Loads an <code>ItemResult</code> by IMS Resource ID.
   *
   * @param imsResourceId The IMS Resource ID of the <code>ItemResult</code>.
   * @param connection A database connection.
   * @return A <code>ItemResult</code> object loaded from persistent data store.
   * @throws KeyNotFoundException is thrown if no <code>ItemResult</code>
   *         can be found for the specified ID.
   * @throws PersistenceException is thrown if the specified <code>ItemResult</code> cannot be loaded.
   */
  public ItemResult loadItemResultByImsResourceId(ImsResourceIdentifier imsResourceId, Connection connection)
  throws KeyNotFoundException, PersistenceException;



  /**
   * Loads a <code>List</code> of <code>ItemResult</code> objects of
   * a given <code>Assessment</code>.
   *
   * @param assessmentId The <code>Id</code> of the assessment of the item result.
   * @return A <code>List</code> of <code>ItemResult</code> objects.
   * @throws KeyNotFoundException is thrown if no <code>ItemResult</code>
   *         can be found for the specified assessment ID.
   * @throws PersistenceException is thrown if the specified object cannot be loaded.
   */
  public List loadItemResultsByContainerId(Id assessmentId)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a <code>List</code> of <code>ItemResult</code> objects of
   * a given <code>Assessment</code>.
   *
   * @param assessmentId The <code>Id</code> of the assessment of the item result.
   * @param connection A database connection.
   * @return A <code>List</code> of <code>ItemResult</code> objects.
   * @throws KeyNotFoundException is thrown if no <code>ItemResult</code>
   *         can be found for the specified assessment ID.
   * @throws PersistenceException is thrown if the specified object cannot be loaded.
   */
  public List loadItemResultsByContainerId(Id assessmentId, Connection connection)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a <code>ResultObject</code> by database ID.
   *
   * @param resultObjectId The database ID of the <code>ResultObject</code>.
   * @return A <code>ResultObject</code> object loaded from persistent data store.
   * @throws KeyNotFoundException is thrown if no <code>ResultObject</code>
   *         can be found for the specified ID.
   * @throws PersistenceException is thrown if the specified <code>ResultObject</code> cannot be loaded.
   */
  public ResultObject loadResultObjectById(Id resultObjectId)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a <code>ResultObject</code> by database ID.
   *
   * @param resultObjectId The database ID of the <code>ResultObject</code>.
   * @param connection A database connection.
   * @return A <code>ResultObject</code> object loaded from persistent data store.
   * @throws KeyNotFoundException is thrown if no <code>ResultObject</code>
   *         can be found for the specified ID.
   * @throws PersistenceException is thrown if the specified <code>ResultObject</code> cannot be loaded.
   */
  public ResultObject loadResultObjectById(Id resultObjectId, Connection connection)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a <code>ResultObject</code> by ASI Object ID.
   *
   * @param asiObjectId The ID of the associated <code>AsiObject</code>.
   * @return A <code>ResultObject</code> object loaded from persistent data store.
   * @throws KeyNotFoundException is thrown if no <code>ResultObject</code>
   *         can be found for the specified ID.
   * @throws PersistenceException is thrown if the specified <code>ResultObject</code> cannot be loaded.
   */
  public ResultObject loadResultObjectByAsiObjectId(Id asiObjectId)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a <code>ResultObject</code> by ASI Object ID.
   *
   * @param asiObjectId The ID of the associated <code>AsiObject</code>.
   * @param connection A database connection.
   * @return A <code>ResultObject</code> object loaded from persistent data store.
   * @throws KeyNotFoundException is thrown if no <code>ResultObject</code>
   *         can be found for the specified ID.
   * @throws PersistenceException is thrown if the specified <code>ResultObject</code> cannot be loaded.
   */
  public ResultObject loadResultObjectByAsiObjectId(Id asiObjectId, Connection connection)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a <code>List</code> of <code>ResultObject</code> objects
   * by the results object descendants of an <code>Assessment</code>.
   * @param assessmentId The <code>Id</code> of an ancestor ASI object of the result objects.
   * @return A <code>List</code> of <code>ResultObject</code> objects.
   * @throws KeyNotFoundException is thrown if no results object corresponding to the given
   * <code>assessmentId</code> are found.
   * @throws PersistenceException is thrown if an error occurs
   * during retrieval of result objects.
   */
  public List loadResultObjectsByAsiObjectAncestorId(Id assessmentId)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a <code>List</code> of <code>ResultObject</code> objects
   * by the results object descendants of an <code>Assessment</code>.
   * @param assessmentId The <code>Id</code> of an ancestor ASI object of the result objects.
   * @param connection A Database Connection.
   * @return A <code>List</code> of <code>ResultObject</code> objects.
   * @throws KeyNotFoundException is thrown if no results object corresponding to the given
   * <code>assessmentId</code> are found.
   * @throws PersistenceException is thrown if an error occurs
   * during retrieval of result objects.
   */
  public List loadResultObjectsByAsiObjectAncestorId(Id assessmentId, Connection connection)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a <code>List</code> of <code>ResultObject</code> objects of
   * a given container.
   *
   * @param parentId The <code>Id</code> of the container of the results objects.
   * @return A <code>List</code> of <code>ResultObject</code> objects.
   * @throws KeyNotFoundException is thrown if no results objects
   *         can be found for the specified parent ID.
   * @throws PersistenceException is thrown if the specified objects cannot be loaded.
   */
  public List loadResultObjectsByContainerId(Id parentId)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a <code>List</code> of <code>ResultObject</code> objects of
   * a given container.
   *
   * @param parentId The <code>Id</code> of the container of the results objects.
   * @param connection A Database connection.
   * @return A <code>List</code> of <code>ResultObject</code> objects.
   * @throws KeyNotFoundException is thrown if no results objects
   *         can be found for the specified parent ID.
   * @throws PersistenceException is thrown if the specified objects cannot be loaded.
   */
  public List loadResultObjectsByContainerId(Id parentId, Connection connection)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a <code>List</code> of <code>ResultObject</code> objects of
   * a given container with the corresponding Asi Objects.
   *
   * @param parentId The <code>Id</code> of the container of the results objects.
   * @return A <code>List</code> of <code>ResultObject</code> objects with
   * associated <code>AsiObject</code> objects.
   * @throws KeyNotFoundException is thrown if no results objects
   *         can be found for the specified parent ID.
   * @throws PersistenceException is thrown if the specified objects cannot be loaded.
   */
  public List loadResultObjectsWithAsiObjectsByContainerId(Id parentId)
  throws KeyNotFoundException, PersistenceException;

  public List loadResultObjectsWithAsiObjectsByContainerId(Id parentId, Connection connection)
  throws KeyNotFoundException, PersistenceException;


  /**
   * Loads a <code>List</code> of <code>ResultObject</code> objects of
   * a given container.
   *
   * @param ancestorId The <code>Id</code> of an ancestor of the results objects.
   * @param depth The depth that hierarchically separates for which to search
   * the object specified by the container Id and the result objects.
   * @return A <code>List</code> of <code>ResultObject</code> objects.
   * @throws KeyNotFoundException is thrown if no results objects
   *         can be found for the specified parent ID.
   * @throws PersistenceException is thrown if the specified objects cannot be loaded.
   */
  public List loadResultObjectsByAncestorIdToDepth(Id ancestorId, int depth)
  throws KeyNotFoundException, PersistenceException;


  /**
   * Loads a <code>List</code> of <code>ResultObject</code> objects of
   * a given container.
   *
   * @param ancestorId The <code>Id</code> of an ancestor of the results objects.
   * @param depth The depth that hierarchically separates for which to search
   * the object specified by the container Id and the result objects.
   * @param connection A Database connection.
   * @return A <code>List</code> of <code>ResultObject</code> objects.
   * @throws KeyNotFoundException is thrown if no results objects
   *         can be found for the specified parent ID.
   * @throws PersistenceException is thrown if the specified objects cannot be loaded.
   */
  public List loadResultObjectsByAncestorIdToDepth(Id ancestorId, int depth, Connection connection)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a <code>ResultObject</code> by selection criteria.
   *
   * @param criteria A <code>SelectionCriteria</code> object.
   * @return A <code>ResultObject</code>.
   * @throws KeyNotFoundException is thrown if no results object matching
   *         the search criteria can be found.
   * @throws PersistenceException is thrown if the specified object cannot be loaded.
   */
  public ResultObject loadResultObjectByCriteria(SelectionCriteria criteria)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a <code>ResultObject</code> by selection criteria.
   *
   * @param criteria A <code>SelectionCriteria</code> object.
   * @param connection A Database connection.
   * @return A <code>ResultObject</code>.
   * @throws KeyNotFoundException is thrown if no results object matching
   *         the search criteria can be found.
   * @throws PersistenceException is thrown if the specified object cannot be loaded.
   */
  public ResultObject loadResultObjectByCriteria(SelectionCriteria criteria, Connection connection)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a <code>List</code> of <code>ResultObject</code> objects by selection criteria.
   *
   * @param criteria A <code>SelectionCriteria</code> object.
   * @return A <code>List</code> of <code>ResultObject</code>.
   * @throws KeyNotFoundException is thrown if no results object fulfilling
   *         the search criteria can be found.
   * @throws PersistenceException is thrown if the specified objects cannot be loaded.
   */
  public List loadResultObjectsByCriteria(SelectionCriteria criteria)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a <code>List</code> of <code>ResultObject</code> objects by selection criteria.
   *
   * @param criteria A <code>SelectionCriteria</code> object.
   * @param connection A Database connection.
   * @return A <code>List</code> of <code>ResultObject</code>.
   * @throws KeyNotFoundException is thrown if no results object fulfilling
   *         the search criteria can be found.
   * @throws PersistenceException is thrown if the specified objects cannot be loaded.
   */
  public List loadResultObjectsByCriteria(SelectionCriteria criteria, Connection connection)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Loads the count of <code>ResultObject</code> objects by selection criteria.
   *
   * @param criteria A <code>SelectionCriteria</code> object.
   * @return A count of the <code>ResultObject</code>s.
   * @throws KeyNotFoundException is thrown if no results object fulfilling
   *         the search criteria can be found.
   * @throws PersistenceException is thrown if the specified objects cannot be loaded.
   */
  public int loadResultObjectCountByCriteria(SelectionCriteria criteria)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Loads the count of <code>ResultObject</code> objects by selection criteria.
   *
   * @param criteria A <code>SelectionCriteria</code> object.
   * @param connection A Database connection.
   * @return A count of the <code>ResultObject</code>s.
   * @throws KeyNotFoundException is thrown if no results object fulfilling
   *         the search criteria can be found.
   * @throws PersistenceException is thrown if the specified objects cannot be loaded.
   */
  public int loadResultObjectCountByCriteria(SelectionCriteria criteria, Connection connection)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Loads the in-use count of a given Assessment object.
   *
   * @param assessmentId The ID of the Assessment object.
   * @return A count of in-use <code>ResultObject</code>s.
   * @throws KeyNotFoundException is thrown if no results object fulfilling
   *         the search criteria can be found.
   * @throws PersistenceException is thrown if the specified objects cannot be loaded.
   */
  public int loadInUseAssessmentCount(Id assessmentId)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Loads the in-use count of a given Assessment object.
   *
   * @param assessmentId The ID of the Assessment object.
   * @param connection A Database connection.
   * @return A count of in-use <code>ResultObject</code>s.
   * @throws KeyNotFoundException is thrown if no results object fulfilling
   *         the search criteria can be found.
   * @throws PersistenceException is thrown if the specified objects cannot be loaded.
   */
  public int loadInUseAssessmentCount(Id assessmentId, Connection connection)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Provides a convenience method to get an instance of this object. This method
   * should be used to load data when the data store is only a Blackboard
   * data store.
   */
  static public final class Default
  {
    /**
     * Gets instance of <code>ResultObjectDbLoader</code>.
     */
    static public ResultObjectDbLoader getInstance()
    throws PersistenceException
    {
      // The persistence manager is looked up anew on every call, and nothing is cached in this
      // class.
      BbPersistenceManager persistenceManager =
        BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The loader is looked up by TYPE. If the object registered under that key does not
      // implement ResultObjectDbLoader, the cast throws ClassCastException.
      return (ResultObjectDbLoader) persistenceManager.getLoader(ResultObjectDbLoader.TYPE);
    }
  }

}
