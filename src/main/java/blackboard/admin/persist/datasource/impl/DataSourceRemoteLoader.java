package blackboard.admin.persist.datasource.impl;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.datasource.DataSource;
import blackboard.admin.data.datasource.DataSourceObjectCount;
import blackboard.admin.persist.datasource.DataSourceLoader;
import blackboard.admin.persist.datasource.impl.soap.ClientUtility;
import blackboard.admin.persist.datasource.impl.soap.ServerUtility;
import blackboard.admin.persist.impl.AdminLoader;
import blackboard.base.AppVersion;
import blackboard.base.BbList;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.DataType;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.RuntimeBbServiceException;
import blackboard.platform.soap.ServerResponse;

/**
 * Every method here builds one ClientUtility request, sends it through executeSoapCall and
 * unmarshalls the string result into a BbList. Nothing is read from the local database.
 */
public class DataSourceRemoteLoader extends AdminLoader implements DataSourceLoader
{
	/**
	 * @see DataSourceLoader#init(BbPersistenceManager, AppVersion)
	 */
	public void init(BbPersistenceManager pm, AppVersion appVersion)
	{
		try
		{
			super.init(pm, appVersion);
		}
		catch(RuntimeBbServiceException exc)
		{
			// The init failure is swallowed unless the integration APIs are licensed
			if(_lMgr.isLicensed("integration.apis"))
			{
				// If we're licensed, then throw the original runtime exception
				throw exc;
			}
		}
	}

	/**
	 * Load data source object by specified batch uid.
	 * @param batchUid - batch uid of data source
	 * @return data source object
	 * @throws PersistenceException - if an exception occurs
	 * @throws KeyNotFoundException - if no dataSource object could be found 
	 */
	public DataSource loadByBatchUid(String batchUid) throws PersistenceException, KeyNotFoundException
	{
		// A fresh ClientUtility is needed per call because it holds the method name and arguments
		// as mutable state.
		ClientUtility req = new ClientUtility();
		req.load(batchUid);
		ServerResponse response = executeSoapCall(req);
		// The server result must be the marshalled text. Any other result type fails here with a
		// ClassCastException.
		BbList list = ServerUtility.unMarshallDataSourceObject((String)response.getResults());
		// Only the first unmarshalled entry is returned, and any further entries are ignored.
		return (DataSource)list.get(0);
	}

	/**
	 * Load up all data source objects.
	 * @return list of data source objects
	 * @throws PersistenceException - if an exception occurs
	 */
	public BbList loadAll() throws PersistenceException
	{
		// The licence check runs before any request is built or sent.
		super.checkApiLicensing();
		ClientUtility req = new ClientUtility();
		// The no-argument form uses the same method name as a single-uid load. The only difference
		// is the empty argument list.
		req.load();
		ServerResponse response = executeSoapCall(req);
		return ServerUtility.unMarshallDataSourceObject((String)response.getResults());
	}

	/**
	 * Load up counts of all admin objects as specified by data type and row status for data source.
	 * @param dataSourceBatchUid - batch uid of data source
	 * @param dataType - a data type object
	 * @param status - a row status
	 * @return count of admin objects
	 * @throws PersistenceException - if an exception occurs
	 * @throws KeyNotFoundException - if no dataSource object could be found 
	 */
	public DataSourceObjectCount loadAdminObjectCount(
			String dataSourceBatchUid, DataType dataType, IAdminObject.RowStatus status)
	throws PersistenceException, KeyNotFoundException
	{
		super.checkApiLicensing();
		ClientUtility req = new ClientUtility();
		req.loadCount(dataSourceBatchUid, dataType, status);
		ServerResponse response = executeSoapCall(req);
		BbList list = ServerUtility.unMarshallDataSourceObjectCount((String)response.getResults());
		// As with a single load, only the first count in the unmarshalled list is returned.
		return (DataSourceObjectCount)list.get(0);
	}

	/**
	 * Load up counts of all admin objects as specified by a row status for each of the data types for the
	 * data source.
	 * @param dataSourceBatchUid - batch uid of data source
	 * @param status - a row status
	 * @return list of data source object counts
	 * @throws PersistenceException - if an exception occurs
	 * @throws KeyNotFoundException - if no dataSource object could be found
	 */
	public BbList loadAllAdminObjectCounts(String dataSourceBatchUid, IAdminObject.RowStatus status)
	throws PersistenceException, KeyNotFoundException
	{
		super.checkApiLicensing();
		ClientUtility req = new ClientUtility();
		req.loadAllCounts(dataSourceBatchUid, status);
		ServerResponse response = executeSoapCall(req);
		return ServerUtility.unMarshallDataSourceObjectCount((String)response.getResults());
	}

}
