package blackboard.data.navigation;

import blackboard.base.BbEnum;
import blackboard.data.BbFile;
import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.Calendar;
import java.util.StringTokenizer;

/**
 * A course design template held as named attributes in _bbAttributes. Each property has a getter
 * and setter pair that reads and writes one key registered in the constructor.
 */
public class DesignTemplate extends BbObject {
    /**
     * One DataType exists for the whole class and is shared by every instance through getDataType.
     */
    public static final DataType DATA_TYPE = new DataType(DesignTemplate.class);

    /**
     * {@inheritDoc}
     */
    public DataType getDataType() {
        return DATA_TYPE;
    }

    /**
     * Creates a template with default attribute values.
     */
    public DesignTemplate() {
        // Every attribute read or written by this class is registered here with its starting
        // value. A getter or setter must use exactly the same key string, or it will address an
        // attribute the constructor never set.
        _bbAttributes.setId("ButtonStyleId", Id.UNSET_ID);
        _bbAttributes.setString("TemplateName", null);
        _bbAttributes.setString("TemplateDescription", null);
        _bbAttributes.setString("TemplateUid", null);
        _bbAttributes.setString("PropertyType", null);
        _bbAttributes.setBoolean("IsLocaleEnforced", false);
        _bbAttributes.setString("Locale", null);
        // The enum defaults come from each nested type's DEFAULT constant: INSTRUCTOR_LED
        // enrollment, CONTINUOUS duration and INSTRUCTOR_LED pace.
        _bbAttributes.setBbEnum("EnrollmentType", Enrollment.DEFAULT);
        _bbAttributes.setBbEnum("DurationType", Duration.DEFAULT);
        _bbAttributes.setBbEnum("PaceType", Pace.DEFAULT);
        // All three limits start at 0. The code gives no meaning to 0 here beyond its being the
        // starting value.
        _bbAttributes.setLong("AbsoluteLimit", 0);
        _bbAttributes.setLong("SoftLimit", 0);
        _bbAttributes.setLong("UploadLimit", 0);
        // All four dates start as null, so their getters return null until a date is set.
        _bbAttributes.setCalendar("StartDate", null);
        _bbAttributes.setCalendar("EndDate", null);
        _bbAttributes.setCalendar("EnrollmentStartDate", null);
        _bbAttributes.setCalendar("EnrollmentEndDate", null);
        _bbAttributes.setInteger("NumDaysOfUse", 0);
        // A new template allows 5 content areas and 15 table-of-contents areas unless the setters
        // change these values.
        _bbAttributes.setInteger("MaxContentAreas", 5);
        _bbAttributes.setInteger("MaxTocAreas", 15);
        _bbAttributes.setFloat("Fee", (float)0);
        _bbAttributes.setString("EnrollmentAccessCode", null);
        // The banner starts as an empty BbFile rather than null, so getBannerImageFile returns a
        // non-null object until null is explicitly set.
        _bbAttributes.setObject("BannerImageFile", new BbFile());
        // Navigation starts as TEXT style with no colours set and a collapsible menu.
        _bbAttributes.setBbEnum("NavStyle", NavStyle.DEFAULT);
        _bbAttributes.setString("NavColorFg", null);
        _bbAttributes.setString("NavColorBg", null);
        _bbAttributes.setBoolean("IsNavCollapsible", true);
        // A new template starts available, shown in the catalogue and permitting both link kinds.
        // It starts without guests, observers, lockout or a description page.
        _bbAttributes.setBoolean("AllowGuests", false);
        _bbAttributes.setBoolean("ShowInCatalog", true);
        _bbAttributes.setBoolean("AllowExternalLinks", true);
        _bbAttributes.setBoolean("AllowInternalLinks", true);
        _bbAttributes.setBoolean("IsLockedOut", false);
        _bbAttributes.setBoolean("HasDescriptionPage", false);
        _bbAttributes.setBoolean("IsAvailable", true);
        _bbAttributes.setBoolean("AllowObservers", false);
    }

    /**
     * Gets the absolute limit.
     *
     * @return the absolute limit.
     */
    public long getAbsoluteLimit() {
        return _bbAttributes.getSafeLong("AbsoluteLimit");
    }

    /**
     * Gets a flag indicating whether guests are allowed.
     *
     * @return a flag indicating whether guests are allowed.
     */
    public boolean getAllowGuests() {
        return _bbAttributes.getSafeBoolean("AllowGuests");
    }

