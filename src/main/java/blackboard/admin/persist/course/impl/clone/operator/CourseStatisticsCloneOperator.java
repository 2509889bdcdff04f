/*
 * Copies course activity statistics through activity_accumulator_cp. The copy runs only when
 * COURSE_STATISTICS and all four of MEMBERSHIP, GROUP, DISCUSSION_BOARD and CONTENT are included.
 * The directory and embedded-id phases do nothing, and directory paths pass through unchanged.
 */
package blackboard.admin.persist.course.impl.clone.operator;

import blackboard.admin.persist.course.CloneCallback;
import blackboard.admin.persist.course.CloneConfig;
import blackboard.admin.persist.course.impl.clone.CloneOperator;
import blackboard.admin.snapshot.config.ConfigurationManager;
import blackboard.base.AppVersion;
import blackboard.persist.BbPersistenceManager;

import java.util.HashMap;

/**
 * The clone operator that copies the course statistics from another course.
 */
public class CourseStatisticsCloneOperator extends CloneOperator
{
  public CourseStatisticsCloneOperator(BbPersistenceManager pm, AppVersion appVersion,
                                       HashMap dbBasedIdMap)
  {
    super(pm, appVersion, dbBasedIdMap);
  }

  public void doDatabaseTranslation(CloneConfig cfg) throws Exception
  {
    cfg.getCallback();
    long lStart = System.currentTimeMillis();
    // Without COURSE_STATISTICS, nothing runs and no callback segment is reported.
    if(!cfg.isAreaIncluded(CloneConfig.Area.COURSE_STATISTICS))
      return;
    
    // If statistics are included but, for example, GROUP is not, the procedure is skipped while
    // the callback segment is still reported.
    if (cfg.isAreaIncluded(CloneConfig.Area.MEMBERSHIP) &&
        cfg.isAreaIncluded(CloneConfig.Area.GROUP) &&
        cfg.isAreaIncluded(CloneConfig.Area.DISCUSSION_BOARD) &&
        cfg.isAreaIncluded(CloneConfig.Area.CONTENT)) 
    {
      executeCloneProcedure("activity_accumulator_cp", cfg.getMaximumTransactionCount());
    }
    
    doCallbackSegment(CloneCallback.Stage.COURSE_STATISTICS
        , ConfigurationManager.getGlobalLocaleExceptionMessage("clone.course.statistics")
        , (System.currentTimeMillis() - lStart));
  }

  public String getDirectoryTranslation(String dir)
  {
    return dir;
  }

  public void doContentDirectoryTranslation(CloneConfig cfg) throws Exception
  {
  }

  public void doEmbeddedDatabaseIdTranslation(CloneConfig cfg) throws Exception
  {
  }

}
