package blackboard.portal.persist.impl;

import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.portal.data.LayoutFamilyRequiredModule;
import blackboard.portal.persist.LayoutFamilyRequiredModuleDbLoader;

import java.sql.Connection;

public class LayoutFamilyRequiredModuleDbLoaderImpl extends NewBaseDbLoader implements LayoutFamilyRequiredModuleDbLoader
{

  /**
   * Load the specified <code>LayoutFamilyRequiredModule</code>
   *
   * @param id The object id of the instance to load.
   * @return Returns the <code>LayoutFamilyRequiredModule</code> instance.
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public final LayoutFamilyRequiredModule loadById(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    return loadById(id, null);
  }

  /**
   * Load the specified <code>LayoutFamilyRequiredModule</code>
   *
   * @param id  The object id of the instance to load.
   * @param con DbConnection to the persistence engine.
   * @return Returns the <code>LayoutFamilyRequiredModule</code> instance.
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public final LayoutFamilyRequiredModule loadById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // "Id" is the property name from LayoutFamilyRequiredModuleDbMap, not the column pk1. If that
    // mapping is renamed, this lookup breaks at run time, not at compile time.
    SimpleSelectQuery query = new SimpleSelectQuery(LayoutFamilyRequiredModuleDbMap.MAP);
    query.addWhere("Id", id);
    // loadObject yields one instance, which is cast to the mapped class.
    return (LayoutFamilyRequiredModule) super.loadObject(query, con);
  }

}
