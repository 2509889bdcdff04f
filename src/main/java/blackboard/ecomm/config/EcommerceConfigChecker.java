/*
 * Keeps three yes/no flags in the system registry, one each for e-commerce, report and payment
 * gateway settings, recording whether each group has been configured. Readers load a flag by key
 * and treat a missing entry as not configured. The writer only ever stores Y, creating the entry
 * when it is absent, so no method here clears a flag. getAllSettingsAreConfigured is true only
 * when all three read as yes.
 */
package blackboard.ecomm.config;

import blackboard.data.ValidationException;
import blackboard.data.registry.SystemRegistryEntry;
import blackboard.db.ConnectionManager;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.db.DbUtil;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.registry.SystemRegistryEntryDbLoader;
import blackboard.persist.registry.SystemRegistryEntryDbPersister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

import javax.servlet.ServletException;

public class EcommerceConfigChecker
{

  private static final String REPORT_SETTINGS_CONFIGURED_KEY = "report_settings_configured";
  private static final String ECOMMERCE_SETTINGS_CONFIGURED_KEY = "ecommerce_settings_configured";
  private static final String PAYMENT_GATEWAY_SETTINGS_CONFIGURED_KEY = "payment_gateway_settings_configured";

  public static boolean getAllSettingsAreConfigured() throws PersistenceException
  {
    // Short-circuits in this order: if the e-commerce flag is false, the report and gateway flags
    // are never loaded.
    return getECommerceSettingsAreConfigured() && getReportSettingsAreConfigured()
        && getPaymentGatewaySettingsAreConfigured();
  }

  public static boolean getECommerceSettingsAreConfigured() throws PersistenceException
  {
    return getIsSettingConfigured(ECOMMERCE_SETTINGS_CONFIGURED_KEY);
  }

  public static boolean getReportSettingsAreConfigured() throws PersistenceException
  {
    return getIsSettingConfigured(REPORT_SETTINGS_CONFIGURED_KEY);
  }

  public static boolean getPaymentGatewaySettingsAreConfigured()
      throws PersistenceException
  {
    return getIsSettingConfigured(PAYMENT_GATEWAY_SETTINGS_CONFIGURED_KEY);
  }

  private static boolean getIsSettingConfigured(String key) throws PersistenceException
  {
    try
    {
      // Uses the default loader, which gets its own connection, unlike the writer, which passes
      // one explicitly.
      SystemRegistryEntry regEntry = SystemRegistryEntryDbLoader.Default.getInstance()
          .loadByKey(key);

      // Converts the stored Y/N text to a boolean.
      return DbUtil.ynToBoolean(regEntry.getValue());
    }
    catch (KeyNotFoundException knfe)
    {
      // Entry was not found, so definitely not configured
      return false;
    }
  }

  public static void setECommerceSettingsAreConfigured() throws ServletException
  {
    persistSettingAsConfigured(ECOMMERCE_SETTINGS_CONFIGURED_KEY);
  }

  public static void setReportSettingsAreConfigured() throws ServletException
  {
    persistSettingAsConfigured(REPORT_SETTINGS_CONFIGURED_KEY);
  }

  public static void setPaymentGatewaySettingsAreConfigured() throws ServletException
  {
    persistSettingAsConfigured(PAYMENT_GATEWAY_SETTINGS_CONFIGURED_KEY);
  }

  private static void persistSettingAsConfigured(String registryKey)
      throws ServletException
  {
    ConnectionManager connMgr = null;
    Connection conn = null;
    try
    {
      BbPersistenceManager persistMgr = BbServiceManager.getPersistenceService()
                                            .getDbPersistenceManager();
      SystemRegistryEntryDbLoader sysRegLoader = (SystemRegistryEntryDbLoader) persistMgr
                                                      .getLoader("SystemRegistryEntryDbLoader");
      SystemRegistryEntry reportSettingsConfiguredFlag = null;
      connMgr = BbServiceManager.getJdbcService().getDefaultDatabase()
                    .getConnectionManager();
      conn = connMgr.getConnection();
      boolean doPersist = false;

      try
      {
        reportSettingsConfiguredFlag = sysRegLoader.loadByKey(registryKey, conn);
        // Only an existing N, in any case, triggers a write; an existing Y or any other stored
        // text is left unchanged.
        doPersist = "N".equalsIgnoreCase(reportSettingsConfiguredFlag.getValue());
      }
      catch (KeyNotFoundException knfe)
      {
        // A missing entry is created with the key, then always written as Y below.
        reportSettingsConfiguredFlag = new SystemRegistryEntry();
        reportSettingsConfiguredFlag.setKey(registryKey);
        doPersist = true;
      }

      if (doPersist)
      {
        reportSettingsConfiguredFlag.setValue("Y");
        SystemRegistryEntryDbPersister sysRegPersister = (SystemRegistryEntryDbPersister) persistMgr
                                                              .getPersister("SystemRegistryEntryDbPersister");
        // Writes on the same connection used for the load, which is released in the finally block.
        sysRegPersister.persist(reportSettingsConfiguredFlag, conn);
      }
    }
    catch (PersistenceException pe)
    {
      // Each checked failure is wrapped in ServletException, so callers handle a single exception
      // type.
      throw new ServletException(pe);
    }
    catch (ConnectionNotAvailableException cnae)
    {
      throw new ServletException(cnae);
    }
    catch (ValidationException ve)
    {
      throw new ServletException(ve);
    }
    finally
    {
      // Returns the connection on success and on failure whenever a connection manager was
      // obtained.
      if (connMgr != null)
        connMgr.releaseConnection(conn);
    }
  }
}
