package blackboard.persist.category;

import blackboard.data.category.Category;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;
import java.util.List;

/**
 * The CategoryDbLoader interface is responsible for loading Category instances of
 * the blackboard.data.category.Category type from persistent storage.
 * 
 */
public interface CategoryDbLoader extends Loader
{
  /**
   * The DbManager's identifier of CategoryDbLoader
   */
  public static final String TYPE = "CategoryDbLoader";
  
  /**
   * This method returns the Category instance referred to by the passed
   * in category ID.
   *
   * @param id the Category's Id.
   * @return blackboard.data.category.Category the desired Category object.
   *
   * @throws KeyNotFoundException if unable to initialize Category object with id
   * @throws PersistenceException if an exception occurs during lookup of the object.
   */
  public Category loadById(Id id)
                    throws KeyNotFoundException,
                           PersistenceException;                          

  /**
   * This method returns the Category instance referred to by the passed
   * in category ID.
   *
   * @param id the Category's Id.
   * @param conn active database connection
   * @return blackboard.data.category.Category the desired Category object.
   *
   * @throws KeyNotFoundException if unable to initialize Category object with id
   * @throws PersistenceException if an exception occurs during lookup of the object.
   */
  public Category loadById(Id id, Connection conn)
                    throws KeyNotFoundException,
                           PersistenceException;
                           
  /**
   * This method returns the list of zero or more Category instances
   * for a given course.
   *
   * @param courseId the Course's Id.
   *
   * @return List the desired list of Category objects.
   *
   * @throws KeyNotFoundException if unable to initialize Category object with id
   * @throws PersistenceException if an exception occurs during lookup of the object.
   */
  public List loadByCourseId(Id courseId)
                    throws KeyNotFoundException,
                           PersistenceException;
  
  /**
   * This method returns the list of zero or more Category instances
   * for a given course.
   *
   * @param courseId the Course's Id.
   * @param conn active database connection
   * @return List the desired list of Category objects.
   *
   * @throws KeyNotFoundException if unable to initialize Category object with id
   * @throws PersistenceException if an exception occurs during lookup of the object.
   */
  public List loadByCourseId(Id courseId, Connection conn)
                    throws KeyNotFoundException,
                           PersistenceException;
  
  /**
   * This method returns the list of zero or more Category instances
   * for a given course and category type.
   *
   * @param courseId the Course's Id.
   * @param categoryType the desired category type
   *
   * @return List the desired list of Category objects.
   *
   * @throws KeyNotFoundException if unable to initialize Category object with id
   * @throws PersistenceException if an exception occurs during lookup of the object.
   */
  public List loadByCourseIdAndCategoryType(Id courseId, Category.CategoryType categoryType)
                    throws KeyNotFoundException,
                           PersistenceException;
  
  /**
   * This method returns the list of zero or more Category instances
   * for a given course and category type.
   *
   * @param courseId the Course's Id.
   * @param categoryType the desired category type
   * @param conn active database connection
   * @return List the desired list of Category objects.
   *
   * @throws KeyNotFoundException if unable to initialize Category object with id
   * @throws PersistenceException if an exception occurs during lookup of the object.
   */
  public List loadByCourseIdAndCategoryType(Id courseId, Category.CategoryType categoryType, Connection conn)
                    throws KeyNotFoundException,
                           PersistenceException;
  
  /**
   * This method returns the list of zero or more Category instances
   * for a given question and category type.
   *
   * @param questionId the Question's Id.
   * @param categoryType the desired category type
   *
   * @return List the desired list of Category objects.
   *
   * @throws KeyNotFoundException if unable to initialize Category object with id
   * @throws PersistenceException if an exception occurs during lookup of the object.
   */
  public List loadByQuestionIdAndCategoryType(Id questionId, Category.CategoryType categoryType)
                    throws KeyNotFoundException,
                           PersistenceException;
  
  /**
   * This method returns the list of zero or more Category instances
   * for a given question and category type.
   *
   * @param questionId the Question's Id.
   * @param categoryType the desired category type
   * @param conn active database connection
   * @return List the desired list of Category objects.
   *
   * @throws KeyNotFoundException if unable to initialize Category object with id
   * @throws PersistenceException if an exception occurs during lookup of the object.
   */
  public List loadByQuestionIdAndCategoryType(Id questionId, Category.CategoryType categoryType, Connection conn)
                    throws KeyNotFoundException,
                           PersistenceException;
  
  /**
   * The Default class provides the default implementation of CategoryDbLoader
   */
  public final static class Default
  {
    /**
     * This returns the loader registered under TYPE with the database persistence manager. The
     * method holds no reference of its own, so every call repeats the lookup.
     */
    public static CategoryDbLoader getInstance()
    throws PersistenceException
    {
      // The lookup goes through the database persistence manager, not an XML one. The result is
      // therefore the database-backed loader, and any PersistenceException from getting the
      // manager or loader reaches the caller.
      BbPersistenceManager manager = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The cast relies on the object registered under the name "CategoryDbLoader" implementing
      // this interface. Any other object causes a ClassCastException here. Renaming TYPE changes
      // which registration is found.
      return (CategoryDbLoader)manager.getLoader(TYPE);
    }
  }
}
