/*
 * Holds the element and attribute names shared by the group membership XML loader and persister,
 * so that documents written by one can be read by the other. A GROUPMEMBERSHIPS element wraps
 * GROUPMEMBERSHIP elements, each with GROUPID and COURSEMEMBERSHIPID children.
 */
package blackboard.persist.course.impl;

import blackboard.persist.impl.CommonXmlDef;

public interface GroupMembershipXmlDef extends CommonXmlDef 
{
	// Element Names
	public static final String STR_XML_GROUPMEMBERSHIPS = "GROUPMEMBERSHIPS";
  public static final String STR_XML_GROUPMEMBERSHIP = "GROUPMEMBERSHIP";
  public static final String STR_XML_GROUPID = "GROUPID";
  public static final String STR_XML_COURSEMEMBERSHIPID = "COURSEMEMBERSHIPID";

  /**
   * The persister writes each referenced ID into an attribute with this name.
   */
  public static final String STR_XML_ATTR_VALUE = "value";

}
