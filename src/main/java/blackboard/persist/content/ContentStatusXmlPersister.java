package blackboard.persist.content;

import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <p>
 * ContentStatusXmlPersister is used to create XML representations of
 * ContentStatus objects.
 */
public interface ContentStatusXmlPersister extends Persister
{

  /**
   * Spring bean lookup key
   */
  public final static String TYPE = "ContentStatusXmlPersister";


  /**
   * Persists a list of ContentStatus objects into an XML element.
   * @param statusList - The list of ContentStatus objects to persist.
   * @param doc - The document upon which to persist the list.
   */
  public Element persistList(List statusList, Document doc)
      throws PersistenceException;

}
