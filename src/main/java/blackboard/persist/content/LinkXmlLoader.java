/*
 * Declares how a Link is read from archive XML, either from an already parsed DOM element or from
 * a raw stream.
 */
package blackboard.persist.content;

import blackboard.data.content.Link;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.io.InputStream;
import org.w3c.dom.Element;

/**
 * The loader registered under TYPE (implementation: LinkXmlLoaderImpl).
 */
public interface LinkXmlLoader extends Loader
{
  public static final String TYPE = "LinkXmlLoader";

  public Link load(Element rootElement) throws IllegalArgumentException, PersistenceException;

  /**
   * Takes unparsed input, unlike the Element overload, which expects the Link's root element.
   */
  public Link load(InputStream is) throws IllegalArgumentException, PersistenceException;
}
