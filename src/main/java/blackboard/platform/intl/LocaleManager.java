package blackboard.platform.intl;

import blackboard.platform.CorePlatformService;
import blackboard.platform.SingletonService;

import java.util.List;

/**
 * Class used to retrieve locale information in the Blackboard deployment.
 * This class is responsible for managing the locales within the Learning
 * Module deployment.
 */
public interface LocaleManager
  extends CorePlatformService, SingletonService
{

  /**
   * Default locale string to use when one cannot be found.
   */
  public static final String STR_DEFAULT_LOCALE = "en_US";

  /**
   * Returns the locale for the virtual installation or the default locale if one
   * cannot be found.
   * <p>
   * This method should return the locale that is in the current context. If no
   * locale setting can be found, the deployment default locale will be returned.
   *
   * @return the locale for the virtual installation or the default locale if one
   * cannot be found.
   */
  public BbLocale getLocale();

  /**
   * Returns the default locale for the virtual installation.
   * <p>
   * If no default locale setting can be found, the deployment default locale
   * will be returned.
   *
   * @return the default locale for the virtual installation.
   */
  public BbLocale getDefaultLocale();

  /**
   * Returns the locale object associated with a given locale string argument.
   *
   * @param locale the locale string for which to return the locale
   * @return the locale object for the specific locale
   * @throws BbLocaleNotFoundException if the locale string cannot be found
   */
  public BbLocale getLocale(String locale)
    throws BbLocaleNotFoundException;

  /**
   * Returns a List of the installed locales. If no locales can be found, an
   * empty List will be returned.
   *
   * @return a List of the installed locales.
   */
  public List getAll();

  /**
   * Retrieves the list of all active locales.
   *
   * @return a List of active locales
   */
  public List getActiveLocales();

}
