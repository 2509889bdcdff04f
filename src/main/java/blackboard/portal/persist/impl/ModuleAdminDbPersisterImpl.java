package blackboard.portal.persist.impl;

import blackboard.data.ValidationException;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.portal.data.ModuleAdmin;
import blackboard.portal.persist.ModuleAdminDbPersister;

import java.sql.Connection;

/**
 * Persists and deletes module_admin rows through ModuleAdminDbMap.MAP.
 */
public class ModuleAdminDbPersisterImpl extends NewBaseDbPersister implements ModuleAdminDbPersister
{

  public void persist(ModuleAdmin target)
    throws ValidationException, PersistenceException
  {
    // Passes a null connection to the two-argument form.
    persist(target, null);
  }

  public void persist(ModuleAdmin target, Connection con)
    throws ValidationException, PersistenceException
  {
    super.doPersist(ModuleAdminDbMap.MAP, target, con);
  }

  /**
   * Deletes the specified <code>ModuleAdmin</code>.
   *
   * @param id The object identifier of the instance to delete.
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void deleteById(Id id)
    throws ValidationException, PersistenceException
  {
    deleteById(id, null);
  }

  /**
   * Deletes the specified <code>ModuleAdmin</code>.
   *
   * @param id  The object identifier of the instance to delete.
   * @param con DbConnection to the persistence engine.
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void deleteById(Id id, Connection con)
    throws ValidationException, PersistenceException
  {
    DeleteProcedureQuery query = new DeleteProcedureQuery(ModuleAdminDbMap.MAP);
    // "Id" is the property name from ModuleAdminDbMap. A misspelt parameter name is not caught at
    // compile time.
    query.addParameter("Id", id);
    super.runQuery(query, con);
  }

  /**
   * Deletes the specified <code>ModuleAdmin</code>.
   *
   * @param modId  The object identifier of the module of the instance to delete.
   * @param userId The object identifier of the user of the instance to delete.
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void deleteByModuleIdAndUserId(Id modId, Id userId)
    throws ValidationException, PersistenceException
  {
    deleteByModuleIdAndUserId(modId, userId, null);
  }

  /**
   * Deletes the specified <code>ModuleAdmin</code>.
   *
   * @param modId  The object identifier of the module of the instance to delete.
   * @param userId The object identifier of the user of the instance to delete.
   * @param con    DbConnection to the persistence engine.
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void deleteByModuleIdAndUserId(Id modId, Id userId, Connection con)
    throws ValidationException, PersistenceException
  {
    // Deletes by the module and user pair rather than by pk1, so the row need not be loaded first.
    DeleteProcedureQuery query = new DeleteProcedureQuery(ModuleAdminDbMap.MAP);
    query.addParameter("ModuleId", modId);
    query.addParameter("UserId", userId);
    super.runQuery(query, con);
  }

}
