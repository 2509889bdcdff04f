/*
 * Declares how Content is read from XML, either from an element already parsed into a DOM or from
 * a raw input stream. The implementation is bound by the TYPE name.
 */
package blackboard.persist.content;

import blackboard.data.content.Content;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.io.InputStream;
import org.w3c.dom.Element;

/**
 * The loader registered under TYPE (implementation: ContentXmlLoaderImpl).
 */
public interface ContentXmlLoader extends Loader
{
  /**
   * The name this loader is bound and looked up by; callers must ask for this exact string.
   */
  public static final String TYPE = "ContentXmlLoader";

  public Content load(Element rootElement) throws IllegalArgumentException, PersistenceException;

  /**
   * Reads raw XML from a stream instead of a parsed element; both overloads return a single
   * Content.
   */
  public Content load(InputStream is) throws IllegalArgumentException, PersistenceException;
}
