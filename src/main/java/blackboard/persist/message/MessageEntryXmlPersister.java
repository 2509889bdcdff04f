/*
 * Declares how a course message entry is turned into a DOM element of archive XML.
 */
package blackboard.persist.message;

import blackboard.data.message.Message;
import blackboard.data.message.MessageLoadingException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import java.io.IOException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The persister registered under TYPE (implementation: MessageEntryXmlPersisterImpl).
 */
public interface MessageEntryXmlPersister extends Persister
{
  public static final String TYPE = "MessageEntryXmlPersister";

  /**
   * Unlike the other XML persisters, it also declares MessageLoadingException and IOException, and
   * it receives the owner document as owner.
   */
  public Element persist(Message message, Document owner) throws MessageLoadingException, PersistenceException, IOException;
}
