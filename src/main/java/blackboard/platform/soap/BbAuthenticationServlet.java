package blackboard.platform.soap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A servlet that authenticates and authorizes each request before serving it.
 */
public interface BbAuthenticationServlet
{
  public void authenticate(HttpServletRequest req, HttpServletResponse res) throws SecurityException;

  public void authorize(HttpServletRequest req, HttpServletResponse res) throws SecurityException;
}
