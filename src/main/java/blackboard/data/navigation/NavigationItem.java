package blackboard.data.navigation;

import blackboard.base.BbEnum;
import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.platform.intl.LocalizationUtil;

/**
 * This class represents a navigation item. A navigation item maps a pre-defined navigation 
 * element (tab) to a URI that is called when this element is accessed.  This navigation item 
 * is common across a platform but can be manipulated by different components within the system. 
 * For example a course can utilize a navigation item to determine "where" to send a user when a 
 * page is accessed or utilize the availability field to determine if a navigation item is 
 * available for a particular course.
 */
public class NavigationItem extends BbObject
{
    /**
     * The Class is resolved by name through loadClass and cached in _class. Because _class has no
     * initializer, the value stored here is kept. An explicit "= null" on _class would clear it
     * after DATA_TYPE is built, because static fields initialize in textual order.
     */
    public static final DataType DATA_TYPE = new DataType(NavigationItem._class == null ? (NavigationItem._class = loadClass("blackboard.data.navigation.NavigationItem")) : NavigationItem._class);
  
    /**
     * RESOURCE_BUNDLE names the bundle used to localize labels and descriptions.
     */
    public static final String RESOURCE_BUNDLE = "navigation_item";
    
    /**
     * These caches are filled on first use without synchronization. A race only repeats the
     * lookup, since Class.forName returns the same Class for the same name and loader.
     */
    static Class _class;
    /**
     * Shared by ComponentType.getValues and fromExternalString.
     */
    static Class _componentType_class;
    /**
     * Shared by NavigationType.getValues and fromExternalString.
     */
    static Class _navigationType_class;
    
    /**
     * NavigationItem is the no-argument constructor for creating a new empty
     * NavigationItem.
     */
    public NavigationItem()
    {
        // Every attribute key is registered here so that later gets and sets find an entry.
        // Strings start as null, and the getters read them through getSafeString.
        _bbAttributes.setString("Application", null);
        // New items start as NONE, which DEFAULT is defined as below.
        _bbAttributes.setBbEnum("ComponentType", ComponentType.DEFAULT);
        _bbAttributes.setString("Description", null);
        _bbAttributes.setString("EntitlementUid", null);
        _bbAttributes.setString("Family", null);
        _bbAttributes.setString("Href", null);
        _bbAttributes.setString("InternalHandle", null);
        // Each item gets its own Mask instance, so items built here never share mask state.
        _bbAttributes.setObject("IsEnabledMask", new Mask());
        _bbAttributes.setString("Label", null);
        // New items start as SYSTEM, which DEFAULT is defined as below.
        _bbAttributes.setBbEnum("NavigationType", NavigationType.DEFAULT);
        // Position and IsVisible start as null. Their setters take primitives, so once set they
        // cannot be put back to null through this class.
        _bbAttributes.setInteger("Position", null);
        _bbAttributes.setString("RedirectUrl", null);
        _bbAttributes.setString("Src", null);
        _bbAttributes.setString("SubGroup", null);
        _bbAttributes.setString("UserLabel", null);
        _bbAttributes.setBoolean("IsVisible", null);
    }
  
    /**
     * Returns the application type that this navigation applies to. 
     */
    public String getApplication()
    {
        return _bbAttributes.getSafeString("Application");
    }
  
    /**
     * Sets the application type that this navigation applies to. 
     */
    public void setApplication(String application)
    {
        _bbAttributes.setString("Application", application);
    }
  
    /**
     * Returns the ComponentType enum for the navigation item. It represents the popular locations in 
     * the application for which the navigation component should be displayed. 
     */
    public ComponentType getComponentType()
    {
        return (ComponentType) _bbAttributes.getBbEnum("ComponentType");
    }
  
    /**
     * Sets the ComponentType enum for the navigation item. 
     */
    public void setComponentType(ComponentType componentType)
    {
        _bbAttributes.setBbEnum("ComponentType", componentType);
    }

    /**
     * Returns the stored, unlocalized description of navigation item. 
     */
    public String getPersistentDescription()
    {
        return _bbAttributes.getSafeString("Description");
    }
    
    /**
     * Returns the localized navigation item description. 
     *
     * @return localized description.
     */
    public String getDescription()
    {
        // The stored description is used as the key into the navigation_item bundle.
        // setDescription therefore stores the key, and the localized text only exists after
        // lookup.
        return LocalizationUtil.getBundleString(RESOURCE_BUNDLE,getPersistentDescription());
    }
  
    /**
     * Sets a description of navigation item. 
     */
    public void setDescription(String description)
    {
        _bbAttributes.setString("Description", description);
    }
  
    /**
     * Returns the LEARN system entitlement uid that guards access to this navigation item. 
     */
    public String getEntitlementUid()
    {
        return _bbAttributes.getSafeString("EntitlementUid");
    }
  
    /**
     * Sets the LEARN system entitlement uid that guards access to this navigation item. 
     */
    public void setEntitlementUid(String entitlementUid)
    {
        _bbAttributes.setString("EntitlementUid", entitlementUid);
    }
  
