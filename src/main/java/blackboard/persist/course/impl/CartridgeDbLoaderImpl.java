/*
 * Loads Cartridge records by primary key, or by the pair of identifier and publisher name, by
 * building a select query over CartridgeDbMap.MAP and handing it to the inherited loadObject. Each
 * one-argument overload passes a null Connection to its two-argument form, so a caller holding a
 * connection can share it and other callers leave that choice to loadObject.
 */
package blackboard.persist.course.impl;

import blackboard.data.course.Cartridge;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.CartridgeDbLoader;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;

import java.sql.Connection;

public class CartridgeDbLoaderImpl extends NewBaseDbLoader implements CartridgeDbLoader
{
  public Cartridge loadById (Id id)
    throws KeyNotFoundException, PersistenceException
  {
    return loadById (id, (Connection) null);
  }

  public Cartridge loadById (Id id, Connection connection)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery (CartridgeDbMap.MAP);
    // The string Id is a property name registered in CartridgeDbMap, not a column name; the map
    // ties it to pk1.
    query.addWhere ("Id", id);
    return (Cartridge) super.loadObject (query, connection);
  }

  public Cartridge loadByIdentifierAndPublisherName (String identifier, String publisherName)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByIdentifierAndPublisherName (identifier, publisherName, (Connection)null);
  }

  public Cartridge loadByIdentifierAndPublisherName (String identifier, String publisherName, Connection connection)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery (CartridgeDbMap.MAP);
    query.addWhere ("Identifier", identifier);
    query.addWhere ("PublisherName", publisherName);
    return (Cartridge) super.loadObject (query, connection);
  }

}
