/*
 * Clones course tasks when the TASK area is included, and also the per-user task rows when
 * memberships are being cloned too. Both steps use the inherited executeCloneProcedure with the
 * configured maximum transaction count, and the elapsed time is reported through the callback.
 * Directories map to themselves, and the content-directory and embedded-id steps do nothing.
 */
package blackboard.admin.persist.course.impl.clone.operator;

import blackboard.admin.persist.course.CloneCallback;
import blackboard.admin.persist.course.CloneConfig;
import blackboard.admin.persist.course.impl.clone.CloneOperator;
import blackboard.admin.snapshot.config.ConfigurationManager;
import blackboard.base.AppVersion;
import blackboard.persist.BbPersistenceManager;
import blackboard.platform.BbServiceManager;
import blackboard.platform.log.LogService;

import java.util.HashMap;

public class TaskCloneOperator extends CloneOperator
  {
  public TaskCloneOperator(BbPersistenceManager bbPm, AppVersion appVersion, HashMap dbBasedIdMap)
  {
    super(bbPm,appVersion, dbBasedIdMap);
  }
  
  public void doDatabaseTranslation(CloneConfig config) throws Exception
  {
    // Logged before the area check, so the entry appears even when tasks are excluded.
    BbServiceManager.getLogService().log("TaskCloneOperator.doDatabaseTranslation()", LogService.Verbosity.DEBUG);
    config.getCallback();
    long lStart = System.currentTimeMillis();
    
    // Without TASK, no procedure runs and no callback segment is reported.
    if(!config.isAreaIncluded(CloneConfig.Area.TASK))
      return;
    
    executeCloneProcedure("tasks_cp",config.getMaximumTransactionCount());
    
    // Per-user task rows are copied only when MEMBERSHIP is also included; otherwise only the
    // tasks themselves are cloned.
    if(config.isAreaIncluded(CloneConfig.Area.MEMBERSHIP))
      executeCloneProcedure("tasks_users_cp",config.getMaximumTransactionCount());
    
    doCallbackSegment(CloneCallback.Stage.TASK, ConfigurationManager.getGlobalLocaleExceptionMessage("clone.task"), System.currentTimeMillis() - lStart);
  }
  
  public String getDirectoryTranslation(String oldDir)
  {
    // Identity mapping: tasks rename no directories.
    return oldDir;
    
  }
  
  public void doContentDirectoryTranslation(CloneConfig config) throws Exception
  {
    return;
  }

  public void doEmbeddedDatabaseIdTranslation(CloneConfig config) throws Exception
  {
    ;
  }
}
