/*
 * Writes and deletes admin system registry entries in the administration database. After each
 * successful change it asks the persistence manager to refresh the admin registry loader, so that
 * loader's cached Registry is not served afterward. As in the loader, each overload without a
 * connection borrows an administration connection, delegates and releases it in finally. Deletes
 * remove one row by Id or every row whose Key column matches.
 */
package blackboard.persist.registry.impl;

import blackboard.data.ValidationException;
import blackboard.data.registry.AdminSystemRegistryEntry;
import blackboard.db.ConnectionManager;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.impl.SimpleDeleteQuery;
import blackboard.persist.registry.AdminSystemRegistryEntryDbPersister;

import java.sql.Connection;

/**
 * The admin system registry persister implementation.
 *
 */
public class AdminSystemRegistryEntryDbPersisterImpl extends NewBaseDbPersister implements AdminSystemRegistryEntryDbPersister
{
  public void persist(AdminSystemRegistryEntry target)
    throws ValidationException, PersistenceException
  {
    // Declared outside the try so the finally block releases whatever connection was obtained,
    // whether the delegate returns or throws.
    Connection con = null;
    try
    {
      con = ConnectionManager.getAdministrationConnection();
      persist(target, con);
    } catch(ConnectionNotAvailableException cna) {
      // Wrapping keeps the declared exceptions to the checked types the interface allows.
      throw new PersistenceException(cna);
    } finally {
      ConnectionManager.releaseAdministrationConnection(con);
    }
  }

  public void persist(AdminSystemRegistryEntry target, Connection con)
    throws ValidationException, PersistenceException
  {
    super.doPersist(AdminSystemRegistryEntryDbMap.MAP, target, con);
    // Runs only after doPersist returns; if the write throws, the cache is left as it was.
    notifyCache();
  }

  public void deleteById(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    Connection con = null;
    try
    {
      con = ConnectionManager.getAdministrationConnection();
      deleteById(id, con);
    } catch(ConnectionNotAvailableException cna) {
      throw new PersistenceException(cna);
    } finally {
      ConnectionManager.releaseAdministrationConnection(con);
    }
  }

  public void deleteById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleDeleteQuery query = new SimpleDeleteQuery(AdminSystemRegistryEntryDbMap.MAP);
    query.addWhere("Id", id);
    // The delete runs before the refresh, so the next loadRegistry re-reads a table that no longer
    // has the row.
    super.runQuery(query, con);
    notifyCache();
  }

  public void deleteByKey(String strKey)
    throws KeyNotFoundException, PersistenceException
  {
    Connection con = null;
    try
    {
      con = ConnectionManager.getAdministrationConnection();
      deleteByKey(strKey, con);
    } catch(ConnectionNotAvailableException cna) {
      throw new PersistenceException(cna);
    } finally {
      ConnectionManager.releaseAdministrationConnection(con);
    }
  }

  public void deleteByKey(String strKey, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleDeleteQuery query = new SimpleDeleteQuery(AdminSystemRegistryEntryDbMap.MAP);
    // Deletes by matching the registry_key column, so every row with that key is removed, whereas
    // the loader's key lookup works on the in-memory Registry.
    query.addWhere("Key", strKey);
    super.runQuery(query, con);
    notifyCache();
  }

  private void notifyCache()
    throws PersistenceException
  {
    // This is the same name the loader uses in its cache key and its refreshCache filter, which
    // ties the two together.
    _pm.refreshLoader("AdminSystemRegistryEntryDbLoader");
  }
}
