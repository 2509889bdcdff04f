/*
 * Runs a course copy as a queued task. It deserializes a map holding the source and target strings
 * and a clone configuration, looks up the persister registered as CourseSitePersister, and asks it
 * to clone. Any throwable is logged and switches the result to the error key; the return is
 * "copy|" plus that key.
 */
package blackboard.admin.persist.course.impl.clone;

import blackboard.admin.persist.course.CloneConfig;
import blackboard.admin.persist.course.CourseSitePersister;
import blackboard.platform.BbServiceManager;
import blackboard.platform.queue.QueuedOperation;
import blackboard.platform.queue.data.QueueTask;
import blackboard.util.ObjectSerializer;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

/**
 * Simple implementation for copy operation for the QE
 */
public class QueuedCloneOperation
   implements QueuedOperation
{
  public final static String SOURCE_ARG = "src.clone";
  public final static String TARGET_ARG = "tgt.clone";
  public final static String CONFIG_ARG = "cfg.clone";

  public String execute(String strArguments)
  {
    String results = "copy.msg.clone.operation.success";

    try
    {
      // A bad argument string, a wrong value type in the casts below or a failing clone all land
      // in the catch and are reported as the error key instead of being thrown.
      HashMap args = (HashMap)ObjectSerializer
                               .deSerializeObject(strArguments);
      CourseSitePersister persister = (CourseSitePersister)
                                 BbServiceManager.getPersistenceService()
                                             .getDbPersistenceManager()
                                             .getPersister("CourseSitePersister");

      persister.clone((String)args.get(SOURCE_ARG),
                      (String)args.get(TARGET_ARG),
                      (CloneConfig)args.get(CONFIG_ARG));
    }
    catch (Throwable t)
    {
      BbServiceManager.getLogService()
              .logError("Error cloning course.", t);
      results = "copy.msg.clone.operation.error";
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw,
                                       true);
      t.printStackTrace(pw);
    }
    return new StringBuffer("copy|").append(results).toString();
  }

  public QueueTask.Status getStatus()
  {
      // Status is always complete; success or failure shows only in the key that execute returns.
      return QueueTask.Status.COMPLETE;
  }
}
