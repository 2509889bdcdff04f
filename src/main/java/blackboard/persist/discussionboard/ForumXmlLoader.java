/*
 * Declares how a discussion board Forum is read from archive XML, either from a parsed element or
 * from a raw stream.
 */
package blackboard.persist.discussionboard;

import blackboard.data.discussionboard.Forum;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.io.InputStream;
import org.w3c.dom.Element;

/**
 * The loader registered under TYPE (implementation: ForumXmlLoaderImpl).
 */
public interface ForumXmlLoader extends Loader
{
  public static final String TYPE = "ForumXmlLoader";

  public Forum load(Element rootElement) throws IllegalArgumentException, PersistenceException;

  /**
   * Takes unparsed input, unlike the Element overload, which is given the forum root element.
   */
  public Forum load(InputStream is) throws IllegalArgumentException, PersistenceException;
}
