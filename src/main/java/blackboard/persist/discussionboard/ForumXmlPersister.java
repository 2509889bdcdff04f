/*
 * Declares how a discussion board Forum is turned into a DOM element of archive XML.
 */
package blackboard.persist.discussionboard;

import blackboard.data.ValidationException;
import blackboard.data.discussionboard.Forum;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The persister registered under TYPE (implementation: ForumXmlPersisterImpl).
 */
public interface ForumXmlPersister extends Persister
{
  public static final String TYPE = "ForumXmlPersister";

  /**
   * The element is built for doc and returned. Invalid forums are reported as ValidationException.
   */
  public Element persist(Forum obj, Document doc) throws ValidationException,PersistenceException;
}
