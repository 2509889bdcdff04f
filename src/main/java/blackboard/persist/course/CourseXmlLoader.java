/*
 * Declares how a Course is read from archive XML, either from a parsed DOM element or from a raw
 * input stream.
 */
package blackboard.persist.course;

import blackboard.data.course.Course;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.io.InputStream;
import org.w3c.dom.Element;

/**
 * The loader registered under TYPE (implementation: CourseXmlLoaderImpl).
 */
public interface CourseXmlLoader extends Loader
{
  public static final String TYPE = "CourseXmlLoader";

  public Course load(Element rootElement) throws IllegalArgumentException, PersistenceException;

  /**
   * Accepts unparsed input, while the Element overload expects the course root element.
   */
  public Course load(InputStream is) throws IllegalArgumentException, PersistenceException;
}
