package blackboard.portal.persist;

import blackboard.data.ValidationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;
import blackboard.portal.data.ChannelItem;

import java.sql.Connection;

/**
 * This is a ChannelItemDbPersister
 *
 */
public interface ChannelItemDbPersister extends Persister
{
  /**
   * The instructions used by the persistence framework to resolve 
   * an instance of this interface.
   */
  public static final String TYPE = "ChannelItemDbPersister"; 

  /**
   * Persists the channel item
   *
   * @param channelItem
   * @throws ValidationException
   * @throws PersistenceException
   */
  void persist(ChannelItem channelItem) throws ValidationException, PersistenceException;  
  /**
   * Persists the channel item
   *
   * @param channelItem
   * @param connection the connection to use
   * @throws ValidationException
   * @throws PersistenceException
   */
  void persist(ChannelItem channelItem, Connection connection) throws ValidationException, PersistenceException;

  /**
   * Deletes the ChannelItems by channelId
   * 
   * @param channelId the channel id
   * @throws KeyNotFoundException if channelId does not exist
   * @throws PersistenceException
   */
  void deleteByChannelId(Id channelId) throws KeyNotFoundException, PersistenceException;
  /**
   * Deletes the ChannelItems by channelId
   * 
   * @param channelId the channel id
   * @param connection the connection to use
   * @throws KeyNotFoundException if channelId does not exist
   * @throws PersistenceException
   */
  void deleteByChannelId(Id channelId, Connection connection) throws KeyNotFoundException, PersistenceException;
  
  /**
   * Provides default instance management 
   */
  public static final class Default
  {
    /**
     * Returns the instance of this persister from the default persistence manager
     *
     * @return ChannelItemDbPersister
     */
    public static ChannelItemDbPersister getInstance() throws PersistenceException
    {
      // The database persistence manager is fetched on every call; nothing is cached here.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The persister is looked up by the TYPE string. The cast throws ClassCastException if the
      // manager returns another type under that name.
      return (ChannelItemDbPersister)pm.getPersister(ChannelItemDbPersister.TYPE);
    }
  }
}
