package blackboard.data.course;

import blackboard.base.BbEnum;
import blackboard.base.BbList;
import blackboard.base.GenericFieldFilter;
import blackboard.base.ListFilter;
import blackboard.data.Available;
import blackboard.data.BbFile;
import blackboard.data.BbObject;
import blackboard.data.ValidationException;
import blackboard.data.ValidationWarning;
import blackboard.data.registry.Registry;
import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * A Course represents a specific academic course, section, group, or other
 * collection of people engaged in some activity together.
 */
public class Course extends BbObject implements Available {

  /**
   * The data type for blackboard.data.course.Course
   */
  public static final DataType DATA_TYPE = new DataType(
      Course.courseClass == null ? (courseClass = classForName("blackboard.data.course.Course"))
          : Course.courseClass);

  /**
   * The data type for blackboard.data.course.Course
   */
  public static final DataType COURSE_DATA_TYPE = DATA_TYPE;

  /**
   * The ways users can be enrolled in a course: led by the instructor, by
   * self enrollment or by email request.
   */
  public static final class Enrollment extends BbEnum {
    /**
     * Enrollment.INSTRUCTOR_LED and Pace.INSTRUCTOR_LED are distinct objects of different types,
     * so an identity comparison between them never matches.
     */
    public static final Enrollment INSTRUCTOR_LED = new Enrollment("INSTRUCTOR_LED");

    public static final Enrollment SELF_ENROLLMENT = new Enrollment("SELF_ENROLLMENT");

    public static final Enrollment EMAIL_ENROLLMENT = new Enrollment("EMAIL_ENROLLMENT");

    /**
     * DEFAULT must come after the constant it names, since static fields initialize in textual
     * order and an earlier reference would see null.
     */
    public static final Enrollment DEFAULT = (Enrollment) defineDefault(Enrollment.INSTRUCTOR_LED);

    private Enrollment(String enumFieldName) {
      super(enumFieldName);
    }

    public static Enrollment[] getValues() {
      // The enum's Class is passed so the base class can return this type's constants, and it is
      // cached in a static field on Course after the first lookup.
      return (Enrollment[]) getValues(enrollmentClass == null ? (enrollmentClass = classForName("blackboard.data.course.Course$Enrollment")) : enrollmentClass);
    }

    public static Enrollment fromExternalString(String externalString) throws IllegalArgumentException {
      return (Enrollment) fromExternalString(externalString, enrollmentClass == null ? (enrollmentClass = classForName("blackboard.data.course.Course$Enrollment"))
          : enrollmentClass);
    }
  }

  /**
   * The three types of duration for which a course can be made available:
   * continuously, for a date range, or for a fixed number of days after
   * enrollment.
   */
  public static final class Duration extends BbEnum {
    public static final Duration CONTINUOUS = new Duration("CONTINUOUS");

    public static final Duration DATE_RANGE = new Duration("DATE_RANGE");

    public static final Duration FIXED_NUM_DAYS = new Duration("FIXED_NUM_DAYS");

    /**
     * Declared after CONTINUOUS for the same initialization-order reason as Enrollment.DEFAULT.
     */
    public static final Duration DEFAULT = (Duration) defineDefault(Duration.CONTINUOUS);

    private Duration(String enumFieldName) {
      super(enumFieldName);
    }

    public static Duration[] getValues() {
      return (Duration[]) getValues(durationClass == null ? (durationClass = classForName("blackboard.data.course.Course$Duration")) : durationClass);
    }

    public static Duration fromExternalString(String externalString) throws IllegalArgumentException {
      return (Duration) fromExternalString(externalString, durationClass == null ? (durationClass = classForName("blackboard.data.course.Course$Duration"))
          : durationClass);
    }
  }

  /**
   * The two types of pace of the course: instructor-led or self-paced.
   * 
   * <p>
   * If pace type is not set, then instructor-led is assumed.
   */
  public static final class Pace extends BbEnum {
    public static final Pace INSTRUCTOR_LED = new Pace("INSTRUCTOR_LED");

    public static final Pace SELF_PACED = new Pace("SELF_PACED");

    /**
     * Declared after INSTRUCTOR_LED for the same initialization-order reason as
     * Enrollment.DEFAULT.
     */
    public static final Pace DEFAULT = (Pace) defineDefault(Pace.INSTRUCTOR_LED);

    private Pace(String enumFieldName) {
      super(enumFieldName);
    }

    public static Pace[] getValues() {
      return (Pace[]) getValues(paceClass == null ? (paceClass = classForName("blackboard.data.course.Course$Pace")) : paceClass);
    }

    public static Pace fromExternalString(String externalString) throws IllegalArgumentException {
      return (Pace) fromExternalString(externalString, paceClass == null ? (paceClass = classForName("blackboard.data.course.Course$Pace"))
          : paceClass);
    }
  }

