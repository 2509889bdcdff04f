package blackboard.apis.updatetools.tooldefs.system;

import blackboard.apis.updatetools.CommandLineAdapter;
import blackboard.apis.updatetools.CommandLineInvokable;
import blackboard.apis.updatetools.FatalUpdateToolException;
import blackboard.apis.updatetools.SystemMaintenanceTool;
import blackboard.apis.updatetools.SystemMaintenanceToolRuntime;
import blackboard.apis.updatetools.UpdateToolRuntime;
import blackboard.apis.updatetools.tooldefs.system.license.LicenseConfigHandler;
import blackboard.apis.updatetools.tooldefs.system.license.LicenseConfigHandlerFactory;
import blackboard.apis.updatetools.tooldefs.system.license.LicenseFileWriter;
import blackboard.base.InitializationException;
import blackboard.platform.License;
import blackboard.platform.LicenseManager;
import blackboard.platform.LicenseNotFoundException;
import blackboard.platform.vxi.data.VirtualInstallation;
import blackboard.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Update-tool that stores the licenses from a new license-file in the main license file and lets the
 * affected components' {@link LicenseConfigHandler handlers} accommodate changes to their licenses.
 */

public final class LicenseUpdateTool implements SystemMaintenanceTool,CommandLineInvokable
{
  /**
   * The runtime of this update-tool
   */
  private SystemMaintenanceToolRuntime _runtime;

  /**
   * List of virtual installs in this installation
   */
  private List _virtualInstalls;

  /////////////////////
  // Interface methods
  /////////////////////

  /**
   * Retrieve various machine-level APIs
   *
   * @param runtime the runtime of this update-tool
   * @throws java.lang.ClassCastException  if {@code runtime} is not of the expected type
   * @throws InitializationException       if any errors occur while retrieving APIs
   */
  public void init(UpdateToolRuntime runtime) throws ClassCastException, InitializationException,FatalUpdateToolException
  {
    // The cast throws ClassCastException for any other runtime type. The log is started before
    // anything else so that all later output of this tool is appended to the update-tool log.
    _runtime = (SystemMaintenanceToolRuntime)runtime;
    LoggingOutput.start(_runtime.resolveBbFile("logs/update-tools/update-tool-log.txt",false));
    _virtualInstalls = _runtime.getVirtualInstallationManager().getAllVirtualInstallations();
    // A null result is treated as "no virtual installations", so each handler then runs only its
    // system-level update.
    if (_virtualInstalls == null)
      _virtualInstalls = new ArrayList();
  }

  /**
   * Retrieve the UpdateToolRuntime associated with this tool
   *
   * @return the update tool runtime
   */
  public UpdateToolRuntime getRuntime()
  {
    return _runtime;
  }

  /**
   * Reads the new license file, runs the license handlers of its components for the system and
   * every virtual installation, and rewrites "config/license/blackboard-license.xml" with the new
   * licenses plus the existing licenses of components not present in the new file.
   *
   * @param pathToNewLicenses  the license file
   */
  public void updateLicenses(File pathToNewLicenses) throws FatalUpdateToolException
  {
    System.out.println(this.getClass().getName() + " : " + "runTool()");
    // Checked before the LicenseManager is built so that a bad path fails with the absolute path
    // in the message.
    if (!pathToNewLicenses.exists() || !pathToNewLicenses.canRead()) {
      throw new FatalUpdateToolException("Can't read license file: " + pathToNewLicenses.getAbsolutePath());
    }
    try
    {
      LicenseManager newLicenses = LicenseManager.getInstance(pathToNewLicenses);
      Hashtable componentNameToHandler = instantiateAndInitHandlers(newLicenses);
      // The above ensures the new licenses are valid; if anything has gone wrong,
      // we bail out here BEFORE executing any of the handler methods
      boolean isEnterprisePortal = _runtime.getLicenceManager().isLicensed("enterprise.portal") ||
                                   componentNameToHandler.containsKey("enterprise.portal");
      // True when either the licenses currently installed or the new file include
      // "enterprise.portal", so the per-VI handling also sees the portal when this update adds it.
      executeHandlers(componentNameToHandler,isEnterprisePortal);
      // Built after the handlers have run. The old licenses come from the runtime's manager, which
      // still holds the licenses in effect before the rewrite.
      License newList[] = buildCompleteLicenseList(newLicenses);
      // Rewritten last, so a handler failure leaves the license file unchanged. Product name,
      // client id, owned id and key come only from the new file, even for the licenses kept from
      // the old one.
      LicenseFileWriter.rewriteLicenseFile(
        _runtime.getConfigurationService().resolveFile("config/license/blackboard-license.xml"),
        newList,
        newLicenses.getProductName(),
        newLicenses.getClientId(),
        newLicenses.getProductOwnedId(),
        newLicenses.getKey());
    }
    catch (InitializationException exc)
    {
      // Callers only ever see FatalUpdateToolException.
      throw new FatalUpdateToolException(exc);
    }
  }

