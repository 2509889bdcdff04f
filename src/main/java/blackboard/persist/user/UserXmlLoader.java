package blackboard.persist.user;

import blackboard.base.BbList;
import blackboard.data.user.User;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.io.InputStream;

import org.w3c.dom.Element;

/**
 * XML loader for {@link User}.
 *
 */
public interface UserXmlLoader extends Loader
{
  /** Used to lookup an instance of this interface in {@link blackboard.persist.BbPersistenceManager#getLoader(String)}. */
  static final String TYPE = "UserXmlLoader";

  /**
   * Loads the {@link User} based on the XML contained in the Element.
   * 
   * @param rootElement the XML to load
   * 
   * @return the User
   * 
   * @throws IllegalArgumentException if the rootElement does not contain valid XML
   * @throws PersistenceException
   */
  public User load(Element rootElement) throws IllegalArgumentException, PersistenceException;

  /**
   * Loads the {@link User} based on the XML contained in the InputStream.
   *
   * @param is the stream to load the XML from
   *
   * @return the User
   *
   * @throws IllegalArgumentException if the stream does not contain valid XML
   * @throws PersistenceException
   */
  public User load(InputStream is) throws IllegalArgumentException, PersistenceException;
  
  /**
   * Loads a {@link BbList} of {@link User}s based on the XML contained in the Element.
   * 
   * @param rootElement the XML to load
   * 
   * @return the list of Users
   * 
   * @throws IllegalArgumentException if the rootElement does not contain valid XML
   * @throws PersistenceException
   */
  public BbList loadList(Element rootElement) throws IllegalArgumentException, PersistenceException;

  /**
   * Loads a {@link BbList} of {@link User}s based on the XML contained in the InputStream.
   *
   * @param is the stream to load the XML from
   *
   * @return the list of Users
   *
   * @throws IllegalArgumentException if the stream does not contain valid XML
   * @throws PersistenceException
   */
  public BbList loadList(InputStream is) throws IllegalArgumentException, PersistenceException;

}
