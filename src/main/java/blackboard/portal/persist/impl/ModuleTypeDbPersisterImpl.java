/*
 * Saves ModuleType records through ModuleTypeDbMap.MAP. After each save it asks the persistence
 * manager to refresh the loader registered as "ModuleTypeDbLoader", the same name the type loader
 * tags its cache keys with.
 */
package blackboard.portal.persist.impl;

import blackboard.data.ValidationException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.portal.data.ModuleType;
import blackboard.portal.persist.ModuleTypeDbPersister;

import java.sql.Connection;

/**
 * Implementation for ModuleTypeDbPersister
 */
public class ModuleTypeDbPersisterImpl extends NewBaseDbPersister implements ModuleTypeDbPersister {
  
  public void persist(ModuleType target) throws ValidationException, PersistenceException {
    persist(target, (Connection)null);
  }
  
  public void persist(ModuleType target, Connection con) throws ValidationException, PersistenceException {
    super.doPersist(ModuleTypeDbMap.MAP, target, con);
    // Runs only if doPersist returns normally; a thrown exception skips the refresh.
    notifyCache();
  }
  
  private void notifyCache() throws PersistenceException {
    _pm.refreshLoader("ModuleTypeDbLoader");
  }
}
