package blackboard.platform.intl;

import blackboard.base.BbList;
import blackboard.base.GenericFieldComparator;
import blackboard.base.InitializationException;
import blackboard.db.DbUtil;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.RuntimeBbServiceException;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManager;
import blackboard.platform.vxi.data.VirtualInstallation;
import blackboard.platform.vxi.service.VirtualInstallationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Class used to retrieve locale information in the Blackboard deployment.
 * This class is responsible for managing the locales within the Learning Module deployment.
 *
 * Locales are cached per virtual installation and looked up through the
 * virtual installation of the current context.
 */
public class LocaleManagerImpl implements LocaleManager
{

  //Used for verifying the available locales.
  static final String LICENSE_KEY = "enterprise.learning";

  // map of virtual installation id to its locales
  private HashMap _hmVItoLocale = new HashMap();

  /**
   * Set in serviceInit. Every lookup reads the virtual installation from this manager's current
   * context.
   */
  private ContextManager _ctxMgr = null;

  /**
   * Returned whenever no per-installation default is found. In standalone mode its locale is set
   * from configuration and no installation maps are loaded.
   */
  private BbLocale _defBbLocale = new BbLocale();

  boolean _bStandalone = false;

  String _strStandAloneLocale = STR_DEFAULT_LOCALE;

  /**
   * Reserved key in each installation map, stored alongside the locale-string keys. It points at
   * the same object as the default locale's own entry.
   */
  private static final String STR_DEFAULT_LOCALE_KEY = "system_default";

  /**
   * Initialization method.
   * No result.
   *
   * @param config a config service object
   * @throws InitializationException if any exception occurs trying to
   * initialize the component
   * @throws BbServiceException will not be thrown (harmless)
   */
  public void serviceInit(ConfigurationService config)
    throws InitializationException, BbServiceException
  {
    _ctxMgr =
      (ContextManager) BbServiceManager.lookupService(
          contextManagerClass == null
            ? (contextManagerClass = classForName("blackboard.platform.context.ContextManager"))
            : contextManagerClass);

    // Standalone mode is off unless the property is set; the default is "N".
    _bStandalone = DbUtil.ynToBoolean(config.getBbProperty("blackboard.service.localemanager.standalone", "N"));

    _strStandAloneLocale = config.getBbProperty("blackboard.service.localemanager.standalone.locale", STR_DEFAULT_LOCALE);

    // Must run after the standalone settings are read, because the refresh branches on them.
    refreshCachedInfo();
  }

  /**
   * Shutdown method
   * @throws BbServiceException
   */
  public void serviceShutdown()
    throws BbServiceException
  {

  }

  /**
   * Startup method
   * @throws BbServiceException
   */
  public void serviceStartup()
    throws BbServiceException
  {
  }

  /**
   * Returns the ServiceInterface class used to lookup this service. This method is
   * used by the ServiceManager lookup method. A Service may extend more than one
   * ServiceInterface.
   *
   * @return Class the interface class of this service
   */
  public Class getServiceInterface()
  {
    return localeManagerClass == null
      ? (localeManagerClass =
        classForName("blackboard.platform.intl.LocaleManager"))
      : localeManagerClass;
  }

  /**
   * Returns the locale for the virtual installation or the default locale if one
   * cannot be found.
   * <p>
   * The locale is negotiated through LocalizationUtil when the virtual installation of
   * the current context has cached locales.  Context of the virtual installation
   * is determined by Context.getVirtualInstallation().  Returns the default locale otherwise.
   *
   * @return the locale for the virtual installation or the default locale if one
   * cannot be found.
   */
  public BbLocale getLocale() throws RuntimeBbServiceException
  {
    VirtualInstallation vi = null;
    Context ctx = null;

    try
    {
      ctx = _ctxMgr.getContext();
      vi = ctx.getVirtualInstallation();

      HashMap viLocaleMap = (HashMap) _hmVItoLocale.get(vi.getBbUid());

      if (viLocaleMap == null)
      {
        return getDefaultLocale();
      }

      BbLocale locale = LocalizationUtil.negotiateLocale("");

      return locale;
    } catch (Exception e)
    {
      // Any failure, including a missing context or installation, is logged at debug level and
      // answered with the default locale.
      BbServiceManager.getLogService().logDebug("getLocale()", e);
      return getDefaultLocale();
    }
  }

  /**
   * Returns the default locale for the virtual installation.
   * <p>
   * The return value is determined by the VirtualInstallation default locale settings.  Context of the virtual installation
   * is determined by Context.getVirtualInstallation().  Returns the deployment default locale if none can be found.
   *
   * @return the default locale for the virtual installation.
   */
  public BbLocale getDefaultLocale() throws RuntimeBbServiceException
  {
    // Never null: a missing map, a missing default entry or any exception all leave _defBbLocale.
    BbLocale locale = _defBbLocale;
    VirtualInstallation vi = null;
    Context ctx = null;

    // Look for system default locale in virtual installation
    try
    {
      ctx = _ctxMgr.getContext();
      vi = ctx.getVirtualInstallation();

      HashMap viLocaleMap = (HashMap) _hmVItoLocale.get(vi.getBbUid());
      if (viLocaleMap != null)
      {
        locale =
          (BbLocale) viLocaleMap.get(STR_DEFAULT_LOCALE_KEY);
      }

      if (locale == null)
      {
        locale = _defBbLocale;
      }
    } catch (Exception e)
    {
    }

    return locale;
  }

