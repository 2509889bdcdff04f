/*
 * Declares how a Task is read from archive XML, either from a parsed DOM element or from a raw
 * input stream.
 */
package blackboard.persist.task;

import blackboard.data.task.Task;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.io.InputStream;
import org.w3c.dom.Element;

/**
 * The loader registered under TYPE (implementation: TaskXmlLoaderImpl).
 */
public interface TaskXmlLoader extends Loader
{
  public static final String TYPE = "TaskXmlLoader";

  public Task load(Element rootElement) throws IllegalArgumentException, PersistenceException;

  /**
   * Accepts unparsed input, while the Element overload expects the task root element.
   */
  public Task load(InputStream is) throws IllegalArgumentException, PersistenceException;
}
