/*
 * Clones course settings when the SETTING area is included. It runs five clone procedures one
 * after another through the inherited executeCloneProcedure, each with the configured maximum
 * transaction count. It then copies display and locale fields from the source Course object onto
 * the target and persists the target. No directory or embedded-id translation happens here.
 */
package blackboard.admin.persist.course.impl.clone.operator;

import blackboard.admin.persist.course.CloneCallback;
import blackboard.admin.persist.course.CloneConfig;
import blackboard.admin.persist.course.impl.clone.CloneOperator;
import blackboard.admin.snapshot.config.ConfigurationManager;
import blackboard.base.AppVersion;
import blackboard.data.course.Course;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.course.CourseDbPersister;

import java.util.HashMap;

public class SettingCloneOperator extends CloneOperator
  {
  public SettingCloneOperator(BbPersistenceManager bbPm, AppVersion appVersion, HashMap dbBasedIdMap)
  {
    super(bbPm,appVersion, dbBasedIdMap);
  }
  
  public void doDatabaseTranslation(CloneConfig config) throws Exception
  {
    long lStart = System.currentTimeMillis();
    
    // Without SETTING, no procedure runs, nothing is copied and no callback segment is reported.
    if(!config.isAreaIncluded(CloneConfig.Area.SETTING))
      return;
    
    // The procedures run in this fixed order; an exception from any of them stops the rest and
    // also skips duplicateSettings and the callback.
    executeCloneProcedure("course_navigation_item_cp", config.getMaximumTransactionCount());

    executeCloneProcedure("course_application_cp", config.getMaximumTransactionCount());
    
    executeCloneProcedure("course_content_handlers_cp", config.getMaximumTransactionCount());
    
    executeCloneProcedure("course_toc_settings_cp", config.getMaximumTransactionCount());
    
    executeCloneProcedure("course_registry_cp", config.getMaximumTransactionCount());

    
    // Works on the in-memory _srcSite and _tgtSite objects held by the base class, not on freshly
    // loaded rows.
    duplicateSettings(_srcSite, _tgtSite);
    
    doCallbackSegment(CloneCallback.Stage.SETTING, ConfigurationManager.getGlobalLocaleExceptionMessage("clone.settings"), System.currentTimeMillis() - lStart);
  }
  
  
  /**
   * Copies the button style, navigation style, colours and collapsibility, banner image, locale
   * enforcement and locale from srcSite to tgtSite.
   */
  private void duplicateSettings(Course srcSite, Course tgtSite) throws Exception
    {
    CourseDbPersister persister = CourseDbPersister.Default.getInstance();

    tgtSite.setButtonStyleId(srcSite.getButtonStyleId());

    // navigation
    tgtSite.setNavStyle(srcSite.getNavStyle());
    tgtSite.setNavColorFg(srcSite.getNavColorFg());
    tgtSite.setNavColorBg(srcSite.getNavColorBg());
    tgtSite.setIsNavCollapsible(srcSite.getIsNavCollapsible());

    tgtSite.setBannerImageFile(srcSite.getBannerImageFile());

    tgtSite.setIsLocaleEnforced(srcSite.getIsLocaleEnforced());
    tgtSite.setLocale(srcSite.getLocale());

    // Persists the whole target Course, so any other field changed in memory on tgtSite is saved
    // too.
    persister.persist(tgtSite);
    }

  
  public String getDirectoryTranslation(String oldDir)
  {
    // Identity mapping: settings rename no directories.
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
