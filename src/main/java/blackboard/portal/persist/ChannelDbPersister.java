package blackboard.portal.persist;

import blackboard.data.ValidationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;
import blackboard.portal.data.Channel;

import java.sql.Connection;

/**
 * This is a ChannelDbPersister
 *
 */
public interface ChannelDbPersister extends Persister
{
  /**
   * The instructions used by the persistence framework to resolve 
   * an instance of this interface.
   */
  public static final String TYPE = "ChannelDbPersister"; 

  /**
   * Persists a Channel
   *
   * @param channel the channel
   * @throws ValidationException
   * @throws PersistenceException
   */
  void persist(Channel channel) throws ValidationException, PersistenceException;  
  /**
   * Persists a Channel
   *
   * @param channel the channel
   * @param connection the connection to use
   * @throws ValidationException
   * @throws PersistenceException
   */
  void persist(Channel channel, Connection connection) throws ValidationException, PersistenceException;
  
  /**
   * Deletes the channel by id.
   *
   * @param id the id
   * @throws KeyNotFoundException if the channel does not exist
   * @throws PersistenceException
   */
  void deleteById(Id id) throws KeyNotFoundException, PersistenceException;  
  /**
   * Deletes the channel by id.
   *
   * @param id the channel id
   * @param connection the connection to use
   * @throws KeyNotFoundException if the channel does not exist
   * @throws PersistenceException
   */
  void deleteById(Id id, Connection connection) throws KeyNotFoundException, PersistenceException;
  
  /**
   * Provides default instance management 
   */
  public static final class Default
  {
    /**
     * Returns the instance of this persister from the default persistence manager
     *
     * @return ChannelDbPersister
     */
    public static ChannelDbPersister getInstance() throws PersistenceException
    {
      // The database persistence manager is fetched on every call; nothing is cached here.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The persister is looked up by the TYPE string. The cast throws ClassCastException if the
      // manager returns another type under that name.
      return (ChannelDbPersister)pm.getPersister(ChannelDbPersister.TYPE);
    }
  }
}
