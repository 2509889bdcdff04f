package blackboard.admin.persist.datasource.impl;

import blackboard.admin.data.datasource.DataSource;
import blackboard.admin.persist.datasource.DataSourcePersister;
import blackboard.admin.persist.datasource.impl.soap.ClientUtility;
import blackboard.admin.persist.impl.AdminPersister;
import blackboard.data.ValidationException;
import blackboard.persist.DataType;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.soap.ServerResponse;

import java.util.Calendar;

/**
 * Each change is sent as a SOAP request, and none of these methods return a value. Failures reach
 * the caller only as exceptions from executeSoapCall.
 */
public class DataSourceRemotePersister extends AdminPersister implements DataSourcePersister
{
	/**
	 * Create a new data source in the db.
	 * @param dataSource - a data source object
	 * @throws PersistenceException - if an exception occurs
	 * @throws ValidationException - if validation fails
	 */
	public void create(DataSource dataSource) throws PersistenceException, ValidationException
	{
		ClientUtility req = new ClientUtility();
		req.create(dataSource);
		// The server response is not inspected, so success means only that executeSoapCall did not
		// throw.
		executeSoapCall(req);
	}

	/**
	 * Modify an existing data source in the db.
	 * @param dataSource - a data source object
	 * @throws PersistenceException - if an exception occurs
	 * @throws ValidationException - if an validation fails
	 */
	public void modify(DataSource dataSource) throws PersistenceException, ValidationException
	{
		ClientUtility req = new ClientUtility();
		req.modify(dataSource);
		executeSoapCall(req);
	}

	/**
	 * Remove a data source along with any of its associated objects.
	 * @param dataSourceBatchUid - batch uid of data source to be removed
	 * @throws PersistenceException - if an exception occurs
	 * @throws KeyNotFoundException - if no dataSource object could be found to remove 
	 */
	public void removeByBatchUid(String dataSourceBatchUid) throws PersistenceException, KeyNotFoundException
	{
		ClientUtility req = new ClientUtility();
		req.remove(dataSourceBatchUid);
		ServerResponse response = null;
		try
		{
			response = executeSoapCall(req);
		}
		catch(PersistenceException pe)
		{
			// checkForKeyNotFoundException sees the failure first, so it can raise the declared
			// KeyNotFoundException. If it returns normally, the original PersistenceException is
			// rethrown unchanged.
			checkForKeyNotFoundException(pe);
			throw pe;
		}
	}

	/**
	 * Disable all of the data source objects.
	 * @param dataSourceBatchUid - batch uid of data source
	 * @param cutOffDate - cut off date
	 * @throws PersistenceException - if an exception occurs
	 * @throws KeyNotFoundException - if no dataSource object could be found 
	 */
	public void disableAllAdminObjects(String dataSourceBatchUid, Calendar cutOffDate) throws PersistenceException, KeyNotFoundException
	{
		ClientUtility req = new ClientUtility();
		// A null cutOffDate is allowed. ClientUtility then leaves the date argument out of the
		// request.
		req.disableAll(dataSourceBatchUid, cutOffDate);
		ServerResponse response = null;
		try
		{
			response = executeSoapCall(req);
		}
		catch(PersistenceException pe)
		{
			checkForKeyNotFoundException(pe);
			throw pe;
		}
	}

	/**
	 * Disable data source objects by the data type.
	 * @param dataSourceBatchUid - batch uid of data source
	 * @param dataType - the data type
	 * @param cutOffDate - cut off date
	 * @throws PersistenceException - if an exception occurs
	 * @throws KeyNotFoundException - if no dataSource object could be found 
	 */
	public void disableAdminObjectsByDataType(String dataSourceBatchUid, DataType dataType, Calendar cutOffDate)
	throws PersistenceException, KeyNotFoundException
	{
		ClientUtility req = new ClientUtility();
		// dataType must not be null, because ClientUtility reads its name while building the
		// request.
		req.disable(dataSourceBatchUid, dataType, cutOffDate);
		ServerResponse response = null;
		try
		{
			response = executeSoapCall(req);
		}
		catch(PersistenceException pe)
		{
			checkForKeyNotFoundException(pe);
			throw pe;
		}
	}

	/**
	 * Remove all data source objects.
	 * @param dataSourceBatchUid - batch uid of data source
	 * @param cutOffDate - cut off date
	 * @throws PersistenceException - if an exception occurs
	 * @throws KeyNotFoundException - if no dataSource object could be found 
	 */
	public void purgeAllAdminObjects(String dataSourceBatchUid, Calendar cutOffDate) throws PersistenceException, KeyNotFoundException
	{
		ClientUtility req = new ClientUtility();
		// The request has the same shape as disableAll and differs only in the method name sent to
		// the server.
		req.purgeAll(dataSourceBatchUid, cutOffDate);
		ServerResponse response = null;
		try
		{
			response = executeSoapCall(req);
		}
		catch(PersistenceException pe)
		{
			checkForKeyNotFoundException(pe);
			throw pe;
		}
	}

	/**
	 * Remove data source objects by the data type.
	 * @param dataSourceBatchUid - batch uid of data source
	 * @param dataType - the data type
	 * @param cutOffDate - cut off date
	 * @throws PersistenceException - if an exception occurs
	 * @throws KeyNotFoundException - if no dataSource object could be found 
	 */
	public void purgeAdminObjectsByDataType(String dataSourceBatchUid, DataType dataType, Calendar cutOffDate) throws PersistenceException, KeyNotFoundException
	{
		ClientUtility req = new ClientUtility();
		req.purge(dataSourceBatchUid, dataType, cutOffDate);
		ServerResponse response = null;
		try
		{
			response = executeSoapCall(req);
		}
		catch(PersistenceException pe)
		{
			checkForKeyNotFoundException(pe);
			throw pe;
		}
	}

	/**
	 * Prune old snapshot sessions.
	 * @throws PersistenceException - if an exception occurs
	 */
	public void purgeSnapshotSessions() throws PersistenceException
	{
		ClientUtility req = new ClientUtility();
		req.purgeSnapshotSessions();
		executeSoapCall(req);
	}
}
