package blackboard.data.course;

import blackboard.data.BbObjectDef;

/**
 * Interface to represent all GroupMembership descriptors.
 */
public interface GroupMembershipDef extends BbObjectDef
{
  /**
   * The course membership ID value.
   */
  String COURSE_MEMBERSHIP_ID = "CourseMembershipId";

  /**
   * The group ID value.
   */
  String GROUP_ID = "GroupId";
}
