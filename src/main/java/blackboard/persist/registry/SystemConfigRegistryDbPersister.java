/*
 * Declares the persist and delete-by-Id operations for SystemConfigRegistry records, each with and
 * without an explicit connection. A nested Default class returns the implementation registered
 * under TYPE.
 */
package blackboard.persist.registry;

import blackboard.data.ValidationException;
import blackboard.data.registry.SystemConfigRegistry;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

public interface SystemConfigRegistryDbPersister extends Persister
{

  /**
   * This is the key that Default.getInstance uses to look up the implementation.
   */
  public static final String TYPE = "SystemConfigRegistryDbPersister";
  
  public void persist(SystemConfigRegistry target) throws ValidationException, PersistenceException;
  
  public void persist(SystemConfigRegistry target, Connection con) throws ValidationException, PersistenceException;
  
  public void deleteById(Id id) throws KeyNotFoundException, PersistenceException;
  
  public void deleteById(Id id, Connection con) throws KeyNotFoundException, PersistenceException;
  
  public static final class Default
  {
    public static SystemConfigRegistryDbPersister getInstance() throws PersistenceException
    {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The cast throws ClassCastException if the persister registered under TYPE does not
      // implement this interface.
      return (SystemConfigRegistryDbPersister)pm.getPersister(SystemConfigRegistryDbPersister.TYPE);
    }
  }
}
