package blackboard.admin.persist.datasource;

import blackboard.admin.data.datasource.DataSource;
import blackboard.data.ValidationException;
import blackboard.persist.DataType;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.util.Calendar;

/**
 * Persists DataSources and manages the administrative data objects
 * associated with them.
 */
public interface DataSourcePersister extends Persister
{
  /**
   * A String containing the type of this persister.
   */
	public final static String TYPE = "DataSourcePersister";

  /**
   * The Default class creates (gets) and returns a DataSourcePersister from the 
   * service manager.
   * 
   * <p/>This class should be used to obtain an instance of the DataSourcePersister.
   * <p/>
   * <code>
   * DataSourcePersister persist = DataSourcePersister.Default.getInstance();
	 * </code>
   */
  public final static class Default
  {
 	  /**
	   * Obtains a DataSourcePersister instance.
	   * @returns the DataSourcePersiser instance
	   * @throws PersistenceException  when the persister cannot be loaded. 
	   */
    public static DataSourcePersister getInstance() throws PersistenceException
    {
      return (DataSourcePersister)BbServiceManager.getPersistenceService().getDbPersistenceManager().getPersister(TYPE);
    }
  }
  
  /**
   * Creates the given DataSource.
   *
   * @param     dataSource the DataSource to be persisted.
	 * @exception PersistenceException    when the object cannot be inserted.
   * @exception ValidationException should the Data Source fail validation before saving
   */
  public void create(DataSource dataSource)
  	throws PersistenceException, ValidationException;


  /**
   * The modify method should allow alteration of the record status
   * and/or scope properties of the data source.  This method will
   * identify the modified DataSource by its batch uid.
   *
   * @param     dataSource the VO with the modified fields.
	 * @exception PersistenceException    when the object cannot be updated.
   * @exception ValidationException should the Data Source fail validation before saving
   * @exception KeyNotFoundException when the object cannot be found.
   */
  public void modify(DataSource dataSource) 
  	throws PersistenceException, ValidationException, KeyNotFoundException;

  /**
   * The removeByBatchUid method should remove the data source.
   *
	 * @param     batchUid     The string representation of the data source's batch UID.
	 * @exception PersistenceException    when the object cannot be deleted.
   * @exception KeyNotFoundException when the object cannot be found.
   */
  public void removeByBatchUid(String batchUid)
  	throws PersistenceException, KeyNotFoundException;
  

  /**
   * The disableAllAdminObjects method should will change the record status
   * of all administrative data objects for this data source to disabled.
   *
   * @exception PersistenceException when the objects cannot be disabled.
   * @exception KeyNotFoundException when the object cannot be found.
   */
  public void disableAllAdminObjects(String dataSourceBatchUid,
                                     Calendar createSession)
    throws PersistenceException, KeyNotFoundException;

  /**
   * The disableAdminObjectsByDataType method should will change the record
   * status of all administrative data objects for this data source for
   * a particular object type to disabled.
   *
   * @exception PersistenceException when the objects cannot be disabled.
   * @exception KeyNotFoundException when the object cannot be found.
   */
  public void disableAdminObjectsByDataType(String dataSourceBatchUid,
                                            DataType type, 
                                            Calendar createSession)
                                            throws PersistenceException,
                                            KeyNotFoundException;

  /**
   * The purgeAllAdminObjects method should will remove ALL administrative
   * data objects asociated with the data source.
   *
	 * @exception PersistenceException    when the object cannot be deleted.
   * @exception KeyNotFoundException when the object cannot be found.
   */
  public void purgeAllAdminObjects(String dataSourceBatchUid, Calendar createSession)
  	throws PersistenceException, KeyNotFoundException;

  /**
   * The purgeAdminObjectsByDataType method should remove all administrative
   * data objects for a particular type asociated with the data source.
   *
	 * @exception PersistenceException    when the object cannot be deleted.
   * @exception KeyNotFoundException when the object cannot be found.
   */
  public void purgeAdminObjectsByDataType(String dataSourceBatchUid, DataType type, Calendar createSession)
  	throws PersistenceException, KeyNotFoundException;

  /**
   * The purgeSnapshotSessions method should remove all snaphshot session
   * information.
	 * @exception PersistenceException    when the object cannot be deleted.
   */
  public void purgeSnapshotSessions() throws PersistenceException;
}
