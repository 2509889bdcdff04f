/*
 * Removes generated glossary files from the target course directory during a clone. All the work
 * happens in doContentDirectoryTranslation: when GLOSSARY is included, it finds the target course
 * directory, deletes the CSV export, the HTML page and the panel file, then reports the GLOSSARY
 * stage. The database and embedded-id steps are empty, and directory mapping returns its input
 * unchanged.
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
 * Glossary clone operator.
 */

public class GlossaryCloneOperator extends CloneOperator
{
  /**
   * Public, static and not final; GLOSSARY_PROPERTIES is not among the files deleted in this
   * class.
   */
  public static String GLOSSARY_PROPERTIES = "glossary.properties";
  public static String GLOSSARY_HTML       = "glossary.html";
  public static String GLOSSARY_CSV        = "glossary_export.csv";
  public static String GLOSSARY_PANEL		 = "gloss_panel.html";

  public GlossaryCloneOperator(BbPersistenceManager pm, AppVersion appVersion, HashMap dbBasedIdMap)
  {
    super(pm, appVersion, dbBasedIdMap);
  }

  /**
   * The glossary has no database step here; its work is done in the content-directory step.
   */
  public void doDatabaseTranslation(CloneConfig cfg) throws Exception
  {
    // None
  }

  public String getDirectoryTranslation(String dir)
  {
    return dir;
  }

  /**
   * The clock starts before the area check, but the callback fires only when GLOSSARY is included,
   * timing the directory lookup and the three deletions.
   */
  public void doContentDirectoryTranslation(CloneConfig cfg) throws Exception
  {
    // Callback to be made after this step is complete
    cfg.getCallback();

    // Record the start time for callback
    long lStart = System.currentTimeMillis();

    // Abort the process if not selected
    if (!cfg.isAreaIncluded(CloneConfig.Area.GLOSSARY))
      return;

    // Look up the target course directory
    File tgtPath = ((FileSystemService) BbServiceManager
        .safeLookupService(fileSystemServiceClass == null ? (fileSystemServiceClass = classForName("blackboard.platform.filesystem.FileSystemService")) : fileSystemServiceClass)).getCourseDirectory(_tgtSite.getCourseId());

    // Each name is resolved directly under the course directory root, not under a subdirectory.
    FileUtil.delete(new File(tgtPath, GLOSSARY_CSV));
    FileUtil.delete(new File(tgtPath, GLOSSARY_HTML));
    FileUtil.delete(new File(tgtPath, GLOSSARY_PANEL));

    // Invoking the callback
    doCallbackSegment(CloneCallback.Stage.GLOSSARY, ConfigurationManager
        .getGlobalLocaleExceptionMessage("clone.glossary"), System.currentTimeMillis() - lStart);
  }

  public void doEmbeddedDatabaseIdTranslation(CloneConfig cfg) throws Exception
  {
  	//none
  }
  
/**
 * Turns ClassNotFoundException into NoClassDefFoundError, so the lookup needs no checked handling.
 */
static Class classForName(String className) {try { 
  return Class.forName(className); }
  catch (ClassNotFoundException e) { 
    throw new NoClassDefFoundError(e.getMessage()); } 
}

/**
 * Holds the FileSystemService class after the first glossary cleanup; null before that.
 */
static Class fileSystemServiceClass;
}
