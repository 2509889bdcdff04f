package blackboard.apis.updatetools;

import blackboard.base.InitializationException;

/**
 * Tools implementing this can be run from the command line. The adapter receives only the
 * arguments after the launcher's own, and, for virtual-installation tools, after the host name.
 */
public interface CommandLineInvokable
{
    /*

    instantiate a management adapter for use
    as a command line main class. To the extent
    possible, the adapter should try to detect
    missing or wrong runtime parameters during
    init. */

    public CommandLineAdapter instantiateCommandLineAdapter (String[] mArgs)
      throws InitializationException,
             FatalUpdateToolException;

    /*

    provide the command-line usage message (for
    example, the command-line argument signature
    required for launching the run-time. In
    addition, the class implementing this method
    may choose to append more detailed descriptions
    of the application's arguments if the
    application must parse or translate its
    arguments during execution. */
    public String getCommandLineUsage ();
}