    /**
     * Returns an optional family for which this navigation is a member of. 
     */
    public String getFamily()
    {
        return _bbAttributes.getSafeString("Family");
    }
  
    /**
     * Sets an optional family for which this navigation is a member of. 
     */
    public void setFamily(String family)
    {
        _bbAttributes.setString("Family", family);
    }
  
    /**
     * Returns an alternate URI address which overrides the computed href. 
     */
    public String getHref()
    {
        return _bbAttributes.getSafeString("Href");
    }
  
    /**
     * Sets an alternate URI address which overrides the computed href. 
     */
    public void setHref(String href)
    {
        _bbAttributes.setString("Href", href);
    }
  
    /**
     * Returns an internal handle which identifies the navigation. 
     */
    public String getInternalHandle()
    {
        return _bbAttributes.getSafeString("InternalHandle");
    }
  
    /**
     * Sets an internal handle which identifies the navigation. 
     */
    public void setInternalHandle(String internalHandle)
    {
        _bbAttributes.setString("InternalHandle", internalHandle);
    }
  
    /**
     * Returns the Mask which identifies the availability for this navigation element.  The availability 
     * applies to user's with course role permission, as well as users who are faculty or student members of the course. 
     */
    public Mask getIsEnabledMask()
    {
        return (Mask) _bbAttributes.getObject("IsEnabledMask");
    }
  
    /**
     * Sets the Mask which identifies the availability for this navigation element. 
     */
    public void setIsEnabledMask(Mask isEnabledMask)
    {
        _bbAttributes.setObject("IsEnabledMask", isEnabledMask);
    }

    /**
     * Returns the stored, unlocalized label for the navigation item. 
     */
    public String getPersistentLabel()
    {
        return _bbAttributes.getSafeString("Label");
    }

    /**
     * Returns the localized label for the navigation item. 
     *
     * @return localized label.
     */
    public String getLabel()
    {
        // Like the description, the stored label is the bundle key, and setLabel stores the key
        // rather than display text.
        return LocalizationUtil.getBundleString(RESOURCE_BUNDLE,getPersistentLabel());
    }
  
    /**
     * Sets the label for the navigation item. 
     */
    public void setLabel(String label)
    {
        _bbAttributes.setString("Label", label);
    }
  
    /**
     * Returns the NavigationType enum for the navigation item. The navigation type determines whether 
     * this navigation item applies to the course navigation, system navigation, etc. 
     */
    public NavigationType getNavigationType()
    {
        return (NavigationType) _bbAttributes.getBbEnum("NavigationType");
    }
  
    /**
     * Sets the NavigationType enum for the navigation item. 
     */
    public void setNavigationType(NavigationType navigationType)
    {
        _bbAttributes.setBbEnum("NavigationType", navigationType);
    }
  
    /**
     * Returns the optional position where the navigation item is displayed in the navigation menu. 
     */
    public int getPosition()
    {
        // Reads through getSafeInteger because the constructor leaves Position as null.
        return _bbAttributes.getSafeInteger("Position");
    }
  
    /**
     * Sets the optional position where the navigation item is displayed in the navigation menu. 
     */
    public void setPosition(int position)
    {
        _bbAttributes.setInteger("Position", position);
    }
  
    /**
     * Returns a redirect URI location identifying where to send a user who clicks on this navigation item. 
     */
    public String getRedirectUrl()
    {
        return _bbAttributes.getSafeString("RedirectUrl");
    }
  
    /**
     * Sets a redirect URI location identifying where to send a user who clicks on this navigation item. 
     */
    public void setRedirectUrl(String redirectUrl)
    {
        _bbAttributes.setString("RedirectUrl", redirectUrl);
    }

    /**
     * Returns a URI location to an "image" that can be used to visually represent this navigation for user interface elements. 
     */
    public String getSrc()
    {
        return _bbAttributes.getSafeString("Src");
    }
  
    /**
     * Sets a URI location to an "image" that can be used to visually represent this navigation for user interface elements. 
     */
    public void setSrc(String src)
    {
        _bbAttributes.setString("Src", src);
    }
  
    /**
     * Returns a subgroup key value that allows fine-grained filtering of which navigation items are displayed in this context. 
     * This is a convenience used by adapter developers so they can find their adapter navigation items by subgroup id. 
     */
    public String getSubGroup()
    {
        return _bbAttributes.getSafeString("SubGroup");
    }
  
    /**
     * Sets a subgroup key value that allows fine-grained filtering of which navigation items are displayed in this context. 
     */
    public void setSubGroup(String subGroup)
    {
        _bbAttributes.setString("SubGroup", subGroup);
    }
  
    /**
     * Returns an alias label used to presents a specific label for navigation items that 
     * represent the User in it's label, such as "My XXX" or "Your XXX". 
     */
    public String getUserLabel()
    {
        return _bbAttributes.getSafeString("UserLabel");
    }
  
    /**
     * Sets an alias label used to presents a specific label for navigation items that 
     * represent the User in it's label, such as "My XXX" or "Your XXX". 
     */
    public void setUserLabel(String userLabel)
    {
        _bbAttributes.setString("UserLabel", userLabel);
    }
  
