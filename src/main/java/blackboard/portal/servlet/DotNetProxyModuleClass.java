/*
 * Renders a module's body by building the URL of its module type's view page inside the owning
 * extension's web context, fetching that page over HTTP with the incoming request's cookies
 * attached, and printing the returned text into the response. The three static URL builders share
 * one pattern: plug-in URI stem, then JSP directory and page name, then query parameters. The
 * PlugInManager class object they look up is resolved once through classForName and cached in a
 * static field. Module types without a plug-in id are rejected with a RuntimeException.
 */
package blackboard.portal.servlet;

import blackboard.platform.BbServiceManager;
import blackboard.platform.plugin.PlugIn;
import blackboard.platform.plugin.PlugInManager;
import blackboard.platform.plugin.PlugInUtil;
import blackboard.portal.data.Module;
import blackboard.portal.data.ModuleType;
import blackboard.portal.data.PortalViewer;
import blackboard.util.UrlUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * This class demos on how to get the view url and show its content with
 * Blackboard authentication in mind.
 */
public class DotNetProxyModuleClass extends ModuleClass {

  @Override
  public void displayModuleBody(ServletContext ctx, ServletRequest req, ServletResponse res) throws IOException, ServletException {
    ModuleType mt = getModuleType();
    Module m = getModule();
    // The portal viewer comes from the per-request portal context and supplies the
    // portal_viewer_id passed to the fetched page.
    PortalViewer pv = PortalUtil.getPortalRequestContext(req).getPortalViewer();

    // Only modules provided by extensions can be specified as dotnet proxies.
    if (mt.getPlugInId().isSet()) {
      // With stem S, jspDir "dir" and viewJsp "view.jsp", this yields
      // "S/dir/view.jsp?module_id=<module>&portal_viewer_id=<viewer>".
      String relUrl = getViewUrl(m, mt, pv);

      // Makes the relative path absolute on the current virtual host's hostname, because the fetch
      // below opens a real URL connection rather than dispatching internally.
      String fullUrl = UrlUtil.calculateFullUrl(BbServiceManager.getContextManager().getContext().getVirtualHost().getHostname(), false, relUrl);

      // The remote page is read completely into a String before anything is written, so a failing
      // fetch throws before any output reaches the response.
      String strDisplay = loadUrlBodyWithBbCookie(fullUrl, (HttpServletRequest)req);

      PrintWriter out = res.getWriter();
      out.println(strDisplay);
    } else {
      throw new RuntimeException("DotNetProxyModuleClass only works for modules provided by extensions.");
    }
  }


  /*
   * When a module type is set to display for .NET proxy, mt.getJspDir() and mt.getViewJsp() give you
   * a URL that points to the resource you want to display.
   *
   * The following code is an example to get the URL.
   */
  public static String getViewUrl(Module m, ModuleType mt, PortalViewer pv) {
    String relUrl = "";

    // safeLookupService takes a Class, and the first call stores the resolved PlugInManager class
    // in the static field so later calls skip Class.forName.
    PlugInManager pluginMngr = (PlugInManager)BbServiceManager.safeLookupService(
      plugInManagerClass == null ?
      (plugInManagerClass = classForName("blackboard.platform.plugin.PlugInManager")) :
        plugInManagerClass);
    PlugIn pi = pluginMngr.getPlugIn(mt.getPlugInId());
    String strPlugInCtx = PlugInUtil.getUriStem(pi.getVendorId(), pi.getHandle());
    relUrl = mt.getJspDir() + "/" + mt.getViewJsp();
    if (!relUrl.startsWith("/")) {
      relUrl = "/" + relUrl;
    }

    relUrl = strPlugInCtx + relUrl;
    // If the page name already carries a query string, such as "view.jsp?a=1", the module
    // parameters are joined with "&" instead of starting a second "?".
    if (relUrl.indexOf("?") >= 0) {
      relUrl += "&";
    } else {
      relUrl += "?";
    }
    relUrl += "module_id=" + m.getId().toExternalString();
    relUrl += "&portal_viewer_id=" + pv.getId().toExternalString();

    return relUrl;
  }

