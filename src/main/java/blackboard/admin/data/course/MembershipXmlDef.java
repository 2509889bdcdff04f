/*
 * Names the XML elements read for memberships: standard names such as "membership", "member" and
 * "role", and x_bb_ prefixed names for extended fields. INTERNAL_ID and DATA_TYPE_TOGGLE hold the
 * same strings as in AdminCourseXmlDef.
 */
package blackboard.admin.data.course;

import blackboard.admin.data.AdminObjectXmlDef;

/**
 * Element names used in the XML input for memberships.
 */
public interface MembershipXmlDef
    extends AdminObjectXmlDef
{
  public static final String MEMBERSHIP = "membership";
  /**
   * Availability is carried in the standard "status" element.
   */
  public static final String AVAILABLE = "status";
  public static final String MEMBER_ELEMENT = "member";
  public static final String ROLE = "role";
  public static final String ROLE_TYPE = "roletype";
  // extended
  public static final String INTERNAL_ID = "x_bb_internal_id";
  public static final String INTERNAL_GROUP_ID = "x_bb_internal_group_id";
  public static final String INTERNAL_PERSON_ID = "x_bb_internal_person_id";
  public static final String ENROLLMENT_DATE = "x_bb_enrollment_date";
  public static final String PRIVATE_INFORMATION = "x_bb_private_information";
  public static final String NOTES = "x_bb_notes";
  public static final String INTRODUCTION = "x_bb_introduction";
  /**
   * The three link groups are numbered 1 to 3, the same positions that the numbered link setters
   * in Membership fill in the favorite links list.
   */
  public static final String LINK_NAME_1 = "x_bb_link_name_1";
  public static final String LINK_DESC_1 = "x_bb_link_desc_1";
  public static final String LINK_URL_1 = "x_bb_link_url_1";
  public static final String LINK_NAME_2 = "x_bb_link_name_2";
  public static final String LINK_DESC_2 = "x_bb_link_desc_2";
  public static final String LINK_URL_2 = "x_bb_link_url_2";
  public static final String LINK_NAME_3 = "x_bb_link_name_3";
  public static final String LINK_DESC_3 = "x_bb_link_desc_3";
  public static final String LINK_URL_3 = "x_bb_link_url_3";
  public static final String CATRIDGE_ACCESS = "x_bb_has_cartridge_access";

  /**
   * Flags a change to a Boolean/Binary toggle.
   */
  public static final String DATA_TYPE_TOGGLE = "DATA_TYPE_TOGGLE";
}
