package blackboard.persist.qti.asi.impl;

import blackboard.base.AppVersion;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.qti.QtiCache;

import java.sql.Connection;
import java.util.List;

/**
 * Manages a cache of ASI Object lists loaded by container.
 */
public class CachingAsiObjectDbLoaderImpl extends AsiObjectDbLoaderImpl
                                          implements QtiCache.QtiCachingLoader
{
  /**
   * Has a single placeholder, which QtiCache binds with the id it is asked about. The query reads
   * only bbmd_date_modified from qti_asi_data.
   */
  private static final String LAST_MODIFICATION_DATE_SQL =
    "SELECT bbmd_date_modified FROM qti_asi_data WHERE pk1 = ?";

  /**
   * Created in init. Any load before init throws a NullPointerException.
   */
  private QtiCache _cache;

  @Override
  public void init(BbPersistenceManager pm, AppVersion version)
  {
    // The base loader is set up first. Only then is the cache built, and it is given this loader
    // and the same manager.
    super.init(pm, version);
    _cache = new QtiCache(this, LAST_MODIFICATION_DATE_SQL, pm);
  }

  /**
   * Loads a list of all the <code>AsiObject</code> objects associated
   * with the specified container.
   * @param parentId An <code>Id</code> specifying the container of the
   * <code>AsiObject</code> objects.
   * @param connection a <code>Connection</code> specifying the DB Connection
   * @return A <code>List</code> of <code>AsiObject</code> objects.
   * @throws KeyNotFoundException is thrown if if no <code>AsiObject</code> objects
   * corresponding to the given <code>parentId</code> are found.
   * @throws PersistenceException is thrown if an error occurs
   * during retrieval of <code>AsiObject</code> objects.
   */
  public List loadAsiObjectsByContainerId(Id parentId, Connection connection)
    throws KeyNotFoundException, PersistenceException
  {
    // Every container lookup goes through the cache. Whenever the cache needs the data, it calls
    // loadContents.
    return _cache.retrieve(parentId,connection);
  }

  /**
   * Executes the loader query.
   *
   * @param parentId The ID of a parent QTI object.
   * @param connection The DB Connection.
   * @return <code>List</code> of <code>AsiObject</code> objects.
   * @throws KeyNotFoundException indicates <code>AsiObject</code> data
   *                              was not found.
   * @throws PersistenceException indicates a data persistence error occurred.
   */
  public List loadContents(Id parentId, Connection connection)
    throws KeyNotFoundException, PersistenceException
  {
    // Calls the super implementation on purpose. Calling this.loadAsiObjectsByContainerId here
    // would route back into the cache and recurse.
    return super.loadAsiObjectsByContainerId(parentId, connection);
  }

}
