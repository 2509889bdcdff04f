/*
 * Loads the stored activity records as one list by building a select query from
 * ProductInstanceActivityDbMap and handing it to the inherited loadList. The no-argument loadAll
 * forwards to the Connection overload, so both entry points share one query path.
 */
package blackboard.platform.tracking.persist.impl;

import blackboard.base.BbList;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.platform.tracking.persist.ProductInstanceActivityDbLoader;

import java.sql.Connection;

/**
 * Implementation of blackboard.platform.tracking.persist.ProductInstanceActivityDbLoader
 * Business object: ProductInstanceActivities
 *
 */
public class ProductInstanceActivityDbLoaderImpl extends NewBaseDbLoader implements ProductInstanceActivityDbLoader
{
  /* (non-Javadoc)
   * @see blackboard.platform.tracking.persist.ProductInstanceActivityDbLoader#loadAll()
   */
  @Override
  public BbList loadAll() throws KeyNotFoundException, PersistenceException
  {
    // Delegates to the overload below so the query is defined in one place.
    return loadAll((Connection) null);
  }

  /* (non-Javadoc)
   * @see blackboard.platform.tracking.persist.ProductInstanceActivityDbLoader#loadAll(java.sql.Connection)
   */
  @Override
  public BbList loadAll(Connection con) throws KeyNotFoundException, PersistenceException
  {
    // The map supplies the target class, table and column mappings; no criteria are added here, so
    // the query is not narrowed by this method.
    SimpleSelectQuery query = new SimpleSelectQuery(ProductInstanceActivityDbMap.MAP);
    return (BbList)super.loadList(query, con);
  }
}
