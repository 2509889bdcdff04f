package blackboard.util;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RequestUtil
{
  /**
   * Returns the value of the named cookie of the request, or null when it has none.
   */
  public static String getCookie(HttpServletRequest req, String name)
  {
    Cookie[] cookies = req.getCookies();
    if (cookies == null)
    {
      return null;
    }
    for (int i = 0; i < cookies.length; i++)
    {
      if (name.equals(cookies[i].getName()))
      {
        return cookies[i].getValue();
      }
    }
    return null;
  }

  /**
   * Tells the browser not to cache the response.
   */
  public static void setNoCache(HttpServletResponse res)
  {
    res.setHeader("Pragma", "no-cache");
    res.setHeader("Cache-Control", "no-cache");
    res.setDateHeader("Expires", 0);
  }
}
