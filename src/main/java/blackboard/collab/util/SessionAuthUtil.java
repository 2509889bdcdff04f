/*
 * Decides whether a request's bb_session_id parameter matches the caller's session cookie, and
 * otherwise tries once to restore that cookie. When no cookie matches, it looks the hash up in the
 * database. If the hash belongs to a session with a user, it sets a session_id cookie and sends a
 * refresh to the same URL marked with bb_session_retry. It then returns false, so the caller stops
 * and waits for the reloaded request.
 */
package blackboard.collab.util;

import blackboard.apps.bb5.session.LoadSessionInfoFromMd5Query;
import blackboard.persist.DatabaseContainer;
import blackboard.platform.BbServiceManager;

import java.io.IOException;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpUtils;

public class SessionAuthUtil {
	
  public static boolean authenticateSession(HttpServletRequest req, HttpServletResponse res) throws IOException
	{
		String bbSessionMd5 = req.getParameter("bb_session_id");
		
		// finds session id (md5'd) in cookies
		Cookie[] cookies = req.getCookies();
		if (cookies != null)
			for (int i=0; i<cookies.length; i++)
			{
				Cookie next = cookies[i];
				if (next.getName().toLowerCase().startsWith("session_id")) // may be session_id1 or similar name
				{
					String sessMd5 = next.getValue();
					BbServiceManager.getLogService().logDebug(" FOUND SESSION COOKIE MD5");
					// some cookie values include @@ as part of value
					if (sessMd5 != null && sessMd5.length()>2)
					{ 
						
						// Strips the @@ prefix that this method itself writes, so a cookie of
						// @@abc matches a parameter of abc. Values two characters long or shorter
						// are skipped.
						if (sessMd5.startsWith("@@"))
							sessMd5 = sessMd5.substring(2);
									
						if (bbSessionMd5 != null && bbSessionMd5.equals(sessMd5))
							return true;
					}
				}
			}
				
		// The retry marker blocks a second lookup, so a browser that drops the new cookie gets
		// false instead of an endless refresh.
		if (bbSessionMd5 == null || req.getParameter("bb_session_retry") != null)
			return false;
		// only the hash of a stored session with a logged-in user goes into the cookie
		LoadSessionInfoFromMd5Query sessionInfo = new LoadSessionInfoFromMd5Query(bbSessionMd5);
		try
		{
			DatabaseContainer container = DatabaseContainer.getDefaultInstance();
			sessionInfo.init(container.getBbDatabase(), container);
			sessionInfo.executeQuery();
		}
		catch (Exception e)
		{
			// Any lookup failure is rethrown as an IOException that carries only the original
			// message.
			throw new IOException(e.getMessage());
		}
		if (sessionInfo.getUserId() == null)
			return false;
		res.addHeader("P3P", "CP=\"CAO PSA OUR DEM\"");
		res.addCookie(new Cookie("session_id", "@@" + bbSessionMd5));
			
		StringBuffer returnUrl = HttpUtils.getRequestURL(req);
		String queryString = req.getQueryString();
		if (queryString != null)
		{
			returnUrl.append("?");
			returnUrl.append(queryString);
		}
		// Appends the retry flag with & when a query string exists, and with ? otherwise. For
		// example, page?a=1 becomes page?a=1&bb_session_retry=1.
		returnUrl.append(queryString != null ? "&" : "?");
		returnUrl.append("bb_session_retry=1");
		res.setHeader("Refresh", "0; URL=" + returnUrl);
		res.flushBuffer();
			
		return false;
	}

}
