package blackboard.admin.persist.course.impl.clone.operator;

import blackboard.admin.persist.course.CloneCallback;
import blackboard.admin.persist.course.CloneConfig;
import blackboard.admin.persist.course.impl.clone.CloneOperator;
import blackboard.admin.snapshot.config.ConfigurationManager;
import blackboard.base.AppVersion;
import blackboard.persist.BbPersistenceManager;

import java.util.HashMap;

/**
 * Group clone operator.
 */

public class GroupCloneOperator extends CloneOperator
{
  public GroupCloneOperator(BbPersistenceManager pm, AppVersion appVersion, HashMap dbBasedIdMap)
  {
    super(pm, appVersion, dbBasedIdMap);
  }

  /**
   * groups_cp runs whenever GROUP is included. group_users_cp also needs MEMBERSHIP. The drop box
   * and discussion board operators check GROUP on their own. An excluded area returns before the
   * GROUP callback.
   */
  public void doDatabaseTranslation(CloneConfig cfg) throws Exception
  {
    // Callback to be made after this step is complete
    cfg.getCallback();

    // Record the start time for callback
    long lStart = System.currentTimeMillis();

    // Abort the process if not selected
    if (!cfg.isAreaIncluded(CloneConfig.Area.GROUP))
      return;

    // Copying information and store to the table
    executeCloneProcedure("groups_cp", cfg.getMaximumTransactionCount());

    // If membership is selected, copy information and store to the table
    if (cfg.isAreaIncluded(CloneConfig.Area.MEMBERSHIP))
      executeCloneProcedure("group_users_cp", cfg.getMaximumTransactionCount());

    // Invoking the callback
    doCallbackSegment(CloneCallback.Stage.GROUP, ConfigurationManager
        .getGlobalLocaleExceptionMessage("clone.group"), System.currentTimeMillis() - lStart);
  }

  /**
   * Groups have no content step, so directory names pass through unchanged.
   */
  public String getDirectoryTranslation(String dir)
  {
    return dir;
  }

  public void doContentDirectoryTranslation(CloneConfig cfg) throws Exception
  {
    // none
  }

  public void doEmbeddedDatabaseIdTranslation(CloneConfig cfg) throws Exception
  {
  	//none
  }
  
}