    /**
     * Gets a flag indicating whether the Observer role is allowed.
     *
     * @return a flag indicating whether the Observer role is allowed.
     */
    public boolean getAllowObservers() {
        return _bbAttributes.getSafeBoolean("AllowObservers");
    }

    /**
     * Gets the graphic file to use as the banner.
     *
     * @return the graphic file to use as the banner.
     */
    public BbFile getBannerImageFile() {
        // The cast assumes only a BbFile is ever stored under this key, which setBannerImageFile
        // guarantees through its parameter type. Null is returned when null was set.
        return (BbFile) _bbAttributes.getObject("BannerImageFile");
    }

    /**
     * Retrieves the button style that should be used.
     *
     * @return the button style that should be used.
     */
    public Id getButtonStyleId() {
        return _bbAttributes.getSafeId("ButtonStyleId");
    }

    /**
     * Gets the description of the template.
     *
     * @return the description of the template.
     */
    public String getDescription() {
        // The description is kept under the "TemplateDescription" key, the same key that
        // setDescription writes.
        return _bbAttributes.getSafeString("TemplateDescription");
    }

    /**
     * Gets the duration type.
     *
     * @return the duration type.
     */
    public Duration getDurationType() {
        // The cast relies on setDurationType being the only writer of this key, which accepts only
        // Duration values.
        return (Duration) _bbAttributes.getBbEnum("DurationType");
    }

    /**
     * Gets the course end date.
     *
     * @return the course end date.
     */
    public Calendar getEndDate() {
        return _bbAttributes.getCalendar("EndDate");
    }

    /**
     * Gets the string used as the enrollment access code.
     *
     * @return the string used as the enrollment access code.
     */
    public String getEnrollmentAccessCode() {
        return _bbAttributes.getSafeString("EnrollmentAccessCode");
    }

    /**
     * Gets the end date for enrollment.
     *
     * @return the end date for enrollment.
     */
    public Calendar getEnrollmentEndDate() {
        return _bbAttributes.getCalendar("EnrollmentEndDate");
    }

    /**
     * Gets the start date for enrollment.
     *
     * @return the start date for enrollment.
     */
    public Calendar getEnrollmentStartDate() {
        return _bbAttributes.getCalendar("EnrollmentStartDate");
    }

    /**
     * Gets the enrollment type.
     *
     * @return the enrollment type.
     */
    public Enrollment getEnrollmentType() {
        // The cast relies on setEnrollmentType storing only Enrollment values under this key.
        return (Enrollment) _bbAttributes.getBbEnum("EnrollmentType");
    }

    /**
     * Retrieves the fee for taking the course.
     *
     * @return the fee for taking the course
     */
    public float getFee() {
        return _bbAttributes.getSafeFloat("Fee");
    }

    /**
     * Indicates whether the course has a description page.
     *
     * @return <code>true</code> if the course has a description page; <code>false</code> otherwise
     */
    public boolean getHasDescriptionPage() {
        return _bbAttributes.getSafeBoolean("HasDescriptionPage");
    }

    /**
     * Gets a flag indicating if the course offering is available or not.
     *
     * @return a flag indicating if the course offering is available or not.
     */
    public boolean getIsAvailable() {
        return _bbAttributes.getSafeBoolean("IsAvailable");
    }

    /**
     * Indicates whether the course locale is enforced.
     *
     * @return <code>true</code> if the course locale is enforced; <code>false</code> otherwise
     */
    public boolean getIsLocaleEnforced() {
        return _bbAttributes.getSafeBoolean("IsLocaleEnforced");
    }

    /**
     * Gets a flag indicating if the course offering is locked out or not.
     *
     * @return a flag indicating if the course offering is locked out or not.
     */
    public boolean getIsLockedOut() {
        return _bbAttributes.getSafeBoolean("IsLockedOut");
    }

    /**
     * Gets a flag indicating whether the course navigation menu will used a collapsible menu.
     *
     * @return a flag indicating whether the course navigation menu will used a collapsible menu.
     */
    public boolean getIsNavCollapsible() {
        return _bbAttributes.getSafeBoolean("IsNavCollapsible");
    }

    /**
     * Gets the string used to represent the locale.
     *
     * @return the string used to represent the locale.
     */
    public String getLocale() {
        // Locale starts as null in the constructor, and setLocale stores null as given, so callers
        // must handle a null result here.
        return _bbAttributes.getString("Locale");
    }

