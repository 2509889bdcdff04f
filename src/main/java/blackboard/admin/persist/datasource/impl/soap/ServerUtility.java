package blackboard.admin.persist.datasource.impl.soap;

import blackboard.admin.data.datasource.DataSource;
import blackboard.admin.data.datasource.DataSourceObjectCount;
import blackboard.admin.persist.datasource.DataSourceLoader;
import blackboard.admin.persist.datasource.DataSourcePersister;
import blackboard.admin.persist.impl.soap.IServerUtility;
import blackboard.admin.snapshot.util.ConversionUtility;
import blackboard.admin.snapshot.util.TimeFormat;
import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.persist.DataType;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;
import blackboard.xml.XmlUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.Properties;

/**
 * SOAP server-side utility
 *
 */
public class ServerUtility implements IServerUtility
{
    /**
     * Creates a new DataSource object
     * @param dataSource DataSource object in properties form
     * @throws PersistenceException there was a database error
     * @throws ValidationException the passed in data source is invalid
     */
    public static void create(String dataSource) throws PersistenceException, ValidationException
    {
        // Only the first unmarshalled data source is persisted. Any further indexed entries in the
        // text are parsed and then ignored.
        DataSourcePersister persister = (DataSourcePersister) getPersister();

        // unmarshall properties
        BbList col = unMarshallDataSourceObject(dataSource);
        // If the text has no "BatchUid0" key, the unmarshalled list is empty and there is nothing
        // at index 0.
        DataSource obj = (DataSource) col.get(0);

        // persist DataSource object
        persister.create(obj);
    }

    /**
     * Modifies a DataSource
     * @param dataSource DataSource object in properties form
     * @throws PersistenceException there was a database error
     * @throws ValidationException the passed in data source is invalid
     */
    public static void modify(String dataSource) throws PersistenceException, ValidationException
    {
        DataSourcePersister persister = (DataSourcePersister) getPersister();

        // unmarshall properties
        BbList col = unMarshallDataSourceObject(dataSource);
        // As in create, only the first entry is used, and the text must contain "BatchUid0".
        DataSource obj = (DataSource) col.get(0);

        // modify DataSource object
        persister.modify(obj);
    }

    /**
     * Removes a DataSource
     * @param dataSourceBatchUid Data Source batch uid
     * @throws PersistenceException there was a database error
     * @throws KeyNotFoundException the key associated with the object doesn't exist
     */
    public static void remove(String dataSourceBatchUid) throws PersistenceException, KeyNotFoundException
    {
        DataSourcePersister persister = (DataSourcePersister) getPersister();


        // remove data source
        persister.removeByBatchUid(dataSourceBatchUid);
    }

    /**
     * Disable all of a DataSource's admin objects
     * @param dataSourceBatchUid Data Source batch uid
     * @param cal Calendar date stored as a string "yyyy-MM-dd"
     * @throws PersistenceException there was a database error
     * @throws KeyNotFoundException the key associated with the object doesn't exist
     */
    public static void disableAll(String dataSourceBatchUid, String cal) throws PersistenceException, KeyNotFoundException
    {
        // The date string must match "yyyy-MM-dd". Any other layout fails inside TimeFormat before
        // the persister is reached.
        DataSourcePersister persister = (DataSourcePersister) getPersister();


        // disable item(s)
        persister.disableAllAdminObjects(dataSourceBatchUid, TimeFormat.stringToCalendar(cal, "yyyy-MM-dd"));
    }

    /**
     * Disable all of a DataSource's admin objects
     * @param dataSourceBatchUid Data Source batch uid
     * @throws PersistenceException there was a database error
     * @throws KeyNotFoundException the key associated with the object doesn't exist
     */
    public static void disableAll(String dataSourceBatchUid) throws PersistenceException, KeyNotFoundException
    {
        // Passes no calendar at all. The persister decides what a missing date means.
        DataSourcePersister persister = (DataSourcePersister) getPersister();

        // disable item(s)
        persister.disableAllAdminObjects(dataSourceBatchUid, null);
    }

    /**
     * Disables admin objects of a specific DataSource and data type
     * @param dataSourceBatchUid Data Source batch uid
     * @param dataType data type of objects to disable
     * @param cal Calendar date stored as a string "yyyy-MM-dd"
     * @throws PersistenceException there was a database error
     * @throws KeyNotFoundException the key associated with the object doesn't exist
     */
    public static void disable(String dataSourceBatchUid, String dataType, String cal) throws PersistenceException, KeyNotFoundException
    {
        DataSourcePersister persister = (DataSourcePersister) getPersister();

        // dataType must be a fully qualified class name that Class.forName can load.
        try
        {
            // disable item(s)
            persister.disableAdminObjectsByDataType(dataSourceBatchUid, new DataType(Class.forName(dataType)), TimeFormat.stringToCalendar(cal, "yyyy-MM-dd"));
        }
        catch (ClassNotFoundException cnf)
        {
            // An unknown class name reaches the caller as a PersistenceException, the same type
            // used for database errors.
            throw new PersistenceException(cnf);
        }
    }

