/*
 * Loads module-to-module-group link records from the module_module_group table, as described by
 * ModuleModuleGroupDbMap.MAP. It can load one record by its primary key or every record for one
 * module. Each one-argument method passes a null Connection to its two-argument form. That form
 * builds a SimpleSelectQuery on the shared map and hands it to the base loader's loadObject or
 * loadList.
 */
package blackboard.portal.persist.impl;

import blackboard.base.BbList;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.portal.data.ModuleModuleGroup;
import blackboard.portal.persist.ModuleModuleGroupDbLoader;

import java.sql.Connection;

public class ModuleModuleGroupDbLoaderImpl extends NewBaseDbLoader implements
    ModuleModuleGroupDbLoader
{
  public final ModuleModuleGroup loadById(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    return loadById(id, (Connection) null);
  }

  public final ModuleModuleGroup loadById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(ModuleModuleGroupDbMap.MAP);
    // The where name must match a property name registered in the map; "Id" is mapped to column
    // pk1.
    query.addWhere("Id", id);
    return (ModuleModuleGroup) super.loadObject(query, con);
  }

  public BbList loadByModuleId(Id id) throws KeyNotFoundException,
    PersistenceException
  {
    return loadByModuleId(id, (Connection) null);
  }

  public BbList loadByModuleId(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(ModuleModuleGroupDbMap.MAP);
    query.addWhere("ModuleId", id);
    return (BbList) super.loadList(query, con);
  }
}
