package blackboard.platform.impl.services.task;

import blackboard.platform.BbServiceManager;

import java.io.IOException;
import java.io.InputStream;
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
            // exec call. TaskThread drains the started process's output and waits for it.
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
                Process process = Runtime.getRuntime().exec(_commandLine);
                process.getOutputStream().close();
                final InputStream err = process.getErrorStream();
                Thread errThread = new Thread(new Runnable() {
                    public void run()
                    {
                        drain(err);
                    }
                });
                errThread.start();
                drain(process.getInputStream());
                errThread.join();
                process.waitFor();
            } catch (Throwable t) {
                BbServiceManager.getLogService().logError("Task failure.", t);
            }
        }

        private void drain(InputStream in)
        {
            byte[] buf = new byte[4096];
            try {
                while (in.read(buf) != -1) {
                    // discard output
                }
            } catch (IOException e) {
                // stream closed; nothing more to read
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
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
