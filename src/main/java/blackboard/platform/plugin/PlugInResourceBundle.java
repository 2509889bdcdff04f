/*
 * Supplies English texts for plugin install results, manifest errors and enable, disable and
 * remove outcomes as a key-to-text table. getInstance loads this bundle through
 * ResourceBundle.getBundle by its own class name and keeps it in a static field, while getContents
 * hands the shared static table to the ListResourceBundle lookup.
 */
package blackboard.platform.plugin;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

public class PlugInResourceBundle extends ListResourceBundle
{
  public Object[][] getContents()
  {
    // Returns the shared static array itself, so every instance reads the same table.
    return _contents;
  }

  public static ResourceBundle getInstance()
  {
    // The first call loads the bundle; later calls return the stored one.
    if (_instance == null)
      _instance = (ListResourceBundle)ResourceBundle.getBundle("blackboard.platform.plugin.PlugInResourceBundle");
    return _instance;
  }

  private static ListResourceBundle _instance;

  /**
   * Each row is a {key, text} pair; keys are grouped by the prefixes action., install. and
   * manifest.error.
   */
  static Object _contents[][] = {

      {"plugin.bad.def", "Invalid System Extension definition."}, {"action.enabled", "The extension has been successfully enabled."},
      {"action.disabled", "The extension has been successfully disabled."},
      {"action.removed", "The extension has been successfully removed."}, {"action.invalid.op", "An invalid operation was specified."},
      {"action.status.success", "The action requested was successfully performed."}, {"action.status.failure", "Could not perform the action requested."},
      {"install.success", "System extension successfully installed. You will need to enable the system extension."},
      {"install.failure", "Could not install System Extension. There was a problem attempting to register the package. "},
      {"install.bad.manifest", "Could not install extension. There were errors in the manifest. "},
      {"install.bad.handler", "Bad content handler defined."}, {"manifest.error.no.handle", "No handle is specified."},
      {"manifest.error.no.vid", "No vendor is specified."}, {"manifest.error.no.config", "No configuration script is specified."},
      {"manifest.error.no.remove", "No remove script is specified."}, {"manifest.error.no.name", "No name is specified."}};
}
