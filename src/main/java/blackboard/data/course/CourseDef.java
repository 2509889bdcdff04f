package blackboard.data.course;

import blackboard.data.BbObjectDef;

/**
 * Defines persistent properties of a Course.
 *
 */
public interface CourseDef extends BbObjectDef
{

  /**
   * The persistent name of a Course's property: <code>AbsoluteLimit</code>.
   * Maximum number of course users.
   *
   */
  public static final String ABSOLUTE_LIMIT = "AbsoluteLimit";

  /**
   * The persistent name of a Course's property: <code>AllowGuests</code>.
   * Whether guests are allowed into this course or not.
   *
   */
  public static final String ALLOW_GUESTS = "AllowGuests";

  /**
   * The persistent name of a Course's property: <code>
   * AllowObservers</code>. Whether observers are allowed into this course
   * or not.
   *
   */
  public static final String ALLOW_OBSERVERS = "AllowObservers";

  /**
   * The persistent name of a Course's property: <code>
   * BannerImageFile</code>. File for a course banner.
   *
   */
  public static final String BANNER_IMAGE_FILE = "BannerImageFile";

  /**
   * The persistent name of a Course's property: <code>BatchUid</code>. ID used to associate course with external systems.
   *
   */
  public static final String BATCH_UID = "BatchUid";

  /**
   * The persistent name of a Course's property: <code>ButtonStyle</code>. 
   * The Course's assigned button style.
   *
   */
  public static final String BUTTON_STYLE = "ButtonStyle";

  /**
   * The persistent name of a Course's property: <code>ButtonStyleId</code>.
   * The ID of the assigned button style.
   *
   */
  public static final String BUTTON_STYLE_ID = "ButtonStyleId";

  /**
   * The persistent name of a Course's property: <code>Cartridge</code>. The
   * information for an imported package.
   *
   */
  public static final String CARTRIDGE = "Cartridge";

  /**
   * The persistent name of a Course's property: <code>CartridgeId</code>.
   * The Id of the cartridge.
   *
   */
  public static final String CARTRIDGE_ID = "CartridgeId";

  /**
   * The persistent name of a Course's property: <code>Classification</code>.
   * The course's classification.
   *
   */
  public static final String CLASSIFICATION = "Classification";

  /**
   * The persistent name of a Course's property: <code>ClassificationId</code>.
   * The id of the classification.
   *
   */
  public static final String CLASSIFICATION_ID = "ClassificationId";

  /**
   * The persistent name of a Course's property: <code>CourseId</code>. Unique ID used to identify the course.
   *
   */
  public static final String COURSE_ID = "CourseId";

  /**
   * The persistent name of a Course's property: <code>DataSourceId</code>.
   * ID of course's data source.
   *
   */
  public static final String DATA_SOURCE_ID = "DataSourceId";

  /**
   * The persistent name of a Course's property: <code>Description</code>.
   * Course's description.
   *
   */
  public static final String DESCRIPTION = "Description";

  /**
   * The persistent name of a Course's property: <code>DurationType</code>.
   * Duration type.
   *
   */
  public static final String DURATION_TYPE = "DurationType";

  /**
   * The persistent name of a Course's property: <code>EndDate</code>. Course's end date.
   *
   */
  public static final String END_DATE = "EndDate";

  /**
   * The persistent name of a Course's property: <code>EnrollmentAccessCode</code>. Access code for self enrollment.
   *
   */
  public static final String ENROLLMENT_ACCESS_CODE = "EnrollmentAccessCode";

  /**
   * The persistent name of a Course's property: <code>EnrollmentEndDate</code>. Enrollment end date.
   *
   */
  public static final String ENROLLMENT_END_DATE = "EnrollmentEndDate";

  /**
   * The persistent name of a Course's property: <code>EnrollmentStartDate</code>. Enrollment start date.
   *
   */
  public static final String ENROLLMENT_START_DATE = "EnrollmentStartDate";

  /**
   * The persistent name of a Course's property: <code>EnrollmentType</code>. Course access type.
   *
   */
  public static final String ENROLLMENT_TYPE = "EnrollmentType";

