/*
 * Declares how user registry entries are saved and deleted: one by one by Id, or by a key within
 * one user's entries. Each operation comes in two forms, one taking the caller's JDBC connection
 * and one without it. The nested Default class looks up the registered implementation by TYPE in
 * the platform's database persistence manager.
 */
package blackboard.persist.registry;

import blackboard.data.ValidationException;
import blackboard.data.registry.UserRegistryEntry;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

public interface UserRegistryEntryDbPersister extends Persister
{
  /**
   * Lookup name under which the persistence manager holds the implementation; Default.getInstance
   * passes it to getPersister.
   */
  public static final String TYPE = "UserRegistryEntryDbPersister";

  public void persist(UserRegistryEntry target)
    throws ValidationException, PersistenceException;

  public void persist(UserRegistryEntry target, Connection con)
    throws ValidationException, PersistenceException;

  public void deleteById(Id id)
    throws KeyNotFoundException, PersistenceException;

  public void deleteById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException;

  public void deleteByKeyAndUserId(String strKey, Id userId)
    throws KeyNotFoundException, PersistenceException;

  public void deleteByKeyAndUserId(String strKey, Id userId, Connection con)
    throws KeyNotFoundException, PersistenceException;

  public static final class Default
  {
    /**
     * Resolves through the platform service manager on every call; if the persister registered
     * under TYPE does not implement this interface, the cast throws ClassCastException.
     */
    public static UserRegistryEntryDbPersister getInstance()
      throws PersistenceException
    {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      return (UserRegistryEntryDbPersister)pm.getPersister(UserRegistryEntryDbPersister.TYPE);
    }
  }
}
