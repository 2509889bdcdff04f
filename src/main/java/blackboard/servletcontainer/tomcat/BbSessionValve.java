package blackboard.servletcontainer.tomcat;

import blackboard.data.registry.SystemRegistryEntry;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.registry.SystemRegistryEntryDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.config.BbConfig;
import blackboard.platform.context.ContextManager;
import blackboard.util.RequestUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.HttpRequest;
import org.apache.catalina.HttpResponse;
import org.apache.catalina.Request;
import org.apache.catalina.Response;
import org.apache.catalina.Valve;
import org.apache.catalina.ValveContext;

public class  BbSessionValve implements Valve{
  public static String VALVE_DESC = "BbSessionValve v1.1 since Bb6.3";
  public static final String SESSION_COOKIE = "session_id";
  public static final String COOKIE_HEADER = "cookie";
  /**
   * Fifteen years in seconds: 60*60*24*365*15 = 473,040,000, which still fits in the int that
   * Cookie.setMaxAge takes.
   */
  private static final int COOKIE_TIMEOUT = 60*60*24*365*15;
  /**
   * Lowercased extensions. excludeExtension builds this on first use, and it is kept for the life
   * of the valve.
   */
  private Set _extensionsToExclude = null;
  /**
   * Just return a description of this valve.
   *
   * @return  VALVE_DESC
   */
  public String getInfo(){
    return VALVE_DESC;
  }

  /**
   * Sets the request context and encoding, re-issues the session_id cookie (persistent when the
   * bbcms_auth_use_persist_cookies registry key is true) and then invokes the next valve.
   *
   * @param  request            The HTTP Request
   * @param  response           The HTTP Response
   * @param  context            The Valve Context
   * @exception  IOException
   * @exception  ServletException
   */
  public void invoke(Request request, Response response, ValveContext context)
      throws IOException, ServletException{
    // Non-HTTP traffic gets no context, encoding or cookie handling.
    if( !(request instanceof HttpRequest) || !(response instanceof HttpResponse) ) {
      // just pass along to the next valve
      context.invokeNext(request, response);
      return;
    }
    HttpRequest hrequest = (HttpRequest)request;
    HttpResponse hresponse = (HttpResponse) response;
    HttpServletRequest hreq = (HttpServletRequest)hrequest.getRequest();
    HttpServletResponse hres = (HttpServletResponse)hresponse.getResponse();
    // This is set before any later valve reads parameters, because the request encoding has no
    // effect once the body has been read.
    hreq.setCharacterEncoding(BbConfig.ENCODING);
    hres.setContentType("text/html; charset=" + BbConfig.ENCODING);
    ContextManager cm = null;
    try{
      // set the BbContext on the request:
      cm = BbServiceManager.getContextManager();
      cm.setContext(hreq);
        // This is null when the header has no session_id or is too short, and then no cookie is
        // re-issued.
        String strSessionValue = getSessionCookieValue(hreq);
        if (strSessionValue != null){
          int nMaxAge = -1; // By default this cookie is not persistent (i.e. it will "expire" when the browser closes)
          boolean bSetCookie = true; // By default we set the session ID cookie -- but we will not set it if the following checks show good reason not to
          // Do not set the session_id cookie for excluded extensions or WebDAV content.
          String strPath = hreq.getPathInfo();
          if (strPath != null) {
            int nIdx = strPath.lastIndexOf('.');
            // A dot at index 0 is not treated as an extension separator.
            if (nIdx > 0){
              String strExt = strPath.substring(nIdx+1);
              if (excludeExtension(strExt)) {
                bSetCookie = false;
              }
            }
            if (hreq.getContextPath().startsWith("/bbcswebdav")) bSetCookie = false;
          }
          // If the previous checks show us that we shouldn't be setting the session_id cookie,
          //   keep bSetCookie == false; otherwise evaluate bbcms_auth_use_persist_cookies and
          //   act accordingly (e.g. a session-specific cookie when false and a persistent cookie
          //   when true)
          if (bSetCookie) {
            try {
              SystemRegistryEntry csCookieKey = SystemRegistryEntryDbLoader.Default.getInstance().loadByKey("bbcms_auth_use_persist_cookies");
              // Boolean parses "true" in any letter case as true. Any other value, including null,
              // leaves the cookie non-persistent.
              if ( new Boolean(csCookieKey.getValue()) ) {
                nMaxAge = COOKIE_TIMEOUT;
              }
            }
            catch (KeyNotFoundException knfe) {
              // ignore
            }
            catch (Exception e) {
              // Any other failure reading the registry skips re-issuing the cookie for this
              // request.
              bSetCookie = false;
            }
          }
          // If we should be setting the session_id cookie (based on the extension and
          //   bbcms_auth_use_persist_cookies registry key), then go ahead and issue a new cookie
          //   here:
          if (bSetCookie) {
            Cookie sessionCookie = new Cookie( SESSION_COOKIE, strSessionValue );
            sessionCookie.setPath("/");
            sessionCookie.setMaxAge(nMaxAge);
            hres.addCookie( sessionCookie );
            // Secure requests keep their normal cache headers.
            if ( ! hreq.isSecure() ) RequestUtil.setNoCache(hres);
          }
        }
      // delegate to the rest of the valves to do their code:
      context.invokeNext(request, response);
    }
    catch (Exception exc){
      // This also catches failures from later valves, since invokeNext is inside the try. They are
      // logged at debug level and not rethrown.
      BbServiceManager.getLogService().logDebug("BbSessionValve.invoke()", exc);
    }
    finally {
      if ( null != cm ){
        // This runs even on failure, so the context set for this request never outlives it.
        cm.purgeContext();
      }
    }
  }

