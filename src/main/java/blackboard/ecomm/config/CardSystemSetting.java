/*
 * Reads, changes and writes the single system registry entry keyed card_system, which records the
 * card system in use. Instances come from loadCurrentSetting, which reads the entry from the
 * default database, or from createOptimSetting and createEnvisionSetting, which build an unsaved
 * entry in memory; in each case _entry is non-null afterwards. The setters and predicates work
 * only on that in-memory entry, and persist writes it back on a newly obtained connection. While
 * _entry is null, getValue returns null, the setTo methods do nothing and setValue throws the
 * not-loaded exception.
 */
package blackboard.ecomm.config;

import blackboard.data.ValidationException;
import blackboard.data.registry.SystemRegistryEntry;
import blackboard.db.ConnectionManager;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.registry.SystemRegistryEntryDbLoader;
import blackboard.persist.registry.SystemRegistryEntryDbPersister;
import blackboard.platform.BbServiceManager;

import com.melnofen.ecomm.common.OLCOMetaStoreManager;

import java.sql.Connection;

public class CardSystemSetting
{
  private static final String ENVISION_CARD_SYSTEM = "ENVISION";
  private static final String OPTIM_CARD_SYSTEM = "OPTIM";
  private static final String UNCONFIGURED_CARD_SYSTEM = "UNSET";
  private static final String CARD_SYSTEM_KEY = "card_system";

  /**
   * _entry should be non-null upon successful load, so a non-null value
   * is used to indicate a successful load.
   */
  private SystemRegistryEntry _entry = null;

  private CardSystemSetting()
  {
  }

  private void load() throws PersistenceException, ConnectionNotAvailableException
  {
    ConnectionManager connMgr = null;
    Connection conn = null;
    try
    {
      BbPersistenceManager persistMgr = BbServiceManager.getPersistenceService()
                                            .getDbPersistenceManager();
      SystemRegistryEntryDbLoader sysRegLoader = (SystemRegistryEntryDbLoader) persistMgr
                                                      .getLoader("SystemRegistryEntryDbLoader");
      connMgr = BbServiceManager.getJdbcService().getDefaultDatabase()
                    .getConnectionManager();
      conn = connMgr.getConnection();

      // Any PersistenceException other than a missing key propagates, and the caller gets no
      // setting.
      _entry = sysRegLoader.loadByKey(CARD_SYSTEM_KEY, conn);
    }
    catch (KeyNotFoundException knfe)
    {
      // A missing key is not an error: an entry with an empty value is built so the setting counts
      // as loaded, yet it is neither Optim, Envision nor configured, and nothing is written until
      // persist is called.
      _entry = new SystemRegistryEntry();
      _entry.setKey(CARD_SYSTEM_KEY);
      _entry.setValue("");
    }
    finally
    {
      // Runs on success and on failure, returning the connection whenever a connection manager was
      // obtained.
      if (connMgr != null)
        connMgr.releaseConnection(conn);
    }
  }

  public void persist() throws ConnectionNotAvailableException, PersistenceException,
      ValidationException
  {
    ConnectionManager connMgr = null;
    Connection conn = null;
    try
    {
      BbPersistenceManager persistMgr = BbServiceManager.getPersistenceService()
                                            .getDbPersistenceManager();
      SystemRegistryEntryDbPersister sysRegPersister = (SystemRegistryEntryDbPersister) persistMgr
                                                            .getPersister("SystemRegistryEntryDbPersister");

      connMgr = BbServiceManager.getJdbcService().getDefaultDatabase()
                    .getConnectionManager();
      conn = connMgr.getConnection();

      // Writes the entry as it stands in memory, so changes from setValue, flip or the setTo
      // methods reach the database only here.
      sysRegPersister.persist(_entry, conn);
    }
    finally
    {
      if (connMgr != null)
        connMgr.releaseConnection(conn);
    }
  }

  private boolean hasBeenLoaded()
  {
    return (_entry != null);
  }

  public boolean equals(Object object)
  {
    // Any other type, including null, raises IllegalArgumentException rather than giving false.
    if (!(object instanceof CardSystemSetting))
    {
      throw new IllegalArgumentException();
    }

    CardSystemSetting cardSystemSetting = (CardSystemSetting) object;

    // Equality and hashCode both rest on the stored value string alone, so two settings holding
    // OPTIM are equal whatever their origin.
    return cardSystemSetting.getValue().equals(getValue());
  }

