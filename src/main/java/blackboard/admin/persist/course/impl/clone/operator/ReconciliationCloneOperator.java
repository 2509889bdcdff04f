/*
 * When the reconcile flag is set, deletes the target course's navigation applications, navigation
 * items and TOC entries, then reports the elapsed time through the inherited callback. Directory
 * translation maps every path to itself, and the content-directory and embedded-id steps do
 * nothing.
 */
package blackboard.admin.persist.course.impl.clone.operator;

import blackboard.admin.persist.course.CloneCallback;
import blackboard.admin.persist.course.CloneConfig;
import blackboard.admin.persist.course.impl.clone.CloneOperator;
import blackboard.admin.snapshot.config.ConfigurationManager;
import blackboard.base.AppVersion;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.navigation.CourseNavigationApplicationDbPersister;
import blackboard.persist.navigation.CourseNavigationItemDbPersister;
import blackboard.persist.navigation.CourseTocDbPersister;

import java.util.HashMap;

public class ReconciliationCloneOperator extends CloneOperator
  {
  public ReconciliationCloneOperator(BbPersistenceManager bbPm, AppVersion appVersion, HashMap dbBasedIdMap)
  {
    super(bbPm,appVersion, dbBasedIdMap);
  }
  
  public void doDatabaseTranslation(CloneConfig config) throws Exception
  {
    config.getCallback();
    long lStart = System.currentTimeMillis();
    
   
    // With the flag off, the method returns before any delete and reports no callback segment.
    if(config.getReconcileFlag() == false)
      return;
    
    //clear out all the Points of Reconciliation
    removeAllPointsOfReconciliation();
    
    doCallbackSegment(CloneCallback.Stage.RECONCILIATION, ConfigurationManager.getGlobalLocaleExceptionMessage("clone.reconciliation"), System.currentTimeMillis() - lStart);
  }
  
  public String getDirectoryTranslation(String oldDir)
  {
    // Identity mapping: reconciliation renames no directories.
    return oldDir;
    
  }
  
  public void doContentDirectoryTranslation(CloneConfig config) throws Exception
  {
    // Reconciliation does no file work.
    return;
  }

  public void doEmbeddedDatabaseIdTranslation(CloneConfig config) throws Exception
  {
    // Reconciliation does no embedded id translation.
    ;
  }
  
  /**
   * Deletes the target course's navigation applications, navigation items and TOC entries.
   * @throws Exception
   */
  private void removeAllPointsOfReconciliation() throws Exception
  {
    
    CourseNavigationApplicationDbPersister nPersister = CourseNavigationApplicationDbPersister.Default.getInstance();
    // All three deletes are keyed on the target course id, so the source course is never touched.
    nPersister.deleteByCourseId(_tgtSite.getId());
    
    CourseNavigationItemDbPersister niPersister = CourseNavigationItemDbPersister.Default.getInstance();
    // Each delete is a separate persister call, and nothing in this method undoes an earlier
    // delete if a later one throws.
    niPersister.deleteByCourseId(_tgtSite.getId());
    
    CourseTocDbPersister cPersister = CourseTocDbPersister.Default.getInstance();
    // TOC entries are removed last, after the applications and items.
    cPersister.deleteByCourseId(_tgtSite.getId());
    
    return;
  }

}
