package blackboard.persist.course;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.course.GroupMembership;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML persister contract for GroupMembership. Elements are created inside the Document given, and
 * the built element is returned. persistList writes a whole BbList under one element.
 */
public interface GroupMembershipXmlPersister extends Persister
{
  /** For use with XmlPersistenceManager.getPersister() see BbPersistenceManager */
  public static final String TYPE = "GroupMembershipXmlPersister";

  /**
   * Persists the given element to a DOM
   * @param obj GroupMembership to persist
   * @param document Document to use
   * @return Element
   * @throws ValidationException
   * @throws PersistenceException
   */
  public Element persist(GroupMembership obj, Document document)
    throws ValidationException, PersistenceException;

  /**
   * Persists the given list to a DOM
   * @param list BbList to persist
   * @param document Document to use
   * @return Element
   * @throws ValidationException
   * @throws PersistenceException
   */
  public Element persistList(BbList list, Document document)
    throws ValidationException, PersistenceException;
}
