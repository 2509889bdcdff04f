/*
 * Writes and deletes UserRegistryEntry rows through UserRegistryEntryDbMap.MAP, handing the
 * caller's connection, or null from the short overloads, straight to the base persister. Deleting
 * by id runs a DeleteProcedureQuery with Id as a parameter. Deleting by key and user runs a
 * SimpleDeleteQuery with where conditions on Key and UserId. No cache is refreshed after writes,
 * since the user registry loader keeps none.
 */
package blackboard.persist.registry.impl;

import blackboard.data.ValidationException;
import blackboard.data.registry.UserRegistryEntry;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.impl.SimpleDeleteQuery;
import blackboard.persist.registry.UserRegistryEntryDbPersister;

import java.sql.Connection;

/**
 * Data persister for the UserRegistryEntry
 *
 */
public class UserRegistryEntryDbPersisterImpl
    extends NewBaseDbPersister
    implements UserRegistryEntryDbPersister
{
    public void persist(UserRegistryEntry target)
        throws ValidationException, PersistenceException
    {
        persist(target, null);
    }

    public void persist(UserRegistryEntry target, Connection con)
        throws ValidationException, PersistenceException
    {
        super.doPersist(UserRegistryEntryDbMap.MAP, target, con);
    }

    public void deleteById(Id id)
        throws KeyNotFoundException, PersistenceException
    {
        deleteById(id, null);
    }

    public void deleteById(Id id, Connection con)
        throws KeyNotFoundException, PersistenceException
    {
        DeleteProcedureQuery query = new DeleteProcedureQuery(UserRegistryEntryDbMap.MAP);
        query.addParameter("Id", id);

        super.runQuery(query, con);
    }

    public void deleteByKeyAndUserId(String strKey, Id userId)
        throws KeyNotFoundException, PersistenceException
    {
        deleteByKeyAndUserId(strKey, userId, null);
    }

    public void deleteByKeyAndUserId(String strKey, Id userId, Connection con)
        throws KeyNotFoundException, PersistenceException
    {
        // Removes only the given user's entry for the key; entries of other users with the same
        // key are kept.
        SimpleDeleteQuery query = new SimpleDeleteQuery(UserRegistryEntryDbMap.MAP);
        query.addWhere("Key", strKey);
        query.addWhere("UserId", userId);

        super.runQuery(query, con);
    }
}
