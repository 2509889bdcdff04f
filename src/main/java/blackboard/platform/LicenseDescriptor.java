/*
 * Looks up a license's display title and description in the "license_info" bundle. The title falls
 * back to the license key itself and the description falls back to "" when the lookup returns
 * null.
 */
package blackboard.platform;

public class LicenseDescriptor
{
    private String _licenseKey;
   
    public LicenseDescriptor(String licenseKey)
    {
        _licenseKey = licenseKey;
    }
    
    public String getLicenseKey()
    {
        return _licenseKey;
    }
    
    public String getTitle()
    {
        String str = buildMessage(_licenseKey + ".title");
        if (str != null)
            return str;
        return _licenseKey;
    }
    
    public String getDescription()
    {
        // Note the different key shapes: the title uses "<key>.title" but the description uses
        // "license.<key>.description".
        String str = buildMessage("license." + _licenseKey + ".description");
        if (str != null)
            return str;
        return "";
    }
        
    private String buildMessage(String key)
    {
        String msg = BbServiceManager.getBundleManager().getBundle("license_info").getString(key);

        return msg;
    }
}
