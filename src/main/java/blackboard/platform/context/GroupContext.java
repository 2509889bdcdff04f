package blackboard.platform.context;

import blackboard.data.course.Group;
import blackboard.persist.Id;

/**
 * Current group, available both as an id and as the full Group.
 */
public interface GroupContext
{
  /**
   * Get the ID attribute of the Group
   *
   * @return Id
   */
  public Id getGroupId();

  /**
   * Get this Group entirely
   *
   * @return Group
   */
  public Group getGroup();


}
