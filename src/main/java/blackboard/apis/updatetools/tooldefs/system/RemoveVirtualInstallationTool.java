/*
 * Declares a command-line system maintenance tool that does no work: init keeps nothing,
 * getRuntime returns null, and both command-line hooks throw a RuntimeException, so invoking it
 * from the command line fails before any adapter or usage text is produced.
 */
package blackboard.apis.updatetools.tooldefs.system;

import blackboard.apis.updatetools.CommandLineAdapter;
import blackboard.apis.updatetools.CommandLineInvokable;
import blackboard.apis.updatetools.FatalUpdateToolException;
import blackboard.apis.updatetools.SystemMaintenanceTool;
import blackboard.apis.updatetools.UpdateToolRuntime;
import blackboard.base.InitializationException;

public class RemoveVirtualInstallationTool implements SystemMaintenanceTool, CommandLineInvokable
{

  /**
   * UpdateTool API impl.
   */
  public void init(UpdateToolRuntime runtime)
      throws ClassCastException, InitializationException, FatalUpdateToolException

  {
  } // init()


  public UpdateToolRuntime getRuntime()
  {
    // Null because init stores no runtime.
    return null;
  } // getRuntime()


  public CommandLineAdapter instantiateCommandLineAdapter(String[] args)
  throws InitializationException, FatalUpdateToolException
  {
    // A RuntimeException rather than either declared checked exception, so callers catching only
    // those types do not intercept it.
    throw new RuntimeException("method not implemented");
  } // instantiateCommandLineAdapter()


  public String getCommandLineUsage()
  {
    throw new RuntimeException("method not implemented");
  } // getCommandLineUsage()

} // class RemoveVirtualInstallationTool