  /**
   * The service levels a course can have: community, full, registered, test
   * drive or system.
   * 
   * <p>
   * If the service level is not set, then FULL is assumed.
   */
  public static final class ServiceLevel extends BbEnum {
    public static final ServiceLevel COMMUNITY = new ServiceLevel("COMMUNITY");

    public static final ServiceLevel FULL = new ServiceLevel("FULL");

    public static final ServiceLevel REGISTERED = new ServiceLevel("REGISTERED");

    public static final ServiceLevel TEST_DRIVE = new ServiceLevel("TEST_DRIVE");

    public static final ServiceLevel SYSTEM = new ServiceLevel("SYSTEM");

    /**
     * Declared after FULL for the same initialization-order reason as Enrollment.DEFAULT.
     */
    public static final ServiceLevel DEFAULT = (ServiceLevel) defineDefault(ServiceLevel.FULL);

    private ServiceLevel(String enumFieldName) {
      super(enumFieldName);
    }

    public static ServiceLevel[] getValues() {
      return (ServiceLevel[]) getValues(serviceLevelClass == null ? (serviceLevelClass = classForName("blackboard.data.course.Course$ServiceLevel"))
          : serviceLevelClass);
    }

    public static ServiceLevel fromExternalString(String externalString) throws IllegalArgumentException {
      return (ServiceLevel) fromExternalString(externalString, serviceLevelClass == null ? (serviceLevelClass = classForName("blackboard.data.course.Course$ServiceLevel"))
          : serviceLevelClass);
    }
  } // ServiceLevel

  public static final class NavStyle extends BbEnum {
    public static final NavStyle BUTTON = new NavStyle("BUTTON");

    public static final NavStyle TEXT = new NavStyle("TEXT");

    /**
     * Declared after TEXT for the same initialization-order reason as Enrollment.DEFAULT.
     */
    public static final NavStyle DEFAULT = (NavStyle) defineDefault(NavStyle.TEXT);

    private NavStyle(String enumFieldName) {
      super(enumFieldName);
    }

    public static NavStyle[] getValues() {
      return (NavStyle[]) getValues(navStyleClass == null ? (navStyleClass = classForName("blackboard.data.course.Course$NavStyle")) : navStyleClass);
    }

    public static NavStyle fromExternalString(String externalString) throws IllegalArgumentException {
      return (NavStyle) fromExternalString(externalString, navStyleClass == null ? (navStyleClass = classForName("blackboard.data.course.Course$NavStyle"))
          : navStyleClass);
    }
  } // NavStyle

  /**
   * Default constructor for a Course.
   */
  public Course() {
    // Ids start as UNSET_ID rather than null, matching what the setters of the contained objects
    // store when given null.
    _bbAttributes.setId("ButtonStyleId", Id.UNSET_ID);
    _bbAttributes.setId("CartridgeId", Id.UNSET_ID);
    _bbAttributes.setId("ClassificationId", Id.UNSET_ID); // blackboard.data.course.Classification
    _bbAttributes.setId("DataSourceId", Id.UNSET_ID);

    _bbAttributes.setString("Title", null);
    _bbAttributes.setString("CourseId", null);
    _bbAttributes.setString("Description", null);
    _bbAttributes.setBoolean("IsLocaleEnforced", false);
    _bbAttributes.setString("Locale", null);

    _bbAttributes.setInteger("RowStatus", 0);

    _bbAttributes.setString("BatchUid", null);
    _bbAttributes.setBbEnum("EnrollmentType", Enrollment.DEFAULT);
    _bbAttributes.setBbEnum("DurationType", Duration.DEFAULT);
    _bbAttributes.setBbEnum("PaceType", Pace.DEFAULT); // instructor-led by default
    _bbAttributes.setBbEnum("ServiceLevelType", ServiceLevel.DEFAULT); // full service by default
    // Limits, NumDaysOfUse and Fee all start at zero on a new course.
    _bbAttributes.setLong("AbsoluteLimit", 0);
    _bbAttributes.setLong("SoftLimit", 0);
    _bbAttributes.setLong("UploadLimit", 0);
    // All four dates start as null, which the duration filter treats as an open bound.
    _bbAttributes.setCalendar("StartDate", null);
    _bbAttributes.setCalendar("EndDate", null);
    _bbAttributes.setCalendar("EnrollmentStartDate", null);
    _bbAttributes.setCalendar("EnrollmentEndDate", null);
    _bbAttributes.setInteger("NumDaysOfUse", 0);
    _bbAttributes.setFloat("Fee", (float) 0.0);
    _bbAttributes.setString("EnrollmentAccessCode", null);
    // BannerImageFile starts as an empty BbFile, so getBannerImageFile returns an object on a new
    // Course until null is set explicitly.
    _bbAttributes.setObject("BannerImageFile", new BbFile());
    _bbAttributes.setString("InstitutionName", null);
    _bbAttributes.setBbEnum("NavStyle", NavStyle.DEFAULT);// text by default
    _bbAttributes.setString("NavColorFg", null);
    _bbAttributes.setString("NavColorBg", null);
    _bbAttributes.setBoolean("IsNavCollapsible", true);
    _bbAttributes.setBoolean("AllowGuests", false); // false by default
    _bbAttributes.setBoolean("ShowInCatalog", true); // true by default
    _bbAttributes.setBoolean("IsLockedOut", false); // false by default
    _bbAttributes.setBoolean("HasDescriptionPage", false); // false by default
    _bbAttributes.setBoolean("IsAvailable", true); // true by default
    _bbAttributes.setBoolean("AllowObservers", false); // false by default

    // contained objects
    _bbAttributes.setBbObject("ButtonStyle");
    // The contained objects are registered without a value. The id attributes above are what their
    // setters keep in step with them.
    _bbAttributes.setBbObject("Cartridge");
    _bbAttributes.setBbObject("Classification");
    _bbAttributes.setObject("Registry");
  }