  /**
   * Returns the locale object associated with a given locale string argument.
   *
   * @param strLocale the locale string for which to return the locale
   * @return the locale object for the specific locale
   * @throws BbLocaleNotFoundException if the locale string cannot be found
   */
  public BbLocale getLocale(String strLocale) throws BbLocaleNotFoundException
  {
    BbLocale locale = null;

    VirtualInstallation vi = null;
    Context ctx = null;

    // Look for locale in virtual installation
    try
    {
      ctx = _ctxMgr.getContext();
      vi = ctx.getVirtualInstallation();

      HashMap viLocaleMap = (HashMap) _hmVItoLocale.get(vi.getBbUid());
      if (viLocaleMap != null)
      {
        // The reserved key "system_default" also matches here and returns the installation
        // default.
        locale = (BbLocale) viLocaleMap.get(strLocale);
      }
    } catch (Exception e)
    {
      // Context failures and unknown strings both become BbLocaleNotFoundException with the same
      // message.
      throw new BbLocaleNotFoundException(
        new StringBuffer()
          .append("Unable to load locale ")
          .append(strLocale)
          .toString());
    }

    if (locale == null)
    {
      throw new BbLocaleNotFoundException(
        new StringBuffer()
          .append("Unable to load locale ")
          .append(strLocale)
          .toString());
    }

    return locale;
  }

  /**
   * Returns a list of the installed locales. If no locales can be found, a List
   * of size zero will be returned.
   *
   * @return a list of the installed locales.
   */
  public List getAll()
  {
    List list = new ArrayList();
    VirtualInstallation vi = null;
    Context ctx = null;

    try
    {
      ctx = _ctxMgr.getContext();
      vi = ctx.getVirtualInstallation();

      HashMap viLocaleMap = (HashMap) _hmVItoLocale.get(vi.getBbUid());

      if (viLocaleMap == null)
      {
        return list;
      }

      Iterator iterList = viLocaleMap.values().iterator();
      while (iterList.hasNext())
      {
        BbLocale obj = (BbLocale) iterList.next();

        // The default locale is stored twice, under its own string and under "system_default".
        // Both entries hold the same object, so contains drops the second copy.
        if (!list.contains(obj))
          list.add(obj);
      }
    } catch (Exception e)
    {
      BbServiceManager.getLogService().logDebug("getAll", e);
    }

    // Sorted ascending by getName. After an error the list may be empty or partial, but it is
    // still sorted.
    GenericFieldComparator comparator =
      new GenericFieldComparator(
        true,
        "getName",
        bbLocaleClass == null
          ? (bbLocaleClass =
            classForName("blackboard.platform.intl.BbLocale"))
          : bbLocaleClass);
    Collections.sort(list, comparator);

    return list;
  }

  /**
   * Retrieves the list of all active locales.
   *
   * @return a List of active locales
   */
  public List getActiveLocales()
  {
    List list = new ArrayList();
    VirtualInstallation vi = null;
    Context ctx = null;

    try
    {
      ctx = _ctxMgr.getContext();
      vi = ctx.getVirtualInstallation();

      HashMap viLocaleMap = (HashMap) _hmVItoLocale.get(vi.getBbUid());

      if (viLocaleMap == null)
      {
        return list;
      }

      Iterator iterList = viLocaleMap.values().iterator();
      while (iterList.hasNext())
      {
        BbLocale obj = (BbLocale) iterList.next();

        // Only locales whose getIsAvailable is true, so locales disabled for licensing are left
        // out.
        if (!list.contains(obj) && obj.getIsAvailable())
          list.add(obj);
      }
    } catch (Exception e)
    {
      BbServiceManager.getLogService().logDebug("getActiveLocales", e);
    }

    GenericFieldComparator comparator =
      new GenericFieldComparator(
        true,
        "getName",
        bbLocaleClass == null
          ? (bbLocaleClass =
            classForName("blackboard.platform.intl.BbLocale"))
          : bbLocaleClass);
    Collections.sort(list, comparator);

    return list;
  }

  /**
   * Causes locale cache to be reloaded
   */
  public void reInit() throws PersistenceException
  {
    try
    {
      refreshCachedInfo();
    } catch (InitializationException e)
    {
      throw new PersistenceException("LocaleManager.reInit()", e);
    }
  }

