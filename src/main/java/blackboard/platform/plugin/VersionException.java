package blackboard.platform.plugin;

/**
 * A version string that does not parse, or a version that does not meet a requirement.
 */
public class VersionException extends Exception
{
    public VersionException()
    {
        super();
    }

    public VersionException(String msg)
    {
        super(msg);
    }
}
