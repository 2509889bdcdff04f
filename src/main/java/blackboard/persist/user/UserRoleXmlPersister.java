package blackboard.persist.user;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.user.UserRole;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML persister for {@link UserRole}.
 *
 */
public interface UserRoleXmlPersister extends Persister
{
  /** Used to lookup an instance of this interface in {@link blackboard.persist.BbPersistenceManager#getPersister(String)}. */
  static final String TYPE = "UserRoleXmlPersister";

  /**
   * Persists the {@link UserRole} into an Element to be added to the provided Document.
   * 
   * @param obj the Role object to persist
   * @param doc the document to add the persisted XML to
   * 
   * @return the newly created Element
   * 
   * @throws ValidationException
   * @throws blackboard.persist.PersistenceException
   */
  public Element persist(UserRole obj, Document doc) throws ValidationException, PersistenceException;

  /**
   * Persists a {@link BbList} of {@link UserRole}s into a DOM document.
   * 
   * @param list the list of items that need to be persisted
   * @param doc the document to add the persisted XML to
   * 
   * @return the newly created Element
   * 
   * @throws ValidationException
   * @throws PersistenceException
   */
  public Element persistList(BbList list, Document doc) throws ValidationException, PersistenceException;
}
