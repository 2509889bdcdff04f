package blackboard.portal.persist.impl;

import blackboard.data.ValidationException;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.portal.data.LayoutFamilyRequiredModule;
import blackboard.portal.persist.LayoutFamilyRequiredModuleDbPersister;

import java.sql.Connection;

/**
 * Writes and deletes rows through LayoutFamilyRequiredModuleDbMap.MAP.
 */
public class LayoutFamilyRequiredModuleDbPersisterImpl extends NewBaseDbPersister implements LayoutFamilyRequiredModuleDbPersister
{

  public void persist(LayoutFamilyRequiredModule target)
    throws ValidationException, PersistenceException
  {
    // Passes a null connection to the two-argument form.
    persist(target, null);
  }

  public void persist(LayoutFamilyRequiredModule target, Connection con)
    throws ValidationException, PersistenceException
  {
    super.doPersist(LayoutFamilyRequiredModuleDbMap.MAP, target, con);
  }

  /**
   * Deletes the specified <code>LayoutFamilyRequiredModule</code>.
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
   * Deletes the specified <code>LayoutFamilyRequiredModule</code>.
   *
   * @param id  The object identifier of the instance to delete.
   * @param con DbConnection to the persistence engine.
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void deleteById(Id id, Connection con)
    throws ValidationException, PersistenceException
  {
    DeleteProcedureQuery query = new DeleteProcedureQuery(LayoutFamilyRequiredModuleDbMap.MAP);
    // Parameter names are the mapping names from LayoutFamilyRequiredModuleDbMap, not column
    // names. A misspelt name is not caught at compile time.
    query.addParameter("Id", id);
    super.runQuery(query, con);
  }

  /**
   * Deletes the specified <code>LayoutFamilyRequiredModule</code>.
   *
   * @param modId The moduleid of the instance to delete.
   * @param lfId The layoutfamilyid of the instance to delete.
   *
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void deleteByModuleIdAndLayoutFamilyId(Id modId, Id lfId)
    throws ValidationException, PersistenceException
  {
    deleteByModuleIdAndLayoutFamilyId(modId, lfId, null);
  }

  /**
   * Deletes the specified <code>LayoutFamilyRequiredModule</code>.
   *
   * @param modId The moduleid of the instance to delete.
   * @param lfId The layoutfamilyid of the instance to delete.
   * @param con DbConnection to the persistence engine.
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void deleteByModuleIdAndLayoutFamilyId(Id modId, Id lfId, Connection con)
    throws ValidationException, PersistenceException
  {
    // Deletes by the module and layout family pair rather than by pk1, so callers need not load
    // the row first. Both parameters go into the same query.
    DeleteProcedureQuery query = new DeleteProcedureQuery(LayoutFamilyRequiredModuleDbMap.MAP);
    query.addParameter("ModuleId", modId);
    query.addParameter("LayoutFamilyId", lfId);
    super.runQuery(query, con);
  }

}
