package blackboard.persist.category;

import blackboard.data.ValidationException;
import blackboard.data.category.ItemCategory;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Database persister for ItemCategory objects.
 *
 */
public interface ItemCategoryDbPersister extends Persister
{
  /**
   * This is the ItemCategoryDbPersister identifier for use with BbDatabasePersistenceManager
   */
  public static final String TYPE = "ItemCategoryDbPersister";

  /**
   * Persists the supplied ItemCategory object
   *
   * @param ic ItemCategory to persist
   *
   * @throws ValidationException if unable to initialize ItemCategory object with id
   * @throws PersistenceException if an exception occurs during persistence of the object.
   */
  public void persist(ItemCategory ic)
    throws ValidationException, PersistenceException;

  /**
   * Persists the supplied ItemCategory object
   *
   * @param ic ItemCategory to persist
   * @param conn active database connection
   *
   * @throws ValidationException if unable to initialize ItemCategory object with id
   * @throws PersistenceException if an exception occurs during persistence of the object.
   */
  public void persist(ItemCategory ic, Connection conn)
    throws ValidationException, PersistenceException;
  
  /**
   * Deletes the ItemCategory record referred to by the passed
   * in Id.
   *
   * @param id the ItemCategory's Id.
   *
   * @throws KeyNotFoundException if unable to initialize ItemCategory object with id
   * @throws PersistenceException if an exception occurs during lookup of the object.
   */
  public void deleteById(Id id)
                    throws KeyNotFoundException,
                           PersistenceException;                          

  /**
   * Deletes the ItemCategory record referred to by the passed
   * in Id.
   *
   * @param id the ItemCategory's Id.
   * @param conn active database connection
   *
   * @throws KeyNotFoundException if unable to initialize ItemCategory object with id
   * @throws PersistenceException if an exception occurs during lookup of the object.
   */
  public void deleteById(Id id, Connection conn)
                    throws KeyNotFoundException,
                           PersistenceException;

  /**
   * Deletes the ItemCategory record referred to by the passed
   * in CategoryId and QuestionId
   *
   * @param categoryId the Category's Id.
   * @param questionId the question's Id.
   *
   * @throws KeyNotFoundException if unable to initialize ItemCategory object with id
   * @throws PersistenceException if an exception occurs during lookup of the object.
   */
  public void deleteByCategoryIdAndQuestionId(Id categoryId, Id questionId)
                    throws KeyNotFoundException,
                           PersistenceException;                          

  /**
   * Deletes the ItemCategory record referred to by the passed
   * in CategoryId and QuestionId
   *
   * @param categoryId the Category's Id.
   * @param questionId the question's Id.
   * @param conn active database connection
   *
   * @throws KeyNotFoundException if unable to initialize ItemCategory object with id
   * @throws PersistenceException if an exception occurs during lookup of the object.
   */
  public void deleteByCategoryIdAndQuestionId(Id categoryId, Id questionId, Connection conn)
                    throws KeyNotFoundException,
                           PersistenceException;                          

  /**
   * Default persister for item categories -- use this to get the instance.
   */
  public final static class Default
  {
    /**
     * This returns the persister registered under TYPE with the database persistence manager,
     * repeating the lookup on each call.
     */
    public static ItemCategoryDbPersister getInstance()
      throws PersistenceException
    {
      // The manager is fetched from the platform service at call time, so failures to get it or
      // the persister surface here as PersistenceException.
      BbPersistenceManager manager = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The object registered as "ItemCategoryDbPersister" must implement this interface, or the
      // cast throws ClassCastException. Renaming TYPE changes which registration is found.
      return (ItemCategoryDbPersister)manager.getPersister(TYPE);
    }
  }
}
