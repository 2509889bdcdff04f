package blackboard.platform.intl;

import blackboard.platform.CorePlatformService;
import blackboard.platform.SingletonService;

import java.util.MissingResourceException;

/**
 * This BundleManager loads resource bundles, provides methods for listing available bundles,
 * and formats localized strings from bundle.
 *
 * <P><B>Example for bundle file named msg.properties contains line:</B></P>
 * <pre> msgKey=Windows NT, {0} Server</pre>
 *
 * <P><B>The following prints out the value with the replacement variable:</B> </P>
 * <pre>List replList = new Vector();
 *              replList.add("200X");
 *              BbResourceBundle rb = bundleManager.getBundle("msg");
 *              rb.getFormattedString("msgKey",replList));</pre>
 *
 * <P><B>The output gotten is:</B></P>
 * <pre> Windows NT, 200X Server</pre>
 */
public interface BundleManager
  extends CorePlatformService, SingletonService
{

  /**
   * Get default bundle in the current locale.
   * This function returns a bundle in the locale determined.
   * 
   * @param strBundleName The bundle name that you are looking for
   * @return the resource bundle
   * @exception MissingResourceException
   */
  public BbResourceBundle getBundle(String strBundleName)
    throws MissingResourceException;

  /**
   * Get the bundle for the specified locale.
   *
   * @param strBundleName The bundle name that you are looking for
   * @param strLocale     Locale you want the bundle in.  If null or empty string is specified,
   * 		the default locale will be used.
   * @return        The resource bundle
   * @exception MissingResourceException
   */
  public BbResourceBundle getBundle(String strBundleName, String strLocale)
    throws MissingResourceException;

}
