package blackboard.platform;

/**
 * Thrown when a component's licence does not allow this server.
 */
public class UnlicensedServerException extends LicenseException
{
    public UnlicensedServerException(String msg)
    {
        super(msg);
    }
}
