/*
 * Writes and deletes AssessmentCreationSettings rows through AssessmentCreationSettingsDbMap.MAP,
 * checking a PersistPermission first. Each single-argument method forwards with a null Connection
 * to its two-argument form. In those forms the permission check always comes before any query
 * work.
 */
package blackboard.persist.assessment.impl;

import blackboard.base.AppVersion;
import blackboard.data.ValidationException;
import blackboard.data.assessment.AssessmentCreationSettings;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistPermission;
import blackboard.persist.PersistenceException;
import blackboard.persist.assessment.AssessmentCreationSettingsDbPersister;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.platform.security.SecurityUtil;

import java.sql.Connection;

public class AssessmentCreationSettingsDbPersisterImpl extends NewBaseDbPersister implements AssessmentCreationSettingsDbPersister
{
  /**
   * Both permissions are built once per instance. Persist and delete each check their own action
   * name on the same object name.
   */
  private PersistPermission _persistPermission = new PersistPermission("AssessmentCreationSettings", "persist");
  private PersistPermission _deletePermission = new PersistPermission("AssessmentCreationSettings", "delete");

  public AssessmentCreationSettingsDbPersisterImpl()
  {
  }


  /**
   * Only delegates to the base class; no state of this class is set up here.
   */
  public void init(BbPersistenceManager pm, AppVersion appVersion)
  {
    super.init(pm, appVersion);
  }

  /**
   * @see blackboard.persist.assessment.AssessmentCreationSettingsDbPersister#persist(AssessmentCreationSettings)
   */
  public void persist(AssessmentCreationSettings target)
      throws ValidationException, PersistenceException
  {
    persist(target, null);
  }

  /**
   * @see blackboard.persist.assessment.AssessmentCreationSettingsDbPersister#persist(AssessmentCreationSettings, Connection)
   */
  public void persist(AssessmentCreationSettings target, Connection con)
      throws ValidationException, PersistenceException
  {
    // Checked before doPersist, so the map and target are handed to the base class only after the
    // permission call returns.
    SecurityUtil.checkPermission(_persistPermission);
    super.doPersist(AssessmentCreationSettingsDbMap.MAP, target, con);
  }

  /**
   * @see blackboard.persist.assessment.AssessmentCreationSettingsDbPersister#deleteById(Id)
   */
  public void deleteById(Id id)
      throws KeyNotFoundException, PersistenceException
  {
    deleteById(id, null);
  }

  /**
   * @see blackboard.persist.assessment.AssessmentCreationSettingsDbPersister#deleteById(Id, Connection)
   */
  public void deleteById(Id id, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    SecurityUtil.checkPermission(_deletePermission);

    // Deletion uses a procedure query built from the same map, with the key passed under the map's
    // property name "Id".
    DeleteProcedureQuery query = new DeleteProcedureQuery(AssessmentCreationSettingsDbMap.MAP);
    query.addParameter("Id", id);
    super.runQuery(query, con);
  }
}
