/*
 * Supplies Chalk connector settings from one shared instance: whether the chalkbox navigation
 * application is enabled, the Chalk application names, and paths for a course's title descriptor
 * and imported icons. The Blackboard directory is read once when the instance is built. The
 * enabled check is cached per thread, so a thread keeps the first answer it loaded for the rest of
 * its life, since nothing here clears it.
 */
package blackboard.apis.chalk;

import blackboard.data.navigation.NavigationApplication;
import blackboard.persist.PersistenceException;
import blackboard.persist.navigation.NavigationApplicationDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.RuntimeBbServiceException;
import blackboard.platform.filesystem.FileSystemService;

import java.io.File;

/**
 * <code>ChalkConfiguration</code> contains static configuration and helper methods related to the Chalk
 * connector.
 */

public class ChalkConfiguration {

  public static final String DESCRIPTOR_FILE = "ppg/chalk/chalk-descriptor.xml";

  private static final String APP_PREFIX = "chalk_"; // prefix for the "applications" registered with NavigationApplication

  /**
   * Created eagerly when the class initializes, so the constructor's configuration service call
   * runs at that point.
   */
  private static ChalkConfiguration _instance_ = new ChalkConfiguration();

  private static final String CHALKBOX_APP = "chalkbox";
    
  private static final String CHALKCOURSE_APP = "chalkcourse";

  private static ThreadLocal _isAvailable = new ThreadLocal(); // caches per thread whether the chalkbox application is enabled, avoid repeated checks.


  public static ChalkConfiguration instance () {
    return _instance_;
  }

  protected File _bbDir;

  protected ChalkConfiguration () {
    _bbDir = BbServiceManager.getConfigurationService().getBlackboardDir();
  }

  public boolean isChalkRuntimeEnabled () throws PersistenceException {
    // use ThreadLocal and avoid looking up availability repeatedly for each invocation.
    Boolean availability = (Boolean) _isAvailable.get();
    if (availability == null) {
      NavigationApplicationDbLoader loader = (NavigationApplicationDbLoader) BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader("NavigationApplicationDbLoader");
      NavigationApplication navApp = loader.loadByApplication(CHALKBOX_APP);
      // Only bit 1 of the application's enabled mask is consulted.
      boolean result = navApp.getIsEnabledMask().getValue(1);
      availability = new Boolean(result);
      _isAvailable.set(availability);
    }
    return availability.booleanValue();

  }

  public String getChalkCourseApplicationName () {
    return CHALKCOURSE_APP;
  }

  /**
   * Resolves the course directory through the file system service and appends DESCRIPTOR_FILE
   * without checking that the file exists. Any failure in the lookup is rethrown unchecked as
   * RuntimeBbServiceException.
   */
  public File getChalkTitleDescriptor (String courseMoniker) {
    File result = null;
    try {
      FileSystemService fss = (FileSystemService) BbServiceManager.lookupService(FileSystemService.class);

      File moniker = fss.getCourseDirectory(courseMoniker);
      File descriptor = new File(moniker, DESCRIPTOR_FILE);
      result = descriptor;
    } catch (Exception oops) {
      throw new RuntimeBbServiceException(oops);
    }

    return result;
  }

  public String getIconPath (ChalkResourceUID uid, String fileName) {
    String providerUID = uid.getProviderUID();
    String resourceCode = uid.getResourceCode();

    // Dots become underscores in both parts, so provider "a.b", resource "c.d" and file "i.png"
    // give "/webapps/chalkbox/import/a_b/c_d/i.png".
    providerUID = providerUID.replace('.','_');
    resourceCode = resourceCode.replace('.','_');
    
    return "/webapps/chalkbox/import/"+providerUID+"/"+resourceCode+"/"+fileName;
  }

  /**
   * Although the path starts with a slash, new File(parent, child) resolves it against the parent,
   * so the result stays under the Blackboard directory.
   */
  public File getIconFile (ChalkResourceUID uid, String fileName) {
    String path = getIconPath(uid, fileName);
    return new File(_bbDir, path);
  }

  /**
   * Example: provider uid "p1" with view code "v" yields "chalk_p1_v".
   */
  public String getApplicationName (ChalkProvider provider) {
    String uid = provider.getUID();
    String viewCode = provider.getView().getCode();
    return APP_PREFIX+uid+"_"+viewCode;
  }

}
