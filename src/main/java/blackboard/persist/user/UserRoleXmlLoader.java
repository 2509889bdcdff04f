package blackboard.persist.user;

import blackboard.base.BbList;
import blackboard.data.user.UserRole;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.io.InputStream;

import org.w3c.dom.Element;

/**
 * XML loader for {@link UserRole}.
 *
 */
public interface UserRoleXmlLoader extends Loader
{
  /** Used to lookup an instance of this interface in {@link blackboard.persist.BbPersistenceManager#getLoader(String)}. */
  static final String TYPE = "UserRoleXmlLoader";

  /**
   * Loads the {@link UserRole} based on the XML contained in the Element.
   * 
   * @param rootElement the XML to load
   * 
   * @return the corresponding Role
   * 
   * @throws IllegalArgumentException
   * @throws PersistenceException
   */
  public UserRole load(Element rootElement) throws IllegalArgumentException, PersistenceException;

  /**
   * Loads the {@link UserRole} based on the XML contained in the InputStream.
   *
   * @param is the stream to load the XML from
   *
   * @return the corresponding Role
   *
   * @throws IllegalArgumentException
   * @throws PersistenceException
   */
  public UserRole load(InputStream is) throws IllegalArgumentException, PersistenceException;

  /**
   * Loads a list of {@link UserRole} based on the XML contained in the Element.
   * 
   * @param rootElement the XML to load
   * 
   * @return the corresponding BbList
   * 
   * @throws IllegalArgumentException
   * @throws PersistenceException
   */
  public BbList loadList(Element rootElement) throws IllegalArgumentException, PersistenceException;

  /**
   * Loads a list of {@link UserRole} based on the XML contained in the InputStream.
   *
   * @param is the stream to load the XML from
   *
   * @return the BbList
   *
   * @throws IllegalArgumentException
   * @throws PersistenceException
   */
  public BbList loadList(InputStream is) throws IllegalArgumentException, PersistenceException;
}
