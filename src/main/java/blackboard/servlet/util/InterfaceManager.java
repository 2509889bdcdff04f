package blackboard.servlet.util;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * <p> This class is used to isolate content from an interface.</p>
 */

public class InterfaceManager {

  /** The URI of the taglibs context */
  private static final String TAGLIB_URI = "/webapps/taglibs";
  /** The URI of the plugin context */
  private static final String PLUGIN_URI = "/plugins";
  /** The URI of the interfaces context */
  private static final String IF_ROOT = "/interfaces";
  /** The name of the default interface */
  private static final String DEFAULT_IF = "standard";


  /**
   * Performs an include of an interface's file. The URI of the requested file will be resolved relative to
   * the interface's folder. For example, if the interface in use is "standard" and the
   * relUri is "/textbooks/textTerms/listTerms.jsp", then the include will be performed on
   * "/interfaces/standard/textbooks/textTerms/listTerms.jsp" in the "/webapps/taglibs" context.
   *
   * @param   pageContext   a valid PageContext object
   * @param   relUri        the path relative to the interfaces folder
   * @exception  ServletException   a problem
   */
  public static void include(PageContext pageContext, String relUri)
      throws ServletException, IOException {

    String interfaceRelUri = IF_ROOT + "/" + getInterfaceName(pageContext) + relUri;
    ServletContext app = pageContext.getServletContext();
    // getContext returns null when the container does not allow access to another context, so
    // cross-context access to /webapps/taglibs must be enabled.
    ServletContext ctx = app.getContext(TAGLIB_URI);
    // The path is relative to the taglibs context root, not to this application.
    RequestDispatcher rd = ctx.getRequestDispatcher(interfaceRelUri);
    ServletRequest req = pageContext.getRequest();
    ServletResponse res = pageContext.getResponse();
    rd.include(req, res);
  }

  /**
   * Returns the given uri unchanged.
   *
   * @param   pageContext   The current page context
   * @param   relUri        The uri relative to the interface's folder
   * @return  The given uri.
   */
  public static String getRelativePath(PageContext pageContext, String relUri){

    return relUri;
  }

  /**
   * <p>Returns an absolute uri to a css file in the stylesheets folder of the
   * interface in use.</p>
   * <p>For example, if the interface in use is "standard" and the relUri is "/no_pad.css",
   * then the css path will be "/webapps/webapps/taglibs/interfaces/standard/stylesheets/no_pad.css"</p>
   */
  public static String getCssPath( PageContext pageContext, String relUri ) {
    return "/webapps" + TAGLIB_URI + IF_ROOT + "/" + getInterfaceName(pageContext) + "/stylesheets" + relUri;
  }

  /**
   * <p>Returns an absolute uri to a plugin file.</p>
   * <p>For example, if the relUri is "/test.css",
   * then the path will be "/plugins/test.css"</p>
   */
  public static String getPluginPath( PageContext pageContext, String relUri ) {
    // pageContext is not used here; the result depends only on relUri.
    return PLUGIN_URI + relUri;
  }

  /**
   * Returns the interface in use. The interface can be specified either in the request
   * (ifName) or in the user's session. Returns the default interface if the one in
   * use was not specified in the request and there is no value on in the session.
   */
  public static String getInterfaceName(PageContext pageContext) {
    // An ifName from the request wins over the session value. An invalid ifName does not block the
    // session value, and a null pageContext gives the default.
    String interfaceName = DEFAULT_IF;
    if (pageContext != null){
      String reqIfName = pageContext.getRequest().getParameter("ifName");
      if (isInterfaceFolderName(reqIfName)){
        interfaceName = reqIfName;
      } else {
        HttpSession session = pageContext.getSession();
        if (session != null){
          String tmpIfName = (String)session.getAttribute("interfaceName");
          if (isInterfaceFolderName(tmpIfName)){
            interfaceName = tmpIfName;
          }
        }
      }
    }
    return interfaceName;
  }

  /**
   * Returns true if the given name denotes a single folder directly below the interfaces folder.
   */
  private static boolean isInterfaceFolderName(String name) {
    // Keeps the name to one folder directly under /interfaces. Empty names, either slash, any
    // "..", even inside "a..b", and "." are all rejected.
    return name != null && name.length() > 0
        && name.indexOf('/') < 0 && name.indexOf('\\') < 0
        && name.indexOf("..") < 0 && !name.equals(".");
  }

}
