package blackboard.persist.task;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.task.TaskProgress;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Interface for TaskProgress XML persister objects.
 */
public interface TaskProgressXmlPersister extends Persister
{
  /**
   * No Default helper exists here either; TYPE is the only lookup key. Both methods build their
   * result against the Document passed in.
   */
  static final String TYPE = "TaskProgressXmlPersister";

  /**
   * Persist a TaskProgress to a DOM Document
   *
   * @param taskProgress TaskProgress to persist
   * @param doc DOM Document to which to persist
   * @return DOM Element representing the TaskProgress
   * @throws ValidationException if error with TaskProgress
   * @throws PersistenceException if error with persister
   */
  Element persist(TaskProgress taskProgress, Document doc)
    throws ValidationException, PersistenceException;

  /**
   * Persist a list of TaskProgresses to a DOM Document
   *
   * @param taskProgresses BbList of TaskProgresses
   * @param doc DOM Document to which to persist
   * @return DOM Element representing list of TaskProgresses
   * @throws ValidationException if error with TaskProgresses
   * @throws PersistenceException if error with persister
   */
  Element persistList(BbList taskProgresses, Document doc)
    throws ValidationException, PersistenceException;
  
}
