/*
 * Copies course TOC content by running course_toc_content_cp when the CONTENT area is included,
 * then reports the elapsed time under the CONTENT_TOC stage. The directory and embedded-id phases
 * do nothing, and directory paths pass through unchanged.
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
 * Specialized clone operator that copies course TOC content.
 */
public class ContentTocCloneOperator extends CloneOperator
{

  public ContentTocCloneOperator(BbPersistenceManager pm, AppVersion appVersion, HashMap dbBasedIdMap)
  {
    super(pm, appVersion, dbBasedIdMap);
  }
  
  /**
   * {@inheritDoc}
   * <p>
   * Will execute a stored procedure that will clone the course toc content
   */
  public void doDatabaseTranslation(CloneConfig cfg) throws Exception
  {
    // The returned callback is discarded.
    cfg.getCallback();
    long lStart = System.currentTimeMillis();
    // With CONTENT excluded, the procedure is skipped and no callback segment is reported.
    if(!cfg.isAreaIncluded(CloneConfig.Area.CONTENT))
      return;
    executeCloneProcedure("course_toc_content_cp", cfg.getMaximumTransactionCount());
    doCallbackSegment(CloneCallback.Stage.CONTENT_TOC
        , ConfigurationManager.getGlobalLocaleExceptionMessage("clone.contenttoc")
        , (System.currentTimeMillis() - lStart));    
  }
  
  public String getDirectoryTranslation(String dir) {
    return dir;
  }

  public void doContentDirectoryTranslation(CloneConfig cfg) throws Exception
  {
    //intentionaly empty
  }

  public void doEmbeddedDatabaseIdTranslation(CloneConfig cfg) throws Exception
  {
    //intentionaly empty
  }

}