    /**
     * Disables admin objects of a specific DataSource and data type
     * @param dataSourceBatchUid Data Source batch uid
     * @param dataType data type of objects to disable
     * @throws PersistenceException there was a database error
     * @throws KeyNotFoundException the key associated with the object doesn't exist
     */
    public static void disable(String dataSourceBatchUid, String dataType) throws PersistenceException, KeyNotFoundException
    {
        DataSourcePersister persister = (DataSourcePersister) getPersister();

        try
        {
            // disable item(s)
            persister.disableAdminObjectsByDataType(dataSourceBatchUid, new DataType(Class.forName(dataType)), null);
        }
        catch (ClassNotFoundException cnf)
        {
            throw new PersistenceException(cnf);
        }
    }

    /**
     * Purge all objects from a DataSource
     * @param dataSourceBatchUid Data Source batch uid
     * @param cal Calendar date stored as a string "yyyy-MM-dd"
     * @throws PersistenceException there was a database error
     * @throws KeyNotFoundException the key associated with the object doesn't exist
     */
    public static void purgeAll(String dataSourceBatchUid, String cal) throws PersistenceException, KeyNotFoundException
    {
        DataSourcePersister persister = (DataSourcePersister) getPersister();

        // purge all items
        persister.purgeAllAdminObjects(dataSourceBatchUid, TimeFormat.stringToCalendar(cal, "yyyy-MM-dd"));
    }

    /**
     * Purge all objects from a DataSource
     * @param dataSourceBatchUid Data Source batch uid
     * @throws PersistenceException there was a database error
     * @throws KeyNotFoundException the key associated with the object doesn't exist
     */
    public static void purgeAll(String dataSourceBatchUid) throws PersistenceException, KeyNotFoundException
    {
        DataSourcePersister persister = (DataSourcePersister) getPersister();

        // purge all items
        persister.purgeAllAdminObjects(dataSourceBatchUid, null);
    }

    /**
     * Purges admin objects of a specific DataSource and data type
     * @param dataSourceBatchUid Data Source batch uid
     * @param dataType data type of objects to purge
     * @param cal Calendar date stored as a string "yyyy-MM-dd"
     * @throws PersistenceException there was a database error
     * @throws KeyNotFoundException the key associated with the object doesn't exist
     */
    public static void purge(String dataSourceBatchUid, String dataType, String cal) throws PersistenceException, KeyNotFoundException
    {
        DataSourcePersister persister = (DataSourcePersister) getPersister();

        // As in disable, a class name that cannot be loaded becomes a PersistenceException.
        try
        {
            // purge item(s)
            persister.purgeAdminObjectsByDataType(dataSourceBatchUid, new DataType(Class.forName(dataType)), TimeFormat.stringToCalendar(cal, "yyyy-MM-dd"));
        }
        catch (ClassNotFoundException cnf)
        {
            throw new PersistenceException(cnf);
        }
    }

    /**
     * Purges admin objects of a specific DataSource and data type
     * @param dataSourceBatchUid Data Source batch uid
     * @param dataType data type of objects to purge
     * @throws PersistenceException there was a database error
     * @throws KeyNotFoundException the key associated with the object doesn't exist
     */
    public static void purge(String dataSourceBatchUid, String dataType) throws PersistenceException, KeyNotFoundException
    {
        DataSourcePersister persister = (DataSourcePersister) getPersister();

        try
        {
            // purge item(s)
            persister.purgeAdminObjectsByDataType(dataSourceBatchUid, new DataType(Class.forName(dataType)), null);
        }
        catch (ClassNotFoundException cnf)
        {
            throw new PersistenceException(cnf);
        }
    }

    /**
     * Purges all snapshot sessions.
     * @throws PersistenceException there was a database error
     */
    public void purgeSnapshotSessions() throws PersistenceException
    {
        DataSourcePersister persister = (DataSourcePersister) getPersister();
        persister.purgeSnapshotSessions();
    }

