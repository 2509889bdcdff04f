package blackboard.persist.course;

import blackboard.base.BbList;
import blackboard.data.course.Group;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.io.InputStream;

import org.w3c.dom.Element;

/**
 * XML loader contract for Group, registered under TYPE with the XML persistence manager. Each load
 * takes either a parsed Element or an InputStream. The list variants return a BbList rather than a
 * single Group. A root element that does not match throws IllegalArgumentException.
 */
public interface GroupXmlLoader extends Loader
{
  /** For use with XmlPersistenceManager.getLoader() see BbPersistenceManager */
  String TYPE = "GroupXmlLoader";

  /**
   * Loads the object associated with the given DOM element.
   * @param rootElement the DOM element of the object to load
   * @throws IllegalArgumentException if the given DOM element is not the correct one
   * @throws PersistenceException if any persistence errors occur
   */
  Group load(Element rootElement)
    throws IllegalArgumentException, PersistenceException;

  /**
   * Loads the object associated with the given input stream.
   * @param is the InputStream of the object to load
   * @throws IllegalArgumentException if the given DOM element is not the correct one
   * @throws PersistenceException if any persistence errors occur
   */
  Group load(InputStream is)
    throws IllegalArgumentException, PersistenceException;

  /**
   * Loads the list of objects associated with the given DOM element.
   * @param rootElement the DOM element of the object to load
   * @throws IllegalArgumentException if the given DOM element is not the correct one
   * @throws PersistenceException if any persistence errors occur
   */
  BbList loadList(Element rootElement)
    throws IllegalArgumentException, PersistenceException;

  /**
   * Loads the list of objects associated with the given input stream.
   * @param is the InputStream of the object to load
   * @throws IllegalArgumentException if the given DOM element is not the correct one
   * @throws PersistenceException if any persistence errors occur
   */
  BbList loadList(InputStream is)
    throws IllegalArgumentException, PersistenceException;
}
