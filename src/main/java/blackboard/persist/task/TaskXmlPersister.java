/*
 * Declares how a Task is turned into a DOM element of archive XML.
 */
package blackboard.persist.task;

import blackboard.data.ValidationException;
import blackboard.data.task.Task;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The persister registered under TYPE (implementation: TaskXmlPersisterImpl).
 */
public interface TaskXmlPersister extends Persister
{
  public static final String TYPE = "TaskXmlPersister";

  /**
   * The element is built for doc and returned. Invalid tasks are reported as ValidationException.
   */
  public Element persist(Task obj, Document doc) throws ValidationException, PersistenceException;
}
