/*
 * Describes one virtual installation for tracking: the installation itself, its default virtual
 * host, and the activity summaries loaded while that installation is the current context. The
 * constructor sets the context to the given installation and scans every virtual host for the
 * first one that resolves back to it. It then stores the installation and host and loads the
 * activity summaries before releasing the context in a finally block. Only a null installation is
 * thrown to the caller. Other failures are logged, which leaves the getters returning null.
 */
package blackboard.platform.tracking.data;

import blackboard.base.BbList;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.ContextManager;
import blackboard.platform.tracking.persist.ProductInstanceActivityDbLoader;
import blackboard.platform.vxi.data.VirtualHost;
import blackboard.platform.vxi.data.VirtualInstallation;
import blackboard.platform.vxi.service.VirtualInstallationManager;
import blackboard.platform.vxi.service.VirtualSystemException;

import java.util.Iterator;

public class ProductInstance
{
  /**
   * The message starts with Class.toString, so it reads "class" followed by the fully qualified
   * name. During static initialization productInstanceClass is still null here, so loadClass runs
   * and caches the class.
   */
  private static final String NULL_CONSTRUCTOR_PARAMS = ((ProductInstance.productInstanceClass == null) ? (ProductInstance.productInstanceClass = loadClass("blackboard.platform.tracking.data.ProductInstance")) : ProductInstance.productInstanceClass) + " constructor requires the following input: a valid VirtualInstallation object and a valid VirtualHost object.";

  private static final String INVALID_VIRTUAL_HOST_PARAM = ((ProductInstance.productInstanceClass == null) ? (ProductInstance.productInstanceClass = loadClass("blackboard.platform.tracking.data.ProductInstance")) : ProductInstance.productInstanceClass) + " constructor requires a VirtualHost parameter that belongs to the VirtualInstallation parameter.";

  private VirtualInstallation _vi = null;

  /**
   * Holds every virtual host in the system, not only this installation's hosts. It is kept only
   * for the constructor's scan.
   */
  private BbList _vhList = null;

  private VirtualHost _defaultVh = null;

  private BbList _activitySummaries = null;
  // Classes resolved lazily by name on first use
  static Class productInstanceClass, contextManagerClass, virtualInstallationManagerClass;

  public ProductInstance(VirtualInstallation vi)
    throws VirtualSystemException
  {
    // This check sits outside the try, so it is the only VirtualSystemException that actually
    // reaches the caller.
    if (vi == null) {
      throw new VirtualSystemException(NULL_CONSTRUCTOR_PARAMS);
    }
    ContextManager ctxMgr = null;
    try {
      ctxMgr = (ContextManager)BbServiceManager.safeLookupService((contextManagerClass == null) ? contextManagerClass = loadClass("blackboard.platform.context.ContextManager") : contextManagerClass);
      ctxMgr.setContext(vi);
      VirtualInstallationManager vxiMgr = (VirtualInstallationManager)BbServiceManager.safeLookupService((virtualInstallationManagerClass == null) ? virtualInstallationManagerClass = loadClass("blackboard.platform.vxi.service.VirtualInstallationManager") : virtualInstallationManagerClass);
      if (vxiMgr == null) {
        throw new RuntimeException(new StringBuilder().append("Cannot instantiate ProductInstance object without the ").append("following services: VirtualInstallationManager.").toString());
      }
      this._vhList = vxiMgr.getAllVirtualHosts();
      VirtualHost defaultVh = null;
      if ((this._vhList != null) && (this._vhList.size() > 0)) {
        Iterator vhIter = this._vhList.iterator();
        VirtualHost vh = null;
        // Stops at the first match. For example, with hosts h1 and h2 both resolving to vi, h1
        // becomes the default.
        while ((vhIter.hasNext()) && (defaultVh == null)) {
          vh = (VirtualHost)vhIter.next();
          if (vi.equals(vxiMgr.getVirtualInstallation(vh.getHostname())))
            defaultVh = vh;
        }
      }
      if (defaultVh == null) {
        throw new VirtualSystemException(NULL_CONSTRUCTOR_PARAMS);
      }
      setVirtualInstallation(vi);
      setDefaultVirtualHost(defaultVh);
      // The loader is looked up by its registered name, and loadAll is called with no filter under
      // the current context.
      ProductInstanceActivityDbLoader activityDbLoader = (ProductInstanceActivityDbLoader)BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader("ProductInstanceActivityDbLoader");
      BbList activitySummaries = activityDbLoader.loadAll();
      setActivitySummaries(activitySummaries);
    } catch (Exception e) {
      BbServiceManager.getLogService().logError("Unable to instantiate ProductInstance object correctly.", e);
    } finally {
      // The context is released on every path out of the try, whether it succeeded or failed.
      if (ctxMgr != null) {
        ctxMgr.releaseContext();
      }
    }
  }

  void setVirtualInstallation(VirtualInstallation vi)
  {
    this._vi = vi;
  }

  void setDefaultVirtualHost(VirtualHost vh)
  {
    this._defaultVh = vh;
  }

  void setActivitySummaries(BbList summaries)
  {
    this._activitySummaries = summaries;
  }

  public VirtualInstallation getVirtualInstallation()
  {
    return this._vi;
  }

  public VirtualHost getDefaultVirtualHost()
  {
    return this._defaultVh;
  }

  public BbList getActivitySummaries()
  {
    return this._activitySummaries;
  }
				/**
				 * Turns ClassNotFoundException into an unchecked NoClassDefFoundError, so it can
				 * be used in the static field initializers above.
				 */
				static Class loadClass(String className) {
    				try {
        				return Class.forName(className);
    				} catch (ClassNotFoundException e) {
       					 throw new NoClassDefFoundError(e.getMessage());
    				}
	}
}
