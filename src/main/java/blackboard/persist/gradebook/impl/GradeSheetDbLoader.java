/*
 * Declares the loader for grade sheets. It loads one sheet by its own Id, or all sheets of a
 * course as a BbList, and each has an overload that runs on a Connection the caller supplies.
 * Default resolves the registered implementation through the database persistence manager.
 */
package blackboard.persist.gradebook.impl;

import blackboard.base.BbList;
import blackboard.data.gradebook.impl.GradeSheet;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

public interface GradeSheetDbLoader extends Loader
{
  public static final String TYPE = "GradeSheetDbLoader";

  GradeSheet loadById(Id id)
      throws KeyNotFoundException, PersistenceException;

  GradeSheet loadById(Id id, Connection db)
      throws KeyNotFoundException, PersistenceException;

  BbList loadByCourseId(Id courseId)
      throws KeyNotFoundException, PersistenceException;

  /**
   * The parameter named id here is the course Id, as in the one-argument overload above.
   */
  BbList loadByCourseId(Id id, Connection db)
      throws KeyNotFoundException, PersistenceException;

  /**
   * This class is used to get the concrete Factory implementations
   */
  public final static class Default
  {
    public static GradeSheetDbLoader getInstance() throws PersistenceException
    {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();

      // The cast throws ClassCastException if the loader registered under TYPE does not implement
      // this interface.
      return (GradeSheetDbLoader)pm.getLoader(TYPE);
    }
  }
}
