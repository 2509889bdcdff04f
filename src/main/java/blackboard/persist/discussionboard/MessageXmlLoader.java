/*
 * Declares how a discussion board Message is read from archive XML, either from a parsed element
 * or from a raw stream.
 */
package blackboard.persist.discussionboard;

import blackboard.data.discussionboard.Message;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.io.InputStream;
import org.w3c.dom.Element;

/**
 * The loader registered under TYPE (implementation: MessageXmlLoaderImpl).
 */
public interface MessageXmlLoader extends Loader
{
  public static final String TYPE = "MessageXmlLoader";

  public Message load(Element rootElement) throws IllegalArgumentException, PersistenceException;

  /**
   * Accepts unparsed input, while the Element overload expects the message root element.
   */
  public Message load(InputStream is) throws IllegalArgumentException, PersistenceException;
}
