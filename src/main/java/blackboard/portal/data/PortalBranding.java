/*
 * Holds one set of portal branding settings in the inherited attribute store: colours, banner and
 * background images, frame heights, tab styling, help and home links, page title, gateway source
 * and the virtual host it is tied to. Colour getters normalise the stored hex values so that each
 * carries a leading '#'. Image getters can resolve relative paths against this branding's own web
 * directory, which they obtain from the file system service. The display name is kept raw and
 * translated on read via the virtual_hosts bundle, while the default banner text comes from the
 * portal_admin bundle during construction.
 */
package blackboard.portal.data;

import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.platform.BbServiceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.filesystem.FileSystemException;
import blackboard.platform.filesystem.FileSystemService;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.LocalizationUtil;
import blackboard.util.StringUtil;

/**
 * Stores customization details for how to "brand" the portal, such as by
 * adding a logo, setting colors, etc.
 *
 *
 */
public class PortalBranding extends BbObject
{
    public PortalBranding()
    {
        // Runs on every construction, so creating a PortalBranding needs the bundle manager from
        // BbServiceManager; the bundle supplies only the default banner text.
        BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("portal_admin");
        // Colours are stored as bare hex strings; the getters add the '#' when it is missing.
        _bbAttributes.setString("BackgroundColor",  "99CCFF");
        _bbAttributes.setString("BannerImage", "/images/console/logos/header_institution.gif");
        _bbAttributes.setString("BannerText",  bundle.getString("portal.admin.portalbranding.bannertext.default"));
        _bbAttributes.setString("BannerUrl",  "http://company.portal.example/");
        _bbAttributes.setString("CustomTopFrameUrl", null);
        _bbAttributes.setString("BackgroundImage", null);
        _bbAttributes.setInteger("CourseFrameHeight", 100);
        _bbAttributes.setBoolean("DisplayHotLinks", true);
        _bbAttributes.setBoolean("DefaultInd", false);
        _bbAttributes.setString("HelpUrl",  "http://support.portal.example/");
        _bbAttributes.setString("HomeUrl",  "http://www.portal.example/");
        _bbAttributes.setInteger("IconSet", 0);
        _bbAttributes.setString("PageTitle", "Campus Portal 6.0");
        // The role id starts as null rather than Id.UNSET_ID, unlike the id attributes of the
        // other data objects.
        _bbAttributes.setId("PDEInstitutionRole", null);
        _bbAttributes.setString("TabActiveTextColor",  "003366");
        _bbAttributes.setString("TabAlignment",  "left");
        _bbAttributes.setString("TabColor",  "336699");
        _bbAttributes.setString("TabDisplayStyle", null);
        _bbAttributes.setString("TabTextColor",  "FFFFFF");
        _bbAttributes.setString("TextColor",  "003366");
        _bbAttributes.setInteger("TopFrameHeight", 100);
        _bbAttributes.setString("VirtualHost", null);
        _bbAttributes.setString("Name", null);
        _bbAttributes.setString("GatewaySrc", "/docs/login/login.ci");
    }

    public Id getPDERoleId()
    {
        return(_bbAttributes.getId("PDEInstitutionRole"));
    }

    public void setPDERoleId(Id roleId)
    {
        _bbAttributes.setId("PDEInstitutionRole", roleId);
    }

    /**
     * Accepts a stored value with or without a leading '#': a stored "99CCFF" comes back as
     * "#99CCFF", while "#99CCFF" comes back unchanged. The other four colour getters follow the
     * same rule.
     */
    public String getBackgroundColor()
    {
        String hex = _bbAttributes.getSafeString("BackgroundColor");
        if(hex.startsWith("#"))
            return(hex);
        else
            return("#"+hex);
    }

    public void setBackgroundColor(String str)
    {
        _bbAttributes.setString("BackgroundColor", str);
    }

    public String getBannerImage()
    {
        return(_bbAttributes.getSafeString("BannerImage"));
    }

    public void setBannerImage(String str)
    {
        _bbAttributes.setString("BannerImage", str);
    }

    public String getBackgroundImage()
    {
        return(_bbAttributes.getSafeString("BackgroundImage"));
    }

    public void setBackgroundImage(String str)
    {
        _bbAttributes.setString("BackgroundImage", str);
    }

