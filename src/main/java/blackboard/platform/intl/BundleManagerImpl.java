package blackboard.platform.intl;

import blackboard.base.InitializationException;
import blackboard.platform.BbServiceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.filesystem.FileSystemException;
import blackboard.platform.intl.resource.BbPropertyResourceBundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.MissingResourceException;

/**
 * This BundleManager loads resource bundles, provides methods for listing available bundles,
 * and formats localized strings from bundle.
 *
 * <P><B>Example for bundle named msg.properties contains line:</B></P>
 * <pre> msgKey=Windows NT, {0} Server</pre>
 *
 * <P><B>The following prints out the value with the replacement variable:</B> </P>
 * <pre>List replList = new Vector(); replList.add("200X"); BbResourceBundle rb = bundleManager.getBundle("msg");
 * rb.getFormattedString("msgKey",replList));</pre>
 *
 * <P><B>The output gotten is:</B></P>
 * <pre> Windows NT, 200X Server</pre>
 */
public class BundleManagerImpl implements BundleManager
{
  /**
   * Resolved lazily in getLocale, and only once the locale service reports itself initialized. It
   * stays null until then and is retried on each call.
   */
  private LocaleManager _localeMgr = null;
  /**
   * Used only when no locale could be resolved through the locale service. Bundles loaded for it
   * are never cached.
   */
  private BbLocale _defBbLocale = new BbLocale();

  // cache of BbResourceBundle keyed by bundle name and locale
  private HashMap _cachedBundles = new HashMap();

  //
  // locale directory from the configuration
  //
  private File _localeDir = null;

  private boolean _bEnableCaching = true;

  //
  // parameter strings
  //
  private static final String ENABLE_CACHING =
    "blackboard.service.bundlemanager.param.enable-caching";
  private static final boolean DEFAULT_ENABLE_CACHING = true;

  /**
   * service init method
   *
   * @param config configuration service providing the caching flag and locale directory
   */
  public void serviceInit(ConfigurationService config)
    throws InitializationException, BbServiceException
  {
    String strValue =
      config.getBbProperty(
        ENABLE_CACHING,
        String.valueOf(DEFAULT_ENABLE_CACHING));
    // Boolean.valueOf yields true only for "true" in any case, so any other value turns caching
    // off. Trimming lets a value with surrounding whitespace still count.
    _bEnableCaching = Boolean.valueOf(strValue.trim()).booleanValue();

    _localeDir = config.getLocaleDir();
  }

  /**
   * service startup dummy method
   */
  public void serviceStartup() throws BbServiceException
  {

  }

  /**
   * service shutdown dummy method
   */
  public void serviceShutdown() throws BbServiceException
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
    // Resolved on first call and kept in a static field. An unknown name surfaces as
    // NoClassDefFoundError from classForName.
    return bundleManagerClass == null
      ? (bundleManagerClass = classForName("blackboard.platform.intl.BundleManager"))
      : bundleManagerClass;
  }

  /**
     * Get default bundle in the current locale. This function returns a bundle in
     * the locale determined by the locale service.
     *
     * @param    strBundleName bundle name that you are looking for
     * @return   the resource bundle
     * @exception   MissingResourceException raised
     */
  public BbResourceBundle getBundle(String strBundleName)
    throws MissingResourceException
  {
    return getBundle(strBundleName, (String) null);
  }

  /**
   * Get the bundle for the specified locale.
   *
   * @param  strBundleName The bundle name that you are looking for
   * @param  strLocale     Locale you want the bundle in.  If null or empty string is
   *                       specified, the default locale will be used.
   * @return The Bb resource bundle
   * @exception MissingResourceException
   */
  public BbResourceBundle getBundle(String strBundleName, String strLocale)
    throws MissingResourceException
  {
    // May be null while the locale service is unavailable. The private overload then uses
    // _defBbLocale.
    BbLocale locale = getLocale(strLocale);

    return getBundle(strBundleName, locale);
  }

