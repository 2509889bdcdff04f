/*
 * Declares how a CourseToc is read from archive XML, either from a parsed DOM element or from a
 * raw input stream.
 */
package blackboard.persist.navigation;

import blackboard.data.navigation.CourseToc;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.io.InputStream;
import org.w3c.dom.Element;

/**
 * The loader registered under TYPE (implementation: CourseTocXmlLoaderImpl).
 */
public interface CourseTocXmlLoader extends Loader
{
  public static final String TYPE = "CourseTocXmlLoader";

  public CourseToc load(Element in) throws IllegalArgumentException, PersistenceException;

  /**
   * Both overloads name their argument in. This one takes unparsed input rather than an element.
   */
  public CourseToc load(InputStream in) throws IllegalArgumentException, PersistenceException;
}
