package blackboard.platform;

/**
 * Base of the exceptions that tell a component is not licensed.
 */
public class LicenseException extends BbServiceException
{
    public LicenseException(String msg)
    {
        super(msg);
    }

    public LicenseException(String msg, Throwable nestedException)
    {
        super(msg, nestedException);
    }
}
