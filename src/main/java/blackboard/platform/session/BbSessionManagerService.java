package blackboard.platform.session;

import blackboard.platform.CorePlatformService;
import blackboard.platform.SingletonService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Session lookup service. The raw List from getActiveSessionList holds BbSession objects, so
 * callers cast each element.
 */
public interface BbSessionManagerService extends CorePlatformService, SingletonService
{
  /**
   * Returns a BbSession associated with the current request.
   * @param request request object
   * @return the active BbSession.
   */
  public BbSession getSession(HttpServletRequest request);

  /**
   * Returns a BbSession associated with the current request.
   * @param request request object
   * @param response response object
   * @return the active BbSession
   */
  public BbSession safeGetSession(HttpServletRequest request, HttpServletResponse response);

  /**
   * Returns a list of active BbSession objects.
   * @return a list of BbSession objects.
   */
  public List getActiveSessionList();
}
