/*
 * Provides the platform persistence service. serviceInit registers each bindings file configured
 * under the bindings property, in array order, and then creates the XML persistence manager that
 * getXmlPersistenceManager returns. That manager stays null until serviceInit has run. Database
 * managers are not cached: each getDbPersistenceManager call takes the virtual installation of the
 * current context and asks for that installation's manager. The context manager it uses is looked
 * up once and then reused. Startup and shutdown do nothing.
 */
package blackboard.platform.persistence.impl;

import blackboard.base.InitializationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.XmlContainer;
import blackboard.persist.impl.config.PersistenceManagerConfig;
import blackboard.platform.BbServiceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.context.ContextManager;
import blackboard.platform.persistence.PersistenceService;
import blackboard.platform.vxi.data.VirtualInstallation;

import java.io.File;
import java.util.Hashtable;

public class Bb6PersistenceService implements PersistenceService
{
    private static final String BINDINGS_PROPERTY_NAME =
        "blackboard.service.persistence.param.bindings";

    private BbPersistenceManager _pmXml = null;
    private ContextManager _cm = null;
    private Hashtable _hDatabaseContainer = new Hashtable();

    /**
     * Static caches of Class objects, filled through classForName the first time
     * getServiceInterface or getContextManager needs them.
     */
    static Class persistenceServiceClass;
    static Class contextManagerClass;


    public Bb6PersistenceService()
    {
    }

    public void serviceInit(ConfigurationService config)
        throws InitializationException, BbServiceException
    {
        // initialize the persistence manager configuration
        File[] bindings = config.getConfiguredFiles(BINDINGS_PROPERTY_NAME, true);

        for (int i = 0; i < bindings.length; i++)
            PersistenceManagerConfig.addBindingsFromFile(bindings[i].getAbsolutePath());

        /* always load the xml persistence manager */
        if (_pmXml == null)
            _pmXml = BbPersistenceManager.getInstance(XmlContainer.getDefaultInstance());
        
    }

   
  

    /* (non-Javadoc)
     * @see blackboard.platform.BbService#getServiceInterface()
     */
    public Class getServiceInterface()
    {
        return (persistenceServiceClass == null) ? persistenceServiceClass = classForName("blackboard.platform.persistence.PersistenceService") : persistenceServiceClass;
    }

    /* (non-Javadoc)
     * @see blackboard.platform.BbService#serviceShutdown()
     */
    public void serviceShutdown() throws BbServiceException
    {
    }

    /* (non-Javadoc)
     * @see blackboard.platform.BbService#serviceStartup()
     */
    public void serviceStartup() throws BbServiceException
    {
    }
    
    
    public BbPersistenceManager getDbPersistenceManager()
    {
        BbPersistenceManager pmDb = null;
                
        // Any failure is rethrown as an unchecked RuntimeException that carries only the original
        // localized message, so the original stack trace is lost. This includes a failed service
        // lookup and a null context, which gives a NullPointerException.
        try {
            ContextManager cm = getContextManager();
            VirtualInstallation vi = cm.getContext().getVirtualInstallation();
            pmDb = BbPersistenceManager.getInstance(vi);
        }
        catch (Exception exc) {
            throw new RuntimeException("Failed to retrieve BbPersistenceManager instance. " +
                                        exc.getLocalizedMessage());
        }
        return pmDb;
    }

    
    private ContextManager getContextManager() throws BbServiceException, InitializationException {
        // The first call looks the context manager up through the service manager and stores it in
        // _cm; later calls return the stored instance.
        if (_cm == null) {
            _cm = (ContextManager)BbServiceManager.lookupService((contextManagerClass == null) ? contextManagerClass = classForName("blackboard.platform.context.ContextManager") : contextManagerClass);
        }
        
        return _cm;
    }
    
    public BbPersistenceManager getXmlPersistenceManager() {
        return _pmXml;
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the lazy class
     * lookups can sit inside expressions and field initializers without a throws clause.
     */
    static Class classForName(String className) {
    	try {
    		return Class.forName(className);
    	} catch(ClassNotFoundException e) {
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }
}