  /**
   * Get the button style associated with this Course.
   */
  public Id getButtonStyleId() {
    return _bbAttributes.getSafeId("ButtonStyleId");
  }

  /**
   * Set the button style associated with this Course.
   */
  public void setButtonStyleId(Id iButtonStyleId) {
    _bbAttributes.setId("ButtonStyleId", iButtonStyleId);
  }

  /**
   * Get the cartridge associated with this Course.
   */
  public Id getCartridgeId() {
    return _bbAttributes.getSafeId("CartridgeId");
  }

  /**
   * Set the cartridge associated with this Course.
   */
  public void setCartridgeId(Id iCartridgeId) {
    _bbAttributes.setId("CartridgeId", iCartridgeId);
  }

  /**
   * Get the classification associated with this Course.
   */
  public Id getClassificationId() {
    return _bbAttributes.getSafeId("ClassificationId");
  }

  /**
   * Set the classification associated with this Course.
   */
  public void setClassificationId(Id iClassificationId) {
    _bbAttributes.setId("ClassificationId", iClassificationId);
  }

  /**
   * Get the institution that this course belongs to. Always returns
   * Id.UNSET_ID.
   */
  public Id getInstitutionId() {
    return Id.UNSET_ID;
  }

  /**
   * Set the institution that this course belongs to. Does nothing.
   */
  public void setInstitutionId(Id iInstitutionId) {
    // no-op
  }

  /**
   * Get the target audience of this course. Always returns Id.UNSET_ID.
   */
  public Id getTargetAudienceId() {
    return Id.UNSET_ID;
  }

  /**
   * Set the target audience of this course. Does nothing.
   */
  public void setTargetAudienceId(Id iTargetAudienceId) {
    // no-op
  }

  /**
   * Get the id of the CourseDataSource
   */
  public Id getDataSourceId() {
    return _bbAttributes.getSafeId("DataSourceId");
  }

  /**
   * Set the id of the CourseDataSource
   */
  public void setDataSourceId(Id iDataSourceId) {
    _bbAttributes.setId("DataSourceId", iDataSourceId);
  }

  /**
   * Get the batch uid. This is a primary key that can be provided by an outside
   * data source.
   */
  public String getBatchUid() {
    return _bbAttributes.getSafeString("BatchUid");
  }

  /**
   * Set the batch uid. This is a primary key that can be provided by an outside
   * data source.
   */
  public void setBatchUid(String strBatchUid) {
    _bbAttributes.setString("BatchUid", strBatchUid);
  }

  /**
   * Get the type of enrollment.
   */
  public Enrollment getEnrollmentType() {
    return (Enrollment) _bbAttributes.getBbEnum("EnrollmentType");
  }

  /**
   * Set the type of enrollment.
   */
  public void setEnrollmentType(Enrollment eEnrollmentType) {
    _bbAttributes.setBbEnum("EnrollmentType", eEnrollmentType);
  }

  /**
   * Whether an account is required to enroll. Always returns true.
   */
  public boolean getRequireAccountToEnroll() {
    return true;
  }

  /**
   * Does nothing.
   */
  public void setRequireAccountToEnroll(boolean bRequireAccountToEnroll) {
  }

  /**
   * True if this Course is available to users (students) false otherwise.
   */
  public boolean getIsAvailable() {
    return _bbAttributes.getSafeBoolean("IsAvailable");
  }

  /**
   * Set the course availability
   */
  public void setIsAvailable(boolean bIsAvailable) {
    _bbAttributes.setBoolean("IsAvailable", bIsAvailable);
  }

