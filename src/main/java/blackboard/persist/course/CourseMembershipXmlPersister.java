package blackboard.persist.course;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.course.CourseMembership;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML persister contract for CourseMembership. Both methods build nodes inside the Document passed
 * in and hand back the resulting element. persistList writes a whole BbList under the single
 * element it returns.
 */
public interface CourseMembershipXmlPersister extends Persister
{
  /** For use with XmlPersistenceManager.getPersister() see BbPersistenceManager */
  public static final String TYPE = "CourseMembershipXmlPersister";

  /**
   * Validates and persists the given object.
   * @param obj the object to persist
   * @param document the DOM document object to use
   * @return the persisted DOM element
   * @throws ValidationException if any validation errors occur
   * @throws PersistenceException if any persistence errors occur
   */
  public Element persist(CourseMembership obj, Document document)
    throws ValidationException, PersistenceException;

  /**
   * Validates and persists the given list of objects.
   * @param list the list of objects to persist
   * @param document the DOM document object to use
   * @return the persisted DOM element
   * @throws ValidationException if any validation errors occur
   * @throws PersistenceException if any persistence errors occur
   */
  public Element persistList(BbList list, Document document)
    throws ValidationException, PersistenceException;
}
