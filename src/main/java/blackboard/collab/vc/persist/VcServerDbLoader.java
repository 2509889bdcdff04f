package blackboard.collab.vc.persist;

import blackboard.base.BbList;
import blackboard.collab.vc.data.VcServer;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.sql.Connection;

/**
 * Loader contract for vc_server rows. Each lookup has a form that takes a caller's Connection.
 */
public interface VcServerDbLoader
    extends Loader
{
  /**
   * The type string for VcServerDbLoader
   */
  public static final String TYPE = "VcServerDbLoader";

  /**
   * Loads a VcServer by ID.
   *
   * @param id The ID of the VcServer instance to load.
   *
   * @return The loaded VcServer instance.
   *
   * @throws KeyNotFoundException     If there is no VcServer instance 
   *                                  associated with the provided ID.
   * @throws PersistenceException     If an underlying data access error occurs.
   */
  public VcServer loadById(Id id)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a VcServer by ID.
   *
   * @param id The ID of the VcServer instance to load.
   * @param ctx The database connection to use.
   *
   * @return The loaded VcServer instance.
   *
   * @throws KeyNotFoundException     If there is no VcServer instance 
   *                                  associated with the provided ID.
   * @throws PersistenceException     If an underlying data access error occurs.
   */
  public VcServer loadById(Id id, Connection ctx)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Returns only the servers whose IsOnline flag is true.
   */
  public BbList loadOnlineServers()
      throws KeyNotFoundException, PersistenceException;

  public BbList loadOnlineServers(Connection ctx)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Returns every server, whether online or offline.
   */
  public BbList loadAllServers()
      throws KeyNotFoundException, PersistenceException;

  /**
   * Same as loadAllServers(), but run on the given connection.
   */
  public BbList loadAllServers(Connection ctx)
      throws KeyNotFoundException, PersistenceException;

}
