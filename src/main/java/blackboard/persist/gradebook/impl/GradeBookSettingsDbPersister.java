package blackboard.persist.gradebook.impl;

import blackboard.data.ValidationException;
import blackboard.data.gradebook.impl.GradeBookSettings;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Saves gradebook settings. No delete operation is declared, so settings can be written but not
 * removed through this interface.
 */
public interface GradeBookSettingsDbPersister extends Persister
{
  public static final String TYPE = "GradeBookSettingsDbPersister";
  
  /**
   * Save a gradebook settings object to persistence.
   *
   * @param settings The gradebook settings.
   * @exception ValidationException Invalid data values prevented the save.
   * @exception PersistenceException A persistence problem prevented the save.
   */
  void persist(GradeBookSettings settings)
      throws ValidationException, PersistenceException;

  /**
   * Save a gradebook settings object to persistence.
   *
   * @param conn is the db connection.
   * @param settings The gradebook settings.
   * @exception ValidationException Invalid data values prevented the save.
   * @exception PersistenceException A persistence problem prevented the save.
   */
  void persist(GradeBookSettings settings, Connection conn)
       throws ValidationException, PersistenceException;

  /**
   * This class is used to get the concrete Factory implementations
   */
  public final static class Default
  {
    /**
     * Each call asks the service manager again and casts what getPersister returns for TYPE. A
     * wrong type throws ClassCastException.
     */
    public static GradeBookSettingsDbPersister getInstance() throws PersistenceException
    {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();

      return (GradeBookSettingsDbPersister)pm.getPersister(TYPE);
    }
  }
}
