package blackboard.admin.data.course;

import blackboard.admin.data.AdminObjectDef;
import blackboard.data.course.CourseMembershipDef;

/**
 * The MembershipDef interface defines definitions for the fields
 * that a
 * <code>Membership</code> supports.
 *
 * @see blackboard.admin.data.course.Membership
 */
public interface MembershipDef
    extends AdminObjectDef, CourseMembershipDef
{
  /**
   * These constants are used to access fields in the
   * <code>Membership</code> object (note the following are not
   * included in parent class <code>CourseMembership</code>).
   *
   * @see blackboard.admin.data.course.Membership
   */
  public static final String GROUP_BATCH_UID = "GroupBatchUid";
  /**
   * Holds the member's batch uid and pairs with the UserId attribute.
   */
  public static final String PERSON_BATCH_UID = "PersonBatchUid";
  /**
   * Must equal the name Membership's constructor removes and re-adds.
   */
  public static final String ROW_STATUS = "RowStatus";
}
