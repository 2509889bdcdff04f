package blackboard.platform;

/**
 * Thrown when no licence is held for a component.
 */
public class LicenseNotFoundException extends LicenseException
{
    public LicenseNotFoundException(String msg)
    {
        super(msg);
    }
}
