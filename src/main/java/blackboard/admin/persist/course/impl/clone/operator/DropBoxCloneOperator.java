/*
 * Clones drop box uploads during a course clone and renames the copied upload directories in the
 * target course. doDatabaseTranslation copies course uploads only when membership is included, and
 * group uploads only when group is included as well. doContentDirectoryTranslation translates the
 * "uploads" path, then walks the course's "groups" directory. It renames each group directory
 * through the "GROUPS" id map and each of its child directories through the "FILES" map.
 * getDirectoryTranslation also resolves names through "FILES".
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
import blackboard.util.FileUtil;

import java.io.File;
import java.util.HashMap;

/**
 * Drop box clone operator.
 */

public class DropBoxCloneOperator extends CloneOperator
{
  public DropBoxCloneOperator(BbPersistenceManager pm, AppVersion appVersion, HashMap dbBasedIdMap)
  {
    super(pm, appVersion, dbBasedIdMap);
  }

  /**
   * With DROP_BOX included but MEMBERSHIP excluded, no procedure runs, yet the DROP_BOX callback
   * still fires with the elapsed time.
   */
  public void doDatabaseTranslation(CloneConfig cfg) throws Exception
  {
    // Callback to be made after this step is complete
    cfg.getCallback();

    // Record the start time for callback
    long lStart = System.currentTimeMillis();

    // Abort the process if not selected
    if (!cfg.isAreaIncluded(CloneConfig.Area.DROP_BOX))
      return;

    // Only copy information if membership is selected
    if (cfg.isAreaIncluded(CloneConfig.Area.MEMBERSHIP))
    {
      // File rows are cloned before the course user upload rows, in this order.
      executeCloneProcedure("files_cuu_cp", cfg.getMaximumTransactionCount());
      executeCloneProcedure("course_user_uploads_cp", cfg.getMaximumTransactionCount());
    }

    // If both membership and group are selected
    if (cfg.isAreaIncluded(CloneConfig.Area.GROUP) && cfg.isAreaIncluded(CloneConfig.Area.MEMBERSHIP))
    {
      // Group drop box data needs both GROUP and MEMBERSHIP; either one alone skips it.
      executeCloneProcedure("files_gu_cp", cfg.getMaximumTransactionCount());
      executeCloneProcedure("group_uploads_cp", cfg.getMaximumTransactionCount());
    }

    // Invoking the callback
    doCallbackSegment(CloneCallback.Stage.DROP_BOX, ConfigurationManager
        .getGlobalLocaleExceptionMessage("clone.dropbox"), System.currentTimeMillis() - lStart);
  } 

  /**
   * Resolves dir against the "FILES" map, the same map used for the group child directories below.
   */
  public String getDirectoryTranslation(String dir)
  {
    HashMap tmp = null;
    tmp = (HashMap) _dbBasedIdMap.get("FILES");
    return resolveTextBasedMapping(tmp, dir);
  }

  public void doContentDirectoryTranslation(CloneConfig cfg) throws Exception
  {
    // Only DROP_BOX gates this step; membership and group do not.
    if (!cfg.isAreaIncluded(CloneConfig.Area.DROP_BOX))
      return;

    // Look up the target course directory
    File tgtPath = ((FileSystemService) BbServiceManager
        .safeLookupService(fileSystemServiceClass == null ? (fileSystemServiceClass = classForName("blackboard.platform.filesystem.FileSystemService")) : fileSystemServiceClass)).getCourseDirectory(_tgtSite.getCourseId());
    // Keeps the course directory root before tgtPath is repointed at "uploads", so "groups" is
    // resolved under the course root.
    File sourceDir = new File(tgtPath.getAbsolutePath());

    tgtPath = new File(tgtPath, "uploads");
    doDirectoryPathTranslation(tgtPath.getAbsolutePath());
    HashMap groupsMap = (HashMap) _dbBasedIdMap.get("GROUPS");
    HashMap fileMap = (HashMap) _dbBasedIdMap.get("FILES");

    // Loop through the groups directory
    sourceDir = new File(sourceDir, "groups");
    // Each entry of this listing is later turned straight into a File, so it is used as a path.
    String[] fileListing = FileUtil.getDirectoryListing(sourceDir);

    // When the groups directory has no entries or yields no listing, there is nothing to rename
    // and the method ends.
    if ((fileListing == null) || fileListing.length == 0)
      return;

    for (int i = 0; i < fileListing.length; i++)
    {
      File sourceFile = new File(fileListing[i]);

      // Plain files directly under "groups" are skipped; only other entries are renamed as group
      // directories.
      if (!sourceFile.isFile())
      {
        // The full source path is mapped through "GROUPS", and the result becomes the new
        // directory path.
        String strDestinationFile = resolveTextBasedMapping(groupsMap, sourceFile.getPath());
        File groupDirectory = new File(strDestinationFile);
        this.renameFile(sourceFile, groupDirectory);
        // Lists the directory under its new name, since the old path no longer holds the entries
        // after the rename.
        String[] subListing = FileUtil.getDirectoryListing(new File(strDestinationFile));

        for (int cnt = 0; cnt < subListing.length; cnt++)
        {
          File subFile = new File(subListing[cnt]);
          // Only subdirectories are renamed; files inside a group directory keep their names.
          if (subFile.isDirectory())
          {
            String childDirectory = subFile.getName();
            // Only the child's name, not its path, is mapped through "FILES", and the result is
            // placed under the renamed group directory.
            childDirectory = resolveTextBasedMapping(fileMap, childDirectory);
            File destChildDirectory = new File(groupDirectory, childDirectory);
            this.renameFile(subFile, destChildDirectory);
          }
        }
      }
    }
  }

  /**
   * Drop box data needs no embedded id rewriting here.
   */
  public void doEmbeddedDatabaseIdTranslation(CloneConfig cfg) throws Exception
  {
    //none
  }
  
/**
 * Turns ClassNotFoundException into NoClassDefFoundError, so the lookup can sit inside an
 * expression.
 */
static Class classForName(String className) {try { 
  return Class.forName(className); }
  catch (ClassNotFoundException e) { 
    throw new NoClassDefFoundError(e.getMessage()); } 
}

/**
 * Caches the FileSystemService class after the first lookup; it stays null until then.
 */
static Class fileSystemServiceClass;
}
