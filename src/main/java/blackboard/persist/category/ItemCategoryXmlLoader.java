package blackboard.persist.category;

import blackboard.base.BbList;
import blackboard.data.category.ItemCategory;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.io.InputStream;

import org.w3c.dom.Element;

/**
 * The ItemCategoryXmlLoader interface is responsible for loading ItemCategory instances of
 * the blackboard.data.category.ItemCategory type from an XML representation.
 * 
 */
public interface ItemCategoryXmlLoader extends Loader
{
 /**
  * This is the ItemCategoryXmlLoader identifier for use with BbPersistenceManager
  */
  public static final String TYPE = "ItemCategoryXmlLoader";

  /**
   * Constructs a new ItemCategory object based on the value in the ItemCategory tag
   * 
   * @element <ItemCategory>
   */
  public ItemCategory load(Element itemCategoryElem)
    throws IllegalArgumentException, PersistenceException;
  
  /**
   * Constructs a new ItemCategory object based on the value in the ItemCategory tag
   * 
   */
  public ItemCategory load(InputStream stream)
    throws IllegalArgumentException, PersistenceException;
  
  /**
   * Constructs a list of ItemCategory objects based on the values in the ItemCategory tag
   * 
   * @element <ItemCategory>
   */
  public BbList loadList(Element itemCategoriesElem)
    throws IllegalArgumentException, PersistenceException;
  
  /**
   * Constructs a list of ItemCategory objects based on the values in the ItemCategory tag
   * 
   */
  public BbList loadList(InputStream stream)
    throws IllegalArgumentException, PersistenceException;
}