  public int hashCode()
  {
    return getValue().hashCode();
  }

  public String getValue()
  {
    if (hasBeenLoaded())
    {
      return _entry.getValue();
    }
    return null;
  }

  public void setValue(String val) throws CardSystemSettingNotLoadedException,
      CannotUnsetConfiguredCardSystemException
  {
    if (hasBeenLoaded())
    {
      // Matches are exact and case-sensitive: "OPTIM" switches to Optim, but "optim", null or any
      // other unknown string falls through every branch and leaves the value unchanged without an
      // error.
      if (getOptimValue().equals(val))
      {
        setToOptim();
      }
      else if (getEnvisionValue().equals(val))
      {
        setToEnvision();
      }
      else if (UNCONFIGURED_CARD_SYSTEM.equals(val))
      {
        // Going back to UNSET is allowed only from a value that is neither system, such as the
        // empty value made for a missing key; from OPTIM or ENVISION it throws.
        if (getIsOptim() || getIsEnvision())
        {
          throw new CannotUnsetConfiguredCardSystemException();
        }
        setToUnconfigured();
      }
    }
    else
    {
      throw new CardSystemSettingNotLoadedException();
    }
  }

  public void setToEnvision()
  {
    if (hasBeenLoaded())
    {
      _entry.setValue(getEnvisionValue());
    }
  }

  public void setToOptim()
  {
    if (hasBeenLoaded())
    {
      _entry.setValue(getOptimValue());
    }
  }

  public void flip() throws CardSystemSettingNotLoadedException
  {
    // A loaded setting that is empty or UNSET also lands in the else branch, so the not-loaded
    // exception here means only that there is no system to swap.
    if (getIsOptim())
    {
      setToEnvision();
    }
    else if (getIsEnvision())
    {
      setToOptim();
    }
    else
    {
      throw new CardSystemSettingNotLoadedException();
    }
  }

  private void setToUnconfigured()
  {
    if (hasBeenLoaded())
    {
      _entry.setValue(UNCONFIGURED_CARD_SYSTEM);
    }
  }

  public boolean getIsConfigured()
  {
    // UNSET and the empty value both count as unconfigured.
    return (hasBeenLoaded() && (getIsOptim() || getIsEnvision()));
  }

  public boolean getIsEnvision()
  {
    return (hasBeenLoaded() && getEnvisionValue().equals(getValue()));
  }

  public boolean getIsOptim()
  {
    return (hasBeenLoaded() && getOptimValue().equals(getValue()));
  }

  public CardSystem asCardSystem() throws Exception
  {
    // Passes the raw value, so an empty or UNSET setting yields a CardSystem holding that same
    // string.
    return new CardSystem(getValue());
  }

  public static CardSystemSetting loadCurrentSetting() throws PersistenceException,
      ConnectionNotAvailableException
  {
    CardSystemSetting setting = new CardSystemSetting();
    setting.load();
    return setting;
  }

  public static CardSystemSetting createOptimSetting()
  {
    CardSystemSetting setting = new CardSystemSetting();
    // Builds the entry in memory with only the key and chosen value and never reads the database;
    // call persist to store it.
    setting._entry = new SystemRegistryEntry();
    setting._entry.setKey(CARD_SYSTEM_KEY);
    setting.setToOptim();
    return setting;
  }

  public static CardSystemSetting createEnvisionSetting()
  {
    CardSystemSetting setting = new CardSystemSetting();
    setting._entry = new SystemRegistryEntry();
    setting._entry.setKey(CARD_SYSTEM_KEY);
    setting.setToEnvision();
    return setting;
  }

  public static String getOptimValue()
  {
    return OPTIM_CARD_SYSTEM;
  }

  public static String getEnvisionValue()
  {
    return ENVISION_CARD_SYSTEM;
  }

  public static OLCOMetaStoreManager loadOLCOMetaStoreManager()
  {
    // Returns the shared OLCOMetaStoreManager instance; it does not use or change this setting's
    // entry.
    return OLCOMetaStoreManager.getInstance();
  }
}
