package blackboard.admin.persist.course;

import blackboard.admin.data.course.OrganizationMembership;
import blackboard.base.BbList;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Serializes organization memberships into DOM elements, either singly or as a whole BbList. The
 * nodes are built for the Document passed in. DOM raises WRONG_DOCUMENT_ERR when a node from
 * another document is appended without importing, so pass the document that will hold the result.
 * The abstract modifier on the list overload is implicit in an interface.
 */
public interface OrganizationMembershipXmlPersister
  extends Persister
{
	/** String which identifies this type of persister. */
  public static final String TYPE = "OrganizationMembershipXmlPersister";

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
   * @return the serialized data in <code>Element</code> format organization memberships list.
   */
  public Element persist(OrganizationMembership ano, Document document);

  /**
   * Prepares all of the memberships for a given organization instance for serialization. This is
   * to be called by higher-level objects to prepare memberships for serialization into
   * greater higher level object.  An  <code>xmlElement</code> is returned which
   * should be appended to the larger xml document representing the higher-level object.
   *
   * @param memberships 
   *                  the collection of memberships to persist
   * @param document
   *                  the document we are serializing into
   * @return the serialized data in <code>Element</code> format organization memberships list.
   */
  public abstract Element persist(BbList memberships, Document document);

  /**
   * Loads an instance of this persister from a persister manager.
   *
   * @exception PersistenceException if a problem occurs during  retrieval of the 
   *            persister
   * @return Xml persister for the OrganizationMembership object.
   */
  public static final class Default
  {
    public static OrganizationMembershipXmlPersister getInstance()
      throws PersistenceException
    {
      // This persister is registered with the XML manager, not the database one.
      BbPersistenceManager manager = BbServiceManager.getPersistenceService()
        .getXmlPersistenceManager();
      // A registered object that is not an OrganizationMembershipXmlPersister fails the cast with
      // ClassCastException.
      OrganizationMembershipXmlPersister resp = 
              (OrganizationMembershipXmlPersister)manager.getPersister(TYPE); 
      return resp;
    }
  }

}
