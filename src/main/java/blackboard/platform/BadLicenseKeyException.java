package blackboard.platform;

/**
 * Thrown when a licence key does not match its licence.
 */
public class BadLicenseKeyException extends LicenseException
{
    public BadLicenseKeyException(String msg)
    {
        super(msg);
    }
}