/**
   * This function returns a bundle in the given locale.
   *
   * @param  strBundleName Bundle name that you are looking for
   * @param  locale        Locale wanted, if null, it will try to use the default locale
   * @return The Bb resource bundle
   * @exception MissingResourceException
   */
  private BbResourceBundle getBundle(String strBundleName, BbLocale locale)
    throws MissingResourceException
  {
    // Only bundles for a locale resolved by the locale service are cached. Bundles for
    // _defBbLocale are loaded from disk on every call.
    boolean bCacheBundle = true;

    BbResourceBundle bundle = null;

    if (locale == null)
    {
      locale = _defBbLocale;
      bCacheBundle = false;
    }

    if (_bEnableCaching && bCacheBundle)
    {
      // The key is the bundle name, an underscore and the locale string, e.g. "msg" and "en_US"
      // give "msg_en_US".
      synchronized (_cachedBundles)
      {
        bundle =
          (BbResourceBundle) _cachedBundles.get(
            strBundleName + "_" + locale.getLocale());
      }
    }

    if (bundle == null)
    {
      // Absent .properties files are skipped rather than raising, so the fallback runs only when
      // loading or building the bundle throws.
      try
      {
        // Attempt to load bundle for specified locale (or the default locale if none specified).
        bundle = getBundleFromFile(strBundleName, locale);
      } catch (Exception e)
      {
        // Fall back to the default locale bundle, then to the en_US bundle.
        bundle = getFallbackBundle(strBundleName);
        
        // Logged before it is known whether the fallback succeeded, so the warning also precedes
        // the MissingResourceException below.
        BbServiceManager.getLogService().logWarning("Using fallback bundle.", e);

        if (bundle == null)
        {
          // The message reads e.g. "Unable to load bundle.en_US:msg".
          throw new MissingResourceException(
            new StringBuffer()
            .append("Unable to load bundle.")
            .append(locale.getLocale())
            .append(":")
            .append(strBundleName)
            .toString(),
          locale.getName(),
          strBundleName);
        }
      }

      // A fallback bundle in another locale is stored under the requested locale's key. Later
      // calls return it without retrying the files.
      if (_bEnableCaching && bCacheBundle)
      {
        synchronized (_cachedBundles)
        {
          _cachedBundles.put(
            strBundleName + "_" + locale.getLocale(),
            bundle);
        }
      }
    }
    return bundle;
  }
  
  /**
   * Tries the context default locale, then en_US. Returns null instead of throwing when both fail,
   * including when either locale lookup itself throws.
   */
  private BbResourceBundle getFallbackBundle(String strBundleName)
  throws MissingResourceException
  {
	  BbResourceBundle bundle = null;
	  // Attempt to load bundle for default locale.
	  try
	  {
	  	bundle = getBundleFromFile(strBundleName, BbServiceManager.getLocaleManager().getDefaultLocale());		  
	  }
	  catch (Exception exc)
	  {
		  // If that fails attempt to load the fallback bundle: en_US.
		  try
		  {
			  bundle = getBundleFromFile(strBundleName, BbServiceManager.getLocaleManager().getLocale("en_US"));
		  }
		  catch (Exception exc1)
		  {
			  return null;
		  }
	  }
	  return bundle;
  }

  /**
   * Resolves the locale through the locale service.
   *
   * @param strLocale Locale to look for; null or empty means the current locale
   * @return BbLocale found, or null if the locale service is unavailable
   */
  private BbLocale getLocale(String strLocale)
  {
    //
    // Use locale service to determine locale if possible
    //
    if (_localeMgr == null)
    {
      if (BbServiceManager.isServiceInitialized(
        (localeManagerClass == null
          ? (localeManagerClass =
            classForName("blackboard.platform.intl.LocaleManager"))
          : localeManagerClass)
          .getName()))
      {
        try
        {
          _localeMgr = BbServiceManager.getLocaleManager();
        } catch (Exception e)
        {
          // we just won't use the locale service
        }
      }
    }

    //
    // default locale is set if strLocale is null or ""
    //
    if (strLocale == null || strLocale.length() == 0)
    {
      return _localeMgr != null ? _localeMgr.getLocale() : null;
    }

    // An unknown locale string raises BbLocaleNotFoundException here. It is not caught in this
    // class, so it reaches the caller of getBundle.
    return _localeMgr != null ? _localeMgr.getLocale(strLocale) : null;
  }

  private BbResourceBundle getBundleFromFile(String bundleName, BbLocale locale)
      throws IOException, FileSystemException
  {
    BbResourceBundle bundle = null;
    FileInputStream inStream = null;
    try
    {
      BbPropertyResourceBundle resBundle = new BbPropertyResourceBundle();

      // load default messages (msg.properties)
      File fBundleFile =
        new File(getBundleDir(locale), bundleName + ".properties");
      loadBundleFromFile(resBundle, fBundleFile);

      // load overriding messages (cs_msg.properties)
      fBundleFile =
        new File(getBundleDir(locale), "cs_" + bundleName + ".properties");
      loadBundleFromFile(resBundle, fBundleFile);

      // Either file may be absent. With both absent the bundle wraps an empty resBundle.
      bundle = new BbResourceBundle(resBundle, locale);
    } finally
    {
      if (inStream != null)
      {
        inStream.close();
      }
    }

    return bundle;
  }

  private void loadBundleFromFile(
    BbPropertyResourceBundle resBundle,
    File fBundleFile)
    throws IOException
  {
    if (!fBundleFile.exists())
    {
      return;
    }

    InputStream iStream = null;

    try
    {
      iStream = new FileInputStream(fBundleFile);
      resBundle.addBundle(iStream);
    } catch (IOException io)
    {
      // an unreadable bundle file fails the load
      throw io;
    } finally
    {
      if (iStream != null)
      {
        // A failure to close propagates as IOException, which getBundle treats as a load failure
        // and answers with the fallback bundle.
        iStream.close();
      }
    }
  }

  private File getBundleDir(BbLocale locale) throws FileSystemException
  {
    // Layout is <localeDir>/<locale>/messages. For locale "fr_FR" and bundle "msg" the files read
    // are fr_FR/messages/msg.properties and then fr_FR/messages/cs_msg.properties.
    return new File(
      _localeDir,
      locale.getLocale() + File.separator + "messages");
  }

  static Class bundleManagerClass;

  static Class localeManagerClass;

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
      // Converts the checked ClassNotFoundException into an Error so the lazy lookups need no
      // throws clause.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
