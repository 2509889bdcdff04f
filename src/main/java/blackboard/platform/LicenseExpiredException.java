package blackboard.platform;

/**
 * Thrown when a component's licence has expired.
 */
public class LicenseExpiredException extends LicenseException
{
    public LicenseExpiredException(String msg)
    {
        super(msg);
    }
}
