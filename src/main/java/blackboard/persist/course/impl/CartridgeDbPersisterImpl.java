/*
 * Writes Cartridge objects through the inherited doPersist with CartridgeDbMap.MAP, and deletes a
 * row by its Id with a delete query over the same map. Each one-argument overload passes a null
 * Connection to its two-argument form.
 */
package blackboard.persist.course.impl;

import blackboard.data.ValidationException;
import blackboard.data.course.Cartridge;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.CartridgeDbPersister;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.impl.SimpleDeleteQuery;

import java.sql.Connection;

public class CartridgeDbPersisterImpl extends NewBaseDbPersister implements CartridgeDbPersister
{
  public void persist (Cartridge cartridge)
    throws ValidationException, PersistenceException
  {
    persist (cartridge, (Connection)null);
  }

  public void persist (Cartridge cartridge,  Connection connection)
    throws ValidationException, PersistenceException
  {
    // now do the insert or update
    super.doPersist (CartridgeDbMap.MAP, cartridge, connection);
  }

  public void deleteById (Id id)
    throws KeyNotFoundException, PersistenceException
  {
    deleteById (id, (Connection)null);
  }

  public void deleteById (Id id, Connection connection)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleDeleteQuery query = new SimpleDeleteQuery (CartridgeDbMap.MAP);
    // Id is the property name the map binds to pk1, so the delete is limited to rows with that
    // key.
    query.addWhere ("Id", id);
    super.runQuery (query, connection);
  }

}