    /**
     * Loads a data source.
     * @param dataSourceBatchUid Data Source batch uid
     * @return DataSource in string form
     * @throws PersistenceException there was a database error
     * @throws KeyNotFoundException the key associated with the object doesn't exist
     */
    public static String load(String dataSourceBatchUid) throws PersistenceException, KeyNotFoundException
    {

        // The cast relies on the loader registered as "DataSourceLoader" being a DataSourceLoader.
        DataSourceLoader loader = (DataSourceLoader) getLoader();
        DataSource obj = loader.loadByBatchUid(dataSourceBatchUid);

        // convert item to string
        String tmp = ClientUtility.convertToString(obj, 0);

        // The object is written with index 0, so its keys end in "0". That is the suffix
        // unMarshallDataSourceObject starts from.
        return tmp;
    }

    /**
     * Loads all data sources
     * @return DataSource objects in string form
     * @throws PersistenceException there was a database error
     */
    public static String load() throws PersistenceException
    {
        DataSourceLoader loader = (DataSourceLoader) getLoader();
        BbList list = loader.loadAll();

        // Each object is written with its position as the key suffix (0, 1, 2, ...), and records
        // are separated by CRLF. The reader stops at the first missing index, so positions must
        // stay consecutive from 0.
        Iterator iter = list.iterator();

        // create StringBuffer
        StringBuffer sb = new StringBuffer();
        int pos = 0;

        while (iter.hasNext())
        {
            DataSource obj = (DataSource) iter.next();
            String tmp = ClientUtility.convertToString(obj, pos);

            sb.append(tmp);
            sb.append("\r\n");
            pos++;
        }

        return sb.toString();
    }
    /**
     * Loads an admin object count with specific DataSource, data type, and RowStatus
     * @param dataSourceBatchUid Data Source batch uid
     * @param dataType data type of objects to count
     * @param status RowStatus of type integer
     * @return The admin object count
     * @throws PersistenceException there was a database error
     * @throws KeyNotFoundException the key associated with the object doesn't exist
     */
    public static String loadCount(String dataSourceBatchUid, String dataType, String status) throws PersistenceException, KeyNotFoundException
    {
        DataSourceLoader loader = (DataSourceLoader) getLoader();
        DataSourceObjectCount count = null;

        // convert Integer to RowStatus

        try
        {
            ConversionUtility cvUtil = new ConversionUtility();
            // status arrives as text. It is parsed as an integer and then mapped to a RowStatus,
            // so a non-numeric value fails in parsing.
            count = loader.loadAdminObjectCount(dataSourceBatchUid, new DataType(Class.forName(dataType)), cvUtil.intToRowStatus(XmlUtil.parseInteger(status)));
        }
        catch (ClassNotFoundException cnf)
        {
            throw new PersistenceException(cnf);
        }

        // A single count is written with index 0.
        return ClientUtility.convertToString(count, 0);
    }

    /**
     * Loads an admin object count with specific DataSource and data type
     * @param dataSourceBatchUid Data Source batch uid
     * @param dataType data type of objects to count
     * @return The admin object count
     * @throws PersistenceException there was a database error
     * @throws KeyNotFoundException the key associated with the object doesn't exist
     */
    public static String loadCount(String dataSourceBatchUid, String dataType) throws PersistenceException, KeyNotFoundException
    {
        DataSourceLoader loader = (DataSourceLoader) getLoader();
        DataSourceObjectCount count = null;

        try
        {
            // count item(s)
            count = loader.loadAdminObjectCount(dataSourceBatchUid, new DataType(Class.forName(dataType)), null);
        }
        catch (ClassNotFoundException cnf)
        {
            throw new PersistenceException(cnf);
        }

        return ClientUtility.convertToString(count, 0);
    }

    /**
     * Loads admin object counts with specific DataSource and RowStatus
     * @param dataSourceBatchUid Data Source batch uid
     * @param status RowStatus
     * @return String of Data Source Object Count
     * @throws PersistenceException there was a database error
     * @throws KeyNotFoundException the key associated with the object doesn't exist
     */
    public static String loadAllCounts(String dataSourceBatchUid, String status) throws PersistenceException, KeyNotFoundException
    {
        DataSourceLoader loader = (DataSourceLoader) getLoader();

        // convert Integer to RowStatus
        ConversionUtility util = new ConversionUtility();
        // Same status conversion as loadCount. Results are indexed from 0 so they can be read back
        // in order.
        BbList list = loader.loadAllAdminObjectCounts(dataSourceBatchUid, util.intToRowStatus(XmlUtil.parseInteger(status)));
        Iterator iter = list.iterator();

        // create StringBuffer
        StringBuffer sb = new StringBuffer();
        int pos = 0;

        while (iter.hasNext())
        {
            DataSourceObjectCount obj = (DataSourceObjectCount) iter.next();
            String tmp = ClientUtility.convertToString(obj, pos);

            sb.append(tmp);
            sb.append("\r\n");
            pos++;
        }

        return sb.toString();
    }

