/*
 * Declares how a Classification is read from archive XML, either from a parsed DOM element or from
 * a raw input stream.
 */
package blackboard.persist.course;

import blackboard.data.course.Classification;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.io.InputStream;
import org.w3c.dom.Element;

/**
 * The loader registered under TYPE (implementation: ClassificationXmlLoaderImpl).
 */
public interface ClassificationXmlLoader extends Loader
{
  public static final String TYPE = "ClassificationXmlLoader";

  public Classification load(Element rootElement) throws IllegalArgumentException, PersistenceException;

  /**
   * Takes unparsed input, unlike the Element overload, which is given the Classification root
   * element.
   */
  public Classification load(InputStream is) throws IllegalArgumentException, PersistenceException;
}
