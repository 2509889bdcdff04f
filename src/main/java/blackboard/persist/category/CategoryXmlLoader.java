package blackboard.persist.category;

import blackboard.base.BbList;
import blackboard.data.category.Category;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.io.InputStream;

import org.w3c.dom.Element;

/**
 * The CategoryXmlLoader interface is responsible for loading Category instances of
 * the blackboard.data.category.Category type from an XML representation.
 * 
 */
public interface CategoryXmlLoader extends Loader
{
 /**
  * This is the CategoryXmlLoader identifier for use with BbPersistenceManager
  */
  public static final String TYPE = "CategoryXmlLoader";

  /**
   * Constructs a new Category object based on the value in the category tag
   * 
   * @element <category>
   */
  public Category load(Element categoryElem)
    throws IllegalArgumentException, PersistenceException;
  
  /**
   * Constructs a new Category object based on the value in the category tag
   * 
   */
  public Category load(InputStream stream)
    throws IllegalArgumentException, PersistenceException;
  
  /**
   * Constructs a list of Category objects based on the values in the category tag
   * 
   * @element <category>
   */
  public BbList loadList(Element categoriesElem)
    throws IllegalArgumentException, PersistenceException;
  
  /**
   * Constructs a list of Category objects based on the values in the category tag
   * 
   */
  public BbList loadList(InputStream stream)
    throws IllegalArgumentException, PersistenceException;
}
