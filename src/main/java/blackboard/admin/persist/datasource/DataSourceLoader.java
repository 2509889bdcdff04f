package blackboard.admin.persist.datasource;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.datasource.DataSource;
import blackboard.admin.data.datasource.DataSourceObjectCount;
import blackboard.base.BbList;
import blackboard.persist.DataType;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

/**
 * <ul>
 *      <li>Must be able to load a DataSource by its batch uid.
 * </ul>
 */
public interface DataSourceLoader extends Loader
{
  /**
   * A String containing the type of this loader.
   */
	public final static String TYPE = "DataSourceLoader";

  /**
   * The Default class creates (gets) and returns a DataSourceLoader from the 
   * service manager.
   * 
   * <p/>This class should be used to obtain an instance of the DataSourceLoader.
   * <p/>
   * <code>
   * DataSourceLoader persist = DataSourceLoader.Default.getInstance();
	 * </code>
   */
  public final static class Default
  {
 	  /**
	   * Obtains a DataSourceLoader instance.
	   * @returns the DataSourceLoader instance
	   * @throws PersistenceException  when the loader cannot be loaded. 
	   */
    public static DataSourceLoader getInstance() throws PersistenceException
    {
      return (DataSourceLoader)BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader(TYPE);
    }
  }
  
  /**
   * Loads a DataSource (by Batch Uid).
   * 
   * @param batchId the batch uid to load by.
	 * @exception PersistenceException	when the object cannot be loaded.
	 * @exception KeyNotFoundException when the object's key cannot be found
   */
  public DataSource loadByBatchUid(String batchId) throws
  						PersistenceException, KeyNotFoundException;

  /**
	 * Loads ALL DataSources in the Persist System.
   * Be Careful!
	 * @return a BbList of Data Sources.
	 * @exception PersistenceException	when the object cannot be loaded.
   */
  public BbList loadAll() throws PersistenceException;

  /**
   * Loads the record count for a specific administrator object type.
   *
   * @param dataSourceBatchUid the batch uid of the DataSource
   * @param type the type to load the count for
   * @param rowStatus the row status of the counted records
   *
	 * @exception PersistenceException	when the object cannot be loaded.
	 * @exception KeyNotFoundException when the object's key cannot be found
   */
  public DataSourceObjectCount loadAdminObjectCount(String dataSourceBatchUid,
                                          DataType type,
                                          IAdminObject.RowStatus rowStatus)
                                          throws PersistenceException,
                                          KeyNotFoundException;

  /**
   * Loads the record counts for all administrator object types.
   * @param dataSourceBatchUid the batch uid of the DataSource
   * @param rowStatus the row status of the counted records
	 * @exception PersistenceException	when the object cannot be loaded.
	 * @exception KeyNotFoundException when the object's key cannot be found
   */
  public BbList loadAllAdminObjectCounts(String dataSourceBatchUid,
                                          IAdminObject.RowStatus rowStatus)
                                          throws PersistenceException,
                                          KeyNotFoundException;
}
