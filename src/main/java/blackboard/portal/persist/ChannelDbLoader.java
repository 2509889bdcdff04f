package blackboard.portal.persist;

import blackboard.base.BbList;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.portal.data.Channel;

import java.sql.Connection;

/**
 * This is a ChannelDbLoader
 *
 */
public interface ChannelDbLoader extends Loader
{
  /**
   * The instructions used by the persistence framework to resolve 
   * an instance of this interface.
   */
  public static final String TYPE = "ChannelDbLoader"; 

  /**
   * Loads the channel by id
   *
   * @param id the channel id
   * @return the channel
   * @throws KeyNotFoundException if the channel does not exist
   * @throws PersistenceException
   */
  public Channel loadById(Id id) throws KeyNotFoundException, PersistenceException;  
  /**
   * Loads the channel by id
   *
   * @param id the channel id
   * @param connection the connection to use
   * @return the channel
   * @throws KeyNotFoundException if the channel does not exist
   * @throws PersistenceException
   */
  public Channel loadById(Id id, Connection connection) throws KeyNotFoundException, PersistenceException;
  /**
   * Loads the channel by externalRef
   *
   * @param extRef the channel external reference 
   * @return the channel
   * @throws KeyNotFoundException if the channel does not exist
   * @throws PersistenceException
   */
  public Channel loadByExtRef(String extRef) throws KeyNotFoundException, PersistenceException;  
  /**
   * Loads the channel by externalRef
   *
   * @param extRef the channel external reference 
   * @param connection the connection to use
   * @return the channel
   * @throws KeyNotFoundException if the channel does not exist
   * @throws PersistenceException
   */
  public Channel loadByExtRef(String extRef, Connection connection) throws KeyNotFoundException, PersistenceException;
  /**
   * Heavy Loads the channel by id
   *
   * @param id the channel id
   * @return the channel
   * @throws KeyNotFoundException if the channel does not exist
   * @throws PersistenceException
   */
  public Channel heavyLoadById(Id id) throws KeyNotFoundException, PersistenceException;    
  /**
   * Heavy Loads the channel by id
   *
   * @param id the channel id
   * @param connection the connection to use
   * @return the channel
   * @throws KeyNotFoundException if the channel does not exist
   * @throws PersistenceException
   */
  public Channel heavyLoadById(Id id, Connection connection) throws KeyNotFoundException, PersistenceException;
  /**
   * Heavy Loads the channel by externalRef
   *
   * @param extRef the channel external reference 
   * @return the channel
   * @throws KeyNotFoundException if the channel does not exist
   * @throws PersistenceException
   */
  public Channel heavyLoadByExtRef(String extRef) throws KeyNotFoundException, PersistenceException; 
  /**
   * Heavy Loads the channel by externalRef
   *
   * @param extRef the channel external reference 
   * @param connection the connection to use
   * @return the channel
   * @throws KeyNotFoundException if the channel does not exist
   * @throws PersistenceException
   */
  public Channel heavyLoadByExtRef(String extRef, Connection connection) throws KeyNotFoundException, PersistenceException;
  /**
   * Loads all of the channels
   *
   * @return a BbList of Channel
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadAll() throws KeyNotFoundException, PersistenceException;
  /**
   * Loads all of the channels
   *
   * @param connection the connection to use
   * @return a BbList of Channel
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadAll(Connection connection) throws KeyNotFoundException, PersistenceException;
  
  /**
   * Provides default instance management 
   */
  public static final class Default
  {
    /**
     * Returns the instance of this loader from the default persistence manager
     *
     * @return ChannelDbLoader
     */
    public static ChannelDbLoader getInstance() throws PersistenceException
    {
      // The database persistence manager is fetched from the persistence service on every call;
      // this method keeps no reference between calls.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The loader is looked up by the TYPE string. The cast expects a ChannelDbLoader registered
      // under that name, and any other type throws ClassCastException.
      return (ChannelDbLoader)pm.getLoader(ChannelDbLoader.TYPE);
    }
  }
}