  /**
   * Returns true if the passed in extension needs to be excluded or false otherwise.
   * Reads in a file and stores the extensions for future use.
   */
  private boolean excludeExtension(String ext) throws IOException {
    if (ext == null || ext.trim().equals("")) return false; // no extension: do not exclude
    ext = ext.trim().toLowerCase();
    // The file is read only once, so later edits are not seen while this valve instance lives.
    if (_extensionsToExclude == null){
      HashSet tempSet = new HashSet();
      File bbDir = BbServiceManager.getConfigurationService().getBlackboardDir();
      File configFile = new File(bbDir, "config/internal/http-no-cache-exclusion.txt");
      // Without the file, only gif, jpg and jpeg are excluded. An existing but empty file excludes
      // nothing.
      if ( configFile.exists() ) {
        BufferedReader buffReader = null;
        try {
          buffReader = new BufferedReader(new FileReader(configFile));
          String sTmp = "";
          while(sTmp != null){
            sTmp = buffReader.readLine();
            if (sTmp != null){
              sTmp = sTmp.trim().toLowerCase();
              // Blank lines and lines starting with # are skipped. Entries are trimmed and
              // lowercased to match ext.
              if (! (sTmp.equals("") || sTmp.startsWith("#"))){
                tempSet.add(sTmp);
              }
            }
          }
        }finally{
          if (buffReader != null){
            try {
              buffReader.close();
            }catch(java.io.IOException ioe){}
          }
        }
      }else{
        tempSet.add("gif");
        tempSet.add("jpg");
        tempSet.add("jpeg");
      }
      // The cache is assigned only after the whole file is read, so an IOException leaves it null
      // and the next call reads the file again.
      _extensionsToExclude = tempSet;
    }
    return _extensionsToExclude.contains(ext);
  }


  /**
   * Parses the cookie header for the session cookie and returns its value.
   * Takes a fixed-length value directly after the cookie name; may not be correct if the
   *   cookie string is laid out differently.
   *
   * @param  request HTTP request
   * @return    The session cookie value if found; null otherwise
   */
  private String getSessionCookieValue(HttpServletRequest request){

    String strSessionCookie = null;
    String strValue = request.getHeader(COOKIE_HEADER);
    if (strValue != null && strValue.length() > 0){
      int nIdx = strValue.indexOf(BbSessionValve.SESSION_COOKIE);
      if (nIdx != -1){ //found it
        try {
          // "session_id=" is 11 characters, so the value is the 34 characters from nIdx+11 up to
          // nIdx+45. A header too short for that throws here and yields null.
          strSessionCookie = strValue.substring( nIdx + 11, nIdx + 45 );
        }catch(Exception e){
          strSessionCookie = null;
        }
      }
    }
    return strSessionCookie;
  }

}
