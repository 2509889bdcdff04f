/*
 * Reads UserRegistryEntry rows from user_registry through UserRegistryEntryDbMap.MAP. Unlike the
 * system registry loader, nothing here is cached. Each call builds a SimpleSelectQuery, adds where
 * conditions on the map's property names, and runs it through loadObject for one result or
 * loadList for several. Lookups by key, or by key and value, span all users, while
 * loadRegistryByUserId wraps one user's rows in a Registry. Each no-connection overload passes
 * null as the connection.
 */
package blackboard.persist.registry.impl;

import blackboard.base.BbList;
import blackboard.data.registry.Registry;
import blackboard.data.registry.UserRegistryEntry;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.registry.UserRegistryEntryDbLoader;

import java.sql.Connection;
import java.util.List;

public class UserRegistryEntryDbLoaderImpl
    extends NewBaseDbLoader
    implements UserRegistryEntryDbLoader
{
    public final UserRegistryEntry loadById(Id id)
        throws KeyNotFoundException, PersistenceException
    {
        return loadById(id, null);
    }

    public final UserRegistryEntry loadById(Id id, Connection con)
        throws KeyNotFoundException, PersistenceException
    {
        SimpleSelectQuery query = new SimpleSelectQuery(UserRegistryEntryDbMap.MAP);
        query.addWhere("Id", id);

        // Returns a single entry; con is passed through unchanged.
        return (UserRegistryEntry)super.loadObject(query, con);
    }

    public final List loadByKey(String strKey)
        throws KeyNotFoundException, PersistenceException
    {
        return loadByKey(strKey, null);
    }

    public final List loadByKey(String strKey, Connection con)
        throws KeyNotFoundException, PersistenceException
    {
        SimpleSelectQuery query = new SimpleSelectQuery(UserRegistryEntryDbMap.MAP);
        // Key alone matches the entry of every user who has that key, so the result is a List
        // rather than one object.
        query.addWhere("Key", strKey);

        List lst = super.loadList(query, con);

        return lst;
    }

    public final UserRegistryEntry loadByKeyAndUserId(String strKey, Id userId)
        throws KeyNotFoundException, PersistenceException
    {
        return loadByKeyAndUserId(strKey, userId, null);
    }

    public final UserRegistryEntry loadByKeyAndUserId(String strKey, Id userId, Connection con)
        throws KeyNotFoundException, PersistenceException
    {
        SimpleSelectQuery query = new SimpleSelectQuery(UserRegistryEntryDbMap.MAP);
        query.addWhere("Key", strKey);
        // Adding UserId narrows the key to one user, so loadObject is used for a single entry.
        query.addWhere("UserId", userId);

        return (UserRegistryEntry) super.loadObject(query, con);
    }

    public final Registry loadRegistryByUserId(Id userId)
        throws KeyNotFoundException, PersistenceException
    {
        return loadRegistryByUserId(userId, null);
    }

    public final Registry loadRegistryByUserId(Id userId, Connection con)
        throws KeyNotFoundException, PersistenceException
    {
        SimpleSelectQuery query = new SimpleSelectQuery(UserRegistryEntryDbMap.MAP);
        query.addWhere("UserId", userId);

        // A new Registry is built from a fresh query on each call, so the next call reflects any
        // writes made since.
        return new Registry((BbList) super.loadList(query, con));
    }

    public final List loadByKeyAndValue(String strKey, String value)
        throws KeyNotFoundException, PersistenceException
    {
        return loadByKeyAndValue(strKey, value, null);
    }

    public final List loadByKeyAndValue(String strKey, String value, Connection con)
        throws KeyNotFoundException, PersistenceException
    {
        SimpleSelectQuery query = new SimpleSelectQuery(UserRegistryEntryDbMap.MAP);
        query.addWhere("Key", strKey);
        // Filters on both Key and Value, returning the entries of all users whose value for this
        // key equals value.
        query.addWhere("Value", value);

        List lst = super.loadList(query, con);

        return lst;
    }
}
