/*
 * Declares the loader that fetches one course's gradebook settings by course Id, optionally on a
 * Connection the caller supplies. A nested Default helper looks the implementation up from the
 * database persistence manager by TYPE.
 */
package blackboard.persist.gradebook.impl;

import blackboard.data.gradebook.impl.GradeBookSettings;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

public interface GradeBookSettingsDbLoader extends Loader
{
  /**
   * This is the lookup key passed to getLoader, so it must match the name the implementation is
   * registered under.
   */
  public static final String TYPE = "GradeBookSettingsDbLoader";
  
  GradeBookSettings loadByCourseId(Id courseId)
      throws KeyNotFoundException, PersistenceException;

  GradeBookSettings loadByCourseId(Id courseId, Connection conn)
      throws KeyNotFoundException, PersistenceException;

  /**
   * This class is used to get the concrete Factory implementations
   */
  public final static class Default
  {
    public static GradeBookSettingsDbLoader getInstance() throws PersistenceException
    {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();

      return (GradeBookSettingsDbLoader)pm.getLoader(TYPE);
    }
  }
}
