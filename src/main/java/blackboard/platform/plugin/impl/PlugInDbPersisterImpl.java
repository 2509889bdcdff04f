/*
 * Saves PlugIn objects by handing PlugInDbMap.MAP, the object and an optional connection to the
 * inherited doPersist, which performs the database write.
 */
package blackboard.platform.plugin.impl;

import blackboard.data.ValidationException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.platform.plugin.PlugIn;
import blackboard.platform.plugin.PlugInDbPersister;

import java.sql.Connection;

public class PlugInDbPersisterImpl extends NewBaseDbPersister implements PlugInDbPersister {
    /**
     * Passes a null connection and leaves the handling of that case to doPersist.
     */
    public void persist(PlugIn obj) throws ValidationException, PersistenceException {
        persist(obj, null);
    }

    public void persist(PlugIn obj, Connection db) throws ValidationException, PersistenceException {
        super.doPersist(PlugInDbMap.MAP, obj, db);
    }
}
