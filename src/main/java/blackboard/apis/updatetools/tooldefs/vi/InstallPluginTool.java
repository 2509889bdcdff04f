/*
 * Command-line maintenance tool for one virtual installation that takes a plugin WAR path as its
 * first argument, resolves it against the tool's working directory when the adapter is created,
 * and hands the resolved File to installPlugin when the work method runs.
 */
package blackboard.apis.updatetools.tooldefs.vi;

import blackboard.apis.updatetools.CommandLineAdapter;
import blackboard.apis.updatetools.CommandLineInvokable;
import blackboard.apis.updatetools.FatalUpdateToolException;
import blackboard.apis.updatetools.UpdateToolRuntime;
import blackboard.apis.updatetools.VirtualInstallationMaintenanceTool;
import blackboard.apis.updatetools.VirtualInstallationMaintenanceToolRuntime;
import blackboard.base.InitializationException;
import blackboard.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;

public class InstallPluginTool implements VirtualInstallationMaintenanceTool, CommandLineInvokable
{

  /**
   * Set by init; the Adapter reads the tool working directory from it to resolve the WAR path.
   */
  private VirtualInstallationMaintenanceToolRuntime _runtime;

  ///////////////////////////////////////////////////////////////////////////
  //
  // Implementation of the UpdateTool interface
  //
  ///////////////////////////////////////////////////////////////////////////

  public void init(UpdateToolRuntime runtime)
          throws ClassCastException, InitializationException, FatalUpdateToolException
  {
    // cast ok, since we are explicit about what Runtime we implement.
    _runtime = (VirtualInstallationMaintenanceToolRuntime) runtime;
  }

  public UpdateToolRuntime getRuntime()
  {
    return _runtime;
  }

  public void installPlugin( File pluginWarFile )
          throws FatalUpdateToolException
  {
    System.out.println("SHOULD INSTALL WAR: " + pluginWarFile.getAbsolutePath());
  }

  ///////////////////////////////////////////////////////////////////////////
  //
  // Implementation of the CommandLineInvokable interface
  //
  ///////////////////////////////////////////////////////////////////////////


  public CommandLineAdapter instantiateCommandLineAdapter(String[] args)
          throws InitializationException, FatalUpdateToolException
  {
    return new Adapter(args);
  }

  public String getCommandLineUsage()
  {
    return Adapter.USAGE;
  }


  ///////////////////////////////////////////////////////////////////////////
  //
  // Internal Adapter for plugin war file.
  //
  ///////////////////////////////////////////////////////////////////////////

  private class Adapter implements CommandLineAdapter
  {

    static final String USAGE = "run-tool {command} {arg}";

    /**
     * Resolved once in the constructor, so runTargetWorkMethod only ever receives an already
     * resolved file.
     */
    private File _pluginWarFile;

    Adapter(String[] args)
            throws InitializationException, FatalUpdateToolException
    {
      // Only the first argument is used; any further arguments are ignored.
      if (args.length < 1)
        throw new InitializationException("LicenseUpdateTool requires at least one argument");

      try
      {
        // A FileNotFoundException from the lookup is rethrown as InitializationException, so a bad
        // path fails at adapter creation, before any work runs.
        _pluginWarFile = FileUtil.resolveFile(_runtime.getToolWorkingDir(), args[0]);
      }
      catch (FileNotFoundException e)
      {
        throw new InitializationException(e);
      }
    }

    public void runTargetWorkMethod()
            throws FatalUpdateToolException
    {
      installPlugin(_pluginWarFile);
    }

  }


}
