/*
 * Loads one collaboration tool container type row, matched either by id or by name, through the
 * base loader's loadObject and the column mapping in CollabToolContainerTypeDbMap. Each
 * one-argument overload forwards to its two-argument form with a null Connection.
 */
package blackboard.collab.persist.impl;

import blackboard.collab.data.CollabToolContainerType;
import blackboard.collab.persist.CollabToolContainerTypeDbLoader;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;

import java.sql.Connection;

public class CollabToolContainerTypeDbLoaderImpl extends NewBaseDbLoader
  implements CollabToolContainerTypeDbLoader {

  public CollabToolContainerType loadById(Id containerId)
	  throws KeyNotFoundException, PersistenceException {
	return loadById(containerId, null);
  }

  public CollabToolContainerType loadById(Id containerId, Connection con)
    throws KeyNotFoundException, PersistenceException {
	SimpleSelectQuery query =
	  new SimpleSelectQuery(CollabToolContainerTypeDbMap.MAP);
	// Where keys are mapping names, not column names: "Id" resolves to column pk1 through
	// CollabToolContainerTypeDbMap.
	query.addWhere("Id", containerId);
	
	return (CollabToolContainerType)super.loadObject(query, con);
  }
  
  public CollabToolContainerType loadByName(String name)
	  throws KeyNotFoundException, PersistenceException {
	return loadByName(name, null);
  }
  
  public CollabToolContainerType loadByName(String name, Connection con)
	throws KeyNotFoundException, PersistenceException {
	SimpleSelectQuery query = new SimpleSelectQuery(CollabToolContainerTypeDbMap.MAP);
	// "Name" resolves to the mapped name column, and loadObject declares KeyNotFoundException for
	// a lookup that finds nothing.
	query.addWhere("Name", name);
	
	return (CollabToolContainerType)super.loadObject(query, con);
  }

}
