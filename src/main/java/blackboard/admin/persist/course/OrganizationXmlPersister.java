package blackboard.admin.persist.course;

import blackboard.admin.data.course.Organization;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds a DOM element for an organization, using the Document passed in. DOM refuses to append a
 * node owned by another document (WRONG_DOCUMENT_ERR) unless it is imported. Unlike the membership
 * XML persisters, there is no list overload here.
 */
public interface OrganizationXmlPersister
  extends Persister
{
	/** String which identifies this type of persister. */
  public static final String TYPE = "OrganizationXmlPersister";

  /**
   * Prepares an organization for serialization.  This is to be called by 
   * higher-level objects that own this organization to prepare the organization for 
   * serialization into the greater higher level object.  An <code>xmlElement
   * </code> is returned which should be appended to the larger xml document
   * representing the higher-level object.
   *
   * @param org 
   *                the organization we want to persist
   * @param document
   *                the document we are serializing into
   * @return the serialized data in <code>Element</code> format organization list.
   */
  public Element persist(Organization org, Document document);

  /**
   * Loads an instance of this persister from a persister manager.
   *
   * @exception PersistenceException if a problem occurs during  retrieval of the 
   *            persister
   * @return Xml persister for the Organization object
   */
  public static final class Default 
  {
    public static OrganizationXmlPersister getInstance()
      throws PersistenceException
    {
      // This persister is registered with the XML manager, not the database one.
      BbPersistenceManager manager = BbServiceManager.getPersistenceService().getXmlPersistenceManager();
      // The cast throws ClassCastException if the object under TYPE is not an
      // OrganizationXmlPersister.
      return (OrganizationXmlPersister)manager.getPersister(TYPE);
    }
  }

}