    public String getGatewaySrc()
    {
        return(_bbAttributes.getSafeString("GatewaySrc"));
    }

    public void setGatewaySrc(String str)
    {
        _bbAttributes.setString("GatewaySrc", str);
    }

    /**
     * Resolves through getWebUrlForImage; the default banner image begins with '/', so it is
     * returned unchanged.
     */
    public String getWebUrlForBannerImage() throws BbServiceException, FileSystemException
    {
        String bannerImgSrc = getBannerImage();
        return getWebUrlForImage(bannerImgSrc);
    }

    public String getWebUrlForBackgroundImage() throws BbServiceException, FileSystemException
    {
        String bannerImgSrc = getBackgroundImage();
        return getWebUrlForImage(bannerImgSrc);
    }
    /**
     * There are three cases. An empty value becomes "". A value starting with '/' is taken as
     * already absolute and returned as is. Anything else is appended to this branding's web
     * directory. For example, "logo.gif" becomes the directory string followed directly by
     * "logo.gif"; no separator is inserted, so the result depends on how the directory string
     * ends.
     */
    private String getWebUrlForImage(String img) throws BbServiceException, FileSystemException
    {
        if(StringUtil.isEmpty(img))
        {
            // No image set: use an empty URL
            img = "";
        }
        else if(!img.startsWith("/"))
        {
            // if the banner image doesn't begin with a slash then it is a
            // relative URL and has to be converted to absolute
            // relative url assumed to be relative to the portal branding directory
            FileSystemService fileSysService = (FileSystemService)BbServiceManager.safeLookupService(
                    fileSystemServiceClass==null? (fileSystemServiceClass=classForName("blackboard.platform.filesystem.FileSystemService")) : fileSystemServiceClass);
            // The directory is looked up by this object's own id; nothing here catches errors, so
            // the declared BbServiceException and FileSystemException pass to the caller.
            String brandingBaseUrl = fileSysService.getWebBrandingDirectory(getId());
            img = brandingBaseUrl + img;
        }
        return(img);
    }

    public String getBannerText()
    {
        return(_bbAttributes.getSafeString("BannerText"));
    }

    public void setBannerText(String str)
    {
        _bbAttributes.setString("BannerText", str);
    }

    public String getBannerUrl()
    {
        return(_bbAttributes.getSafeString("BannerUrl"));
    }

    public void setBannerUrl(String str)
    {
        _bbAttributes.setString("BannerUrl", str);
    }

    public String getCustomTopFrameUrl()
    {
        return(_bbAttributes.getSafeString("CustomTopFrameUrl"));
    }

    public void setCustomTopFrameUrl(String str)
    {
        _bbAttributes.setString("CustomTopFrameUrl", str);
    }

    public String getHelpUrl()
    {
        return(_bbAttributes.getSafeString("HelpUrl"));
    }

    public void setHelpUrl(String str)
    {
        _bbAttributes.setString("HelpUrl", str);
    }

    public String getHomeUrl()
    {
        return(_bbAttributes.getSafeString("HomeUrl"));
    }

    public void setHomeUrl(String str)
    {
        _bbAttributes.setString("HomeUrl", str);
    }
    
    public int getIconSet()
    {
        return(_bbAttributes.getSafeInteger("IconSet"));

    }

    public void setIconSet(int intValue)
    {
        _bbAttributes.setInteger("IconSet", intValue);
    }

    /**
     * Raw stored name; getName translates it.
     */
    public String getPersistentName()
    {
        return _bbAttributes.getSafeString("Name");
    }

    /**
     * Uses the stored name as a key in the virtual_hosts bundle (RESOURCE_BUNDLE), so
     * setName(getName()) may store a translation in place of the key.
     */
    public String getName()
    {
        return LocalizationUtil.getBundleString(RESOURCE_BUNDLE,getPersistentName());
    }

    public void setName(String str)
    {
        _bbAttributes.setString("Name", str);
    }

    public String getPageTitle()
    {
        return(_bbAttributes.getSafeString("PageTitle"));
    }

    public void setPageTitle(String str)
    {
        _bbAttributes.setString("PageTitle", str);
    }