  /**
   * True if this course should appear in the course catalog, false otherwise.
   */
  public boolean getShowInCatalog() {
    return _bbAttributes.getSafeBoolean("ShowInCatalog");
  }

  /**
   * Set to true to make this course show up in the catalog, otherwise the value
   * is false.
   */
  public void setShowInCatalog(boolean bShowInCatalog) {
    _bbAttributes.setBoolean("ShowInCatalog", bShowInCatalog);
  }

  /**
   * True if this course has a description page, false otherwise.
   */
  public boolean getHasDescriptionPage() {
    return _bbAttributes.getSafeBoolean("HasDescriptionPage");
  }

  /**
   * Set to true if this course has a description page, false otherwise.
   */
  public void setHasDescriptionPage(boolean bHasDescriptionPage) {
    _bbAttributes.setBoolean("HasDescriptionPage", bHasDescriptionPage);
  }

  /**
   * Get the type of duration associated with this Course.
   */
  public Duration getDurationType() {
    return (Duration) _bbAttributes.getBbEnum("DurationType");
  }

  /**
   * Set the type of duration for this Course.
   */
  public void setDurationType(Duration eDurationType) {
    _bbAttributes.setBbEnum("DurationType", eDurationType);
  }

  /**
   * Returns true if the Course is set to allow email enrollment, false
   * otherwise. Please use getEnrollmentType() instead.
   */
  public boolean getAllowEmailEnrollRequests() {
    // Only EMAIL_ENROLLMENT reports true; SELF_ENROLLMENT reads as false here.
    return getEnrollmentType() == Enrollment.EMAIL_ENROLLMENT;
  }

  /**
   * Set the Course to allow email enrollment or not. Please use
   * setEnrollmentType() instead.
   */
  public void setAllowEmailEnrollRequests(boolean bAllowEmailEnrollRequests) {
    // Passing false always sets INSTRUCTOR_LED, so clearing this flag on a self-enrollment course
    // also changes its enrollment type.
    if (bAllowEmailEnrollRequests) {
      setEnrollmentType(Enrollment.EMAIL_ENROLLMENT);
    }
    else {
      setEnrollmentType(Enrollment.INSTRUCTOR_LED);
    }
  }

  /**
   * True if this course is currently locked to students, false otherwise.
   */
  public boolean getIsLockedOut() {
    return _bbAttributes.getSafeBoolean("IsLockedOut");
  }

  /**
   * Set the lockout status of the course
   */
  public void setIsLockedOut(boolean bIsLockedOut) {
    _bbAttributes.setBoolean("IsLockedOut", bIsLockedOut);
  }

  /**
   * Get the pace type associated with this Course.
   */
  public Pace getPaceType() {
    return (Pace) _bbAttributes.getBbEnum("PaceType");
  }

  /**
   * Set the pace type for this Course.
   */
  public void setPaceType(Pace ePaceType) {
    _bbAttributes.setBbEnum("PaceType", ePaceType);
  }

  /**
   * Get the service level type associated with this Course.
   */
  public ServiceLevel getServiceLevelType() {
    return (ServiceLevel) _bbAttributes.getBbEnum("ServiceLevelType");
  }

  /**
   * Set the service level type for this Course.
   */
  public void setServiceLevelType(ServiceLevel eServiceLevelType) {
    _bbAttributes.setBbEnum("ServiceLevelType", eServiceLevelType);
  }

  /**
   * Get whether the user's email address is shown. Always returns false.
   */
  public boolean getShowEmailInSR() {
    return false;
  }

  /**
   * Set whether the user's email address is shown. Does nothing.
   */
  public void setShowEmailInSR(boolean bShowEmailInSR) {
  }

  /**
   * Get whether the user's first name is shown. Always returns false.
   */
  public boolean getShowFirstNameInSR() {
    return false;
  }

  /**
   * Set whether the user's first name is shown. Does nothing.
   */
  public void setShowFirstNameInSR(boolean bShowFirstNameInSR) {
  }

  /**
   * Get whether the user's last name is shown. Always returns false.
   */
  public boolean getShowLastNameInSR() {
    return false;
  }

  /**
   * Set whether the user's last name is shown. Does nothing.
   */
  public void setShowLastNameInSR(boolean bShowLastNameInSR) {
  }

  /**
   * Get whether the user's phone number is shown. Always returns false.
   */
  public boolean getShowPhone1InSR() {
    return false;
  }

  /**
   * Set whether the user's phone number is shown. Does nothing.
   */
  public void setShowPhone1InSR(boolean bShowPhone1InSR) {
  }

  /**
   * Get whether the user's student ID is shown. Always returns false.
   */
  public boolean getShowStudentIdInSR() {
    return false;
  }

