/*
 * Takes part in course cloning without changing anything. The database step only reads the
 * callback and the clock, with no callback stage reported. Directory mapping returns its input
 * unchanged, and the content and embedded-id steps do nothing.
 */
package blackboard.admin.persist.course.impl.clone.operator;

import blackboard.admin.persist.course.CloneConfig;
import blackboard.admin.persist.course.impl.clone.CloneOperator;
import blackboard.base.AppVersion;
import blackboard.persist.BbPersistenceManager;

import java.util.HashMap;

/**
 * File manager clone operator.
 */

public class FileManagerCloneOperator extends CloneOperator
{
  public FileManagerCloneOperator(BbPersistenceManager pm, AppVersion appVersion, HashMap dbBasedIdMap)
  {
    super(pm, appVersion, dbBasedIdMap);
  }

  public void doDatabaseTranslation(CloneConfig cfg) throws Exception
  {
    cfg.getCallback();

    System.currentTimeMillis();
  } 

  public String getDirectoryTranslation(String dir)
  {
    // Identity mapping: any directory string, including null, comes back as given.
    return dir;
  }

  public void doContentDirectoryTranslation(CloneConfig cfg) throws Exception
  {
    // None
  }

  public void doEmbeddedDatabaseIdTranslation(CloneConfig cfg) throws Exception
  {
  	//none
  }
  
}
