/*
 * Builds the HTML pages the authentication flow sends to the browser: login and post-login
 * redirects, logout handling, and the login page path for the current virtual installation.
 * Redirects are not HTTP status redirects but small pages whose script checks for cookies, then
 * replaces the location, with a link as fallback. The login and new-location methods build a full
 * URL from the server name and the system SSL setting and pass it to sendRedirect, which uses the
 * default after-login page when given none. Context manager and configuration service lookups use
 * Class objects cached in static fields through loadClass.
 */
package blackboard.platform.security.authentication;

import blackboard.data.user.User;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManager;
import blackboard.util.StringUtil;
import blackboard.util.UrlUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HttpAuthUtil {
  private static final String DEFAULT_REDIRECT_TARGET = "/";
  private static final String DEFAULT_AFTER_LOGIN_URI = "/webapps/portal/frameset.jsp";
  private static final String DEFAULT_LOGOUT_URI = "/";
  /**
   * Null until first use, then filled by the conditional at each lookup site and reused on later
   * calls.
   */
  static Class contextManagerClass;
  static Class configurationServiceClass;

  /*
   * Returns the User that represents the current user or 'null' if no
   * user is currently logged in.
   */
  public static User getCurrentUser() {
    User currentUser = null;

    try {
      // The lookup, getContext and getUser calls all sit inside the try, so a failure at any step,
      // such as a missing context, gives null instead of an exception.
      ContextManager ctxMgr = (ContextManager) BbServiceManager.safeLookupService(
        (contextManagerClass == null ? (contextManagerClass = loadClass("blackboard.platform.context.ContextManager")) : contextManagerClass));
      Context ctx = ctxMgr.getContext();
      currentUser = ctx.getUser();
    } catch (Exception e) {
      // No user available; fall through and return null
    }

    return currentUser;
  }

  public static void checkSessionSetup(HttpServletRequest request, HttpServletResponse response) throws BbSecurityException {
    // Check if a session already exists -- i.e. is a user logged in.
    new SessionStub(request);
  }

  /*
   * Redirects to the login page, passing along the requested location.
   */
  public static void sendLoginRedirect(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
    String targetLoc = "/webapps/login";
    String newLoc = request.getParameter("new_loc");

    // A caller-supplied new_loc is forwarded as is. Otherwise the request URI and query are used.
    // Either way the location is encoded, e.g. /webapps/x?a=1 gives
    // /webapps/login?new_loc=%2Fwebapps%2Fx%3Fa%3D1.
    if (StringUtil.isEmpty(newLoc)) {
      String uri = request.getRequestURI();

      // A null URI becomes an empty string, so the append and URLEncoder.encode below never get
      // null.
      newLoc = (StringUtil.notEmpty(uri) ? uri : "");

      String queryStr = request.getQueryString();
      if (StringUtil.notEmpty(queryStr)) {
        // The trim removes leading and trailing whitespace from the joined value.
        newLoc = ((new StringBuffer()).append(newLoc).append("?").append(queryStr)).toString().trim();
      }
    }

    // The one-argument URLEncoder.encode uses the platform default charset.
    targetLoc = ((new StringBuffer()).append(targetLoc).append("?new_loc=").append(URLEncoder.encode(newLoc))).toString();

    // targetLoc always starts with /webapps/login here, so this conversion to a full URL always
    // runs.
    if (StringUtil.notEmpty(targetLoc)) {
      targetLoc = UrlUtil.calculateFullUrl(request.getServerName(), UrlUtil.isSystemSSL(), targetLoc);
    }

    sendRedirect(request, response, targetLoc);
  }

  /*
   * Sends a browser close notice for Windows authentication, otherwise
   * redirects to the logout location.
   */
  public static void sendLogoutRedirect(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
    // A new WindowsAuthModule supplies the type name to compare with the configured auth type. On
    // a match the user is told to close the browser and is not redirected.
    if ((new WindowsAuthModule()).getAuthType().equals(HttpAuthManager.getAuthType())) {
      sendBrowserCloseNotice(request, response);
    } else {
      // Unlike the other callers, this passes a relative "/", which sendRedirect writes into the
      // page as is.
      sendRedirect(request, response, "/");
    }
  }

  /*
   * Redirect to where the user was going if that's in the request, otherwise
   * send to the default location.
   */
  public static void sendNewLocRedirect(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
    String targetLoc = null;
    String newLoc = request.getParameter("new_loc");
    // Without new_loc, targetLoc stays null and sendRedirect uses the default after-login page.
    // With new_loc=%2Fwebapps%2Fx%3Fa%3D1 the decoded /webapps/x?a=1 is made into a full URL.
    if (StringUtil.notEmpty(newLoc)) {
      // Decode the new location, and convert it to look like a full URL.
      newLoc = URLDecoder.decode(newLoc);
      targetLoc = UrlUtil.calculateFullUrl(request.getServerName(), UrlUtil.isSystemSSL(), newLoc);
    }

    sendRedirect(request, response, targetLoc);
  }

  public static void sendRedirect(HttpServletRequest request, HttpServletResponse response, String targetLoc) throws IOException, ServletException {
    String url = null;
    // The content type is set before getWriter because the servlet API only applies it to a writer
    // obtained afterwards.
    response.setContentType("text/html");

    // Redirect to the default after-login page if we weren't specified with a target.
    if (StringUtil.isEmpty(targetLoc)) targetLoc = UrlUtil.calculateFullUrl(request.getServerName(), UrlUtil.isSystemSSL(), DEFAULT_AFTER_LOGIN_URI);

    PrintWriter out = response.getWriter();
    out.println("<HTML><HEAD>");
    out.println("<META HTTP-EQUIV=\"Pragma\" CONTENT=\"no-cache\"><META HTTP-EQUIV=\"Cache-Control\" CONTENT=\"no-cache\">");
    out.println("<script language=\"Javascript\">");
    // The script sets a test cookie. If document.cookie is still empty, the browser goes to
    // /nocookies.html. Otherwise the cookie is deleted by giving it a past expiry before the
    // redirect runs.
    out.println("  cookie_name = \"cookies_enabled\";");
    out.println("  document.cookie=cookie_name+\"=yes\";");
    out.println("  if (!document.cookie) {");
    out.println("    document.location.href=\"/nocookies.html\";");
    out.println("  }");
    out.println("  document.cookie=cookie_name+\"=yes;expires=Thu, 01-Jan-1970 00:00:01 GMT\";");
    out.println("</script>");
    out.println("<SCRIPT language=\"Javascript\"><!--");
    // location.replace keeps this interim page out of the browser history. The target is
    // JavaScript-escaped because it sits inside single quotes.
    out.println(((new StringBuffer()).append("document.location.replace('").append(escapeJs(targetLoc)).append("');")).toString());
    out.println("//--></SCRIPT></HEAD>");
    out.println("<BODY BGCOLOR='#FFFFFF' LINK='#000000' ALINK='#000000'>");
    out.println("<br><br><br><br><center><hr width='350' height='5'><br>");
    out.println("<font face='arial' size=3'><b>You are being redirected to another page</b>");
    out.println("<p><font face='arial' size=3'><b>Please Wait...</b></font><br><br><hr width='350' height='5'>");
    // The same target appears as a manual link in case script does not run. It is HTML-escaped
    // because it sits in a single-quoted href.
    out.println(((new StringBuffer()).append("<br><A HREF='").append(escapeHtml(targetLoc)).append("'>").append(
      "<font face='arial' size=3'><b>Click here to access the page to which you are being forwarded.</b></A>")).toString());

    out.println("</BODY></HTML>");
  }

  // Escape a value for use inside a single-quoted JavaScript string
  private static String escapeJs(String value) {
    // Each character is handled once, so added backslashes are not escaped again. For example,
    // a'b</x> becomes a\'b\x3C/x\x3E, and encoding the angle brackets stops a "</script>" in the
    // value from closing the script block.
    if (value == null) return null;
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '\'': sb.append("\\'"); break;
        case '"': sb.append("\\\""); break;
        case '<': sb.append("\\x3C"); break;
        case '>': sb.append("\\x3E"); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  // Escape a value for use inside an HTML attribute
  private static String escapeHtml(String value) {
    // Ampersands are escaped in the same single pass, so entities produced here are not escaped
    // twice. For example, a&b'c becomes a&amp;b&#39;c.
    if (value == null) return null;
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  private static void sendBrowserCloseNotice(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

    // Writes a fixed no-cache page with a logout message and no redirect, so the browser stays on
    // it.
    response.setContentType("text/html");
    PrintWriter out = response.getWriter();
    out.println("<HTML><HEAD>");
    out.println("<META HTTP-EQUIV=\"Pragma\" CONTENT=\"no-cache\"><META HTTP-EQUIV=\"Cache-Control\" CONTENT=\"no-cache\">");
    out.println("<TITLE>Browser Close Notice</TITLE>");
    out.println("</HEAD>");
    out.println("<BODY BGCOLOR='#FFFFFF' LINK='#000000' ALINK='#000000'>");
    out.println("<br><br><br><br><center><hr width='350' height='5'><br>");
    out
        .println("<font face='arial' size=3'><b>You have been logged out.&nbsp;&nbsp;Please close your browser to ensure that another user cannot enter your Blackboard session.</b>");
    out.println("</BODY></HTML>");

  }

  private static String getViBbUid() throws PersistenceException {
    ContextManager cm = (ContextManager) BbServiceManager.safeLookupService(
      (contextManagerClass == null ? (contextManagerClass = loadClass("blackboard.platform.context.ContextManager")) : contextManagerClass));
    // The virtual installation's Bb UID serves as both the directory name and the path prefix for
    // per-installation login pages.
    return cm.getContext().getVirtualInstallation().getBbUid();
  }

  private static boolean viLoginPageExists() throws IOException, SecurityException, FileNotFoundException, PersistenceException {
    try {
      ConfigurationService cServ = (ConfigurationService) BbServiceManager.safeLookupService((configurationServiceClass == null
          ? (configurationServiceClass = loadClass("blackboard.platform.config.ConfigurationService"))
          : configurationServiceClass));
      File baseDir = cServ.getBlackboardDir();
      // Builds a path relative to the Blackboard directory. A UID of u1 on Unix gives
      // webapps/login/u1/.
      String relFileName = (new StringBuffer()).append("webapps").append(File.separator).append("login").append(File.separator).append(
        HttpAuthUtil.getViBbUid()).append(File.separator).toString();
      File viLoginDir = new File(baseDir, relFileName);
      // The directory is checked first, then the default login page file inside it.
      if (!viLoginDir.exists()) return false;
      File viLoginPg = new File(viLoginDir, HttpAuthManager.getDefaultLoginUri());
      if (viLoginPg != null && viLoginPg.exists()) return true;
      else return false;
    } catch (Exception e) {
      // Any failure, such as a missing service or context, counts as no per-installation page.
      return false;
    }
  }

  public static String getViLoginUri() throws IOException, SecurityException, PersistenceException {
    String uri = null;
    try {
      if (viLoginPageExists()) {
        // If the UID were u1 and the default login URI login.jsp, the result would be
        // u1/login.jsp.
        uri = (new StringBuffer()).append(HttpAuthUtil.getViBbUid()).append("/").append(HttpAuthManager.getDefaultLoginUri()).toString();
      } else {
        uri = HttpAuthManager.getDefaultLoginUri();
      }
    } catch (FileNotFoundException fe) {
      BbServiceManager.getLogService().logDebug(
        "Exception occurred while attempting to get the login URI for the current virtual installation.", fe);
      uri = HttpAuthManager.getDefaultLoginUri();
    } catch (Exception e) {
      BbServiceManager.getLogService().logDebug(
        "Exception occurred while attempting to get the login URI for the current virtual installation.", e);
      throw new SecurityException(BbServiceManager.getBundleManager().getBundle("security").getString("auth.impl.no.vi.login.page"));
    }
    return uri;
  }

  static Class loadClass(String className) {
    try {
      // A ClassNotFoundException is rethrown as NoClassDefFoundError, an Error, so catch
      // (Exception) blocks such as the one in getCurrentUser do not catch it.
      return Class.forName(className);
    } catch (ClassNotFoundException notFound) {
      throw new NoClassDefFoundError(notFound.getMessage());
    }
  }
}
