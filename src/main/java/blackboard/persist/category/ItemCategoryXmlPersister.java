package blackboard.persist.category;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.category.ItemCategory;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Persister for ItemCategory objects to XML format.
 *
 */
public interface ItemCategoryXmlPersister extends Persister
{
  /**
   * This is the name used to look this persister up in a persistence manager. Changing it breaks
   * any lookup or registration that still uses the old string.
   */
  public static final String TYPE = "ItemCategoryXmlPersister";

  /**
   * Persist the ItemCategory XML
   * 
   * @param itemCategory  ItemCategory to persist
   * @param itemCategoryDoc Document used to create new elements
   *
   * @return the ItemCategory element with nested elements filled in.
   *
   * @throws ValidationException if unable to initialize object with id
   * @throws PersistenceException if an exception occurs during persistence of the object.
   */
  public Element persist (ItemCategory itemCategory, Document itemCategoryDoc)
    throws ValidationException, PersistenceException;
  
  /**
   * Persist the ItemCategory XML
   * 
   * @param itemCategoryList BbList of itemCategories to persist
   * @param itemCategoryDoc Document used to create new elements
   *
   * @return the ItemCategory set element with nested elements filled in.
   *
   * @throws ValidationException if unable to initialize object with id
   * @throws PersistenceException if an exception occurs during persistence of the object.
   */
  public Element persistList (BbList itemCategoryList, Document itemCategoryDoc)
    throws ValidationException, PersistenceException;
}
