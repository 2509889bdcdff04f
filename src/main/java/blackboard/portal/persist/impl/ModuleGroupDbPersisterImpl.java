/*
 * Stores ModuleGroup objects by passing them, together with the ModuleGroupDbMap column mapping,
 * to the inherited doPersist. The one-argument persist forwards a null connection, so doPersist
 * decides which connection to use.
 */
package blackboard.portal.persist.impl;

import blackboard.data.ValidationException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.portal.data.ModuleGroup;
import blackboard.portal.persist.ModuleGroupDbPersister;

import java.sql.Connection;

public class ModuleGroupDbPersisterImpl extends NewBaseDbPersister implements ModuleGroupDbPersister
{
    public void persist(ModuleGroup target)
        throws ValidationException, PersistenceException
    {
        persist(target, null);
    }

    public void persist(ModuleGroup target, Connection con)
        throws ValidationException, PersistenceException
    {
        super.doPersist(ModuleGroupDbMap.MAP, target, con);
    }
    
    private void notifyCache()
        throws PersistenceException
    {
        _pm.refreshLoader("ModuleGroupDbLoader");
    }
}