    /**
     * Returns true if the navigation item is visible.  This field if valid in the context 
     * where the navigation item is displayed. 
     */
    public boolean getIsVisible()
    {
        // Unlike the other getters, this one reads with getBoolean rather than a safe variant,
        // although the constructor stores null.
        return _bbAttributes.getBoolean("IsVisible");
    }
  
    /**
     * Sets whether true if the navigation item is visible.  This field if valid in the context 
     * where the navigation item is displayed. 
     */
    public void setIsVisible(boolean isVisible)
    {
        _bbAttributes.setBoolean("IsVisible", isVisible);
    }
  
    /**
     * @see blackboard.data.BbObject#getDataType()
     */
    public DataType getDataType()
    {
        // Every instance returns the same static DATA_TYPE.
        return DATA_TYPE;
    }
  
    /**
     * ComponentType identifies classification for the type of navigation item.  This navigation 
     * type identifies possible locations, such as node types, where a navigation component is positioned. 
     */
    public static final class ComponentType extends BbEnum
    {
        /**
         * The constructor is private, so the constants below are the only ComponentType values.
         * getValues and fromExternalString work only over them.
         */
        private ComponentType(String id) { super(id); }
        /**
         * The class is looked up by its binary name, with $ marking the nested class, and cached
         * in the outer class's static field.
         */
        public static ComponentType[] getValues() { return (ComponentType[])BbEnum.getValues(_componentType_class == null ? (_componentType_class = loadClass("blackboard.data.navigation.NavigationItem$ComponentType")) : _componentType_class); }
        public static ComponentType fromExternalString(String name) throws IllegalArgumentException { return (ComponentType)BbEnum.fromExternalString(name, _componentType_class == null ? (_componentType_class = loadClass("blackboard.data.navigation.NavigationItem$ComponentType")) : _componentType_class); }
        
        /**
         * ComponentType enumeration value: [Admin Entry].
         * This value indicates this navigation component located on the admin
         * entry point.
         */
        public static final ComponentType ADMIN_ENTRY = new ComponentType("ADMIN_ENTRY");
        
        /**
         * ComponentType enumeration value: [Child].
         * This value indicates this navigation component is a child of a
         * navigation item.  This can be displayed as sub-tabs.
         */
        public static final ComponentType CHILD = new ComponentType("CHILD");
        
        /**
         * ComponentType enumeration value: [Course Entry].
         * This value indicates this navigation component located on the course
         * entry point.  This can be used in the course context menu or system
         * course ui.
         */
        public static final ComponentType COURSE_ENTRY = new ComponentType("COURSE_ENTRY");
        
        /**
         * ComponentType enumeration value: [Content Partition Entry].
         * This value indicates this navigation component located on the 
         * content partition entry point.  This can be used in the system 
         * course ui.
         */
        public static final ComponentType CP_ENTRY = new ComponentType("CP_ENTRY");
        
        /**
         * ComponentType enumeration value: [System Entry].
         * This value indicates this navigation component located on the 
         * system entry point.
         */
        public static final ComponentType SYSTEM_ENTRY = new ComponentType("SYSTEM_ENTRY");
        
        /**
         * ComponentType enumeration value: [NONE].
         * This value indicates this navigation component is not displayed
         * anywhere.
         */
        public static final ComponentType NONE = new ComponentType("NONE");
        
        /**
         * Default ComponentType enumeration value: [NONE].
         */
        public static final ComponentType DEFAULT = (ComponentType)defineDefault(NONE);
    }
    
    /**
     * The Type enum designates the type of navigation item.  
     */
    public static final class NavigationType extends BbEnum
    {
        /**
         * The constructor is private, so COURSE and SYSTEM are the only NavigationType values.
         */
        private NavigationType(String id) { super(id); }
        /**
         * Same lazy lookup as ComponentType, cached in _navigationType_class.
         */
        public static NavigationType[] getValues() { return (NavigationType[])BbEnum.getValues(_navigationType_class == null ? (_navigationType_class = loadClass("blackboard.data.navigation.NavigationItem$NavigationType")) : _navigationType_class); }
        public static NavigationType fromExternalString(String name) throws IllegalArgumentException { return (NavigationType)BbEnum.fromExternalString(name, _navigationType_class == null ? (_navigationType_class = loadClass("blackboard.data.navigation.NavigationItem$NavigationType")) : _navigationType_class); }
        
        /**
         * A course navigation item.
         */
        public static final NavigationType COURSE = new NavigationType("COURSE");
        
        /**
         * A system navigation item.
         */
        public static final NavigationType SYSTEM = new NavigationType("SYSTEM");
        
        /**
         * Default NavigationType enumeration value: [SYSTEM]
         */
        public static final NavigationType DEFAULT = (NavigationType)defineDefault(SYSTEM);
    }
    
    /**
     * Package-private helper used in field initializers and one-line enum methods, where a checked
     * exception cannot be thrown.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            // ClassNotFoundException becomes an unchecked Error. Only its message carries over,
            // not the exception as the cause. A failure during static initialization leaves
            // NavigationItem unusable for the rest of the run.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