    /**
     * Gets the background colour of the navigation.
     *
     * @return the background colour of the navigation.
     */
    public String getNavColorBg() {
        return _bbAttributes.getSafeString("NavColorBg");
    }

    /**
     * Gets the foreground colour of the navigation.
     *
     * @return the foreground colour of the navigation.
     */
    public String getNavColorFg() {
        return _bbAttributes.getSafeString("NavColorFg");
    }

    /**
     * Gets the course navigation style to display.
     *
     * @return the course navigation style to display.
     */
    public NavStyle getNavStyle() {
        // The cast relies on setNavStyle storing only NavStyle values under this key.
        return (NavStyle) _bbAttributes.getBbEnum("NavStyle");
    }

    /**
     * Gets the number of days the course is accessible.
     *
     * @return the number of days the course is accessible.
     */
    public int getNumDaysOfUse() {
        return _bbAttributes.getSafeInteger("NumDaysOfUse");
    }

    /**
     * Gets the pace type.
     *
     * @return the pace type.
     */
    public Pace getPaceType() {
        // The cast relies on setPaceType storing only Pace values under this key.
        return (Pace) _bbAttributes.getBbEnum("PaceType");
    }

    /**
     * Gets the soft limit.
     *
     * @return the soft limit.
     */
    public long getSoftLimit() {
        return _bbAttributes.getSafeLong("SoftLimit");
    }

    /**
     * Gets the course start date.
     *
     * @return the course start date.
     */
    public Calendar getStartDate() {
        return _bbAttributes.getCalendar("StartDate");
    }

    /**
     * Retrieves the target audience; always unset.
     * 
     * @return <code>Id.UNSET_ID</code>
     */
    public Id getTargetAudienceId() {
        // No attribute backs the target audience, so this value is never stored or read back;
        // setTargetAudienceId has no effect on it.
        return Id.UNSET_ID;
    }

    /**
     * Gets the title of the template.
     *
     * @return the title of the template.
     */
    public String getTitle() {
        // The title is kept under the "TemplateName" key, so title and template name are the same
        // value.
        return _bbAttributes.getSafeString("TemplateName");
    }

    /**
     * Gets the upload limit.
     *
     * @return the upload limit.
     */
    public long getUploadLimit() {
        return _bbAttributes.getLong("UploadLimit");
    }

    /**
     * Sets the absolute limit.
     *
     * @param lAbsoluteLimit the absolute limit.
     */
    public void setAbsoluteLimit(long lAbsoluteLimit) {
        _bbAttributes.setLong("AbsoluteLimit", lAbsoluteLimit);
    }

    /**
     * Sets a flag indicating whether guests are allowed.
     *
     * @param bAllowGuests a flag indicating whether guests are allowed.
     */
    public void setAllowGuests(boolean bAllowGuests) {
        _bbAttributes.setBoolean("AllowGuests", bAllowGuests);
    }

    /**
     * Sets a flag indicating whether the Observer role is allowed.
     *
     * @param bAllowObservers a flag indicating whether the Observer role is allowed.
     */
    public void setAllowObservers(boolean bAllowObservers) {
        _bbAttributes.setBoolean("AllowObservers", bAllowObservers);
    }

    /**
     * Sets the graphic file to use as the banner.
     *
     * @param bannerImageFile the graphic file to use as the banner.
     */
    public void setBannerImageFile(BbFile bannerImageFile) {
        _bbAttributes.setObject("BannerImageFile", bannerImageFile);
    }

    /**
     * Sets the button style that should be used.
     *
     * @param iButtonStyleId the button style that should be used.
     */
    public void setButtonStyleId(Id iButtonStyleId) {
        _bbAttributes.setId("ButtonStyleId", iButtonStyleId);
    }

    /**
     * Sets the description of the template.
     *
     * @param strDescription the description of the template.
     */
    public void setDescription(String strDescription) {
        _bbAttributes.setString("TemplateDescription", strDescription);
    }

    /**
     * Sets the duration type.
     *
     * @param eDurationType the duration type.
     */
    public void setDurationType(Duration eDurationType) {
        _bbAttributes.setBbEnum("DurationType", eDurationType);
    }

    /**
     * Sets the course end date.
     *
     * @param cEndDate the course end date.
     */
    public void setEndDate(Calendar cEndDate) {
        _bbAttributes.setCalendar("EndDate", cEndDate);
    }

