package blackboard.apis.updatetools;

import blackboard.base.InitializationException;
import blackboard.platform.Application;
import blackboard.platform.BbServiceException;
import blackboard.platform.ResultCode;
import blackboard.platform.StatusCode;
import blackboard.platform.config.ConfigurationService;

public class CommandLineToolInvokerApp
  implements Application
{
  /**
   * Volatile so getStatusCode sees updates made by the thread running init or execute. The status
   * stays OPERATING after execute returns or throws.
   */
  private volatile StatusCode _status = StatusCode.AWAITING_INIT;
  private UpdateToolRuntime _runtime;
  private UpdateTool _tool;
  private CommandLineAdapter _adapter;
  private String _targetToolClassName;

  /**
   * Expects at least five arguments, with the tool's class name at index 4; fewer throw
   * ArrayIndexOutOfBoundsException. Indexes 0 to 4 are dropped before the rest reach the adapter.
   */
  public void init (ConfigurationService config,
                    String[] args)
    throws InitializationException
  {
    //1.0 update status
    _status = StatusCode.INITIALIZING;

    //2.0 instantiate the target tool
    _targetToolClassName = args[4];
    try
    { _tool = UpdateToolFactory.instantiateUpdateTool(_targetToolClassName); }
    catch (FatalUpdateToolException e)
    { throw new InitializationException(e); }

    //2.1 verify target supports command-line invocation
    if (! UpdateToolFactory.isCommandLineInvokable(_tool))
    {
      throw new InitializationException("Target tool does not support " +
        "command-line invocation: " + _targetToolClassName);
    }

    //3.0 instantiate command-line invocation adapter
    //3.0.1 copy passed arguments and shift left 5 places to remove known arguments
    //3.1 if virtual installation environment is tool's target
    //3.1.1 assume virtual host name in next argument and shift it off too
    //3.1.2 initialization remote upd tool environment
    //3.2 init command-line adapter via info of tool instance
    String[] toolArgs = shiftLeft(args, 5);

    // Virtual-installation tools take the target host at args[5]. So with seven arguments, the
    // adapter gets only args[6].
    if (_tool instanceof VirtualInstallationMaintenanceTool)
    {
      if (args.length <= 5)
      { throw new InitializationException("missing arg: {target-vi-host-name}"); }
      // The cast relies on getRuntime returning the runtime the factory passed to init, which for
      // this tool type is the virtual-installation runtime.
      String targetViHost = args[5];
      ((VirtualInstallationMaintenanceToolRuntime)_tool.getRuntime()).initViRuntime(targetViHost);
      toolArgs = shiftLeft(toolArgs, 1);
    }

    // Only an InitializationException from the adapter is reported with the usage text; fatal
    // errors are wrapped plainly.
    try
    { _adapter = ((CommandLineInvokable)_tool).instantiateCommandLineAdapter(toolArgs); }
    catch (InitializationException e)
    {
      throw new InitializationException("Usage Error: " +
          ((CommandLineInvokable)_tool).getCommandLineUsage() +
        "\n" + e.getMessage(), e);
    }
    catch (FatalUpdateToolException e)
    { throw new InitializationException(e); }
  }


  /**
   * places must be between 0 and args.length; larger values throw NegativeArraySizeException.
   * Example: 7 arguments shifted by 5 leave 2.
   */
  public static final String[] shiftLeft (String[] args, int places)
  {
    if (places == args.length) return new String[0];
    String[] newArgs = new String[args.length - places];
    System.arraycopy(args, places, newArgs, 0, newArgs.length);
    return newArgs;
  }

  /**
   * Requires a successful init, since _adapter is set only there.
   */
  public ResultCode execute ()
    throws BbServiceException
  {
    _status = StatusCode.OPERATING;

    try
    { _adapter.runTargetWorkMethod(); }
    catch (FatalUpdateToolException e)
    {
      throw new BbServiceException("Error while running tool: " +
        e, e);
    }
    //tool finished normally...
    return ResultCode.SUCCESS;
  }

  public void abort ()
  {
  }

  public StatusCode getStatusCode ()
  { return _status; }
}
