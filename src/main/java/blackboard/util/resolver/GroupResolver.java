package blackboard.util.resolver;

import blackboard.data.course.Group;

/**
 * A GroupResolver, which loads a Group record and
 * inserts corresponding data into the string
 */
public class GroupResolver implements ResolverComponent {
  private Group _group = null;

  /**
   * Constructor for GroupResolver
   *
   * @param group
   */
  public GroupResolver(Group group) {
    _group = group;
  }

  /**
   * Possible keys to be resolved by this GroupResolver
   *
   * @return String[]
   *
   */
  public String[] getKeys() {
    return new String[] { "group" };
  }

  /**
   * Handles the key to be resolved and
   * returns the value which will replace the passed in string
   *
   * @param method
   * @param attributes
   * @return
   *
   */
  public String resolve(String method, String[] attributes) {
    // "title" and "group_name" both return the group title. Names are matched ignoring case, and
    // other names give null so the key is kept.
    if (method.equalsIgnoreCase("pk_string")) {
      return _group.getId().toExternalString();
    }
    else if (method.equalsIgnoreCase("title")) {
      return _group.getTitle();
    }
    else if (method.equalsIgnoreCase("group_name")) {
      return _group.getTitle();
    }

    return null;
  }

}
