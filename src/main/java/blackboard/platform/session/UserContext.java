package blackboard.platform.session;

import blackboard.data.user.User;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

/**
 * The user of a session's request, as the session hands it out.
 */
public interface UserContext
{
  public User getUser() throws KeyNotFoundException, PersistenceException;
}
