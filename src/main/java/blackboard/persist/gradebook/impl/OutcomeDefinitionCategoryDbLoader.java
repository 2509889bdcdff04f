package blackboard.persist.gradebook.impl;

import blackboard.base.BbList;
import blackboard.data.gradebook.impl.OutcomeDefinitionCategory;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Loads outcome definition categories by id, by course, or by course and title. Reports whether a
 * category is in use. The title lookup returns one category, so the contract expects titles to be
 * distinct within a course. isInUse declares KeyNotFoundException, so an unknown id can fail
 * rather than answer false.
 */
public interface OutcomeDefinitionCategoryDbLoader extends Loader
{
  /**
   * Key string that Default.getInstance passes to getLoader. It must match the value under which
   * the implementation is held.
   */
  public static final String TYPE = "OutcomeDefinitionCategoryDbLoader";
  
  /**
   * Retrieve a single category given it's id
   * @param id - the category id
   * @return - the category if found otherwise a KeyNotFoundException is thrown
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */  
  OutcomeDefinitionCategory loadById(Id id)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieve a single category given it's id
   * @param id - the category id
   * @param db - the db connection
   * @return - the category if found otherwise a KeyNotFoundException is thrown
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */  
  OutcomeDefinitionCategory loadById(Id id, Connection db)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Get a category for a particular course's outcome definition
   * @param courseId
   * @param title
   * @return the category if found otherwise a KeyNotFoundException is thrown
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */  
  OutcomeDefinitionCategory loadByCourseIdAndTitle(Id courseId, String title)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Get a category for a particular course's outcome definition
   * @param courseId
   * @param title
   * @param db
   * @return the category if found otherwise a KeyNotFoundException is thrown
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */  
  OutcomeDefinitionCategory loadByCourseIdAndTitle(Id courseId, String title, Connection db)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Get the categories associated with a course
   * @param courseId
   * @return A BbList of OutcomeDefinitionCategory objects
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */  
  BbList loadByCourseId(Id courseId)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Get the categories associated with a course
   * @param courseId
   * @param db
   * @return A BbList of OutcomeDefinitionCategory objects
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */  
  BbList loadByCourseId(Id courseId, Connection db)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieves whether in use or not.
   * @param id
   * @return true if in use otherwise false
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  boolean isInUse(Id id)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieves whether in use or not.
   * @param id
   * @param db
   * @return true if in use otherwise false
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */  
  boolean isInUse(Id id, Connection db)
      throws KeyNotFoundException, PersistenceException;

  /**
   * This class is used to get the concrete Factory implementations
   */
  public final static class Default
  {
    /**
     * Each call repeats the service-manager lookup. If the object under TYPE is of another type,
     * the cast throws ClassCastException. A null result passes the cast unchanged.
     */
    public static OutcomeDefinitionCategoryDbLoader getInstance() throws PersistenceException
    {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      return (OutcomeDefinitionCategoryDbLoader)pm.getLoader(TYPE);
    }
  }
}
