/*
 * Holds the connection settings for one database store, and builds a list of such descriptors from
 * an XML configuration. parseConfigFile loads a file into a DOM Document through XmlUtil and
 * passes it to parseConfigDocument. That method walks the data-store elements and turns each one
 * into a descriptor through elementToDataStoreDescriptor. Each store's key is compared with the
 * root element's default-store attribute to mark the default store, and a key suffix marks virtual
 * templates. Descriptors are plain mutable beans: the nested parser fills them through the
 * setters, and callers read them through the getters.
 */
package blackboard.db;

import blackboard.base.AppVersion;
import blackboard.base.InitializationException;
import blackboard.platform.BbServiceManager;
import blackboard.xml.XmlUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DataStoreDescriptor
{
    /**
     * Driver property name that supportsClob looks up in the driver properties.
     */
    private static final String PARAM_SUPPORTS_CLOB = "supports-clob";
    
    private String _key;
    private String _jdbcUrl;
    private String _dbUser;
    private String _dbPass;
    private String _dbHost;
    private String _dbName;
    private String _driver;
    private boolean _isDefault;
    private boolean _isVirtualTemplate;
    private boolean _isStatisticInstance;
    private String _poolClassName;
    private String _dbInstance;

    private Properties _poolProps;
    private Properties _driverProps;
    private AppVersion _appVersion;
    private int _dbPort;
    
    /**
     * Returns true only when the driver properties hold supports-clob equal to "true" in any
     * letter case. Absent properties, an absent entry or any other value give false, so "TRUE"
     * gives true and "yes" gives false.
     */
    public boolean supportsClob()
    {
        String val = _driverProps == null ? null : _driverProps.getProperty(PARAM_SUPPORTS_CLOB);
        return val == null ? false : val.equalsIgnoreCase("true");
    } 

    public String getKey()
    {
        return _key;
    }

    public String getJdbcUrl()
    {
        return _jdbcUrl;
    }

    public String getDbUser()
    {
        return _dbUser;
    }

    public String getDbPass()
    {
        return _dbPass;
    }

    public String getDbHost()
    {
        return _dbHost;
    }

    public String getDbName()
    {
        return _dbName;
    }

    public int getDbPort()
    {
        return _dbPort;
    }

    public String getDriver()
    {
        return _driver;
    }

    public boolean isDefault()
    {
        return _isDefault;
    }

    public boolean isVirtualTemplate()
    {
        return _isVirtualTemplate;
    }

    public boolean isStatisticInstance()
    {
        return _isStatisticInstance;
    }

    public String getPoolClassName()
    {
        return _poolClassName;
    }

    public Properties getPoolProps()
    {
        return _poolProps;
    }

    public Properties getDriverProps()
    {
        return _driverProps;
    }

    public AppVersion getAppVersion()
    {
        return _appVersion;
    }

    public void setKey(String key)
    {
        _key = key;
    }

    public void setJdbcUrl(String jdbcUrl)
    {
        _jdbcUrl = jdbcUrl;
    }

    public void setDbUser(String dbUser)
    {
        _dbUser = dbUser;
    }

    public void setDbPass(String dbPass)
    {
        _dbPass = dbPass;
    }

    public void setDbPort(int dbPort)
    {
        _dbPort = dbPort;
    }

    public void setDbHost(String dbHost)
    {
        _dbHost = dbHost;
    }

    public void setDriver(String driver)
    {
        _driver = driver;
    }

    public void setDbName(String dbName)
    {
        _dbName = dbName;
    }

    /**
     * Surrounding whitespace is trimmed, so " ORCL " is stored as "ORCL". A null argument stays
     * null.
     */
    public void setDbInstance(String instance)
    {
        if (instance != null)
            instance = instance.trim();
        _dbInstance = instance;
    }
    
    public String getDbInstance()
    {
        return _dbInstance;
    }

    public void setIsDefault(boolean isDefault)
    {
        _isDefault = isDefault;
    }

    public void setIsStatisticInstance(boolean isStatisticInstance)
    {
        _isStatisticInstance = isStatisticInstance;
    }

    public void setIsVirtualTemplate(boolean isVirtualTemplate)
    {
        _isVirtualTemplate = isVirtualTemplate;
    }

    public void setPoolClassName(String poolClassName)
    {
        _poolClassName = poolClassName;
    }

    /**
     * A null argument is swapped for an empty Properties, so this setter never leaves the field
     * null. The field still starts as null, and the parser calls this setter only when a pool
     * element exists.
     */
    public void setPoolProps(Properties poolProps)
    {
        _poolProps = poolProps == null ? new Properties() : poolProps;
    }

    /**
     * Same null-to-empty rule as setPoolProps. The field stays null when no driver element was
     * parsed, which is why supportsClob checks it for null.
     */
    public void setDriverProps(Properties driverProps)
    {

        _driverProps = driverProps == null ? new Properties() : driverProps;
    }

    public void setAppVersion(AppVersion appVersion)
    {
        _appVersion = appVersion;
    }

    
    /**
     * Returns a Vector of DataStoreDescriptor, one for each data-store element, in document order.
     * Any read or parse failure surfaces as InitializationException.
     */
    public static Vector parseConfigFile(String configFilePath) throws InitializationException
    {
        return DbConfigFileParser.parseConfigFile(configFilePath);
    }
    
    public static Vector parseConfigDocument(Document cfgDocument) throws InitializationException
    {
        return DbConfigFileParser.parseConfigDocument(cfgDocument);
    }
    
    /**
     * Stateless helper that holds the XML tag and attribute names and the logic that maps a DOM
     * tree onto descriptors.
     */
    private static class DbConfigFileParser
    { 
        static final String DBCONFIG = "dbconfig";
        static final String DEFAULT_STORE = "default-store";
        static final String DATA_STORE = "data-store";
        static final String KEY_ATTR = "key";
        static final String DB_TYPE_ATTR = "type";
        static final String APP_NAME_ATTR = "app-name";
        static final String VERSION_ATTR = "version";
        
        static final String POOL = "pool";
        static final String CLASSNAME_ATTR = "classname";
        static final String DRIVER = "driver";
        static final String DBUSER = "db-user";
        static final String DBHOST = "db-host";
        static final String DBPASS = "db-pass";
        static final String DBPORT = "db-port";
        static final String DBNAME = "db-name";
        static final String DBINSTANCE = "db-instance";
        static final String JDBC_URL = "jdbc-url";
        
        static final String VALUE_ATTR = "value";
        static final String PROPERTY = "property";
        static final String NAME_ATTR = "name";
      
        static final String VIRTUAL_TEMPLATE = "template";

        /**
         * Each exception from loading the document is rewrapped as InitializationException,
         * carrying the file path and the original cause. A null document is rejected too, so
         * parseConfigDocument only ever gets a loaded tree from here.
         */
        static Vector parseConfigFile(String filePath) throws InitializationException
        {
            Document doc = null;
            BbServiceManager.getLogService().logInfo("DataStoreDescriptor: Parsing configuration file " + filePath);
            try
            {
                doc = XmlUtil.createDocFromFile(filePath);
            }
            catch (FileNotFoundException e)
            {
                throw new InitializationException("Can't find config file: " + filePath, e);
            }
            catch (IOException e)
            {
                throw new InitializationException("Exception while parsing config file: " + filePath, e);
            }
            catch (SAXException e)
            {
                throw new InitializationException("Exception while parsing config file: " + filePath, e);
            }
            catch (Exception e)
            {
                throw new InitializationException("Exception while parsing config file: " + filePath, e);
            }
            
            if (doc == null)
                throw new InitializationException("Unable to create doc from config file: " + filePath);
            
            return parseConfigDocument(doc);
        }
        
        static Vector parseConfigDocument(Document cfgDocument) throws InitializationException
        {
            Document doc = cfgDocument;
            if (doc == null)
                throw new InitializationException("Unable to locate doc from arguments.");

            Vector vec = new Vector();
            
            // The default-store attribute is read once from the root element and shared by every
            // store below. DOM getAttribute does not return null for a missing attribute, so the
            // equals call in the per-element method has a non-null receiver.
            String defaultStore = doc.getDocumentElement().getAttribute(DEFAULT_STORE);

            // getElementsByTagName matches data-store elements at any depth below the root, not
            // only direct children, and lists them in document order.
            NodeList list = doc.getElementsByTagName(DATA_STORE);

            for (int i = 0; i < list.getLength(); i++)
            {
                // Only element nodes are cast and converted; any other node type is skipped.
                if (list.item(i).getNodeType() == Node.ELEMENT_NODE)
                {
                    vec.addElement(elementToDataStoreDescriptor((Element) list.item(i), defaultStore));
                }
            }

            return vec;
        }
        
        private static DataStoreDescriptor elementToDataStoreDescriptor(Element element, String defaultStore) throws InitializationException
        {
            DataStoreDescriptor dsd = new DataStoreDescriptor();
            
            // The key is the key attribute of the data-store element. DOM gives a non-null value
            // even when the attribute is absent, so the endsWith check at the end cannot hit a
            // null key.
            dsd.setKey(element.getAttribute(KEY_ATTR));

            String appName = element.getAttribute(APP_NAME_ATTR);
            String type = element.getAttribute(DB_TYPE_ATTR);
            String versionNum = element.getAttribute(VERSION_ATTR);

            // The application version combines three attributes of the same element: app-name,
            // type and version.
            dsd.setAppVersion(new AppVersion(appName, type, versionNum));

            // The match is exact and case-sensitive. If several stores share the default key, each
            // of them is marked default.
            dsd.setIsDefault(defaultStore.equals(dsd.getKey()));

            // Each scalar setting comes from a child element read by XmlUtil.getValueElementValue,
            // keyed by the tag names declared above.
            dsd.setJdbcUrl(XmlUtil.getValueElementValue(element, JDBC_URL));
            dsd.setDbUser(XmlUtil.getValueElementValue(element, DBUSER));
            dsd.setDbPass(XmlUtil.getValueElementValue(element, DBPASS));
            // The port text goes to XmlUtil.parseInteger with -1 as the fallback value.
            dsd.setDbPort(XmlUtil.parseInteger(XmlUtil.getValueElementValue(element, DBPORT), -1));
            dsd.setDbHost(XmlUtil.getValueElementValue(element, DBHOST));
            dsd.setDbName(XmlUtil.getValueElementValue(element, DBNAME));
            dsd.setDbInstance(XmlUtil.getValueElementValue(element, DBINSTANCE));
            // The driver name and the driver properties both come from the driver child: its value
            // here, its property list just below.
            dsd.setDriver(XmlUtil.getValueElementValue(element, DRIVER));


            // Driver properties are set only when a driver child element exists. Without one,
            // getDriverProps returns null rather than an empty set.
            Element driverNode = XmlUtil.getFirstNamedElement(element, DRIVER);
            if (driverNode != null)
            {
                dsd.setDriverProps(XmlUtil.getProperties(driverNode));
            }

            Element poolNode = XmlUtil.getFirstNamedElement(element, POOL);
            if (poolNode != null)
            {
                // The pool's class name comes from the classname attribute of the pool element,
                // and its settings from the properties under it. With no pool element, both the
                // class name and the pool properties stay null.
                dsd.setPoolClassName(poolNode.getAttribute(CLASSNAME_ATTR));
                dsd.setPoolProps(XmlUtil.getProperties(poolNode));
            }

            // A key ending in "template" marks a virtual template store
            String key = dsd.getKey();
            // endsWith is case-sensitive, so a key such as "mainTemplate" is not flagged while
            // "maintemplate" is. A key equal to "template" itself is flagged.
            if (key.endsWith(VIRTUAL_TEMPLATE))
            {
                dsd.setIsVirtualTemplate(true);
            }

            return dsd;
        }
    }
}
