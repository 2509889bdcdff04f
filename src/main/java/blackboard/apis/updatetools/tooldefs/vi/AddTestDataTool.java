/*
 * A maintenance tool for a virtual installation that runs the "populateViTestData" target of the
 * "tool.xml" Ant build, using the installation's Bb properties. init must run first, because
 * populateViTestData and the command-line adapter both read the runtime it stores. From the
 * command line, the adapter is built from the arguments and its work method calls
 * populateViTestData with the runtime's target installation.
 */
package blackboard.apis.updatetools.tooldefs.vi;

import blackboard.apis.updatetools.CommandLineAdapter;
import blackboard.apis.updatetools.CommandLineInvokable;
import blackboard.apis.updatetools.FatalUpdateToolException;
import blackboard.apis.updatetools.UpdateToolFactory;
import blackboard.apis.updatetools.UpdateToolRuntime;
import blackboard.apis.updatetools.VirtualInstallationMaintenanceTool;
import blackboard.apis.updatetools.VirtualInstallationMaintenanceToolRuntime;
import blackboard.base.InitializationException;
import blackboard.buildutils.BuildRunner;
import blackboard.platform.vxi.data.VirtualInstallation;

import java.io.FileNotFoundException;

import org.apache.tools.ant.BuildException;

public class AddTestDataTool implements VirtualInstallationMaintenanceTool, CommandLineInvokable
{
  /**
   * Set only by init. It is cast to the virtual-installation runtime, so init throws
   * ClassCastException for any other runtime kind.
   */
  private VirtualInstallationMaintenanceToolRuntime _runtime;
  
  
  public void init(UpdateToolRuntime runtime)
    throws ClassCastException, InitializationException, FatalUpdateToolException
  {
    _runtime = (VirtualInstallationMaintenanceToolRuntime)runtime;
  }
  
  
  public UpdateToolRuntime getRuntime()
  {
    return _runtime;
  }
  
  
  public void populateViTestData(VirtualInstallation targetVi)
    throws FatalUpdateToolException
  {
    try {
      // The runtime stays attached to this thread only while the build runs. The finally block
      // releases it on success and on every failure path.
      UpdateToolFactory.attachRuntimeToThread(_runtime);
      BuildRunner build = _runtime.instantiateBuildRunner("tool.xml",
            "populateViTestData", _runtime.getConfigurationService().getBbProperties());
      build.runBuild();
      
    } catch (FileNotFoundException e)  {
      // A missing build file and a failed Ant build are both reported to callers as
      // FatalUpdateToolException.
      throw new FatalUpdateToolException(e);
      
    } catch (BuildException e) {
      // failure in the ant build
      throw new FatalUpdateToolException(e);
      
    } finally {
      UpdateToolFactory.releaseContextFromThread();
    }
  }
  
  
  
  public CommandLineAdapter instantiateCommandLineAdapter(String[] args)
    throws InitializationException, FatalUpdateToolException
  {
    return new Adapter(args);
  }
  
  
  public String getCommandLineUsage()
  {
    return Adapter.USAGE;
  }
  
  
  /**
   * A non-static inner class, so it can read the enclosing tool's _runtime when it runs.
   */
  private class Adapter implements CommandLineAdapter
  {
    static final String USAGE = "run-tool {virtual-host}";
    
    Adapter(String[] args)
      throws InitializationException, FatalUpdateToolException
    {
      // Only an empty argument array is accepted. Any argument at all causes
      // InitializationException.
      if (args.length != 0)
        throw new InitializationException("AddTestDataTool should only take one arg");
    }
    
    public void runTargetWorkMethod()
      throws FatalUpdateToolException
    {
      populateViTestData(_runtime.getTargetVirtualInstallation());
    }
        
  }
  
  
  
}
