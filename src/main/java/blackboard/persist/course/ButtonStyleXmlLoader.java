/*
 * Declares how a ButtonStyle is read from archive XML, either from a parsed DOM element or from a
 * raw input stream.
 */
package blackboard.persist.course;

import blackboard.data.course.ButtonStyle;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.io.InputStream;
import org.w3c.dom.Element;

/**
 * The loader registered under TYPE (implementation: ButtonStyleXmlLoaderImpl).
 */
public interface ButtonStyleXmlLoader extends Loader
{
  public static final String TYPE = "ButtonStyleXmlLoader";

  public ButtonStyle load(Element rootElement) throws IllegalArgumentException, PersistenceException;

  /**
   * Accepts unparsed input, while the Element overload expects the ButtonStyle root element.
   */
  public ButtonStyle load(InputStream is) throws IllegalArgumentException, PersistenceException;
}
