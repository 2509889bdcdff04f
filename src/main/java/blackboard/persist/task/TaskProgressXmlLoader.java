package blackboard.persist.task;

import blackboard.base.BbList;
import blackboard.data.task.TaskProgress;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.io.InputStream;

import org.w3c.dom.Element;

/**
 * Interface for TaskProgress xml loader objects.
 */
public interface TaskProgressXmlLoader extends Loader
{
  /**
   * Unlike the database interfaces, this one has no Default helper, so TYPE is the only lookup key
   * it offers. IllegalArgumentException is unchecked, so listing it in throws clauses documents it
   * without forcing callers to catch it.
   */
  static final String TYPE = "TaskProgressXmlLoader";

  /**
   * Load an TaskProgress object from XML stored in an InputStream
   *
   * @param in InputStream handle for the XML data
   * @return TaskProgress object
   * @throws IllegalArgumentException if error with InputStream
   * @throws PersistenceException if general error during loading
   */
  TaskProgress load(InputStream in)
    throws IllegalArgumentException, PersistenceException;

  /**
   * Load a TaskProgress object from XML in a DOM document
   *
   * @param elem DOM Element handle for TaskProgress XML
   * @return TaskProgress object
   * @throws IllegalArgumentException if error with DOM Element
   * @throws PersistenceException if general error during loading
   */
  TaskProgress load(Element elem)
    throws IllegalArgumentException, PersistenceException;

  
  /**
   * Load TaskProgress objects from XML stored in an InputStream
   *
   * @param in InputStream handle for the XML data
   * @return BbList of TaskProgress objects
   * @throws IllegalArgumentException if error with InputStream
   * @throws PersistenceException if general error during loading
   */
  BbList loadList(InputStream in)
      throws IllegalArgumentException, PersistenceException;

  /**
   * Load TaskProgress objects from XML in a DOM document
   *
   * @param elem DOM Element handle for TaskProgressList XML
   * @return BbList of TaskProgress objects
   * @throws IllegalArgumentException if error with DOM Element
   * @throws PersistenceException if general error during loading
   */
  BbList loadList(Element elem)
      throws IllegalArgumentException, PersistenceException;

}
