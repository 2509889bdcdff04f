/*
 * Names the XML elements read for course sites and organizations: standard names such as "group",
 * "short", "long" and "full", and x_bb_ prefixed names for extended fields. Several constants
 * share a name with AdminCourseDef but hold different strings. For example, TEMPLATE_BATCH_UID is
 * "x_bb_templatekey" here and "TemplateBatchUid" there, so any reference must name the interface
 * it means.
 */
package blackboard.admin.data.course;

import blackboard.admin.data.AdminObjectXmlDef;

/**
 * Element names used in the XML input for courses and organizations.
 */
public interface AdminCourseXmlDef
    extends AdminObjectXmlDef
{
  public static final String ADMIN_COURSE = "group";
  /**
   * The course id, title and description are carried in the "short", "long" and "full" elements,
   * not in elements named after the fields.
   */
  public static final String COURSE_ID = "short";
  public static final String TITLE = "long";
  public static final String DESCRIPTION = "full";
  public static final String START_DATE = "begin";
  public static final String END_DATE = "end";
  public static final String GROUP_TYPE = "grouptype";
  public static final String DESCRIPTION_ELEMENT = "description";
  public static final String NAV_STYLE = "x_bb_navstyle";
  public static final String TIMEFRAME = "timeframe";
  public static final String ALLOW_GUESTS = "x_bb_allow_guests";
  public static final String ALLOW_OBSERVERS = "x_bb_allow_observers";
  public static final String ALLOW_ENROLL = "x_bb_allow_enroll";
  public static final String ENROLLMENT_TYPE = "x_bb_enrollment_type";
  public static final String RESTRICT = "restrict";
  public static final String ENROLL_ACCESS_CODE = "x_bb_enrollment_access_code";
  public static final String DAYS_OF_USE = "x_bb_days_of_use";
  public static final String LOCKOUT_INDICATOR = "x_bb_lockout_indicator";
  public static final String LOCALE = "x_bb_locale";
  public static final String LOCALE_ENORCED_INDICATOR = "x_bb_locale_enforced_indicator";
  /**
   * The service level is read from the standard "typevalue" element, not from an x_bb_ element.
   */
  public static final String SERVICE_LEVEL = "typevalue";

  public static final String INTERNAL_ID = "x_bb_internal_id";
  public static final String CATALOG = "x_bb_catalog";
  public static final String FEE = "x_bb_fee";
  public static final String INSTITUTION = "x_bb_institution_name";
  public static final String DURATION = "x_bb_duration";
  public static final String PACE = "x_bb_pace";
  /**
   * These name the XML key elements only; AdminCourse stores the values under the attribute keys
   * "TemplateBatchUid" and "ClassificationBatchUid".
   */
  public static final String TEMPLATE_BATCH_UID = "x_bb_templatekey";
  public static final String CLASSIFICATION_BATCH_UID = "x_bb_classificationkey";
  public static final String DESCRIPTION_PAGE = "x_bb_description_page";
  public static final String INTERNAL_CLASSIFICATION_ID = "x_bb_internal_classification_id";
  public static final String INTERNAL_BUTTONSTYLES_ID = "x_bb_internal_buttonstyles_id";
  public static final String ENROLL_START = "x_bb_enroll_start";
  public static final String ENROLL_END = "x_bb_enroll_end";

  public static final String ABSOLUTE_LIMIT = "x_bb_absolute_limit";
  public static final String SOFT_LIMIT = "x_bb_soft_limit";
  public static final String UPLOAD_LIMIT = "x_bb_upload_limit";

  /**
   * Flags a change to a Boolean/Binary toggle.
   */
  public static final String DATA_TYPE_TOGGLE = "DATA_TYPE_TOGGLE";
}
