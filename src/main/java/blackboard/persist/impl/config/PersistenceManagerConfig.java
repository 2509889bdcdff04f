package blackboard.persist.impl.config;

import blackboard.base.AppVersion;
import blackboard.base.InitializationException;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * The PersistenceManagerConfig class provides the mapping between data objects
 * and implementations of the classes that know how to load the data objects from the data source
 * and persist them.  This class provides static methods that allow the
 * PersistenceManager implementation to access this information based on the
 * version and type of objects that are to be loaded/persisted.
 * <P>
 * This configuration data is maintained in XML format.  Methods are provided
 * here to load configuration data from XML files and input streams.
 *
 */
public class PersistenceManagerConfig
{
	/**
	 * Process-wide map from data object kind to its DataObjectBindings; only the addBindings*
	 * methods fill it, and nothing here clears it.
	 */
	private static Hashtable _dataObjects = new Hashtable();

    private static boolean initialized = false;

	private PersistenceManagerConfig() { }

    /**
     * Initializes the PersistenceManagerConfig
     *
     * @throws InitializationException
     */
    public static synchronized void init()
		throws InitializationException
    {
    	// Only sets the flag; repeat calls do nothing, and no lookup checks it.
    	if (!initialized)
    	{
    	    // bindings are not loaded here; they are added through the addBindings* methods
    	    initialized = true;
    	}
    }

    /**
     * Init the persistence manager with information from the given
     * configuration file.
     *
     * @param filePath	configuration file.
     * @exception InitializationException thrown on error.
     */
    public static void addBindingsFromFile(String filePath)
		throws InitializationException
	{
		BbServiceManager.getLogService().logWarning("PersistenceManagerConfig: Loading bindings from file: "
			+ filePath);
		// Adds to the bindings already loaded rather than replacing them; after a parse error,
		// bindings read before the failing element remain.
		ConfigFileParser.addBindingsFromFile(filePath, _dataObjects);
	}

    /**
     * Init the persistence manager with information from the given
     * configuration file.
     *
     * @param in	Input stream to load the mappings configuration from.
     * @exception InitializationException thrown on error.
     */
    public static void addBindingsFromInputStream(InputStream in)
		throws InitializationException
	{
		BbServiceManager.getLogService().logWarning("PersistenceManagerConfig: Loading bindings from input stream: "
			+ in);
		ConfigFileParser.addBindingsFromInputStream(in, _dataObjects);
	}


    /**
     * Returns the object that implements one of the 
     * PersistenceLoader or PersistencePersister interfaces for
     * the data object type and application version specified.
     *
     * @param kind		kind of data object to load or persist.
     * @param version	version of the application
     * @return as object that can be cast to the appropriate loader or persister interface.
     * @exception PersistenceException thrown on error.
     */
    public static Object getBoundImplementation(String kind, AppVersion version)
		throws PersistenceException
	{
		// An unknown kind throws in lookupBinding; a known kind with no match for this version
		// throws below.
		DataObjectBindings d = lookupBinding(kind);
		Binding b = d.getMatchingBinding(version);
		if (b == null)
			throw new PersistenceException("No bindings found for given criteria");
		// A new instance every call; nothing is cached.
		return b.getImplInstance();
	}

	/**
	 * Look up the bindings for the given data object and throw
	 * an exception if none are found.
	 */
	private static DataObjectBindings lookupBinding(String kind) throws PersistenceException
	{
		DataObjectBindings d = (DataObjectBindings)_dataObjects.get(kind);
		if (d == null)
			throw new PersistenceException("Can't find mapping for object: "
					+ kind);
		return d;
	}
}
