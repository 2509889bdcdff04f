package blackboard.persist.gradebook.impl;

import blackboard.base.BbList;
import blackboard.data.gradebook.impl.Outcome;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;
import java.util.List;

/**
 * Loads Outcome rows by id, by outcome definition, by course user, by both, by category and
 * course, or by lists of definition and course-user ids. The single-pair lookup exists only with a
 * Connection argument and returns one Outcome. The list lookups take raw Lists documented to hold
 * Id values and return a BbList. The category lookup has no Connection form. The list and category
 * lookups declare no KeyNotFoundException. The lookups by definition or by user return
 * java.util.List, not BbList.
 */
public interface OutcomeDbLoader extends Loader
{
  /**
   * Key string that Default.getInstance passes to getLoader.
   */
  public static final String TYPE = "OutcomeDbLoader";
  
  /**
   * Retrieve the Outcome with the given Id.
   *
   * @return The retrieved Outcome
   * @exception PersistenceException
   */
  public Outcome loadById(Id id) throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieve the Outcome with the given Id.
   *
   * @return The retrieved Outcome
   * @exception PersistenceException
   */
  public Outcome loadById(Id id, Connection db) throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieve of all Outcomes associated with an given OutcomeDefinition.
   *
   * @param outcomeDefinitionId OutcomeDefinition Id
   * @return List of retrieved Outcomes
   * @exception PersistenceException
   */
  public List loadByOutcomeDefinitionId(Id outcomeDefinitionId) throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieve of all Outcomes associated with an given OutcomeDefinition.
   *
   * @param outcomeDefinitionId OutcomeDefinition Id
   * @return List of retrieved Outcomes
   * @exception PersistenceException
   */
  public List loadByOutcomeDefinitionId(Id outcomeDefinitionId, Connection db) throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieve of all Outcomes associated with a given Student(CourseUser) Id.
   *
   * @param assessUserId Id of the student
   * @return List of Outcomes for all assessements taken by the student.
   * @exception PersistenceException
   */
  public List loadByCourseUserId(Id assessUserId) throws KeyNotFoundException, PersistenceException;
  
  /**
   * Retrieve of all Outcomes associated with a given Student(CourseUser) Id.
   *
   * @param assessUserId Id of the student
   * @return List of Outcomes for all assessements taken by the student.
   * @exception PersistenceException
   */
  public List loadByCourseUserId(Id assessUserId, Connection db) throws KeyNotFoundException, PersistenceException;
  
  /**
   * Retrieve the Outcome for a given student(CourseUserId) and outcomeDefinition id.
   *
   * @param outcomeDefinitionId Id of the OutcomeDefinition, CourseUser Id of the student
   * @return The Outcome of the student for the OutcomeDefinition.
   * @exception PersistenceException
   */  
  public Outcome loadByOutcomeDefinitionIdAndCourseUserId(Id outcomeDefinitionId, Id courseUserId, Connection db) throws KeyNotFoundException, PersistenceException;

  /**
   * Returns all Outcomes for given outcomeDefinitionIds (List<Id>) and courseUserIds (List<Id>)
   *
   * @param outcomeDefinitionId, courseUserIds
   * @return BbList of Outcomes
   * @exception PersistenceException
   */
  public BbList loadByOutcomeDefinitionIdsAndCourseUserIds(List outcomeDefinitionIds, List courseUserIds) throws PersistenceException;

  /**
   * loads all outcomes for the category (e.g. Homework) for all users in the course
   * @param gbCategoryId - the gradebook category id of the outcome definition
   * @param courseId - the course id
   * @return BbList of Outcomes
   * @throws PersistenceException
   */  
  public BbList loadByCategoryFilterIdAndCourseId(Id gbCategoryId, Id courseId) throws PersistenceException;

  /**
   * Returns all Outcomes for given outcomeDefinitionIds (List<Id>) and courseUserIds (List<Id>)
   *
   * @param outcomeDefinitionId, courseUserIds, db connection.
   * @return BbList of Outcomes
   * @exception PersistenceException
   */
  public BbList loadByOutcomeDefinitionIdsAndCourseUserIds(List outcomeDefinitionIds, List courseUserIds, Connection db) throws PersistenceException;

  /**
   * This class is used to get the concrete Factory implementations
   */
  public final static class Default
  {
    /**
     * Each call goes back through the service manager and casts the loader found under TYPE. A
     * wrong type throws ClassCastException, and a null result is returned as is.
     */
    public static OutcomeDbLoader getInstance() throws PersistenceException
    {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      return (OutcomeDbLoader)pm.getLoader(TYPE);
    }
  }
}
