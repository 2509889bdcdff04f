/*
 * Declares how a discussion board Message is turned into a DOM element of archive XML.
 */
package blackboard.persist.discussionboard;

import blackboard.data.ValidationException;
import blackboard.data.discussionboard.Message;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The persister registered under TYPE (implementation: MessageXmlPersisterImpl).
 */
public interface MessageXmlPersister extends Persister
{
  public static final String TYPE = "MessageXmlPersister";

  /**
   * doc supplies the document for the returned element. Invalid messages are reported as
   * ValidationException.
   */
  public Element persist(Message message, Document doc) throws ValidationException, PersistenceException;
}