  /**
   * Set whether the user's student ID is shown. Does nothing.
   */
  public void setShowStudentIdInSR(boolean bShowStudentIdInSR) {
  }

  /**
   * Get if guests are allowed.
   */
  public boolean getAllowGuests() {
    return _bbAttributes.getSafeBoolean("AllowGuests");
  }

  /**
   * Set whether or not guests are allowed in this course.
   */
  public void setAllowGuests(boolean bAllowGuests) {
    _bbAttributes.setBoolean("AllowGuests", bAllowGuests);
  }

  /**
   * Get absolute user limit.
   */
  public long getAbsoluteLimit() {
    return _bbAttributes.getSafeLong("AbsoluteLimit");
  }

  /**
   * Set absolute user limit.
   */
  public void setAbsoluteLimit(long lAbsoluteLimit) {
    _bbAttributes.setLong("AbsoluteLimit", lAbsoluteLimit);
  }

  /**
   * Get soft user limit.
   */
  public long getSoftLimit() {
    return _bbAttributes.getSafeLong("SoftLimit");
  }

  /**
   * Set soft user limit.
   */
  public void setSoftLimit(long lSoftLimit) {
    _bbAttributes.setLong("SoftLimit", lSoftLimit);
  }

  /**
   * Get upload limit (file storage quota).
   */
  public long getUploadLimit() {
    return _bbAttributes.getLong("UploadLimit");
  }

  /**
   * Set upload limit.
   */
  public void setUploadLimit(long lUploadLimit) {
    _bbAttributes.setLong("UploadLimit", lUploadLimit);
  }

  /**
   * Get course id.
   */
  public String getCourseId() {
    return _bbAttributes.getSafeString("CourseId");
  }

  /**
   * Set course id.
   */
  public void setCourseId(String strCourseId) {
    _bbAttributes.setString("CourseId", strCourseId);
  }

  /**
   * Get title.
   */
  public String getTitle() {
    return _bbAttributes.getSafeString("Title");
  }

  /**
   * Set title.
   */
  public void setTitle(String strTitle) {
    _bbAttributes.setString("Title", strTitle);
  }

  /**
   * Get start date.
   */
  public Calendar getStartDate() {
    return _bbAttributes.getCalendar("StartDate");
  }

  /**
   * Set start date.
   */
  public void setStartDate(Calendar cStartDate) {
    _bbAttributes.setCalendar("StartDate", cStartDate);
  }

  /**
   * Get end date.
   */
  public Calendar getEndDate() {
    return _bbAttributes.getCalendar("EndDate");
  }

  /**
   * Set end date.
   */
  public void setEndDate(Calendar cEndDate) {
    _bbAttributes.setCalendar("EndDate", cEndDate);
  }

  /**
   * Get enrollment start date.
   */
  public Calendar getEnrollmentStartDate() {
    return _bbAttributes.getCalendar("EnrollmentStartDate");
  }

  /**
   * Set enrollment start date.
   */
  public void setEnrollmentStartDate(Calendar cEnrollmentStartDate) {
    _bbAttributes.setCalendar("EnrollmentStartDate", cEnrollmentStartDate);
  }

  /**
   * Get enrollment end date.
   */
  public Calendar getEnrollmentEndDate() {
    return _bbAttributes.getCalendar("EnrollmentEndDate");
  }

  /**
   * Set enrollment end date.
   */
  public void setEnrollmentEndDate(Calendar cEnrollmentEndDate) {
    _bbAttributes.setCalendar("EnrollmentEndDate", cEnrollmentEndDate);
  }

  /**
   * Get number of days of use.
   */
  public int getNumDaysOfUse() {
    return _bbAttributes.getSafeInteger("NumDaysOfUse");
  }

  /**
   * Set number of days of use.
   */
  public void setNumDaysOfUse(int nNumDaysOfUse) {
    _bbAttributes.setInteger("NumDaysOfUse", nNumDaysOfUse);
  }

  /**
   * Get course fee.
   */
  public float getFee() {
    return _bbAttributes.getSafeFloat("Fee");
  }

  /**
   * Set course fee.
   */
  public void setFee(float fFee) {
    _bbAttributes.setFloat("Fee", fFee);
  }

  /**
   * Get enrollment access code.
   */
  public String getEnrollmentAccessCode() {
    return _bbAttributes.getSafeString("EnrollmentAccessCode");
  }

  /**
   * Set enrollment access code.
   */
  public void setEnrollmentAccessCode(String strEnrollmentAccessCode) {
    _bbAttributes.setString("EnrollmentAccessCode", strEnrollmentAccessCode);
  }

  /**
   * Get banner image.
   */
  public BbFile getBannerImageFile() {
    return (BbFile) _bbAttributes.getObject("BannerImageFile");
  }