    /**
     * Sets the string used as the enrollment access code.
     *
     * @param strEnrollmentAccessCode the string used as the enrollment access code.
     */
    public void setEnrollmentAccessCode(String strEnrollmentAccessCode) {
        _bbAttributes.setString("EnrollmentAccessCode", strEnrollmentAccessCode);
    }

    /**
     * Sets the end date for enrollment.
     *
     * @param cEnrollmentEndDate the end date for enrollment.
     */
    public void setEnrollmentEndDate(Calendar cEnrollmentEndDate) {
        _bbAttributes.setCalendar("EnrollmentEndDate", cEnrollmentEndDate);
    }

    /**
     * Sets the start date for enrollment.
     *
     * @param cEnrollmentStartDate the start date for enrollment.
     */
    public void setEnrollmentStartDate(Calendar cEnrollmentStartDate) {
        _bbAttributes.setCalendar("EnrollmentStartDate", cEnrollmentStartDate);
    }

    /**
     * Sets the enrollment type.
     *
     * @param eEnrollmentType the enrollment type.
     */
    public void setEnrollmentType(Enrollment eEnrollmentType) {
        _bbAttributes.setBbEnum("EnrollmentType", eEnrollmentType);
    }

    /**
     * Sets the fee for taking the course.
     *
     * @param fFee  the fee for taking the course
     */
    public void setFee(float fFee) {
        _bbAttributes.setFloat("Fee", fFee);
    }

    /**
     * Sets a flag indicating if the course offering has a description page or
     * not.
     *
     * @param bHasDescriptionPage a flag indicating if the course offering has a description page or
     * not.
     */
    public void setHasDescriptionPage(boolean bHasDescriptionPage) {
        _bbAttributes.setBoolean("HasDescriptionPage", bHasDescriptionPage);
    }

    /**
     * Sets a flag indicating if the course offering is available or not.
     *
     * @param bIsAvailable a flag indicating if the course offering is available or not.
     */
    public void setIsAvailable(boolean bIsAvailable) {
        _bbAttributes.setBoolean("IsAvailable", bIsAvailable);
    }

    /**
     * Sets a flag indicating whether the course locale is enforced or not.
     *
     * @param bIsEnforced a flag indicating whether the course locale is enforced or not.
     */
    public void setIsLocaleEnforced(boolean bIsEnforced) {
        _bbAttributes.setBoolean("IsLocaleEnforced", bIsEnforced);
    }

    /**
     * Sets a flag indicating if the course offering is locked out or not.
     *
     * @param bIsLockedOut a flag indicating if the course offering is locked out or not.
     */
    public void setIsLockedOut(boolean bIsLockedOut) {
        _bbAttributes.setBoolean("IsLockedOut", bIsLockedOut);
    }

    /**
     * Sets a flag indicating whether the course navigation menu will used a collapsible menu.
     *
     * @param bIsNavCollapsible a flag indicating whether the course navigation menu will used a collapsible menu.
     */
    public void setIsNavCollapsible(boolean bIsNavCollapsible) {
        _bbAttributes.setBoolean("IsNavCollapsible", bIsNavCollapsible);
    }

    /**
     * Sets the string used to represent the locale.  The locale is set as
     * Language_COUNTRY.  For example, US English would be
     * <code>en_US</code>.
     *
     * @param strLocale the string used to represent the locale.  The locale is set as
     * Language_COUNTRY.  For example, US English would be
     * <code>en_US</code>.
     */
    public void setLocale(String strLocale) {
        // Only a value containing an underscore is normalised: the first part is lower-cased as
        // the language and the second upper-cased as the country, so "EN_us" is stored as "en_US".
        // Anything after a second underscore is dropped, so "en_US_POSIX" becomes "en_US". A value
        // with no underscore, such as "en", or with an empty part, such as "en_", is stored
        // unchanged, and null is stored as null.
        if((strLocale != null) && (strLocale.indexOf("_") >= 0)) {
            // StringTokenizer treats consecutive underscores as one delimiter and returns no empty
            // tokens, so "en__US" still yields "en" and "US".
            StringTokenizer tkn = new StringTokenizer(strLocale, "_");
            if(tkn.countTokens() >= 2) {
                String lang = tkn.nextToken().toLowerCase();
                String country = tkn.nextToken().toUpperCase();
                // The parts are joined with a single underscore so the stored value always has the
                // form language_COUNTRY, whatever case the caller used.
                String canonicalLocale = new StringBuffer(lang).append("_").append(country).toString();
                strLocale = canonicalLocale;
            }
        }
        _bbAttributes.setString("Locale", strLocale);
    }