    public String getTabActiveTextColor()
    {
        String hex = _bbAttributes.getSafeString("TabActiveTextColor");
        if(hex.startsWith("#"))
            return(hex);
        else
            return("#"+hex);
    }

    public void setTabActiveTextColor(String str)
    {
        _bbAttributes.setString("TabActiveTextColor", str);
    }

    public String getTabAlignment()
    {
        return(_bbAttributes.getSafeString("TabAlignment"));
    }

    public void setTabAlignment(String str)
    {
        _bbAttributes.setString("TabAlignment", str);
    }

    public String getTabColor()
    {
        String hex = _bbAttributes.getSafeString("TabColor");
        if(hex.startsWith("#"))
            return(hex);
        else
            return("#"+hex);
    }

    public void setTabColor(String str)
    {
        _bbAttributes.setString("TabColor", str);
    }

    public String getTabDisplayStyle()
    {
        return(_bbAttributes.getSafeString("TabDisplayStyle"));
    }

    public void setTabDisplayStyle(String str)
    {
        _bbAttributes.setString("TabDisplayStyle", str);
    }

    public String getTabTextColor()
    {
        String hex = _bbAttributes.getSafeString("TabTextColor");
        if(hex.startsWith("#"))
            return(hex);
        else
            return("#"+hex);
    }

    public void setTabTextColor(String str)
    {
        _bbAttributes.setString("TabTextColor", str);
    }

    public String getTextColor()
    {
        String hex = _bbAttributes.getSafeString("TextColor");
        if(hex.startsWith("#"))
            return(hex);
        else
            return("#"+hex);
    }

    public void setTextColor(String str)
    {
        _bbAttributes.setString("TextColor", str);
    }

    public int getTopFrameHeight()
    {
        return(_bbAttributes.getSafeInteger("TopFrameHeight"));

    }

    public void setTopFrameHeight(int val)
    {
        _bbAttributes.setInteger("TopFrameHeight", val);
    }

    public int getCourseFrameHeight()
    {
        return(_bbAttributes.getSafeInteger("CourseFrameHeight"));

    }

    public void setCourseFrameHeight(int val)
    {
        _bbAttributes.setInteger("CourseFrameHeight", val);
    }

    public boolean getDisplayHotLinks()
    {
        return(_bbAttributes.getSafeBoolean("DisplayHotLinks"));

    }

    public void setDisplayHotLinks(boolean val)
    {
        _bbAttributes.setBoolean("DisplayHotLinks", val);
    }

    public String getVirtualHost()
    {
        return(_bbAttributes.getSafeString("VirtualHost"));
    }

    public void setVirtualHost(String str)
    {
        _bbAttributes.setString("VirtualHost", str);
    }

     public static final Boolean IS_DEFAULT = new Boolean(true);

    /**
     * @return DataType
     */
    public DataType getDataType()
    {
        return DATA_TYPE;
    }

    /**
     * Reads DefaultInd, which the constructor sets to false and setIsDefault writes under the same
     * key.
     */
    public boolean isDefault()
    {
       return(_bbAttributes.getSafeBoolean("DefaultInd"));
    }

    public void setIsDefault(boolean isDefault)
    {
       _bbAttributes.setBoolean("DefaultInd",isDefault);
    }

    static Class portalBrandingClass = null;
    /**
     * portalBrandingClass is still null when this runs, so the class is resolved through
     * classForName and cached.
     */
    public static final DataType DATA_TYPE = new DataType(portalBrandingClass == null?
        (portalBrandingClass = classForName("blackboard.portal.data.PortalBranding")) : portalBrandingClass);
    /**
     * Bundle used by getName; it is separate from the portal_admin bundle the constructor uses for
     * the banner text.
     */
    public static final String RESOURCE_BUNDLE = "virtual_hosts";
    /**
     * Caches the FileSystemService class for getWebUrlForImage; it is filled on the first
     * relative-path lookup and reused after that.
     */
    static Class fileSystemServiceClass = null;

    /**
     * Converts ClassNotFoundException into NoClassDefFoundError so that both static initialisers
     * and getWebUrlForImage can load classes without a checked exception.
     */
    static Class classForName(String className)
     {
         try
         {
             return Class.forName(className);
         }
         catch(ClassNotFoundException e)
         {
             throw new NoClassDefFoundError(e.getMessage());
         }
     }
}
