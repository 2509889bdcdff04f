/*
 * Gathers licensing and release details for the whole system plus one ProductInstance per virtual
 * installation. The constructor does all the work. It briefly switches the shared ContextManager
 * to the first virtual installation to read the release number from the system registry. It then
 * releases that context, reads the client and product-owned ids from the LicenseManager, and wraps
 * each virtual installation in a ProductInstance. Any exception is logged rather than thrown, so
 * callers may receive an object with some fields still null.
 */
package blackboard.platform.tracking.data;

import blackboard.base.BbList;
import blackboard.persist.registry.SystemRegistryEntryDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.LicenseManager;
import blackboard.platform.context.ContextManager;
import blackboard.platform.vxi.data.VirtualInstallation;
import blackboard.platform.vxi.service.VirtualInstallationManager;

import java.util.Iterator;

public class Product
{
  private String _clientId = null;

  private String _productOwnedId = null;

  private String _productVersion = null;

  /**
   * Stays null unless at least one installation was wrapped, so this never holds an empty list.
   */
  private BbList _instances = null;
  // Service classes, resolved lazily by name on first use
  static Class virtualInstallationManagerClass, contextManagerClass;

  public Product()
  {
    boolean contextReleased = false;
    ContextManager ctxMgr = null;
    try {
      LicenseManager licenseMgr = BbServiceManager.getLicenseManager();
      VirtualInstallationManager vxiMgr = (VirtualInstallationManager)BbServiceManager.safeLookupService((virtualInstallationManagerClass == null) ? virtualInstallationManagerClass = loadClass("blackboard.platform.vxi.service.VirtualInstallationManager") : virtualInstallationManagerClass);
      ctxMgr = (ContextManager)BbServiceManager.safeLookupService((contextManagerClass == null) ? contextManagerClass = loadClass("blackboard.platform.context.ContextManager") : contextManagerClass);
      // If there are no installations, get(0) throws. The catch block then logs it, and version,
      // ids and instances all stay null.
      ctxMgr.setContext((VirtualInstallation)vxiMgr.getAllVirtualInstallations().get(0));

      SystemRegistryEntryDbLoader sysRegistryLoader = SystemRegistryEntryDbLoader.Default.getInstance();

      setProductVersion(sysRegistryLoader.loadByKey("release_number").getValue());

      // The context is released before the loop because each ProductInstance sets and releases its
      // own context on the same manager.
      ctxMgr.releaseContext();
      contextReleased = true;

      setClientId(licenseMgr.getClientId());
      setProductOwnedId(licenseMgr.getProductOwnedId());
      BbList viList = vxiMgr.getAllVirtualInstallations();
      BbList instances = new BbList();
      Iterator iterator = viList.iterator();
      VirtualInstallation vi = null;
      ProductInstance instance = null;
      while (iterator.hasNext()) {
        vi = (VirtualInstallation)iterator.next();
        // A null entry would make the ProductInstance constructor throw before its try block. That
        // exits this loop, and no instances are stored.
        instance = new ProductInstance(vi);
        instances.add(instance);
      }
      if (!instances.isEmpty())
        setInstances(instances);
    }
    catch (Exception e) {
      // State is left as far as it got. For example, a failure while building instances still
      // keeps the version and both ids already set.
      BbServiceManager.getLogService().logError("Failed to instantiate Product object correctly.", e);
    } finally {
      if ((!contextReleased) && (ctxMgr != null))
        ctxMgr.releaseContext();
    }
  }

  public void setClientId(String clientId)
  {
    _clientId = clientId;
  }

  public void setProductOwnedId(String productOwnedId)
  {
    _productOwnedId = productOwnedId;
  }

  private void setProductVersion(String productVersion)
  {
    _productVersion = productVersion;
  }

  private void setInstances(BbList instances)
  {
    _instances = instances;
  }

  public String getClientId()
  {
    return _clientId;
  }

  public String getProductOwnedId()
  {
    return _productOwnedId;
  }

  public String getProductVersion()
  {
    return _productVersion;
  }

  public BbList getInstances()
  {
    return _instances;
  }
				/**
				 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError,
				 * so the lazy lookups can run inside field initializers and conditional
				 * expressions.
				 */
				static Class loadClass(String className) {
    				try {
        				return Class.forName(className);
    				} catch (ClassNotFoundException e) {
       					 throw new NoClassDefFoundError(e.getMessage());
    				}
	}
}
