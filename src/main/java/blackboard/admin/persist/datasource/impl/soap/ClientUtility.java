package blackboard.admin.persist.datasource.impl.soap;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.datasource.DataSource;
import blackboard.admin.data.datasource.DataSourceObjectCount;
import blackboard.admin.persist.impl.soap.IClientUtility;
import blackboard.admin.snapshot.util.ConversionUtility;
import blackboard.admin.snapshot.util.TimeFormat;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

import java.util.Calendar;
import java.util.Vector;

/**
 * One instance describes a single SOAP call: a method name under SOAP_URN plus a positional
 * argument vector. Every request method resets both, so calling a second request method replaces
 * the first request entirely.
 */
public class ClientUtility implements IClientUtility
{
	private static final String SOAP_URN = "urn:DataSourceServerUtility";
	private static final String CREATE = "create";
	private static final String MODIFY = "modify";
	private static final String DISABLE = "disable";
	private static final String DISABLE_ALL = "disableAll";

	private static final String UPDATE = "update";

	private static final String REMOVE = "remove";
	private static final String PURGE = "purge";
	private static final String PURGE_ALL = "purgeAll";
	private static final String PURGE_SNAPSHOT = "purgeSnapshotSessions";
	private static final String LOAD = "load";
	private static final String LOAD_COUNT = "loadCount";
	private static final String LOAD_ALL_COUNTS = "loadAllCounts";

	private String _sMethod;
	/**
	 * getArguments hands out this same Vector, so callers see any later change to it.
	 */
	private Vector _vArgs = new Vector();

	public ClientUtility()
	{
	}

	/**
	 * @see blackboard.admin.persist.impl.soap.IClientUtility#getObjectNameSpace()
	 */
	public String getObjectNameSpace()
	{
		return SOAP_URN;
	}
	
	/**
	 * @see blackboard.admin.persist.impl.soap.IClientUtility#getMethodName()
	 */
	public String getMethodName()
	{
		return _sMethod;
	}

	/**
	 * @see blackboard.admin.persist.impl.soap.IClientUtility#getArguments()
	 */
	public Vector getArguments()
	{
		return _vArgs;
	}

	/**
	 * Create a new data source in the db.
	 * @param dataSource - a data source object
	 * @throws PersistenceException - if an exception occurs
	 */
	public void create(DataSource dataSource) throws PersistenceException
	{
		_sMethod = CREATE;
		// The old arguments are cleared first so that a reused instance never sends leftovers from
		// an earlier request.
		_vArgs.removeAllElements();
		// pos is 0 because exactly one object is sent. The keys therefore come out as BatchUid0,
		// Description0 and so on.
		_vArgs.add(ClientUtility.convertToString(dataSource, 0));		
	}

	/**
	 * Modify an existing data source in the db.
	 * @param dataSource - a data source object
	 * @throws PersistenceException - if an exception occurs
	 */
	public void modify(DataSource dataSource) throws PersistenceException
	{
		_sMethod = MODIFY;
		_vArgs.removeAllElements();
		_vArgs.add(ClientUtility.convertToString(dataSource, 0));
	}

	/**
	 * Remove a data source along with any of its associated objects.
	 * @param dataSourceBatchUid - batch uid of data source to be removed
	 * @throws PersistenceException - if an exception occurs
	 * @throws KeyNotFoundException - if no dataSource object could be found to remove 
	 */
	public void remove(String dataSourceBatchUid) throws PersistenceException, KeyNotFoundException
	{
		_sMethod = REMOVE;
		_vArgs.removeAllElements();
		_vArgs.add(dataSourceBatchUid);
	}

