package blackboard.portal.task;

import blackboard.platform.BbServiceManager;
import blackboard.platform.impl.services.task.BbTimerTask;
import blackboard.platform.impl.services.task.TaskDescriptor;

public class EmailNotificationTask extends BbTimerTask
{
  public EmailNotificationTask()
  {
  }
  /**
   * Initializer method for the task. Passed task descriptor which describes this task.
   * @param td
   */
  public void init(TaskDescriptor td)
  {
  }

  /**
   * Called by the Task Service when the task is to run.  It simply
   * writes a log entry noting that it was invoked.
   *
   */
  public void run()
  {
    try {
      // The task only writes this log entry at error level. The constructor and init do nothing.
      BbServiceManager.getLogService().logError("In EmailNotification :: ");
    } catch (Throwable e) {
      // If logging throws, only the exception message is logged again.
      BbServiceManager.getLogService().logError(e.getMessage());
    }   
  }
}
