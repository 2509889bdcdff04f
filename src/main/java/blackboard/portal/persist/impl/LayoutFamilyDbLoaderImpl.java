package blackboard.portal.persist.impl;

import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.portal.data.LayoutFamily;
import blackboard.portal.persist.LayoutFamilyDbLoader;

import java.sql.Connection;

/**
 * LayoutFamilyDbLoader implementation
 */
public class LayoutFamilyDbLoaderImpl extends NewBaseDbLoader implements
    LayoutFamilyDbLoader
{

  /**
   * Holds no state, so one instance can serve every call.
   */
  public LayoutFamilyDbLoaderImpl()
  {}

  /**
   * loadById
   * 
   * @param id Id
   * @return LayoutFamily
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public LayoutFamily loadById(Id id) throws KeyNotFoundException, PersistenceException
  {
    // Passes a null Connection.
    return loadById(id, null);
  }
  
  /**
   * loadById
   * 
   * @param id Id
   * @param con Connection
   * @return LayoutFamily
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public LayoutFamily loadById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(LayoutFamilyDbMap.MAP);
    // "Id" and "TabId" are property names from LayoutFamilyDbMap, not column names.
    query.addWhere("Id", id);
    return (LayoutFamily) super.loadObject(query, con);
  }

  /**
   * loadByTabId
   * 
   * @param id Id
   * @return LayoutFamily
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public LayoutFamily loadByTabId(Id id) throws KeyNotFoundException, PersistenceException
  {
  	return loadByTabId(id, null);
  }
  
  /**
   * loadByTabId
   * 
   * @param id Id
   * @param con Connection
   * @return LayoutFamily
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public LayoutFamily loadByTabId(Id id, Connection con) throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(LayoutFamilyDbMap.MAP);
    // Expects a single family per tab, since the result is loaded as one object.
    query.addWhere("TabId", id);
    return (LayoutFamily) super.loadObject(query, con);
  }
}
