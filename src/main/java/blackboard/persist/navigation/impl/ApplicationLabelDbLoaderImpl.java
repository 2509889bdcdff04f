/*
 * Reads ApplicationLabel records from the application_label table described by
 * ApplicationLabelDbMap.MAP. Each one-argument method forwards to its Connection overload with a
 * null connection. Those overloads build a SimpleSelectQuery over the shared map, hand it to the
 * NewBaseDbLoader base, and cast the single object or list it returns.
 */
package blackboard.persist.navigation.impl;

import blackboard.base.BbList;
import blackboard.data.navigation.ApplicationLabel;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.navigation.ApplicationLabelDbLoader;

import java.sql.Connection;

public class ApplicationLabelDbLoaderImpl extends NewBaseDbLoader implements ApplicationLabelDbLoader
{
  /**
   * @see blackboard.persist.navigation.ApplicationLabelDbLoader#loadById(blackboard.persist.Id)
   */
  public final ApplicationLabel loadById(Id id) throws KeyNotFoundException, PersistenceException
  {
    return loadById(id, null);
  }

  /**
   * @see blackboard.persist.navigation.ApplicationLabelDbLoader#loadById(blackboard.persist.Id,
   *      java.sql.Connection)
   */
  public final ApplicationLabel loadById(Id id, Connection con) throws KeyNotFoundException,
      PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(ApplicationLabelDbMap.MAP);
    // The key "Id" is the field name registered in ApplicationLabelDbMap, which ties it to the pk1
    // column.
    query.addWhere("Id", id);

    return (ApplicationLabel) super.loadObject(query, con);
  }


  /**
   * @see blackboard.persist.navigation.ApplicationLabelDbLoader#loadAll()
   */
  public final BbList loadAll() throws PersistenceException
  {
    return loadAll(null);
  }

  /**
   * @see blackboard.persist.navigation.ApplicationLabelDbLoader#loadAll(java.sql.Connection)
   */
  public final BbList loadAll(Connection con) throws PersistenceException
  {
    // No where clause is added, so the query selects every row of the mapped table.
    SimpleSelectQuery query = new SimpleSelectQuery(ApplicationLabelDbMap.MAP);

    return (BbList) super.loadList(query, con);    
  }
}
