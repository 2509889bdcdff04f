package blackboard.platform.impl.services.task;

import blackboard.platform.BbServiceManager;

import java.util.Properties;

/**
 * <code>ApplicationTask</code> simply takes the command line being passed in
 * the extra properties section of the XML task definition and runs it.
 */
public class ApplicationTask
    extends BbTimerTask
{
    /**
     * Reads the command line from the task properties.
     */
    public void init(TaskDescriptor td)
    {
        _taskProps = td.getTaskProperties();
        // A missing "command-line" property yields an empty string, not null. Runtime.exec rejects
        // an empty command, and TaskThread catches and logs that failure.
        _szCmdLine = _taskProps.getProperty(CMD_LINE, "");
    }

    /**
     * run.
     */
    public void run()
    {
        try {
            // The command runs on its own thread, so the shared timer thread is not held up by the
            // exec call. The started process is never waited for.
            Thread thread = new Thread(new TaskThread(_szCmdLine));
            thread.start();
        } catch (Throwable t) {
            BbServiceManager.getLogService().logError(getClass().getName(), t);
        }
    }

    public class TaskThread
        implements Runnable
    {
        public TaskThread(String commandLine)
        {
            _commandLine = commandLine;
        }

        public void run()
        {
            try {
                BbServiceManager.getLogService()
                    .logInfo(new StringBuffer()
                             .append("Execution application task: {")
                             .append(_commandLine).append("}").toString());
                // exec(String) splits the command line on whitespace, so an argument cannot
                // contain a space.
                Runtime.getRuntime().exec(_commandLine);
            } catch (Throwable t) {
                BbServiceManager.getLogService().logError("Task failure.", t);
            }
        }

        private String _commandLine;
    }
    
    /**
     * Properties from the task.
     */
    protected Properties _taskProps;
    /**
     * Command line string to execute.
     */
    protected String     _szCmdLine;
    /**
     * Key for the command line.
     */
    protected static final String CMD_LINE = "command-line";
}
