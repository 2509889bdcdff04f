package blackboard.persist.user;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.user.User;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML persister for {@link User}.
 *
 */
public interface UserXmlPersister extends Persister
{
  /** Used to lookup an instance of this interface in {@link blackboard.persist.BbPersistenceManager#getPersister(String)}. */
  static final String TYPE = "UserXmlPersister";

  /**
   * Persists the {@link User} into an Element to be added to the provided Document.
   * 
   * @param user the User object to persist
   * @param doc the document to add the persisted XML to
   * 
   * @return the newly created Element
   * 
   * @throws ValidationException
   * @throws blackboard.persist.PersistenceException
   */
  public Element persist(User user, Document doc) throws ValidationException, PersistenceException;

  /**
   * Persists a {@link BbList} of {@link User}s into a DOM document.
   * 
   * @param list
   * @param doc
   * 
   * @throws ValidationException
   * @throws PersistenceException
   */
  public Element persistList(BbList list, Document doc) throws ValidationException, PersistenceException;
}
