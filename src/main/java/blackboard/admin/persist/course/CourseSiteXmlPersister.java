package blackboard.admin.persist.course;

import blackboard.admin.data.course.CourseSite;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds DOM elements for course sites and declares no checked exception. The element is created
 * for the Document passed in. DOM rejects appending a node to a document that did not create it
 * (WRONG_DOCUMENT_ERR) unless it is imported first, so pass the document that will receive it.
 */
public interface CourseSiteXmlPersister extends Persister
{
	/** String which identifies this type of persister. */
  public static final String TYPE = "CourseSiteXmlPersister";

  /**
   * Prepares a resource for serialization.  This is to be called by 
   * higher-level objects that own this resource to prepare the resource for 
   * serialization into the greater higher level object.  An <code>xmlElement
   * </code> is returned which should be appended to the larger xml document
   * representing the higher-level object.
   *
   * @param ano 
   *                the resource we want to persist
   * @param document
   *                the document we are serializing into
   * @return the serialized data in <code>Element</code> format.
   */
  public Element persist(CourseSite ano, Document document);

  /**
   * Loads an instance of this persister from a persister manager.
   *
   * @exception PersistenceException if a problem occurs during  retrieval of the 
   *            persister
   * @return Xml persister for the CourseSite object
   */
  public static final class Default 
  {
    public static CourseSiteXmlPersister getInstance()
      throws PersistenceException
    {
      BbPersistenceManager manager = BbServiceManager.getPersistenceService()
        .getXmlPersistenceManager();
      // This comes from the XML manager, not the database one. A registered object of another type
      // fails the cast with ClassCastException.
      return (CourseSiteXmlPersister)manager.getPersister(TYPE);
    }
  }

}
