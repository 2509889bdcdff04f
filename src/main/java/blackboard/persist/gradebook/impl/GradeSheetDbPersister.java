/*
 * Declares the persister that saves and deletes grade sheets, each operation with an overload
 * taking a Connection from the caller. Save can fail with ValidationException, and delete can fail
 * with KeyNotFoundException. Default fetches the implementation registered under TYPE from the
 * database persistence manager.
 */
package blackboard.persist.gradebook.impl;

import blackboard.data.ValidationException;
import blackboard.data.gradebook.impl.GradeSheet;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

public interface GradeSheetDbPersister extends Persister
{
  /**
   * This must equal the name the implementation is registered under, since getPersister looks it
   * up by this string.
   */
  public static final String TYPE = "GradeSheetDbPersister";

  void persist(GradeSheet gradeSheet)
       throws ValidationException, PersistenceException;

  void persist(GradeSheet gradeSheet, Connection db)
       throws ValidationException, PersistenceException;

  void deleteById(Id id)
      throws KeyNotFoundException, PersistenceException;

  void deleteById(Id id, Connection db)
      throws KeyNotFoundException, PersistenceException;

  /**
   * This class is used to get the concrete Factory implementations
   */
  public final static class Default
  {
    public static GradeSheetDbPersister getInstance() throws PersistenceException
    {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();

      return (GradeSheetDbPersister)pm.getPersister(TYPE);
    }
  }
}