  /**
   * Set banner image.
   */
  public void setBannerImageFile(BbFile bannerImageFile) {
    _bbAttributes.setObject("BannerImageFile", bannerImageFile);
  }

  /**
   * Get institution name.
   */
  public String getInstitutionName() {
    return _bbAttributes.getSafeString("InstitutionName");
  }

  /**
   * Set institution name.
   */
  public void setInstitutionName(String strInstitutionName) {
    _bbAttributes.setString("InstitutionName", strInstitutionName);
  }

  /**
   * Get course description.
   */
  public String getDescription() {
    return _bbAttributes.getSafeString("Description");
  }

  /**
   * Set course description.
   */
  public void setDescription(String strDescription) {
    _bbAttributes.setString("Description", strDescription);
  }

  /**
   * Get course locale description.
   */
  public String getLocale() {
    return _bbAttributes.getString("Locale");
  }

  /**
   * Set course locale description.
   */
  public void setLocale(String strLocale) {
    /*
     * Normalize the locale, if not null.
     */
    if (strLocale != null && strLocale.indexOf("_") >= 0) {
      // Only the first two tokens are kept and their case normalized: "EN_us" becomes "en_US" and
      // "zh_cn_extra" becomes "zh_CN". A value with no underscore, such as "fr", is stored as
      // given.
      StringTokenizer tkn = new StringTokenizer(strLocale, "_");
      if (tkn.countTokens() >= 2) {
        String lang = tkn.nextToken().toLowerCase();
        String country = tkn.nextToken().toUpperCase();
        strLocale = new StringBuffer().append(lang).append("_").append(country).toString();
      }
    }
    _bbAttributes.setString("Locale", strLocale);
  }

  /**
   * Determines if the course locale should override the locale set by the
   * user's browser.
   */
  public boolean getIsLocaleEnforced() {
    return _bbAttributes.getSafeBoolean("IsLocaleEnforced");
  }

  /**
   * Indicate if the Locale should be enforced for all users in this course.
   */
  public void setIsLocaleEnforced(boolean bIsEnforced) {
    _bbAttributes.setBoolean("IsLocaleEnforced", bIsEnforced);
  }

  /**
   * True if observers are allowed in this course, false otherwise.
   */
  public boolean getAllowObservers() {
    return _bbAttributes.getSafeBoolean("AllowObservers");
  }

  /**
   * Set whether or not observers are allowed in this course.
   */
  public void setAllowObservers(boolean bAllowObservers) {
    _bbAttributes.setBoolean("AllowObservers", bAllowObservers);
  }

  /**
   * Get NavStyle.
   */
  public NavStyle getNavStyle() {
    return (NavStyle) _bbAttributes.getBbEnum("NavStyle");
  }

  /**
   * Set NavStyle.
   */
  public void setNavStyle(NavStyle eNavStyle) {
    _bbAttributes.setBbEnum("NavStyle", eNavStyle);
  }

  /**
   * Get NavColorFg.
   */
  public String getNavColorFg() {
    return _bbAttributes.getSafeString("NavColorFg");
  }

  /**
   * Set NavColorFg.
   */
  public void setNavColorFg(String strNavColorFg) {
    _bbAttributes.setString("NavColorFg", strNavColorFg);
  }

  /**
   * Get NavColorBg.
   */
  public String getNavColorBg() {
    return _bbAttributes.getSafeString("NavColorBg");
  }

  /**
   * Set NavColorBg.
   */
  public void setNavColorBg(String strNavColorBg) {
    _bbAttributes.setString("NavColorBg", strNavColorBg);
  }

  /**
   * Get whether the nav is collapsible.
   */
  public boolean getIsNavCollapsible() {
    return _bbAttributes.getSafeBoolean("IsNavCollapsible");
  }

  /**
   * Set whether the nav is collapsible.
   */
  public void setIsNavCollapsible(boolean bIsNavCollapsible) {
    _bbAttributes.setBoolean("IsNavCollapsible", bIsNavCollapsible);
  }

  /**
   * Get the button style associated with this Course.
   */
  public ButtonStyle getButtonStyle() {
    return (ButtonStyle) _bbAttributes.getBbObject("ButtonStyle");
  }

  /**
   * Set the button style associated with this Course.
   */
  public void setButtonStyle(ButtonStyle bstyle) {
    // keep ids in synch
    if (bstyle != null) {
      // The id is updated together with the object so getButtonStyleId matches the attached style,
      // and null resets it to UNSET_ID. Setting the id alone through setButtonStyleId leaves the
      // stored object unchanged.
      setButtonStyleId(bstyle.getId());
    }
    else {
      setButtonStyleId(Id.UNSET_ID);
    }
    _bbAttributes.setBbObject("ButtonStyle", bstyle);
  }