    /**
     * Loads admin object counts with specific DataSource
     * @param dataSourceBatchUid Data Source batch uid
     * @return String of Data Source Object Count
     * @throws PersistenceException there was a database error
     * @throws KeyNotFoundException the key associated with the object doesn't exist
     */
    public static String loadAllCounts(String dataSourceBatchUid) throws PersistenceException, KeyNotFoundException
    {
        DataSourceLoader loader = (DataSourceLoader) getLoader();

        // No status filter is given here.
        BbList list = loader.loadAllAdminObjectCounts(dataSourceBatchUid, null);
        Iterator iter = list.iterator();

        // create StringBuffer
        StringBuffer sb = new StringBuffer();
        int pos = 0;

        while (iter.hasNext())
        {
            DataSourceObjectCount obj = (DataSourceObjectCount) iter.next();
            String tmp = ClientUtility.convertToString(obj, pos);

            sb.append(tmp);
            sb.append("\r\n");
            pos++;
        }

        return sb.toString();
    }

    /**
     * Get DataSourcePersister
     *
     * @return DataSourcePersister
     * @throws PersistenceException the persister could not be obtained
     */
    private static Persister getPersister() throws PersistenceException
    {
        // The persister is looked up by the name "DataSourcePersister". Every caller casts the
        // result, so that name must map to a DataSourcePersister.
        return BbServiceManager.getPersistenceService().getDbPersistenceManager().getPersister("DataSourcePersister");
    }

    /**
     * Get DataSourceLoader
     *
     * @return DataSourceLoader
     * @throws PersistenceException the loader could not be obtained
     */
    private static Loader getLoader() throws PersistenceException
    {
        return BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader("DataSourceLoader");
    }

    /**
     * Unmarshall data source
     *
     * @param src data sources in properties form
     * @return BbList
     * @throws PersistenceException the source could not be read
     */
    public static BbList unMarshallDataSourceObject(String src) throws PersistenceException
    {
        Properties props = new Properties();

        try
        {
            // The text is read as characters and then parsed as a properties file.
            props.load(new StringReader(src));
        }
        catch (IOException io)
        {
            throw new PersistenceException(io);
        }

        BbList list = new BbList();
        int pos = 0;

        // Keys are read by index: "BatchUid0", "BatchUid1", and so on. Reading stops at the first
        // gap, so keys 0, 1 and 3 yield two objects. An entry without a BatchUid key is never
        // read, even if its other keys are present.
        while (props.containsKey("BatchUid" + pos))
        {
            DataSource obj = new DataSource();

            if (props.containsKey("BatchUid" + pos))
                obj.setBatchUid(props.getProperty("BatchUid" + pos));

            // The remaining fields are optional. A missing key leaves that field as a new
            // DataSource has it.
            if (props.containsKey("ReplacementBatchUid" + pos))
                obj.setReplacementBatchUid(props.getProperty("ReplacementBatchUid" + pos));

            if (props.containsKey("Description" + pos))
                obj.setDescription(props.getProperty("Description" + pos));

            // The Id text is turned into an Id of the DataSource type by the persistence manager.
            // It is not used as raw text.
            if (props.containsKey("Id" + pos))
                obj.setId(BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId(DataSource.DATA_TYPE, props.getProperty("Id" + pos)));

            list.add(obj);
            pos++;
        }

        return list;
    }

    /**
     * Unmarshalls a data source object count
     *
     * @param src object counts in properties form
     * @return BbList
     * @throws PersistenceException the source could not be read
     */
    public static BbList unMarshallDataSourceObjectCount(String src) throws PersistenceException
    {
        Properties props = new Properties();

        try
        {
            props.load(new ByteArrayInputStream(src.getBytes("UTF-8")));
        }
        catch (IOException io)
        {
            throw new PersistenceException(io);
        }

        BbList list = new BbList();
        int pos = 0;

        // Count records are indexed the same way, stopping at the first missing "ObjDataTable" +
        // n.
        while (props.containsKey("ObjDataTable" + pos))
        {
            DataSourceObjectCount obj = new DataSourceObjectCount();

            if (props.containsKey("ObjDataTable" + pos))
                obj.setObjectDataTable(props.getProperty("ObjDataTable" + pos));

            // ObjCount is parsed as an integer, so a non-numeric value fails here rather than
            // being stored.
            if (props.containsKey("ObjCount" + pos))
                obj.setObjectCount(XmlUtil.parseInteger(props.getProperty("ObjCount" + pos)));

            list.add(obj);
            pos++;
        }

        return list;
    }
}