    /**
     * Sets the background colour of the navigation.
     *
     * @param strNavColorBg the background colour of the navigation.
     */
    public void setNavColorBg(String strNavColorBg) {
        _bbAttributes.setString("NavColorBg", strNavColorBg);
    }

    /**
     * Sets the foreground colour of the navigation.
     *
     * @param strNavColorFg the foreground colour of the navigation.
     */
    public void setNavColorFg(String strNavColorFg) {
        _bbAttributes.setString("NavColorFg", strNavColorFg);
    }

    /**
     * Sets the course navigation style to display.
     *
     * @param eNavStyle the course navigation style to display.
     */
    public void setNavStyle(NavStyle eNavStyle) {
        _bbAttributes.setBbEnum("NavStyle", eNavStyle);
    }

    /**
     * Sets the number of days the course is accessible.
     *
     * @param nNumDaysOfUse the number of days the course is accessible.
     */
    public void setNumDaysOfUse(int nNumDaysOfUse) {
        _bbAttributes.setInteger("NumDaysOfUse", nNumDaysOfUse);
    }

    /**
     * Sets the pace type.
     *
     * @param ePaceType the pace type.
     */
    public void setPaceType(Pace ePaceType) {
        _bbAttributes.setBbEnum("PaceType", ePaceType);
    }

    /**
     * Sets the soft limit.
     *
     * @param lSoftLimit the soft limit.
     */
    public void setSoftLimit(long lSoftLimit) {
        _bbAttributes.setLong("SoftLimit", lSoftLimit);
    }

    /**
     * Sets the course start date.
     *
     * @param cStartDate the course start date.
     */
    public void setStartDate(Calendar cStartDate) {
        _bbAttributes.setCalendar("StartDate", cStartDate);
    }

    /**
     * Ignores the given target audience id.
     * 
     * @param iTargetAudienceId the target audience id
     */
    public void setTargetAudienceId(Id iTargetAudienceId) {
    }

    /**
     * Sets the title of the template.
     *
     * @param strTitle the title of the template.
     */
    public void setTitle(String strTitle) {
        _bbAttributes.setString("TemplateName", strTitle);
    }

    /**
     * Sets the upload limit.
     *
     * @param lUploadLimit the upload limit.
     */
    public void setUploadLimit(long lUploadLimit) {
        _bbAttributes.setLong("UploadLimit", lUploadLimit);
    }

    /**
     * Indicates whether external links are allowed; a new template starts with true.
     */
    public boolean getAllowExternalLinks() {
        return _bbAttributes.getSafeBoolean("AllowExternalLinks");
    }

    public void setAllowExternalLinks(boolean allowExternalLinks) {
        _bbAttributes.setBoolean("AllowExternalLinks", allowExternalLinks);
    }

    /**
     * Indicates whether internal links are allowed; a new template starts with true.
     */
    public boolean getAllowInternalLinks() {
        return _bbAttributes.getSafeBoolean("AllowInternalLinks");
    }

    public void setAllowInternalLinks(boolean allowInternalLinks) {
        _bbAttributes.setBoolean("AllowInternalLinks", allowInternalLinks);
    }

    /**
     * Gets the maximum number of content areas; a new template starts with 5.
     */
    public int getMaxContentAreas() {
        return _bbAttributes.getSafeInteger("MaxContentAreas");
    }

    /**
     * Sets the maximum number of content areas. The value is stored as given, with no range check.
     */
    public void setMaxContentAreas(int maxContentAreas) {
        _bbAttributes.setInteger("MaxContentAreas", maxContentAreas);
    }

    /**
     * Gets the maximum number of table-of-contents areas; a new template starts with 15.
     */
    public int getMaxTocAreas() {
        return _bbAttributes.getSafeInteger("MaxTocAreas");
    }

    /**
     * Sets the maximum number of table-of-contents areas. The value is stored as given, with no
     * range check.
     */
    public void setMaxTocAreas(int maxTocAreas) {
        _bbAttributes.setInteger("MaxTocAreas", maxTocAreas);
    }

