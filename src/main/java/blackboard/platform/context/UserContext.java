package blackboard.platform.context;

import blackboard.data.user.User;
import blackboard.persist.Id;

/**
 * Current user; ContextUrlHandler falls back to the session's user id without it.
 */
public interface UserContext
{
  /**
   * Get the ID attribute for the associated User
   *
   * @return Id
   */
  public Id getUserId();

  /**
   * Get the entire user attribute
   *
   * @return User
   */
  public User getUser();

}
