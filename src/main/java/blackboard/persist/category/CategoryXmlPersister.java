package blackboard.persist.category;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.category.Category;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Persister for Category objects to XML format.
 *
 */
public interface CategoryXmlPersister extends Persister
{
  /**
   * This is the name used to look this persister up in a persistence manager. Changing it breaks
   * any lookup or registration that uses the old string.
   */
  public static final String TYPE = "CategoryXmlPersister";

  /**
   * Persist the Category XML
   * 
   * @param category  category to persist
   * @param categoryDoc Document used to create new elements
   *
   * @return the category element with nested elements filled in.
   *
   * @throws ValidationException if unable to initialize object with id
   * @throws PersistenceException if an exception occurs during persistence of the object.
   */
  public Element persist (Category category, Document categoryDoc)
    throws ValidationException, PersistenceException;
  
  /**
   * Persist the Category XML
   * 
   * @param categoryList BbList of categories to persist
   * @param categoryDoc Document used to create new elements
   *
   * @return the category set element with nested elements filled in.
   *
   * @throws ValidationException if unable to initialize object with id
   * @throws PersistenceException if an exception occurs during persistence of the object.
   */
  public Element persistList (BbList categoryList, Document categoryDoc)
    throws ValidationException, PersistenceException;
}
