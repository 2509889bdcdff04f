package blackboard.apps.bb5.persistence;

import blackboard.base.InitializationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.DatabaseContainer;
import blackboard.persist.XmlContainer;
import blackboard.persist.impl.config.PersistenceManagerConfig;
import blackboard.platform.BbServiceException;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.persistence.PersistenceService;

import java.io.File;

/**
 * Registers persistence bindings and keeps one database and one XML persistence manager for the
 * service.
 */
public class Bb5PersistenceService implements PersistenceService 
{
  public void serviceInit(ConfigurationService config)
      throws InitializationException, BbServiceException 
  {
    // Every configured bindings file is added before the managers are created below. An empty list
    // adds nothing, and the managers are still created.
    File[] bindings = config.getConfiguredFiles(BINDINGS_PROPERTY_NAME, true);

    for (int i = 0; i < bindings.length; i++)
      PersistenceManagerConfig.addBindingsFromFile(bindings[i].getAbsolutePath());

    // Now we create the two persistent managers (one for the database
    // and one for xml).
    if (_pmDb == null) 
    {
      // The null checks keep managers from an earlier serviceInit call. The bindings loop above
      // still runs again on every call.
      _pmDb = BbPersistenceManager.getInstance(DatabaseContainer.getDefaultInstance());
    }
    if (_pmXml == null) 
    {
      _pmXml = BbPersistenceManager.getInstance(XmlContainer.getDefaultInstance());
    }
  }

  /**
   * Returns the PersistenceService interface.
   */
  public Class getServiceInterface() 
  {
    return persistenceServiceClass == null
      ? (persistenceServiceClass = classForName("blackboard.platform.persistence.PersistenceService"))
      : persistenceServiceClass;
  }

  /**
   * Unused.
   */
  public void serviceShutdown() throws BbServiceException 
  {
  }

  /**
   * Unused.
   */
  public void serviceStartup() throws BbServiceException 
  {
  }

  /**
   * @see blackboard.platform.persistence.PersistenceService#getDbPersistenceManager()
   */
  public BbPersistenceManager getDbPersistenceManager() 
  {
    // Returns null until serviceInit has run. The same holds for getXmlPersistenceManager.
    return _pmDb;
  }

  /**
   * @see blackboard.platform.persistence.PersistenceService#getXmlPersistenceManager()
   */
  public BbPersistenceManager getXmlPersistenceManager() 
  {
    return _pmXml;
  }

  /**
   * Loads the named class, converting a missing class into a NoClassDefFoundError.
   * @param className
   */
  static Class classForName(String className) 
  {
    try 
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex) 
    {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
  // Each persistence manager is stored locally.
  private BbPersistenceManager _pmDb = null;
  private BbPersistenceManager _pmXml = null;

  private static final String BINDINGS_PROPERTY_NAME = "blackboard.service.persistence.param.bindings";

  /** Cached reference to the PersistenceService interface. */
  static Class persistenceServiceClass; 
}
