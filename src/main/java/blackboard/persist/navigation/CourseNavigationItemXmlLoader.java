package blackboard.persist.navigation;

import blackboard.base.BbList;
import blackboard.data.navigation.CourseNavigationItem;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.io.InputStream;

import org.w3c.dom.Element;

/*************************************************************
 * The interface allowing XML to be loaded
 * into objects of type CourseNavigationItem.
 ************************************************************/
public interface CourseNavigationItemXmlLoader extends Loader  {

  /**
   * The service type under which this loader is registered
   * with the persistence manager.
   */
  public static final String TYPE="CourseNavigationItemXmlLoader";

 /**
  * Loads a CourseNavigationItem from an XML element.
  *
  * @param xml The XML source to load from
  * @return The loaded object.
  * @throws IllegalArgumentException if the input is invalid.
  * @throws PersistenceException if an issue arises
  * when loading the object.
  */
  public CourseNavigationItem load(
	Element xml)
    throws IllegalArgumentException, PersistenceException;

 /**
  * Loads a CourseNavigationItem from a stream input.
  *
  * @param input The stream input to load from
  * @return The loaded object.
  * @throws IllegalArgumentException if the input is invalid.
  * @throws PersistenceException if an issue arises
  * when loading the object.
  */
  public CourseNavigationItem load(
	InputStream input)
    throws IllegalArgumentException, PersistenceException;

 /**
  * Loads a BbList of CourseNavigationItem objects from an XML element.
  *
  * @param xml The XML source to load from
  * @return The loaded list.
  * @throws IllegalArgumentException if the input is invalid.
  * @throws PersistenceException if an issue arises
  * when loading the object.
  */
  public BbList loadList(
	Element xml)
    throws IllegalArgumentException, PersistenceException;

 /**
  * Loads a BbList of CourseNavigationItem objects from a stream input.
  *
  * @param input The stream input to load from
  * @return The loaded list.
  * @throws IllegalArgumentException if the input is invalid.
  * @throws PersistenceException if an issue arises
  * when loading the object.
  */
  public BbList loadList(
	InputStream input)
    throws IllegalArgumentException, PersistenceException;


}
