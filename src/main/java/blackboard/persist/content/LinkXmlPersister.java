/*
 * Declares how a Link is turned into a DOM element of archive XML.
 */
package blackboard.persist.content;

import blackboard.data.ValidationException;
import blackboard.data.content.Link;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The persister registered under TYPE (implementation: LinkXmlPersisterImpl).
 */
public interface LinkXmlPersister extends Persister
{
  public static final String TYPE = "LinkXmlPersister";

  /**
   * doc supplies the DOM document for the result, and the new element comes back as the return
   * value.
   */
  public Element persist(Link obj, Document doc) throws ValidationException, PersistenceException;
}
