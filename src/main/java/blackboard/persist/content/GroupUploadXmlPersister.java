package blackboard.persist.content;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This interface that defines methods for persisting GroupUpload objects.
 * 
 * 
 */
public interface GroupUploadXmlPersister extends Persister
{

  /**
   * Spring bean lookup key.
   */
  public final static String TYPE = "GroupUploadXmlPersister";


  /**
   * This method containts the logic to persist a list of group Uploads objects to an XML
   * representation.
   * 
   * @param groupUploadList
   *          the list of group Uploads objects to persist
   * @param doc
   *          the <code>Document</code> to persist the object to
   * @return the root element of the group List XML document, as persisted in the provided document
   * @throws PersistenceException
   */
  public Element persistList(BbList groupUploadList, Document doc)
      throws ValidationException, PersistenceException;

}