    /**
     * Gets the property type, which starts as null in the constructor.
     */
    public String getPropertyType() {
        return _bbAttributes.getSafeString("PropertyType");
    }

    public void setPropertyType(String propertyType) {
        _bbAttributes.setString("PropertyType", propertyType);
    }

    /**
     * Gets the template uid, which starts as null in the constructor.
     */
    public String getTemplateUid() {
        return _bbAttributes.getSafeString("TemplateUid");
    }

    /**
     * Sets the template uid. The value is stored as given, with no format check.
     */
    public void setTemplateUid(String templateUid) {
        _bbAttributes.setString("TemplateUid", templateUid);
    }

    /**
     * The course pace. INSTRUCTOR_LED is the default because it is passed to defineDefault.
     */
    public static final class Pace extends BbEnum {
        public static final Pace INSTRUCTOR_LED = new Pace("INSTRUCTOR_LED");
        public static final Pace SELF_PACED = new Pace("SELF_PACED");
        /**
         * DEFAULT must be declared after INSTRUCTOR_LED: static fields initialise in source order,
         * so a DEFAULT declared first would receive a null instance. The same ordering applies to
         * the other nested enums.
         */
        public static final Pace DEFAULT = (Pace) defineDefault(INSTRUCTOR_LED);

        /**
         * The constructor is private, so the constants declared above are the only Pace instances,
         * and identity comparison against them is reliable.
         */
        private Pace(String enumFieldName) {
            super(enumFieldName);
        }

        public static Pace[] getValues() {
            return (Pace[]) getValues(Pace.class);
        }

        /**
         * Throws IllegalArgumentException when the string matches none of the Pace constants.
         */
        public static Pace fromExternalString(String externalString) throws IllegalArgumentException {
            return (Pace) fromExternalString(externalString, Pace.class);
        }
    }

    /**
     * The navigation styles. TEXT is the default because it is passed to defineDefault.
     */
    public static final class NavStyle extends BbEnum {
        public static final NavStyle BUTTON = new NavStyle("BUTTON");
        public static final NavStyle TEXT = new NavStyle("TEXT");
        public static final NavStyle DEFAULT = (NavStyle) defineDefault(TEXT);

        private NavStyle(String enumFieldName) {
            super(enumFieldName);
        }

        public static NavStyle[] getValues() {
            return (NavStyle[]) getValues(NavStyle.class);
        }

        public static NavStyle fromExternalString(String externalString) throws IllegalArgumentException {
            return (NavStyle) fromExternalString(externalString, NavStyle.class);
        }
    }

    /**
     * The ways a user can be enrolled. INSTRUCTOR_LED is the default because it is passed to
     * defineDefault.
     */
    public static final class Enrollment extends BbEnum {
        public static final Enrollment INSTRUCTOR_LED = new Enrollment("INSTRUCTOR_LED");
        public static final Enrollment SELF_ENROLLMENT = new Enrollment("SELF_ENROLLMENT");
        public static final Enrollment EMAIL_ENROLLMENT = new Enrollment("EMAIL_ENROLLMENT");
        public static final Enrollment DEFAULT = (Enrollment) defineDefault(INSTRUCTOR_LED);

        private Enrollment(String enumFieldName) {
            super(enumFieldName);
        }

        public static Enrollment[] getValues() {
            return (Enrollment[]) getValues(Enrollment.class);
        }

        public static Enrollment fromExternalString(String externalString) throws IllegalArgumentException {
            return (Enrollment) fromExternalString(externalString, Enrollment.class);
        }
    }

    /**
     * How long the course runs. CONTINUOUS is the default, and DATE_RANGE and FIXED_NUM_DAYS
     * correspond to the start/end dates and the day count held on the template.
     */
    public static final class Duration extends BbEnum {
        public static final Duration CONTINUOUS = new Duration("CONTINUOUS");
        public static final Duration DATE_RANGE = new Duration("DATE_RANGE");
        public static final Duration FIXED_NUM_DAYS = new Duration("FIXED_NUM_DAYS");
        public static final Duration DEFAULT = (Duration) defineDefault(CONTINUOUS);

        private Duration(String enumFieldName) {
            super(enumFieldName);
        }

        public static Duration[] getValues() {
            return (Duration[]) getValues(Duration.class);
        }

        public static Duration fromExternalString(String externalString) throws IllegalArgumentException {
            return (Duration) fromExternalString(externalString, Duration.class);
        }
    }
}