  /**
   * Get the cartridge associated with this Course.
   */
  public Cartridge getCartridge() {
    return (Cartridge) _bbAttributes.getBbObject("Cartridge");
  }

  /**
   * Set the cartridge associated with this Course.
   */
  public void setCartridge(Cartridge cartridge) {
    // keep ids in synch
    if (cartridge != null) {
      // Same id synchronization as setButtonStyle: null resets CartridgeId to UNSET_ID.
      setCartridgeId(cartridge.getId());
    }
    else {
      setCartridgeId(Id.UNSET_ID);
    }
    _bbAttributes.setBbObject("Cartridge", cartridge);
  }

  /**
   * Get the classification associated with this Course.
   */
  public Classification getClassification() {
    return (Classification) _bbAttributes.getBbObject("Classification");
  }

  /**
   * Set the classification associated with this Course.
   */
  public void setClassification(Classification classif) {
    // keep ids in synch
    if (classif != null) {
      // Same id synchronization as setButtonStyle: null resets ClassificationId to UNSET_ID.
      setClassificationId(classif.getId());
    }
    else {
      setClassificationId(Id.UNSET_ID);
    }
    _bbAttributes.setBbObject("Classification", classif);
  }

  /**
   * Get the registry associated with this object.
   * 
   * @return The registry associated with this object.
   */
  public Registry getRegistry() {
    return (Registry) _bbAttributes.getObject("Registry");
  }

  /**
   * Set the registry associated with this object.
   * 
   * @param reg
   *          The Registry associated with this object.
   */
  public void setRegistry(Registry reg) {
    _bbAttributes.setObject("Registry", reg);
  }

  /**
   * Get the type of this PersistentObject.
   * 
   * @return The data type of the object.
   */
  public DataType getDataType() {
    return DATA_TYPE;
  }

  /**
   * Checks that the course id is set and contains none of the characters
   * " %&#<>=+".
   */
  public void validate() throws ValidationException {
    ValidationException ve = new ValidationException();
    String strCourseId = getCourseId();
    // An empty id counts as unset. The character check is skipped in that case, so at most one
    // warning is ever added.
    if (strCourseId == null || strCourseId.length() == 0) {
      ve.addWarning(new ValidationWarning("Required field not set",
          "CourseId value must be set."));
    }
    else {
      // Delimiters are returned as tokens, so a forbidden character splits the id. "BIO 101"
      // yields "BIO", " ", "101", three tokens, and is rejected, while "BIO101" is one token.
      StringTokenizer tokenizer = new StringTokenizer(strCourseId, " %&#<>=+", true);
      if (tokenizer.countTokens() > 1 || " %&#<>=+".indexOf(strCourseId) >= 0) {
        ve.addWarning(new ValidationWarning("Invalid value provided",
            "CourseId can not contain the characters \" %&#<>=+\"."));
      }
    }

    // Problems are collected in one exception, which is thrown only when at least one warning was
    // added.
    if (ve.getWarnings().size() > 0) {
      throw ve;
    }
  }

  /**
   * Creates a ListFilter for course availability.
   * 
   * @param targetAvailability
   * @return ListFilter
   */
  public static final ListFilter createAvailabilityFilter(boolean targetAvailability) {
    // The getter is named by string, so renaming getIsAvailable breaks this filter without a
    // compile error. The target is boxed as a Boolean for the EQUALS comparison.
    return new GenericFieldFilter("getIsAvailable", (courseClass == null ? (courseClass = classForName("blackboard.data.course.Course"))
        : courseClass), new Boolean(targetAvailability), GenericFieldFilter.Comparison.EQUALS);
  }

  /**
   * Creates a ListFilter for a course service level.
   * 
   * @param targetServiceLevel
   * @return ListFilter
   */
  public static final ListFilter createServiceLevelFilter(ServiceLevel targetServiceLevel) {
    // The getter is named by string here too, so getServiceLevelType must keep its name for the
    // filter to work.
    return new GenericFieldFilter("getServiceLevelType", (courseClass == null ? (courseClass = classForName("blackboard.data.course.Course"))
        : courseClass), targetServiceLevel, GenericFieldFilter.Comparison.EQUALS);
  }

  /**
   * Create a ListFilter that tests Course objects to see if they are associated
   * with a user in the given role.
   * 
   * @return ListFilter
   */
  public static final ListFilter createMembershipRoleFilter(final BbList membershipList, final CourseMembership.Role targetRole) {
    final BbList _membershipList = membershipList;
    final CourseMembership.Role _targetRole = targetRole;

    return new ListFilter() {
      public boolean passesFilter(Object obj) {
        Course course = (Course) obj;
        CourseMembership member = null;
        // Only the first membership whose course id matches decides the result, and later
        // memberships for the same course are never examined. A course with no membership in the
        // list fails.
        for (int i = 0; i < _membershipList.size(); i++) {
          member = (CourseMembership) _membershipList.get(i);
          if (course.getId().equals(member.getCourseId())) {
            return (member.getRole() == _targetRole);
          }
        }
        return false;
      }
    };
  }

