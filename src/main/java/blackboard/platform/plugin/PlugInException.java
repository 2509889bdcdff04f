/*
 * Checked exception for plug-in failures, carrying a message and, optionally, the underlying
 * cause.
 */
package blackboard.platform.plugin;

public class PlugInException extends Exception
{
    public PlugInException(String msg)
    {
        super(msg);
    }

    public PlugInException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
}