  /**
   * Step 1: Instantiate handlers and check for non-unique component names
   * Step 2: Init the new license-handlers (get license objects etc...)
   */
  private Hashtable instantiateAndInitHandlers(LicenseManager newLicenses) throws InitializationException,FatalUpdateToolException
  {
    License[] licenses = newLicenses.listLicenses();
    // Keyed by component name. Hashtable rejects null keys and values, so a null component or a
    // null handler ends in NullPointerException.
    Hashtable componentNameToHandler = new Hashtable(licenses.length);

    for (int i = 0 ; i < licenses.length ; i++)
    {
      LicenseConfigHandler handler = LicenseConfigHandlerFactory.newInstance(licenses[i].getComponent(),_runtime);
      if (componentNameToHandler.containsKey(licenses[i].getComponent()))
        throw new FatalUpdateToolException("License file contains duplicate entries for components: " + licenses[i].getComponent());
      componentNameToHandler.put(licenses[i].getComponent(),handler);
      // Licenses earlier in the file are already initialized if a later one is a duplicate or
      // fails to init. Still, no handler has been executed at that point.
      handler.initForUpdate(_runtime,licenses[i]);
    }
    return componentNameToHandler;
  }

  /**
   * Execute every handler, which applies the license changes to the system and to each
   * virtual installation.
   */
  private void executeHandlers(Hashtable componentNameToHandler, boolean isEnterprisePortal)
    throws FatalUpdateToolException
  {
    // Hashtable enumeration order is unspecified, so handlers must not depend on running in
    // license-file order.
    for (Enumeration e = componentNameToHandler.elements() ; e.hasMoreElements() ; )
    {
      LicenseConfigHandler handler = (LicenseConfigHandler)e.nextElement();
      executeHandler(handler,isEnterprisePortal);
    }
  }

  /**
   * Build the complete list of licenses: the new ones followed by the existing ones whose
   * components are not in the new license file.
   */
  private License[] buildCompleteLicenseList(LicenseManager newLicenses) throws FatalUpdateToolException
  {
    // First generate a complete list of licenses; this will consist of all the new licenses
    // and the ones grandfathered in from the existing set of licenses
    License[] oldLicenses = _runtime.getLicenceManager().listLicenses();
    List oldLicensesToAdd = new LinkedList();
    for (int i = 0 ; i < oldLicenses.length ; i++)
    {
      try
      {
        // Used only as an existence test; the returned license is ignored.
        newLicenses.lookupLicense(oldLicenses[i].getComponent());
      }
      catch (LicenseNotFoundException exc)
      {
        // Component is not in the new license file, so keep the existing license
        oldLicensesToAdd.add(oldLicenses[i]);
      }
    }
    License[] newList = newLicenses.listLicenses();
    License[] toAddList = (License[])oldLicensesToAdd.toArray(new License[oldLicensesToAdd.size()]);
    // Example: with 3 new licenses and 2 kept old ones, the array holds 5 entries. The new ones
    // come first, then the kept ones in their old order.
    License[] mergedList = new License[newList.length + oldLicensesToAdd.size()];
    System.arraycopy(newList,0,mergedList,0,newList.length);
    System.arraycopy(toAddList,0,mergedList,newList.length,toAddList.length);
    return mergedList;
  }

  /**
   * Run the actual handler
   */
  private void executeHandler(LicenseConfigHandler handler, boolean isEnterprisePortal)
    throws FatalUpdateToolException
  {
    // The system is updated first, then each VI in list order. An exception stops the remaining
    // VIs and all handlers not yet run.
    handler.systemHandlelLicenseUpdate();
    for (Iterator itr = _virtualInstalls.iterator() ; itr.hasNext(); )
    {
      VirtualInstallation next = (VirtualInstallation)itr.next();
      handler.viHandleLicenseUpdate(next,isEnterprisePortal);
    }
  }

  /**
   * Retrieve the command-line adapter spec for this tool
   *
   * @param args the command line arguments
   * @return a CommandLineAdapterSpec instance for this tool
   * @throws InitializationException if the command-line arguments are bad
   */
  public CommandLineAdapter instantiateCommandLineAdapter(String[] args) throws InitializationException,FatalUpdateToolException
  {
    return new Adapter(args);
  }

  /**
   * Return a one-line usage descriptor for this tool that lists the required and optional
   * command-line arguments. This will be used by the update code driver if the
   * command-line arguments are bad
   */
  public String getCommandLineUsage()
  {
    return Adapter.USAGE;
  }

  private class Adapter implements CommandLineAdapter
  {
    File _pathToNewLicenses;

    static final String USAGE = "run-tool {path-to-license-file}";

    Adapter(String[] args) throws InitializationException,FatalUpdateToolException
    {
      if (args.length < 1)
        throw new InitializationException("LicenseUpdateTool requires an argument for path to new licenses");
      String relativePathToLicenseFile = args[0];
      try
      {
        // Resolved against the tool working dir, which needs _runtime, so init must have run
        // before the adapter is built.
        _pathToNewLicenses = FileUtil.resolveFile(_runtime.getToolWorkingDir(),relativePathToLicenseFile);
      }
      catch (FileNotFoundException exc)
      {
        throw new InitializationException("Can't find target license file: " + relativePathToLicenseFile);
      }
    }

    public void runTargetWorkMethod() throws FatalUpdateToolException
    {
      try
      {
        updateLicenses(_pathToNewLicenses);
      }
      finally
      {
        // Restores the standard streams and closes the log, also when updateLicenses throws.
        LoggingOutput.stop();
      }
    }
  }
}