  public static String getPersonalizeUrl(Module m, ModuleType mt, PortalViewer pv) {
    String relUrl = "";

    PlugInManager pluginMngr = (PlugInManager)BbServiceManager.safeLookupService(
      plugInManagerClass == null ?
      (plugInManagerClass = classForName("blackboard.platform.plugin.PlugInManager")) :
      plugInManagerClass);
    PlugIn pi = pluginMngr.getPlugIn(mt.getPlugInId());
    String strPlugInCtx = PlugInUtil.getUriStem(pi.getVendorId(), pi.getHandle());
    relUrl = mt.getJspDir() + "/" + mt.getEditJsp(); // use editJsp instead of viewJsp
    if (!relUrl.startsWith("/")) {
      relUrl = "/" + relUrl;
    }

    relUrl = strPlugInCtx + relUrl;
    if (relUrl.indexOf("?") >= 0) {
      relUrl += "&";
    } else {
      relUrl += "?";
    }
    relUrl += "module_id=" + m.getId().toExternalString();
    relUrl += "&portal_viewer_id=" + pv.getId().toExternalString();

    return relUrl;
  }

  /**
   * Mirrors getViewUrl but targets the admin page and adds only module_id, since no portal viewer
   * is involved.
   */
  public static String getAdminUrl(Module m, ModuleType mt) {
    String relUrl = "";

    PlugInManager pluginMngr = (PlugInManager)BbServiceManager.safeLookupService(
      plugInManagerClass == null ?
      (plugInManagerClass = classForName("blackboard.platform.plugin.PlugInManager")) :
      plugInManagerClass);
    PlugIn pi = pluginMngr.getPlugIn(mt.getPlugInId());
    String strPlugInCtx = PlugInUtil.getUriStem(pi.getVendorId(), pi.getHandle());
    relUrl = mt.getJspDir() + "/" + mt.getAdminJsp(); // use adminJsp instead of viewJsp
    if (!relUrl.startsWith("/")) {
      relUrl = "/" + relUrl;
    }

    relUrl = strPlugInCtx + relUrl;
    if (relUrl.indexOf("?") >= 0) {
      relUrl += "&";
    } else {
      relUrl += "?";
    }
    relUrl += "module_id=" + m.getId().toExternalString();

    return relUrl;
  }

  /**
   * Approach that doesn't rely on Blackboard API.
   */
  public static String loadUrlBodyWithBbCookie(String strUrl, HttpServletRequest origReq) throws IOException, MalformedURLException {
    // The body is read in 8192-character chunks and appended to a buffer of the same starting
    // size.
    StringBuffer sb = new StringBuffer(8192);
    InputStream is = null;
    char[] cText = new char[8192];

    try {
      URL u = new URL(strUrl);
      URLConnection uConnection = u.openConnection();

      // construct the cookie string that will be added to the outgoing request
      String bbCookieString = "";
      Cookie[] cookies = origReq.getCookies();
      if (cookies != null) {
        // getCookies returns null when the request has none, leaving an empty Cookie header;
        // cookies a=1 and b=2 give "a=1;b=2;".
        for (int i = 0; i < cookies.length; i++) {
          Cookie ck = cookies[i];
          bbCookieString += ck.getName() + "=" + ck.getValue() + ";";
        }
      }

      uConnection.setRequestProperty("Cookie", bbCookieString);

      is = uConnection.getInputStream();
      // No charset is given, so the bytes are decoded with the platform default charset.
      InputStreamReader ir = new InputStreamReader(is);
      BufferedReader br = new BufferedReader(ir);

      for (int len = 0; ((len = br.read(cText)) != -1);) {
        sb.append(cText, 0, len);
      }
    } finally {
      // Only the raw stream is closed; a close failure is ignored so it cannot replace an
      // exception already thrown while reading.
      try { if (is != null)  is.close(); } catch (IOException ioe) {}
    }

    return sb.toString();
  }

  // _________________________ //
  // class loader helper method

  static Class classForName (String className)
  {
    // Turns the checked ClassNotFoundException into an Error so the lookup can be used inline
    // within the conditional expressions above.
    Class cls = null;
    try {
      cls = Class.forName (className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError (e.getMessage());
    }
    return cls;
  }

  // ___________________ //
  // class lazy variables

  static Class plugInManagerClass = null;

}
