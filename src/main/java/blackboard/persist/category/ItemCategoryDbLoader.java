package blackboard.persist.category;

import blackboard.data.category.ItemCategory;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;
import java.util.List;

/**
 * The ItemCategoryDbLoader interface is responsible for loading ItemCategory instances of
 * the blackboard.data.category.ItemCategory type from persistent storage.
 * 
 */
public interface ItemCategoryDbLoader extends Loader
{
  /**
   * The DbManager's identifier of ItemCategoryDbLoader
   */
  public static final String TYPE = "ItemCategoryDbLoader";
  
  /**
   * This method returns the ItemCategory instance referred to by the passed
   * in ID.
   *
   * @param id the ItemCategory's Id.
   * @return blackboard.data.category.ItemCategory the desired ItemCategory object.
   *
   * @throws KeyNotFoundException if unable to initialize ItemCategory object with id
   * @throws PersistenceException if an exception occurs during lookup of the object.
   */
  public ItemCategory loadById(Id id)
                    throws KeyNotFoundException,
                           PersistenceException;
  

  /**
   * This method returns the ItemCategory instance referred to by the passed
   * in ID.
   *
   * @param id the ItemCategory's Id.
   * @param conn active database connection
   * @return blackboard.data.category.ItemCategory the desired ItemCategory object.
   *
   * @throws KeyNotFoundException if unable to initialize ItemCategory object with id
   * @throws PersistenceException if an exception occurs during lookup of the object.
   */
  public ItemCategory loadById(Id id, Connection conn)
                    throws KeyNotFoundException,
                           PersistenceException;
                           
  /**
   * This method returns the list of zero or more ItemCategory instances
   * for a given category Id.
   *
   * @param categoryId the Category's Id.
   *
   * @return List the desired list of ItemCategory objects.
   *
   * @throws KeyNotFoundException if unable to initialize ItemCategory object with id
   * @throws PersistenceException if an exception occurs during lookup of the object.
   */
  public List loadByCategoryId(Id categoryId)
                    throws KeyNotFoundException,
                           PersistenceException;
  
  /**
   * This method returns the list of zero or more ItemCategory instances
   * for a given category Id.
   *
   * @param categoryId the Category's Id.
   * @param conn active database connection
   * @return List the desired list of ItemCategory objects.
   *
   * @throws KeyNotFoundException if unable to initialize ItemCategory object with id
   * @throws PersistenceException if an exception occurs during lookup of the object.
   */
  public List loadByCategoryId(Id categoryId, Connection conn)
                    throws KeyNotFoundException,
                           PersistenceException;
  
  /**
   * This method returns the list of zero or more ItemCategory instances
   * for a given question Id.
   *
   * @param questionId the question's Id.
   *
   * @return List the desired list of ItemCategory objects.
   *
   * @throws KeyNotFoundException if unable to initialize ItemCategory object with id
   * @throws PersistenceException if an exception occurs during lookup of the object.
   */
  public List loadByQuestionId(Id questionId)
                    throws KeyNotFoundException,
                           PersistenceException;
  
  /**
   * This method returns the list of zero or more ItemCategory instances
   * for a given question Id.
   *
   * @param questionId the question's Id.
   * @param conn an active database connection
   *
   * @return List the desired list of ItemCategory objects.
   *
   * @throws KeyNotFoundException if unable to initialize ItemCategory object with id
   * @throws PersistenceException if an exception occurs during lookup of the object.
   */
  public List loadByQuestionId(Id questionId, Connection conn)
                    throws KeyNotFoundException,
                           PersistenceException;
  
  /**
   * This method returns the ItemCategory instance
   * for a given category and question.
   *
   * @param categoryId the Category's Id.
   * @param questionId the question's Id.
   *
   * @return ItemCategory the desired ItemCategory object.
   *
   * @throws KeyNotFoundException if unable to initialize ItemCategory object with id
   * @throws PersistenceException if an exception occurs during lookup of the object.
   */
  public ItemCategory loadByCategoryIdAndQuestionId(Id categoryId, Id questionId)
                    throws KeyNotFoundException,
                           PersistenceException;
  
  /**
   * This method returns the ItemCategory instance
   * for a given category and question.
   *
   * @param categoryId the Category's Id.
   * @param questionId the question's Id.
   * @param conn an active database connection
   *
   * @return ItemCategory the desired ItemCategory object.
   *
   * @throws KeyNotFoundException if unable to initialize ItemCategory object with id
   * @throws PersistenceException if an exception occurs during lookup of the object.
   */
  public ItemCategory loadByCategoryIdAndQuestionId(Id categoryId, Id questionId, Connection conn)
                    throws KeyNotFoundException,
                           PersistenceException;
  
  /**
   * The Default class provides the default implementation of ItemCategoryDbLoader
   */
  public final static class Default
  {
    /**
     * This returns the loader registered under TYPE with the database persistence manager. The
     * method holds no reference of its own, so every call repeats the lookup.
     */
    public static ItemCategoryDbLoader getInstance()
    throws PersistenceException
    {
      // The lookup goes through the database persistence manager, so the result is the
      // database-backed loader, not the one named by ItemCategoryXmlLoader.TYPE. Any
      // PersistenceException from getting the manager or loader reaches the caller.
      BbPersistenceManager manager = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The object registered as "ItemCategoryDbLoader" must implement this interface, or the cast
      // throws ClassCastException. Renaming TYPE changes which registration is found.
      return (ItemCategoryDbLoader)manager.getLoader(TYPE);
    }
  }
}
