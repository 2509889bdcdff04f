/*
 * Copies a course's discussion boards into a target course during a clone, then reworks the
 * target's "db" directory. doDatabaseTranslation runs clone procedures in a fixed order chosen
 * from the areas included in the CloneConfig. Course conferences and forums come first, and
 * message data follows only when membership is included, in an exact or a seeded form. The same
 * pattern then repeats for groups. getDirectoryTranslation and doContentDirectoryTranslation work
 * from the target site and the shared id map that CloneOperator holds.
 */
package blackboard.admin.persist.course.impl.clone.operator;

import blackboard.admin.persist.course.CloneCallback;
import blackboard.admin.persist.course.CloneConfig;
import blackboard.admin.persist.course.impl.clone.CloneOperator;
import blackboard.admin.snapshot.config.ConfigurationManager;
import blackboard.base.AppVersion;
import blackboard.persist.BbPersistenceManager;
import blackboard.platform.BbServiceManager;
import blackboard.platform.filesystem.FileSystemService;

import java.io.File;
import java.util.HashMap;

/**
 * Discussion board clone operator.
 */

public class DiscussionBoardCloneOperator extends CloneOperator
{
  /**
   * Hands the persistence manager, version and shared id map to CloneOperator;
   * getDirectoryTranslation reads this map under the key "MSG_MAIN".
   */
  public DiscussionBoardCloneOperator(BbPersistenceManager pm, AppVersion appVersion, HashMap dbBasedIdMap)
  {
    super(pm, appVersion, dbBasedIdMap);
  }

  /**
   * The clock starts before the area check, but the early return skips the callback, so no
   * DISCUSSION_BOARD stage is reported when the area is excluded.
   */
  public void doDatabaseTranslation(CloneConfig cfg) throws Exception
  {
    // Callback to be made after this step is complete
    cfg.getCallback();

    // Record the start time for callback
    long lStart = System.currentTimeMillis();

    // Abort the process if not selected
    if (!cfg.isAreaIncluded(CloneConfig.Area.DISCUSSION_BOARD))
      return;

    // Conferences are cloned before forums, and every procedure in this method gets the same
    // maximum transaction count from the config.
    executeCloneProcedure("course_conference_main_cp", cfg.getMaximumTransactionCount());
    executeCloneProcedure("course_forum_main_cp", cfg.getMaximumTransactionCount());

    // Only process the information below if membership is selected
    if (cfg.isAreaIncluded(CloneConfig.Area.MEMBERSHIP))
    {
      // MEMBERSHIP_EXACT is only read inside the MEMBERSHIP branch, so it has no effect without
      // membership; the exact path also clones archives, while the seed path does not.
      if (cfg.isAreaIncluded(CloneConfig.Area.MEMBERSHIP_EXACT))
      {
        executeCloneProcedure("course_archive_main_cp", cfg.getMaximumTransactionCount());
        executeCloneProcedure("course_msg_main_cp", cfg.getMaximumTransactionCount());
        executeCloneProcedure("course_msg_attachment_cp", cfg.getMaximumTransactionCount());
      }
      else
      {
        // Seeded variants replace the exact message and attachment procedures when membership is
        // included without MEMBERSHIP_EXACT.
        executeCloneProcedure("course_msg_main_seed_cp", cfg.getMaximumTransactionCount());
        executeCloneProcedure("course_msg_attachment_seed_cp", cfg.getMaximumTransactionCount());
      }
      // Runs after either message branch, so course forum settings are cloned whenever membership
      // is included.
      executeCloneProcedure("user_forum_settings_c_cp", cfg.getMaximumTransactionCount());
    }

    // Only process the information below if group is selected
    if (cfg.isAreaIncluded(CloneConfig.Area.GROUP))
    {
      // Group conferences and forums are cloned whenever GROUP is included, even without
      // membership.
      executeCloneProcedure("group_conference_main_cp", cfg.getMaximumTransactionCount());
      executeCloneProcedure("group_forum_main_cp", cfg.getMaximumTransactionCount());
      // Only process the information below if membership is selected
      if (cfg.isAreaIncluded(CloneConfig.Area.MEMBERSHIP))
      {
        // Uses the same exact-or-seed choice as the course-level branch, but for group messages.
        if (cfg.isAreaIncluded(CloneConfig.Area.MEMBERSHIP_EXACT))
        {
          executeCloneProcedure("group_archive_main_cp", cfg.getMaximumTransactionCount());
          executeCloneProcedure("group_msg_main_cp", cfg.getMaximumTransactionCount());
          executeCloneProcedure("group_msg_attachment_cp", cfg.getMaximumTransactionCount());
        }
        else
        {
          executeCloneProcedure("group_msg_main_seed_cp", cfg.getMaximumTransactionCount());
          executeCloneProcedure("group_msg_attachment_seed_cp", cfg.getMaximumTransactionCount());
        }
        // Group forum settings are cloned only when both GROUP and MEMBERSHIP are included.
        executeCloneProcedure("user_forum_settings_g_cp", cfg.getMaximumTransactionCount());
      }
    }

    // Invoking the callback
    doCallbackSegment(CloneCallback.Stage.DISCUSSION_BOARD, ConfigurationManager
        .getGlobalLocaleExceptionMessage("clone.discussionboard"), System.currentTimeMillis() - lStart);
  } 

  /**
   * Resolves dir against the map stored under "MSG_MAIN"; if that entry is not a HashMap, the cast
   * throws ClassCastException.
   */
  public String getDirectoryTranslation(String dir)
  {
    HashMap tmp = null;
    tmp = (HashMap) _dbBasedIdMap.get("MSG_MAIN");
    return resolveTextBasedMapping(tmp, dir);
  }

  /**
   * Gated only by DISCUSSION_BOARD, not by membership or group, and reports no callback stage.
   */
  public void doContentDirectoryTranslation(CloneConfig cfg) throws Exception
  {
    if (!cfg.isAreaIncluded(CloneConfig.Area.DISCUSSION_BOARD))
      return;

    // Look up the target course directory
    File tgtPath = ((FileSystemService) BbServiceManager
        .safeLookupService(fileSystemServiceClass == null ? (fileSystemServiceClass = classForName("blackboard.platform.filesystem.FileSystemService")) : fileSystemServiceClass)).getCourseDirectory(_tgtSite.getCourseId());

    // Discussion board directory of the target course
    tgtPath = new File(tgtPath, "db");

    // The path to translate
    doDirectoryPathTranslation(tgtPath.getAbsolutePath());
  }

  /**
   * Discussion data needs no embedded id rewriting here.
   */
  public void doEmbeddedDatabaseIdTranslation(CloneConfig cfg) throws Exception
  {
    //none
  }
  
/**
 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers inside
 * expressions need not catch it.
 */
static Class classForName(String className) {try { 
  return Class.forName(className); }
  catch (ClassNotFoundException e) { 
    throw new NoClassDefFoundError(e.getMessage()); } 
}

/**
 * Null until the first content-directory step, which stores the loaded FileSystemService class
 * here for later calls.
 */
static Class fileSystemServiceClass;
}
