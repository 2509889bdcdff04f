package blackboard.collab.persist;

import blackboard.base.BbList;
import blackboard.collab.data.CollabSession;
import blackboard.data.ValidationException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The reverse of CollabSessionXmlLoader. doc is the Document used to create the returned
 * Element. persistList turns a whole BbList into one Element.
 */
public interface CollabSessionXmlPersister extends Persister
{
  public static final String TYPE = "CollabSessionXmlPersister";

  /**
   * Converts a CollabSession object into an XML Element.
   * 
   * @param collabSession CollabSession object to be persisted as an XML element.
   * @param doc Document used to create the element.
   * @return Element
   * @throws ValidationException
   * @throws PersistenceException
   */
  public Element persist(CollabSession collabSession, Document doc) throws ValidationException,
      PersistenceException;

  /**
   * Converts a list of CollabSession objects into an XML Element.
   * 
   * @param collabSessionLists list of CollabSession objects to be persisted as an XML element.
   * @param doc Document used to create the element.
   * @return Element
   * @throws ValidationException
   * @throws PersistenceException
   */
  public Element persistList(BbList collabSessionLists, Document doc) throws ValidationException,
      PersistenceException;

}
