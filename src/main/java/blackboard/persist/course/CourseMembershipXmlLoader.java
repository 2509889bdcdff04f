package blackboard.persist.course;

import blackboard.base.BbList;
import blackboard.data.course.CourseMembership;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.io.InputStream;

import org.w3c.dom.Element;

/**
 * XML loader contract for CourseMembership, registered under TYPE with the XML persistence
 * manager. Each load comes in two forms: one starts from a parsed Element, the other from a raw
 * InputStream. The list forms return a BbList instead of one object. A root element of the wrong
 * kind is reported as IllegalArgumentException.
 */
public interface CourseMembershipXmlLoader extends Loader
{
  /** For use with XmlPersistenceManager.getLoader() see BbPersistenceManager */
  String TYPE = "CourseMembershipXmlLoader";

  /**
   * Loads the object associated with the given DOM element.
   * @param rootElement the DOM element of the object to load
   * @throws IllegalArgumentException if the given DOM element is not the correct one
   * @throws PersistenceException if any persistence errors occur
   */
  CourseMembership load(Element rootElement)
    throws IllegalArgumentException, PersistenceException;

  /**
   * Loads the object associated with the given input stream.
   * @param is the InputStream of the object to load
   * @throws IllegalArgumentException if the given DOM element is not the correct one
   * @throws PersistenceException if any persistence errors occur
   */
  CourseMembership load(InputStream is)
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
