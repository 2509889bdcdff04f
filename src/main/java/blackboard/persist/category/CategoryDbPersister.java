package blackboard.persist.category;

import blackboard.data.ValidationException;
import blackboard.data.category.Category;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;
import java.util.List;

/**
 * Database persister for Category objects.
 *
 */
public interface CategoryDbPersister extends Persister
{
  /**
   * This is the CategoryDbPersister identifier for use with BbDatabasePersistenceManager
   */
  public static final String TYPE = "CategoryDbPersister";

  /**
   * Persists the supplied Category object
   *
   * @param category category object to persist
   *
   * @throws ValidationException if unable to initialize Category object with id
   * @throws PersistenceException if an exception occurs during persistence of the object.
   */
  public void persist(Category category)
    throws ValidationException, PersistenceException;

  /**
   * Persists the supplied Category object
   *
   * @param category category object to persist
   * @param conn database connection to use
   *
   * @throws ValidationException if unable to initialize Category object with id
   * @throws PersistenceException if an exception occurs during persistence of the object.
   */
  public void persist(Category category, Connection conn)
    throws ValidationException, PersistenceException;
  
  /**
   * Persists the supplied Category objects for a course.
   *
   * @param categoryList List of category objects to persist
   * @param courseId course ID
   *
   * @throws ValidationException if unable to initialize Category object with id
   * @throws PersistenceException if an exception occurs during persistence of the object.
   */
  public void persist(List categoryList, Id courseId)
    throws ValidationException, PersistenceException;
  
  /**
   * Deletes the category record referred to by the passed
   * in CategoryId.
   *
   * @param id the Category's Id.
   *
   * @throws KeyNotFoundException if unable to initialize Category object with id
   * @throws PersistenceException if an exception occurs during lookup of the object.
   */
  public void deleteById(Id id)
                    throws KeyNotFoundException,
                           PersistenceException;                          

  /**
   * Deletes the category record referred to by the passed
   * in CategoryId.
   *
   * @param id the Category's Id.
   * @param conn active database connection
   *
   * @throws KeyNotFoundException if unable to initialize Category object with id
   * @throws PersistenceException if an exception occurs during lookup of the object.
   */
  public void deleteById(Id id, Connection conn)
                    throws KeyNotFoundException,
                           PersistenceException;

  /**
   * Default persister for categories -- use this to get the instance.
   */
  public final static class Default
  {
    /**
     * This returns the persister registered under TYPE with the database persistence manager,
     * repeating the lookup on each call.
     */
    public static CategoryDbPersister getInstance()
      throws PersistenceException
    {
      // The manager comes from the platform service at call time, and lookup failures surface as
      // PersistenceException.
      BbPersistenceManager manager = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The object registered as "CategoryDbPersister" must implement this interface, or the cast
      // throws ClassCastException.
      return (CategoryDbPersister)manager.getPersister(TYPE);
    }
  }
}