  /**
   * Create a ListFilter that tests Course objects to see if they are associated
   * with a user in the given role and whether the membership availability
   * matches.
   * 
   * @return ListFilter
   */
  public static final ListFilter createMembershipRoleFilter(final BbList membershipList, final CourseMembership.Role targetRole, final boolean bIsAvailable) {
    final BbList _membershipList = membershipList;
    final CourseMembership.Role _targetRole = targetRole;
    final boolean _bIsAvailable = bIsAvailable;

    return new ListFilter() {
      public boolean passesFilter(Object obj) {
        Course course = (Course) obj;
        CourseMembership member = null;
        // As in the two-argument version, the first matching membership alone decides. Both its
        // role and its availability flag must match for the course to pass.
        for (int i = 0; i < _membershipList.size(); i++) {
          member = (CourseMembership) _membershipList.get(i);
          if (course.getId().equals(member.getCourseId())) {
            return ((member.getRole() == _targetRole) && (_bIsAvailable == member.getIsAvailable()));
          }
        }
        return false;
      }
    };
  }

  /**
   * Create a ListFilter that tests Course objects to see if they are available
   * on the given date according to their duration type. For fixed number of
   * days, the membership's enrollment date is used.
   *
   * If this filter returned true then the course is available for use, otherwise
   * it has expired.
   *
   * @param availDate The date used to determine availability
   * @param membershipList List of CourseMembership(s) to use for date calc
   * @return ListFilter
   */
  public static final ListFilter createDurationFilter(Date availDate, BbList membershipList) {
    // The filter keeps these references rather than copies, so later changes to the date or the
    // list are seen each time it runs.
    final Date _availDate = availDate;
    final BbList _membershipList = membershipList;
    
    return new ListFilter() {
      public boolean passesFilter(Object obj) {
        Course course = (Course) obj;
        // Duration types are compared by identity. A course whose type is none of the three,
        // including null, fails the filter.
        if (course.getDurationType() == Course.Duration.CONTINUOUS) {
          return true;
        }
        else if (course.getDurationType() == Course.Duration.DATE_RANGE) {
          boolean afterStartDate = false;
          boolean beforeEndDate = false;

          if ( course.getStartDate() != null ) {
            // Both bounds are inclusive, so a date equal to the start or end date still passes. A
            // missing start or end date leaves that side open, and with neither set every date
            // passes.
            if (_availDate.compareTo(course.getStartDate().getTime()) >= 0) {
              afterStartDate = true;
            }
          }
          else {
            afterStartDate = true;
          }

          if (course.getEndDate() != null) {
            if (_availDate.compareTo(course.getEndDate().getTime()) <= 0) {
              beforeEndDate = true;
            }
          }
          else {
            beforeEndDate = true;
          }

          return (afterStartDate && beforeEndDate);
        }
        else if (course.getDurationType() == Course.Duration.FIXED_NUM_DAYS) {
            // Every membership for this course is tried, and any one whose window still covers the
            // date passes the course. A course with no matching membership falls through to false.
            for (int i = 0; i < _membershipList.size(); i++) {
              CourseMembership member = (CourseMembership) _membershipList.get(i);
              if (course.getId().equals(member.getCourseId())) {
                Calendar enrollDate = member.getEnrollmentDate();
                // the course ends the given number of days after enrollment
                enrollDate.add(Calendar.DATE, course.getNumDaysOfUse());
                // The end is inclusive. With NumDaysOfUse at 30, a membership enrolled on March 1
                // at 09:00 passes up to and including March 31 at 09:00 and fails a moment after.
                if (_availDate.compareTo(enrollDate.getTime()) <= 0) {
                  return true;
                }
              }
            }
        }
        return false;
      }
    };
  }
  
  // Loads a class by name for the cached Class fields below.
  static Class classForName(String className) {
    // Turning ClassNotFoundException into NoClassDefFoundError lets static initializers and the
    // enum lookups call this without a try block.
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Filled lazily on first use, which already happens while DATA_TYPE is initialized. The
   * declaration has no initializer, so the value set then is not overwritten when this line is
   * reached.
   */
  static Class courseClass;

  /**
   * These caches are shared with the nested enum classes, each of which looks up its own Class
   * once and keeps it here.
   */
  static Class enrollmentClass;

  static Class durationClass;

  static Class paceClass;

  static Class serviceLevelClass;

  static Class navStyleClass;

}
