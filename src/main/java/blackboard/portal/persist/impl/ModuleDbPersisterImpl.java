/*
 * Writes Module rows through the shared ModuleDbMap column mapping, or deletes them by id. After
 * each write it asks the persistence manager to refresh the loader named "ModuleDbLoader", whose
 * cached lookups and lists would otherwise go stale.
 */
package blackboard.portal.persist.impl;

import blackboard.data.ValidationException;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.portal.data.Module;
import blackboard.portal.persist.ModuleDbPersister;

import java.sql.Connection;

/**
 * This persister class is responsible for inserting, updating and deleting a Module object from
 * the database.
 *
 *
 * @see blackboard.portal.persist.ModuleDbPersister
 * @see blackboard.portal.persist.ModuleDbLoader
 *
 */
public class ModuleDbPersisterImpl extends NewBaseDbPersister
    implements ModuleDbPersister
{
	public void persist(Module target) throws ValidationException, PersistenceException
	{
		persist(target, (Connection)null);
	}

    public void persist(Module target, Connection con) throws ValidationException, PersistenceException
    {
        super.doPersist(ModuleDbMap.MAP, target, con);
        // Runs only after doPersist returns, so a write that throws skips the refresh.
        notifyCache();
    }

    public void deleteById(Id id) throws KeyNotFoundException, PersistenceException
    {
        deleteById(id, (Connection)null);
    }

    public void deleteById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
    {
        DeleteProcedureQuery query = new DeleteProcedureQuery(ModuleDbMap.MAP);
        // "Id" is the map property bound to column pk1.
        query.addParameter("Id", id);
        super.runQuery(query, con);
        // A delete leaves stale cache entries just as an update does, so it refreshes too.
        notifyCache();
    }

    private void notifyCache() throws PersistenceException
    {
        _pm.refreshLoader("ModuleDbLoader");
    }

}
