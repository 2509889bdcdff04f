/*
 * Common tool contract: UpdateToolFactory passes a runtime to init and reports any
 * ClassCastException thrown from it as a tool/runtime mismatch.
 */
package blackboard.apis.updatetools;

import blackboard.base.InitializationException;

public interface UpdateTool
{
  public static final String NO_RESTART_SERVICES = "norestart";

  public void init (UpdateToolRuntime runtime)
    throws ClassCastException, InitializationException, FatalUpdateToolException;

  public UpdateToolRuntime getRuntime ();
}
