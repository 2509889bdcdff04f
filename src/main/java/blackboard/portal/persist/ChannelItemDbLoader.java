package blackboard.portal.persist;

import blackboard.base.BbList;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.portal.data.ChannelItem;

import java.sql.Connection;

/**
 * This is a ChannelItemDbLoader
 *
 */
public interface ChannelItemDbLoader extends Loader
{
  /**
   * The instructions used by the persistence framework to resolve 
   * an instance of this interface.
   */
  public static final String TYPE = "ChannelItemDbLoader"; 

  /**
   * Loads the channel item by id
   *
   * @param id the channel item id
   * @return the channel item
   * @throws KeyNotFoundException if the channel item does not exist
   * @throws PersistenceException
   */
  public ChannelItem loadById(Id id) throws KeyNotFoundException, PersistenceException;
  /**
   * Loads the channel item by id
   *
   * @param id the channel item id
   * @param connection the connection to use
   * @return the channel item
   * @throws KeyNotFoundException if the channel item does not exist
   * @throws PersistenceException
   */
  public ChannelItem loadById(Id id, Connection connection) throws KeyNotFoundException, PersistenceException;
  /**
   * Returns a list of ChannelItems whose channel id matches the specified channelId
   *
   * @param channelId the channel id
   * @return a BbList of ChannelItem
   * @throws KeyNotFoundException if channelId does not exist
   * @throws PersistenceException
   */
  public BbList loadByChannelId(Id channelId) throws KeyNotFoundException, PersistenceException;
  /**
   * Returns a list of ChannelItems whose channel id matches the specified channelId
   *
   * @param channelId the channel id
   * @param connection the connection to use
   * @return a BbList of ChannelItem
   * @throws KeyNotFoundException if channelId does not exist
   * @throws PersistenceException
   */
  public BbList loadByChannelId(Id channelId, Connection connection) throws KeyNotFoundException, PersistenceException;
  
  /**
   * Provides default instance management 
   */
  public static final class Default
  {
    /**
     * Returns the instance of this loader from the default persistence manager
     *
     * @return ChannelItemDbLoader
     */
    public static ChannelItemDbLoader getInstance() throws PersistenceException
    {
      // The database persistence manager is fetched from the persistence service on every call;
      // this method keeps no reference between calls.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The loader is looked up by the TYPE string. The cast expects a ChannelItemDbLoader
      // registered under that name, and any other type throws ClassCastException.
      return (ChannelItemDbLoader)pm.getLoader(ChannelItemDbLoader.TYPE);
    }
  }
}
