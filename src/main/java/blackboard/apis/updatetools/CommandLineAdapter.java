/*
 * Work step that CommandLineToolInvokerApp.execute runs once the adapter has been built.
 */
package blackboard.apis.updatetools;

public interface CommandLineAdapter
{
    public void runTargetWorkMethod ()
      throws FatalUpdateToolException;
}
