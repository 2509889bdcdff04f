package blackboard.admin.persist.course.impl.clone.operator;

import blackboard.admin.persist.course.CloneCallback;
import blackboard.admin.persist.course.CloneConfig;
import blackboard.admin.persist.course.impl.clone.CloneOperator;
import blackboard.admin.snapshot.config.ConfigurationManager;
import blackboard.base.AppVersion;
import blackboard.persist.BbPersistenceManager;

import java.util.HashMap;

/**
 * Link Clone Operator.
 */

public class LinkCloneOperator extends CloneOperator
{
  public LinkCloneOperator(BbPersistenceManager pm, AppVersion appVersion, HashMap dbBasedIdMap)
  {
    super(pm, appVersion, dbBasedIdMap);
  }

  /**
   * There is no single area gate. Each link procedure depends on its own area, and the LINK
   * callback is reported even when none of them runs.
   */
  public void doDatabaseTranslation(CloneConfig cfg) throws Exception
  {
    // Callback to be made after this step is complete
    cfg.getCallback();

    // Record the start time for callback
    long lStart = System.currentTimeMillis();

    // Announcement links are copied only with ANNOUNCEMENT.
    if (cfg.isAreaIncluded(CloneConfig.Area.ANNOUNCEMENT))
      executeCloneProcedure("link_a_cp", cfg.getMaximumTransactionCount());

    // Setting
    if (cfg.isAreaIncluded(CloneConfig.Area.SETTING))
      executeCloneProcedure("link_ct_cp", cfg.getMaximumTransactionCount());

    // Either one of them needs to be chosen, otherwise skip content_link
    if (cfg.isAreaIncluded(CloneConfig.Area.CONTENT)
        || cfg.isAreaIncluded(CloneConfig.Area.COURSE_TOC))
      executeCloneProcedure("link_cc_cp", cfg.getMaximumTransactionCount());

    // Invoking the callback
    doCallbackSegment(CloneCallback.Stage.LINK, ConfigurationManager
        .getGlobalLocaleExceptionMessage("clone.link"), System.currentTimeMillis() - lStart);
  } 

  /**
   * Directory names pass through unchanged.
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
