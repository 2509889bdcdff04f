/*
 * Holds one table-of-contents entry for a design template as a BbObject whose values all live in
 * the inherited _bbAttributes store, under the string keys that DesignTemplateCourseTocDef lists.
 * The constructor seeds every key with a default, and the getters and setters read and write those
 * keys directly. validate checks that an APPLICATION entry has an internal handle and a URL entry
 * has a URL. Target lists the kinds of destination an entry can have. The Class objects needed for
 * DATA_TYPE and the enum helpers are resolved by name once and cached in static fields.
 */
package blackboard.data.navigation;

import blackboard.base.BbEnum;
import blackboard.data.BbObject;
import blackboard.data.Positionable;
import blackboard.data.ValidationException;
import blackboard.data.ValidationWarning;
import blackboard.persist.DataType;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;

public class DesignTemplateCourseToc
        extends BbObject
        implements Positionable {

    /**
     * The ternary resolves the class by name only while the cache field is still null, then stores
     * it there. The cache fields below have no initializers, so the value assigned here during
     * class initialization is not overwritten afterwards.
     */
    public static final DataType DATA_TYPE = new DataType(DesignTemplateCourseToc.designTemplateCourseTocClass == null ?
            (DesignTemplateCourseToc.designTemplateCourseTocClass = classForName("blackboard.data.navigation.DesignTemplateCourseToc")) : DesignTemplateCourseToc.designTemplateCourseTocClass);

    static Class designTemplateCourseTocClass;
    /**
     * Filled on the first validate call and reused on later ones.
     */
    static Class bundleManagerClass;
    static Class targetClass;

    /**
     * Seeds all eleven keys so every getter finds a stored value. Strings start null, TargetType
     * starts at Target.DEFAULT (CONTENT) and Position at -1. LaunchInNewWindow, IsEnabled and
     * RelabelInd start true; AllowObservers and AllowGuests start false.
     */
    public DesignTemplateCourseToc() {
        _bbAttributes.setString("Label", null);
        _bbAttributes.setString("Url", null);
        _bbAttributes.setBbEnum("TargetType", Target.DEFAULT);
        _bbAttributes.setInteger("Position", -1);
        _bbAttributes.setBoolean("LaunchInNewWindow", true);
        _bbAttributes.setBoolean("IsEnabled", true);
        _bbAttributes.setBoolean("RelabelInd", true);
        _bbAttributes.setBoolean("AllowObservers", false);
        _bbAttributes.setString("InternalHandle", null);
        _bbAttributes.setBoolean("AllowGuests", false);
        _bbAttributes.setString("TemplateUid", null);
    }


    public String getLabel() {
        return _bbAttributes.getSafeString("Label");
    }


    public void setLabel( String strLabel) {
        _bbAttributes.setString("Label", strLabel);
    }


    public String getTemplateUid() {
        return _bbAttributes.getSafeString("TemplateUid");
    }


    public void setTemplateUid( String strTemplateUid) {
        _bbAttributes.setString("TemplateUid", strTemplateUid);
    }


    public String getUrl() {
        return _bbAttributes.getSafeString("Url");
    }


    public void setUrl( String strUrl) {
        _bbAttributes.setString("Url", strUrl);
    }


    public Target getTargetType() {
        return (Target) _bbAttributes.getBbEnum("TargetType");
    }


    public void setTargetType( Target eTargetType) {
        _bbAttributes.setBbEnum("TargetType", eTargetType);
    }


    public int getPosition() {
        return _bbAttributes.getSafeInteger("Position");
    }


    public void setPosition( int nPos) {
        _bbAttributes.setInteger("Position", nPos);
    }


    public boolean getLaunchInNewWindow() {
        return _bbAttributes.getSafeBoolean("LaunchInNewWindow");
    }


    public void setLaunchInNewWindow( boolean bLaunchInNewWindow) {
        _bbAttributes.setBoolean("LaunchInNewWindow", bLaunchInNewWindow);
    }


    /**
     * The accessor name is spelled Relable, but the key is RelabelInd, the same key the
     * constructor seeds and DesignTemplateCourseTocDef.RELABLE_IND holds.
     */
    public boolean getRelableInd() {
        return _bbAttributes.getSafeBoolean("RelabelInd");
    }


    public void setRelableInd( boolean bRelableInd) {
        _bbAttributes.setBoolean("RelabelInd", bRelableInd);
    }


    public boolean getIsEnabled() {
        return _bbAttributes.getSafeBoolean("IsEnabled");
    }


    public void setIsEnabled( boolean bIsEnabled) {
        _bbAttributes.setBoolean("IsEnabled", bIsEnabled);
    }


    public boolean getAllowObservers() {
        return _bbAttributes.getSafeBoolean("AllowObservers");
    }


    public void setAllowObservers( boolean bAllowObservers) {
        _bbAttributes.setBoolean("AllowObservers", bAllowObservers);
    }


    public String getInternalHandle() {
        return _bbAttributes.getSafeString("InternalHandle");
    }


    public void setInternalHandle( String strInternalHandle) {
        _bbAttributes.setString("InternalHandle", strInternalHandle);
    }


    public boolean getAllowGuests() {
        return _bbAttributes.getSafeBoolean("AllowGuests");
    }


    public void setAllowGuests( boolean bAllowGuests) {
        _bbAttributes.setBoolean("AllowGuests", bAllowGuests);
    }


    public DataType getDataType() {
        return DATA_TYPE;
    }


    /**
     * Only two target types have a required field: APPLICATION needs a non-empty InternalHandle
     * and URL needs a non-empty Url. CONTENT, LINK and STAFF_INFO pass with no checks. Because the
     * branches are if/else-if, at most one warning is collected. The messages come from the
     * data_validation bundle, fetched through the service manager on each call.
     */
    public void validate()
            throws ValidationException {
        ValidationException ve = new ValidationException();
        BundleManager bundleMgr = (BundleManager) BbServiceManager.safeLookupService(bundleManagerClass == null ?
                (bundleManagerClass = classForName("blackboard.platform.intl.BundleManager")) : bundleManagerClass);
        BbResourceBundle bundle = bundleMgr.getBundle("data_validation");
        String required = bundle.getString("required");
        bundle.getString("required.courseid");
        String internal_handle = bundle.getString("required.internalhandle");
        bundle.getString("required.contentid");
        String url = bundle.getString("required.url");
        // Null and the empty string both count as missing. Example: target APPLICATION with
        // InternalHandle "" fails the length test and adds a warning built from the required and
        // required.internalhandle strings.
        if (getTargetType() == Target.APPLICATION) {
            if (getInternalHandle() == null || getInternalHandle().length() == 0) {
                ve.addWarning(new ValidationWarning(required, internal_handle));
            }
        } else if (getTargetType() == Target.URL
             && (getUrl() == null || getUrl().length() == 0)) {
            ve.addWarning(new ValidationWarning(required, url));
        }
        // Throws only when a warning was added, so a valid entry returns normally and the
        // exception object is dropped.
        if (ve.getWarnings().size() > 0) {
            throw ve;
        }
    }


    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so
     * the lookup can run inside static field initializers and expressions that declare no
     * exceptions.
     */
    static Class classForName( String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public static final class Target
            extends BbEnum {

        /* APPLICATION, CONTENT, LINK, STAFF_INFO, URL */

        public static final Target APPLICATION = new Target("APPLICATION");

        public static final Target CONTENT = new Target("CONTENT");

        public static final Target LINK = new Target("LINK");

        public static final Target STAFF_INFO = new Target("STAFF_INFO");

        public static final Target URL = new Target("URL");

        /**
         * Marks CONTENT as the default through BbEnum.defineDefault. The constructor stores
         * DEFAULT, so new entries start as CONTENT.
         */
        public static final Target DEFAULT = (Target) defineDefault(Target.CONTENT);


        private Target(String enumFieldName) {

            super(enumFieldName);

        }


        /**
         * Both lookups share targetClass. They resolve the nested class by its binary name with $
         * and cache it on first use.
         */
        public static Target[] getValues() {
            return (Target[]) BbEnum.getValues(targetClass == null ? (targetClass = classForName("blackboard.data.navigation.DesignTemplateCourseToc$Target")) : targetClass);
        }


        public static Target fromExternalString(String externalString) throws IllegalArgumentException {
            return (Target) BbEnum.fromExternalString(externalString, targetClass == null ? (targetClass = classForName("blackboard.data.navigation.DesignTemplateCourseToc$Target")) : targetClass);
        }


    }

}