  /**
   * Promote locale to default locale
   * @param locale
   */
  public void promoteToDefault(BbLocale locale)
  {
    VirtualInstallation vi = null;
    Context ctx = null;


    try
    {
      ctx = _ctxMgr.getContext();
      vi = ctx.getVirtualInstallation();
   	  
     // Locks the same map as initVICache, so a promotion is not interleaved with a cache refresh.
     synchronized (_hmVItoLocale)
      {
      HashMap viLocaleMap = (HashMap) _hmVItoLocale.get(vi.getBbUid());

      if (viLocaleMap != null)
      {
        // Looks up by locale string, so the cached instance is stored rather than the argument.
        BbLocale tmp = (BbLocale) viLocaleMap.get(locale.getLocale());
        
        if (tmp != null)
        {
          viLocaleMap.put(STR_DEFAULT_LOCALE_KEY, tmp);
        } else
        {
          BbServiceManager.getLogService().logWarning(new StringBuffer().
            append("Unable to promote locale ").
            append(locale.getLocale()).
            toString());
        }
       }
      }
    } catch (Exception e)
    {
      BbServiceManager.getLogService().logDebug("promoteToDefault()", e);
    }
  }

  /**
   * Refreshes locale cache.
   */
  public void refreshCachedInfo() throws InitializationException
  {
    // No installation maps are built here. All lookups fall through to _defBbLocale carrying the
    // configured locale.
    if (_bStandalone)
    {
      _defBbLocale.setLocale(_strStandAloneLocale);
      return;
    }

    try
    {
      VirtualInstallationManager vmgr = (VirtualInstallationManager)
          BbServiceManager.lookupService(virtualInstallationManagerClass == null
              ? (virtualInstallationManagerClass = classForName("blackboard.platform.vxi.service.VirtualInstallationManager"))
              : virtualInstallationManagerClass);
      BbList viList = vmgr.getAllVirtualInstallations();

      // Existing installation maps are reused and overwritten key by key. Nothing is removed, so
      // locales no longer loaded stay cached.
      for (Iterator it = viList.iterator(); it.hasNext();)
      {
        VirtualInstallation vi = (VirtualInstallation) it.next();
        initVICache(vi);
      }
    } catch (Exception e)
    {
      // A failure in one installation stops the loop. Installations already processed keep their
      // refreshed entries.
      throw new InitializationException("LocaleManager.refreshCachedInfo()", e);
    }
  }

  private void initVICache(VirtualInstallation vi) throws Exception
  {
    BbPersistenceManager bbpm = BbPersistenceManager.getInstance(vi);
    BbLocaleDbLoader localeLoader =
      (BbLocaleDbLoader) bbpm.getLoader("BbLocaleDbLoader");
    BbLocaleDbPersister localePersister =
      (BbLocaleDbPersister) bbpm.getPersister("BbLocaleDbPersister");
    boolean bIsLicensed = false;
    // Any licence lookup error counts as unlicensed.
    try
    {
      // make sure there is a valid license for more than one locale
      bIsLicensed =
        BbServiceManager.getLicenseManager().isLicensed(LICENSE_KEY);
    } catch (Exception exc)
    {
      // Any problem is the same as loading with no valid license
      BbServiceManager.getLogService().logDebug("initVICache()", exc);
    }
    BbList locales = localeLoader.loadAll(vi);
    Iterator iterator = locales.iterator();

    // don't mess with the cache while we're running through it
    synchronized (_hmVItoLocale)
    {
      // Without a licence only the first available non-en_US locale in load order stays enabled.
      // Loading en_US, fr_FR, de_DE gives counts 0, 1, 2, so de_DE is disabled.
      int localeCount = 0;
      while (iterator.hasNext())
      {
        // count the available locales other than en_US; the count is
        // decremented again for en_US and disabled locales
        localeCount++;
        BbLocale locale = (BbLocale) iterator.next();
        if (locale.getLocale().equals(STR_DEFAULT_LOCALE) || !locale.getIsAvailable())
        {
          // this is en_US or it is disabled
          localeCount--;
        } else if (localeCount > 1
          && !bIsLicensed)
        {
        	// The change is written back through the persister, not only to the cached object.
        	locale.setIsAvailable(false);
		        localePersister.persist(locale);
		        BbServiceManager.getLogService().logWarning(new StringBuffer().
		          append("Disabling ").
		          append(locale.getName()).
		          append(" due to license limitation.").
		          toString());
        }
        // A map is created only when at least one locale is loaded. An installation with none gets
        // no map, so its lookups use the defaults.
        HashMap hMap = (HashMap) _hmVItoLocale.get(vi.getBbUid());
        if (hMap == null)
        {
          hMap = new HashMap(locales.size());
          _hmVItoLocale.put(vi.getBbUid(), hMap);
        }
        hMap.put(locale.getLocale(), locale);
        // If several locales are flagged default, the last in load order wins.
        if (locale.getIsDefault())
        {
          hMap.put(STR_DEFAULT_LOCALE_KEY, locale);
        }
      }
    }
  }

  static Class contextManagerClass;

  static Class localeManagerClass;

  static Class bbLocaleClass;

  static Class virtualInstallationManagerClass;

  /**
   * Resolves the named class for the cached class lookups above.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    } catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
