package blackboard.persist.content.impl;

import blackboard.base.AppVersion;
import blackboard.data.ValidationException;
import blackboard.data.content.StaffInfo;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistPermission;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.StaffInfoDbPersister;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.platform.security.SecurityUtil;

import java.sql.Connection;

/**
 *
 * Implementation of the StaffInfoDbPersister interface.
 *
 * The persistance logic is handled with the StaffInfoDbMap.
 * The delete logic is handled by a stored procedure.
 *
 * @see StaffInfoDbMap
 * @see StaffInfoDbPersister
 */
public class StaffInfoDbPersisterImpl
    extends NewBaseDbPersister
    implements StaffInfoDbPersister
{
  /**
   * Both permissions name the StaffInfo resource and differ only in action. One guards persist and
   * the other guards delete.
   */
  private PersistPermission _persistPermission = new PersistPermission("StaffInfo", "persist");
  private PersistPermission _deletePermission  = new PersistPermission("StaffInfo", "delete");

  //
  //  Public methods
  //
  /**
   *  Initialization method.
   *
   * @param pm a handle to the persistence manager
   * @param appVersion the application version
   */
  public void init(BbPersistenceManager pm, AppVersion appVersion)
  {
    super.init(pm, appVersion);
  }

  /**
   * Persist a StaffInfo or StaffInfoFolder object using the StaffInfoDbMap.
   * Persistence is handled according to whether the object is a new staff information object or an existing one.
   *
   * @param staffInfo the staff information object to persist
   *
   * @see StaffInfoFolder
   * @see NewBaseDbPersister#doPersist(DbObjectMap, DbObject, Connection)
   */
  public void persist(StaffInfo staffInfo)
  throws ValidationException, PersistenceException
  {
    // A null connection is passed through unchanged, so doPersist handles the transaction.
    this.persist(staffInfo, (Connection)null);
  }

  /**
   * Persist a StaffInfo or StaffInfoFolder object using the StaffInfoDbMap.
   * Persistence is handled according to whether the object is a new staff information object or an existing one.
   * If a Connection object is passed in the logic is executed with the passed in transaction.
   *
   * @param staffInfo the staff information object to persist
   *
   * @see StaffInfoFolder
   * @see NewBaseDbPersister#doPersist(DbObjectMap, DbObject, Connection)
   */
  public void persist(StaffInfo staffInfo, Connection connection)
  throws ValidationException, PersistenceException
  {
    // The check runs before any database work, so if it throws, nothing is written.
    SecurityUtil.checkPermission(_persistPermission);

    // StaffInfoDbMap.MAP covers both StaffInfo and StaffInfoFolder rows, so folders are saved
    // through this same path.
    super.doPersist(StaffInfoDbMap.MAP, staffInfo, connection);
  }

  /**
   * Delete a StaffInfo or StaffInfoFolder object from the staffinformation table.
   *
   * @param id the StaffInfo Id to to be deleted.
   *
   * @see DeleteProcedureQuery
   */
  public void deleteById(Id id)
  throws KeyNotFoundException, PersistenceException
  {
    // Passes a null connection, so the delete runs without a caller-supplied transaction.
    this.deleteById(id, null);
  }

  /**
   * Delete a StaffInfo or StaffInfoFolder object from the staffinformation table.
   * If a Connection object is passed in the logic is executed with the passed in transaction.
   *
   * @param id the StaffInfo Id to to be deleted.
   * @param connection the handle to transaction to be considered.
   *
   * @see DeleteProcedureQuery
   */
  public void deleteById(Id id, Connection connection)
  throws KeyNotFoundException, PersistenceException
  {
    // The check runs before the query is built, so a denied delete never reaches the database.
    SecurityUtil.checkPermission(_deletePermission);

    // The parameter name Id must match the Id mapping in StaffInfoDbMap.
    DeleteProcedureQuery query = new DeleteProcedureQuery(StaffInfoDbMap.MAP);
    query.addParameter("Id", id);
    super.runQuery(query, connection);
  }

}