  /**
   * The persistent name of a Course's property: <code>Fee</code>. The amount that students will pay to take the course.
   *
   */
  public static final String FEE = "Fee";

  /**
   * The persistent name of a Course's property: <code>HasDescriptionPage</code>.
   * Indicates whether a course description page has been created.
   *
   */
  public static final String HAS_DESCRIPTION_PAGE = "HasDescriptionPage";

  /**
   * The persistent name of a Course's property: <code>InstitutionName</code>. Name of college or university.
   *
   */
  public static final String INSTITUTION_NAME = "InstitutionName";

  /**
   * The persistent name of a Course's property: <code>IsLocaleEnforced</code>. Whether the course's locale is enforced.
   *
   */
  public static final String IS_LOCALE_ENFORCED = "IsLocaleEnforced";

  /**
   * The persistent name of a Course's property: <code>Locale</code>. The default locale for the course.
   *
   */
  public static final String LOCALE = "Locale";

  /**
   * The persistent name of a Available's property: <code>IsAvailable</code>.
   * Indicates whether the application or property is available or live.
   *
   */
  public static final String IS_AVAILABLE = "IsAvailable";

  /**
   * The persistent name of a Course's property: <code>IsLockedOut</code>. Indicates whether the course is locked.
   *
   */
  public static final String IS_LOCKED_OUT = "IsLockedOut";

  /**
   * The persistent name of a Course's property: <code>IsNavCollapsible</code>.
   * Indicates whether tool navigation framework is collapsible.
   *
   */
  public static final String IS_NAV_COLLAPSIBLE = "IsNavCollapsible";

  /**
   * The persistent name of a Course's property: <code>NavColorBg</code>.
   *
   */
  public static final String NAV_COLOR_BG = "NavColorBg";

  /**
   * The persistent name of a Course's property: <code>NavColorFg</code>.
   *
   */
  public static final String NAV_COLOR_FG = "NavColorFg";

  /**
   * The persistent name of a Course's property: <code>NavStyle</code>. What
   * navigation style is used.
   *
   */
  public static final String NAV_STYLE = "NavStyle";

  /**
   * The persistent name of a Course's property: <code>NumDaysOfUse</code>.
   * Number of available days.
   *
   */
  public static final String NUM_DAYS_OF_USE = "NumDaysOfUse";

  /**
   * The persistent name of a Course's property: <code>PaceType</code>. PaceType type.
   *
   */
  public static final String PACE_TYPE = "PaceType";

  /**
   * The persistent name of a Course's property: <code>Registry</code>. Components' preferences.
   *
   */
  public static final String REGISTRY = "Registry";

  /**
   * The persistent name of a Course's property: <code>RowStatus</code>. The current state of the object.
   *
   */
  public static final String ROW_STATUS = "RowStatus";

  /**
   * The persistent name of a Course's property: <code>ServiceLevelType</code>. Service level for course.
   *
   */
  public static final String SERVICE_LEVEL_TYPE = "ServiceLevelType";

  /**
   * The persistent name of a Course's property: <code>ShowInCatalog</code>.
   * Whether the course appears in the catalog.
   *
   */
  public static final String SHOW_IN_CATALOG = "ShowInCatalog";

  /**
   * The persistent name of a Course's property: <code>SoftLimit</code>. Recommended maximum number of course users.
   *
   */
  public static final String SOFT_LIMIT = "SoftLimit";

  /**
   * The persistent name of a Course's property: <code>StartDate</code>. Course's start date.
   *
   */
  public static final String START_DATE = "StartDate";

  /**
   * The persistent name of a Course's property: <code>TargetAudienceId</code>.
   *
   */
  public static final String TARGET_AUDIENCE_ID = "TargetAudienceId";

  /**
   * The persistent name of a Course's property: <code>Title</code>. The course's title.
   *
   */
  public static final String TITLE = "Title";

  /**
   * The persistent name of a Course's property: <code>UploadLimit</code>.
   * Allowed upload limit.
   *
   */
  public static final String UPLOAD_LIMIT = "UploadLimit";


}
