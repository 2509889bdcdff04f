/*
 * Holds two access flags filled in by the authorization service; each hasX name reads with no
 * argument and sets with a boolean.
 */
package blackboard.apis.chalk.service;

public class ChalkPermission
{
  private boolean _courseAccess;
  private boolean _resourceAccess;

  public boolean hasCourseAccess()
  {
    return _courseAccess;
  }

  public void hasCourseAccess(boolean truth)
  {
    _courseAccess = truth;
  }

  public boolean hasResourceAccess()
  {
    return _resourceAccess;
  }

  public void hasResourceAccess(boolean truth)
  {
    _resourceAccess = truth;
  }
}
