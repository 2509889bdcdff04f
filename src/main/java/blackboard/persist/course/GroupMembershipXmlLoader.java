package blackboard.persist.course;

import blackboard.base.BbList;
import blackboard.data.course.GroupMembership;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.io.InputStream;

import org.w3c.dom.Element;

/**
 * XML loader contract for GroupMembership, obtained under TYPE from the XML persistence manager.
 * Loads accept either an already parsed Element or an InputStream to parse. loadList returns a
 * BbList where load returns one object. An element of the wrong kind is rejected with
 * IllegalArgumentException.
 */
public interface GroupMembershipXmlLoader extends Loader
{
  /** For use with XmlPersistenceManager.getLoader() see BbPersistenceManager */
  String TYPE = "GroupMembershipXmlLoader";

  /**
   * Loads the object associated with the given DOM element.
   * @param rootElement the DOM element of the object to load
   * @throws IllegalArgumentException if the given DOM element is not the correct one
   * @throws PersistenceException if any persistence errors occur
   */
  GroupMembership load(Element rootElement)
    throws IllegalArgumentException, PersistenceException;

  /**
   * Loads the object associated with the given input stream.
   * @param is the InputStream of the object to load
   * @throws IllegalArgumentException if the given DOM element is not the correct one
   * @throws PersistenceException if any persistence errors occur
   */
  GroupMembership load(InputStream is)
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
