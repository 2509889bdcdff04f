package blackboard.admin.persist.course;

import blackboard.admin.data.course.Enrollment;
import blackboard.base.BbList;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Serializes enrollments into DOM elements, either one at a time or a whole BbList into a single
 * element. Both overloads build nodes for the Document passed in. DOM refuses to append a node
 * owned by another document (WRONG_DOCUMENT_ERR) unless it is imported, so pass the target
 * document. The abstract modifier on the list overload is implicit in an interface and has no
 * effect.
 */
public interface EnrollmentXmlPersister
  extends Persister
{
	/** String which identifies this type of persister. */
  public static final String TYPE = "EnrollmentXmlPersister";

  /**
   * Prepares a membership for serialization.  This is to be called by 
   * higher-level objects that own this membership to prepare the membership for 
   * serialization into the greater higher level object.  An <code>xmlElement
   * </code> is returned which should be appended to the larger xml document
   * representing the higher-level object.
   *
   * @param ano 
   *                the membership we want to persist
   * @param document
   *                the document we are serializing into
   * @return the serialized data in <code>Element</code> format membership list.
   */
  public Element persist(Enrollment ano, Document document);

  /**
   * Prepares all of the memberships for a given object instance for serialization. This is
   * to be called by higher-level objects to prepare memberships for serialization into
   * greater higher level object.  An  <code>xmlElement</code> is returned which
   * should be appended to the larger xml document representing the higher-level object.
   *
   * @param memberships 
   *                  the collection of memberships to persist
   * @param document
   *                  the document we are serializing into
   * @return the serialized data in <code>Element</code> format user memberships list.
   */
  public abstract Element persist(BbList memberships, Document document);

  /**
   * Loads an instance of this persister from a persister manager.
   *
   * @exception PersistenceException if a problem occurs during  retrieval of the 
   *            persister
   * @return Xml persister for the Enrollment object
   */
  public static final class Default 
  {
    public static EnrollmentXmlPersister getInstance()
      throws PersistenceException
    {
      // This persister is registered with the XML manager. Asking the database manager for this
      // TYPE is a different lookup.
      BbPersistenceManager manager = BbServiceManager.getPersistenceService().getXmlPersistenceManager();
      // A registered object that is not an EnrollmentXmlPersister fails the cast with
      // ClassCastException.
      return (EnrollmentXmlPersister)manager.getPersister(TYPE);
    }
  }

}