	/**
	 * Disable all of the data source objects.
	 * @param dataSourceBatchUid - batch uid of data source
	 * @param cutOffDate - cut off date
	 * @throws PersistenceException - if an exception occurs
	 * @throws KeyNotFoundException - if no dataSource object could be found 
	 */
	public void disableAll(String dataSourceBatchUid, Calendar cutOffDate) throws PersistenceException, KeyNotFoundException
	{
		_sMethod = DISABLE_ALL;
		_vArgs.removeAllElements();
		_vArgs.add(dataSourceBatchUid);
		// The date is optional and positional. With a date the arguments are [uid, date as
		// yyyy-MM-dd]; without one they are just [uid].
		if(cutOffDate != null)
		{		
			_vArgs.add(TimeFormat.calendarToString(cutOffDate,"yyyy-MM-dd"));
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
	public void disable(String dataSourceBatchUid, DataType dataType, Calendar cutOffDate) throws PersistenceException, KeyNotFoundException
	{
		_sMethod = DISABLE;
		_vArgs.removeAllElements();
		_vArgs.add(dataSourceBatchUid);
		// getName is called directly, so a null dataType throws NullPointerException before
		// anything is sent.
		_vArgs.add(dataType.getName());
		if(cutOffDate != null)
		{
			// When present, the date is always the third argument, after the uid and the type
			// name.
			_vArgs.add(TimeFormat.calendarToString(cutOffDate,"yyyy-MM-dd"));
		}
	}

	/**
	 * Remove all data source objects.
	 * @param dataSourceBatchUid - batch uid of data source
	 * @param cutOffDate - cut off date
	 * @throws PersistenceException - if an exception occurs
	 * @throws KeyNotFoundException - if no dataSource object could be found 
	 */
	public void purgeAll(String dataSourceBatchUid, Calendar cutOffDate) throws PersistenceException, KeyNotFoundException
	{
		_sMethod = PURGE_ALL;
		_vArgs.removeAllElements();
		_vArgs.add(dataSourceBatchUid);
		if(cutOffDate != null)
		{
			_vArgs.add(TimeFormat.calendarToString(cutOffDate,"yyyy-MM-dd"));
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
	public void purge(String dataSourceBatchUid, DataType dataType, Calendar cutOffDate) throws PersistenceException, KeyNotFoundException
	{
		_sMethod = PURGE;
		_vArgs.removeAllElements();
		_vArgs.add(dataSourceBatchUid);
		_vArgs.add(dataType.getName());
		if(cutOffDate != null)
		{
			_vArgs.add(TimeFormat.calendarToString(cutOffDate,"yyyy-MM-dd"));
		}
	}

	/**
	 * Prune old snapshot sessions.
	 * @throws PersistenceException - if an exception occurs
	 */
	public void purgeSnapshotSessions() throws PersistenceException
	{
		_sMethod = PURGE_SNAPSHOT;
		_vArgs.removeAllElements();
	}

	/**
	 * Load data source object by specified batch uid.
	 * @param dataSourceBatchUid - batch uid of data source
	 * @throws PersistenceException - if an exception occurs
	 * @throws KeyNotFoundException - if no dataSource object could be found 
	 */
	public void load(String dataSourceBatchUid) throws PersistenceException, KeyNotFoundException
	{
		_sMethod = LOAD;
		_vArgs.removeAllElements();
		_vArgs.add(dataSourceBatchUid);
	}

	/**
	 * Load up all data source objects.
	 * @throws PersistenceException - if an exception occurs
	 */
	public void load() throws PersistenceException
	{
		// This shares the LOAD method name with load(String). An empty argument list is what asks
		// for every data source.
		_sMethod = LOAD;
		_vArgs.removeAllElements();
	}

	/**
	 * Load up counts of all admin objects as specified by data type and row status for data source.
	 * @param dataSourceBatchUid - batch uid of data source
	 * @param dataType - a data type object
	 * @param status - a row status
	 * @throws PersistenceException - if an exception occurs
	 * @throws KeyNotFoundException - if no dataSource object could be found 
	 */
	public void loadCount(String dataSourceBatchUid, DataType dataType, IAdminObject.RowStatus status) throws PersistenceException, KeyNotFoundException
	{
		_sMethod = LOAD_COUNT;
		_vArgs.removeAllElements();
		_vArgs.add(dataSourceBatchUid);
		_vArgs.add(dataType.getName());
		// The status is optional and travels as the decimal string of
		// ConversionUtility.rowStatusToInt. When it is null only the uid and type name are sent.
		if (status != null)
		{
			_vArgs.add(String.valueOf(ConversionUtility.rowStatusToInt(status)));
		}
	}

	/**
	 * Load up counts of all admin objects as specified by a row status for each of the data types for the
	 * data source.
	 * @param dataSourceBatchUid - batch uid of data source
	 * @param status - a row status
	 * @throws PersistenceException - if an exception occurs
	 * @throws KeyNotFoundException - if no dataSource object could be found
	 */
	public void loadAllCounts(String dataSourceBatchUid, IAdminObject.RowStatus status) throws PersistenceException, KeyNotFoundException
	{
		_sMethod = LOAD_ALL_COUNTS;
		_vArgs.removeAllElements();
		_vArgs.add(dataSourceBatchUid);
		if (status != null)
		{
			// With no status the request carries only the uid.
			_vArgs.add(String.valueOf(ConversionUtility.rowStatusToInt(status)));
		}
	}

	/**
	 * Converts a data source object into its string representation for soap transmission.
	 * @param obj - a data source object
	 * @param pos - position in the array
	 * @return string representing data source object
	 * @throws PersistenceException - if an exception occurs
	 */
	protected static String convertToString(DataSource obj, int pos) throws PersistenceException
	{
        // The output is key=value lines separated by CRLF, with each key suffixed by pos. BatchUid
        // is always the first line, and the other fields appear only when set. For example, pos 0
        // with a description gives "BatchUid0=b1\r\nDescription0=text".
        StringBuffer sb = new StringBuffer();
        sb.append("BatchUid" + pos);
        sb.append("=");
        // A null batch uid is written as the text "null", because StringBuffer.append does that
        // for null.
        sb.append(obj.getBatchUid());

        if(obj.getReplacementBatchUid() != null)
        {
            sb.append("\r\n");
            sb.append("ReplacementBatchUid" + pos);
            sb.append("=");
            sb.append(obj.getReplacementBatchUid());            
        }
        if(obj.getDescription() != null)
        {
            sb.append("\r\n");
            sb.append("Description" + pos);
            sb.append("=");
            sb.append(obj.getDescription());            
        }
        // != is an identity test, so only the UNSET_ID instance itself is excluded here. A null Id
        // is also left out.
        if(obj.getId() != null && obj.getId() != Id.UNSET_ID)
        {
            sb.append("\r\n");
            sb.append("Id" + pos);
            sb.append("=");
            sb.append(obj.getId().toExternalString());
                        
        }
		return sb.toString();
	}

	/**
	 * Converts a data source count object into its string representation for soap transmission.
	 * @param obj - a data source count object
	 * @param pos - position in the array
	 * @return string representing data source count object
	 * @throws PersistenceException - if an exception occurs
	 */
	protected static String convertToString(DataSourceObjectCount obj, int pos) throws PersistenceException
	{
		// Both lines are always written, with no null checks. For pos 2 and a count of 5 the
		// second line is "ObjCount2=5".
		StringBuffer sb = new StringBuffer();
		sb.append("ObjDataTable" + pos);
		sb.append("=");
		sb.append(obj.getObjectDataTable());
		sb.append("\r\n");
		sb.append("ObjCount" + pos);
		sb.append("=");
		sb.append(String.valueOf(obj.getObjectCount()));
		return sb.toString();
	}

}
