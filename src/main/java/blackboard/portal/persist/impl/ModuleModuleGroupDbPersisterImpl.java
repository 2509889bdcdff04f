/*
 * Writes and deletes module_module_group link records through the shared
 * ModuleModuleGroupDbMap.MAP. Saving goes through the base persister's doPersist. Deletes build a
 * DeleteProcedureQuery on the same map and run it with runQuery, matching either the primary key
 * or the module and module group pair. Each shorter overload passes a null Connection to its
 * counterpart.
 */
package blackboard.portal.persist.impl;

import blackboard.data.ValidationException;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.portal.data.ModuleModuleGroup;
import blackboard.portal.persist.ModuleModuleGroupDbPersister;

import java.sql.Connection;

public class ModuleModuleGroupDbPersisterImpl extends NewBaseDbPersister
  implements ModuleModuleGroupDbPersister
{
  public void persist(ModuleModuleGroup target)
    throws ValidationException, PersistenceException
  {
    persist(target, (Connection) null);
  }

  public void persist(ModuleModuleGroup target, Connection con)
    throws ValidationException, PersistenceException
  {
    super.doPersist(ModuleModuleGroupDbMap.MAP, target, con);
  }

  public void deleteById(Id id)
    throws ValidationException, PersistenceException
  {
    deleteById(id, (Connection) null);
  }

  public void deleteById(Id id, Connection con)
    throws ValidationException, PersistenceException
  {
    DeleteProcedureQuery query = new DeleteProcedureQuery(
      ModuleModuleGroupDbMap.MAP);
    query.addParameter("Id", id);
    super.runQuery(query, con);
  }

  public void deleteByModuleIdAndModuleGroupId(Id modId, Id mgId)
    throws ValidationException, PersistenceException
  {
    deleteByModuleIdAndModuleGroupId(modId, mgId, (Connection) null);
  }

  public void deleteByModuleIdAndModuleGroupId(Id modId, Id mgId,
    Connection con) throws ValidationException, PersistenceException
  {
    DeleteProcedureQuery query = new DeleteProcedureQuery(
      ModuleModuleGroupDbMap.MAP);
    // Both parameters are added, so the delete targets the link between this module and this
    // module group. Parameter names must match property names in the map.
    query.addParameter("ModuleId", modId);
    query.addParameter("ModuleGroupId", mgId);
    super.runQuery(query, con);
  }
}
