package blackboard.collab.persist;

import blackboard.base.BbList;
import blackboard.collab.data.CollabSession;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.io.InputStream;

import org.w3c.dom.Element;

/**
 * load returns one CollabSession and loadList returns a BbList of them. Each reads either a DOM
 * Element or a raw InputStream, and each declares the unchecked IllegalArgumentException next to
 * PersistenceException, so callers can catch unsuitable input separately.
 */
public interface CollabSessionXmlLoader extends Loader
{

  public static final String TYPE = "CollabSessionXmlLoader";

  /**
   * Loads a collab session from an XML element.
   * 
   * @param element DOM Element containing the session
   * @throws PersistenceException
   * @throws IllegalArgumentException
   */
  public CollabSession load(Element element) throws IllegalArgumentException, PersistenceException;

  /**
   * Loads a collab session from an XML input stream.
   * 
   * @param inputStream InputStream containing the session
   * @throws PersistenceException
   * @throws IllegalArgumentException
   */
  public CollabSession load(InputStream inputStream) throws IllegalArgumentException, PersistenceException;

  /**
   * Loads a list of collab sessions from an XML element.
   * 
   * @param element DOM Element containing the sessions
   * @throws PersistenceException
   * @throws IllegalArgumentException
   */
  public BbList loadList(Element element) throws IllegalArgumentException, PersistenceException;

  /**
   * Loads a list of collab sessions from an XML input stream.
   * 
   * @param inputStream InputStream containing the sessions
   * @throws PersistenceException
   * @throws IllegalArgumentException
   */
  public BbList loadList(InputStream inputStream) throws IllegalArgumentException, PersistenceException;

}
