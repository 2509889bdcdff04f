package blackboard.admin.persist.course;

import blackboard.admin.data.course.StaffAssignment;
import blackboard.base.BbList;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Serializes staff assignments into DOM elements, either singly or as a whole BbList. The nodes
 * are built for the Document passed in. DOM raises WRONG_DOCUMENT_ERR when a node from another
 * document is appended without importing, so pass the document that will hold the result. The
 * abstract modifier on the list overload is implicit in an interface.
 */
public interface StaffAssignmentXmlPersister
  extends Persister
{
	/** String which identifies this type of persister. */
  public static final String TYPE = "StaffAssignmentXmlPersister";

  /**
   * Prepares a staff assignment for serialization.  This is to be called by 
   * higher-level objects that own this staff assignment to prepare the staff assignment for 
   * serialization into the greater higher level object.  An <code>xmlElement
   * </code> is returned which should be appended to the larger xml document
   * representing the higher-level object.
   *
   * @param ano 
   *                the staffAssignment we want to persist
   * @param document
   *                the document we are serializing into
   * @return the serialized data in <code>Element</code> format staff assignment list.
   */
  public Element persist(StaffAssignment ano, Document document);

  /**
   * Prepares all of the staff assignments for a given course instance for serialization. This is
   * to be called by higher-level objects to prepare staff assignments for serialization into
   * greater higher level object.  An  <code>xmlElement</code> is returned which
   * should be appended to the larger xml document representing the higher-level object.
   *
   * @param assignments 
   *                  the collection of staff assignments to persist
   * @param document
   *                  the document we are serializing into
   * @return the serialized data in <code>Element</code> format courses staff list.
   */
  public abstract Element persist(BbList assignments, Document document);

  /**
   * Loads an instance of this persister from a persister manager.
   *
   * @exception PersistenceException if a problem occurs during  retrieval of the 
   *            persister
   * @return A xml persister for the StaffAssignment object.
   */
  public static final class Default 
  {
    public static StaffAssignmentXmlPersister getInstance()
      throws PersistenceException
    {
      // This persister is registered with the XML manager, not the database one.
      BbPersistenceManager manager = BbServiceManager.getPersistenceService().getXmlPersistenceManager();
      // A registered object that is not a StaffAssignmentXmlPersister fails the cast with
      // ClassCastException. A null is returned unchanged.
      return (StaffAssignmentXmlPersister)manager.getPersister(TYPE);
    }
  }

}
