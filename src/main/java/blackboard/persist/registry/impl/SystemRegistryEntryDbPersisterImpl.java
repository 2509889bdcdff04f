/*
 * Writes and deletes SystemRegistryEntry rows through SystemRegistryEntryDbMap.MAP, passing the
 * caller's connection, or null, straight to the base persister. Each persist and delete method
 * ends by calling notifyCache. notifyCache asks the persistence manager to refresh the loader
 * named "SystemRegistryEntryDbLoader", the loader that caches the whole system registry.
 */
package blackboard.persist.registry.impl;

import blackboard.data.ValidationException;
import blackboard.data.registry.SystemRegistryEntry;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.impl.SimpleDeleteQuery;
import blackboard.persist.registry.SystemRegistryEntryDbPersister;

import java.sql.Connection;

/**
 * System Registry Entry persister
 *
 */
public class SystemRegistryEntryDbPersisterImpl
    extends NewBaseDbPersister
    implements SystemRegistryEntryDbPersister
{
    public void persist(SystemRegistryEntry target)
        throws ValidationException, PersistenceException
    {
        persist(target, null);
    }

    public void persist(SystemRegistryEntry target, Connection con)
        throws ValidationException, PersistenceException
    {
        // notifyCache runs only after doPersist returns; if doPersist throws, the cache is left as
        // it was.
        super.doPersist(SystemRegistryEntryDbMap.MAP, target, con);
        notifyCache();
    }

    public void deleteById(Id id)
        throws KeyNotFoundException, PersistenceException
    {
        deleteById(id, null);
    }

    public void deleteById(Id id, Connection con)
        throws KeyNotFoundException, PersistenceException
    {
        // deleteById and deleteByKey differ only in the where property: Id matches one row, Key
        // matches entries with that key.
        SimpleDeleteQuery query = new SimpleDeleteQuery(SystemRegistryEntryDbMap.MAP);
        query.addWhere("Id", id);

        super.runQuery(query, con);
        notifyCache();
    }

    public void deleteByKey(String strKey)
        throws KeyNotFoundException, PersistenceException
    {
        deleteByKey(strKey, null);
    }

    public void deleteByKey(String strKey, Connection con)
        throws KeyNotFoundException, PersistenceException
    {
        SimpleDeleteQuery query = new SimpleDeleteQuery(SystemRegistryEntryDbMap.MAP);
        query.addWhere("Key", strKey);

        super.runQuery(query, con);
        notifyCache();
    }

    private void notifyCache()
        throws PersistenceException
    {
        // Uses the same name that SystemRegistryEntryDbLoaderImpl uses in its cache key and its
        // refreshCache filter.
        _pm.refreshLoader("SystemRegistryEntryDbLoader");
    }
}
