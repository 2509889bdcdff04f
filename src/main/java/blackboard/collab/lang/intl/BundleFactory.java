package blackboard.collab.lang.intl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.PropertyResourceBundle;

/**
 * Handles the intl responsibilities.
 */
public class BundleFactory {
  /**
   * File names looked up under /messages on the classpath by getBundle.
   */
  public static final String COLLAB_ENTRY = "CollabEntry.properties";
  public static final String TOOL_TIP_TEXT = "ToolTipText.properties";
  public static final String UI_TEXT = "UIText.properties";
  public static final String IMAGE = "Images.properties";
  /**
   * Public, static and mutable, so one locale is shared by the whole JVM. getBundle does not read
   * it, so setting it does not change which file is loaded.
   */
  public static Locale _locale = Locale.US;
  
  
  /**
   * Returns a CollabResourceBundle object which in turn stores the
   * resource bundle file found in bundleName.
   *
   * @param bundleName the name of the bundle to get.
   * @return the resource bundle file.
   */
  public CollabResourceBundle getBundle(String bundleName)
  {
    PropertyResourceBundle bundle = null;
    InputStream bundleStream = null;
    
    try
    {
      // The leading "/" makes the lookup start at the classpath root rather than this class's
      // package.
      bundleStream = getClass().getResourceAsStream("/messages/" + bundleName);
      bundle = new PropertyResourceBundle(bundleStream);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    finally
    {
      // The stream is closed here whether reading succeeded or not, and a failed close is only
      // printed.
      try
      {
        if (bundleStream != null)
        {
          bundleStream.close();
        }
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    return new CollabResourceBundle(bundle);
  }
  
  
  /**
   * Sets current locale.
   *
   * @param locale current locale.
   */
  public static void setLocale(Locale locale) {
    _locale = locale;
  }
  
  
  /**
   * Returns the current locale.
   *
   * @return current locale.
   */
  public static Locale getLocale() {
    return _locale;
  }
}
