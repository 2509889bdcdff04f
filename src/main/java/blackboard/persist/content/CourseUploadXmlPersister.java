package blackboard.persist.content;

import blackboard.base.BbList;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This interface that defines methods for persisting CourseUpload objects.
 * 
 *  
 */
public interface CourseUploadXmlPersister extends Persister
{

  /**
   * Spring bean lookup key.
   */
  public final static String TYPE = "CourseUploadXmlPersister";


  /**
   * This method containts the logic to persist a list of course Uploads objects to an XML
   * representation.
   * 
   * @param courseUploadList
   *          the list of course Uploads objects to persist
   * @param doc
   *          the <code>Document</code> to persist the object to
   * @return the root element of the course List XML document, as persisted in the provided document
   * @throws PersistenceException
   */
  public Element persistList(BbList courseUploadList, Document doc)
      throws PersistenceException;

}
