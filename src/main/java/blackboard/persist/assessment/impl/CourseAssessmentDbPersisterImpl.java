/*
 * Saves and deletes CourseAssessment rows through NewBaseDbPersister, with
 * CourseAssessmentDbMap.MAP supplying every column mapping. Each operation first checks a
 * PersistPermission for "CourseAssessment", "persist" for saving and "delete" for deleting. Each
 * operation also has an overload without a Connection, which passes null to the Connection form.
 */
package blackboard.persist.assessment.impl;

import blackboard.base.AppVersion;
import blackboard.data.ValidationException;
import blackboard.data.assessment.CourseAssessment;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistPermission;
import blackboard.persist.PersistenceException;
import blackboard.persist.assessment.CourseAssessmentDbPersister;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.platform.security.SecurityUtil;

import java.sql.Connection;

public class CourseAssessmentDbPersisterImpl extends NewBaseDbPersister implements CourseAssessmentDbPersister
{

  /**
   * The permissions required for persisting and deleting a CourseAssessment
   * 
   */

  private PersistPermission _persistPermission = new PersistPermission("CourseAssessment", "persist");
  
  /**
   * Deleting uses a separate permission from persisting, so holding one does not grant the other.
   */
  private PersistPermission _deletePermission = new PersistPermission("CourseAssessment", "delete");


  /**
   * Adds nothing to the base initialization; the maps come from the static CourseAssessmentDbMap.
   */
  public void init(BbPersistenceManager pm, AppVersion appVersion)
  {
    super.init(pm, appVersion);
  }


  public void persist(CourseAssessment target) throws ValidationException, PersistenceException
  {
    // Both one-argument overloads route into the Connection forms, so the permission check is
    // written only once for each operation.
    this.persist(target, null);
  }


  public void persist(CourseAssessment target, Connection con) throws ValidationException, PersistenceException
  {
    // The permission check comes before doPersist is reached.
    SecurityUtil.checkPermission(_persistPermission);

    super.doPersist(CourseAssessmentDbMap.MAP, target, con);
  }


  public void deleteById(Id id) throws KeyNotFoundException, PersistenceException
  {
    this.deleteById(id, null);
  }


  public void deleteById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
  {
    SecurityUtil.checkPermission(_deletePermission);

    // The delete query takes its table and columns from the same MAP used for saving. The "Id"
    // parameter matches the property name mapped to pk1.
    DeleteProcedureQuery query = new DeleteProcedureQuery(CourseAssessmentDbMap.MAP);
    query.addParameter("Id", id);
    super.runQuery(query, con);
  }
}
