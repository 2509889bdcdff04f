package blackboard.platform.plugin;

import blackboard.data.content.Content;
import blackboard.data.content.CourseDocument;
import blackboard.data.course.CourseMembership;
import blackboard.data.navigation.NavigationItem;
import blackboard.data.navigation.NavigationItemControl;
import blackboard.data.user.User;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.content.ContentDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.ContextManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.security.AccessManagerService;
import blackboard.platform.security.SecurityUtil;
import blackboard.platform.session.BbSession;
import blackboard.platform.session.BbSessionManagerService;
import blackboard.platform.vxi.data.VirtualInstallation;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Represents some static utility methods for the plug-in data objects
 */
public class PlugInUtil
{


  ////////////allowedRoles////////////////////
  /**
   * The system roles that are allowed to access Content System content
   */
  public static final User.SystemRole[] CONTENT_SYS_ALLOWED_ROLES = {
    User.SystemRole.SYSTEM_ADMIN,
    User.SystemRole.SYSTEM_SUPPORT,
    User.SystemRole.ACCOUNT_ADMIN,
    User.SystemRole.COURSE_CREATOR
  };

  /**
   * The course roles that are allowed to access Content System course content
   */
  public static final CourseMembership.Role[] CONTENT_COURSE_ALLOWED_ROLES = {
    CourseMembership.Role.INSTRUCTOR,
    CourseMembership.Role.TEACHING_ASSISTANT,
    CourseMembership.Role.COURSE_BUILDER
  };

  /**
   * The system roles that are allowed to install.
   */
  public static final User.SystemRole[] INSTALL_SYS_ALLOWED_ROLES = {
    User.SystemRole.SYSTEM_ADMIN
  };

  /**
   * Cached Class objects for service lookups, filled on first use by loadClass. Concurrent first
   * calls may each call loadClass; both store the same class.
   */
  static ContextManager _ctxMgr;
  static Class contextManagerClass;
  static Class plugInManagerClass;
  static Class accessManagerServiceClass;

  //==================directory methods === //

  /**
   * For convenience this method will create a PlugInConfig object given the PlugIn vendor id
   * and handle, and return its config directory.
   * <br><br>
   * @param vid PlugIn vendor id.
   * @param handle PlugIn handle.
   * @return the config directory
   * @throws PlugInException if the config cannot be created.
   */
  public static File getConfigDirectory( String vid, String handle)
    throws PlugInException
  {
    // A new PlugInConfig is built on every call; nothing is cached between calls.
    PlugInConfig config = new PlugInConfig( vid, handle);
    return config.getConfigDirectory();
  }


  //==================authorize methods === //

  /**
   * Authorizes the user to access only entitlement 'system.admin.VIEW'
   * <br>
   * @param request the servlet request
   * @param response the servlet response, for the redirects
   * @return true if the user is authorized
   * @throws PlugInException if the authorization check fails with an error
   */
  public static boolean authorizeForSystemAdmin( HttpServletRequest request,
                                                 HttpServletResponse response)
    throws PlugInException
  {
    // Starts true and only ever turns false, so either failed check alone makes the result false.
    boolean isAuthenticated = true;
    BbSession bbSession;
    try
    {
      BbSessionManagerService sessionService = BbServiceManager.getSessionManagerService();
      bbSession = sessionService.getSession( request);

      // loadClass throws NoClassDefFoundError, an Error rather than an Exception, so it is not
      // wrapped as PlugInException below.
      AccessManagerService accessManager = (AccessManagerService)BbServiceManager
        .lookupService( (accessManagerServiceClass == null ?
                        ( accessManagerServiceClass =  loadClass( "blackboard.platform.security.AccessManagerService")):
                        accessManagerServiceClass));

      // The entitlement check runs only for an authenticated session, so at most one redirect is sent.
      if( !bbSession.isAuthenticated())
      {
        accessManager.sendLoginRedirect( request, response);
        isAuthenticated = false;
      }
      else if ( !SecurityUtil.userHasEntitlement( "system.admin.VIEW", request))
      {
        accessManager.sendAccessDeniedRedirect( request, response);
        isAuthenticated = false;
      }
    }
    catch( Exception e)
    {
      // Any lookup or redirect failure is reported as PlugInException, never as a false result.
      throw new PlugInException("Authentication failed.", e);
    }
    return isAuthenticated;
  }

  /**
   * Authorizes the user to access only entitlement 'course.VIEW'
   * <br>
   * @param request the servlet request
   * @param response the servlet response, for the redirects
   * @return true if the user is authorized
   * @throws PlugInException if the authorization check fails with an error
   */
  public static boolean authorizeForCourse( HttpServletRequest request,
                                            HttpServletResponse response)
    throws PlugInException
  {
    // Same pattern as authorizeForSystemAdmin, checking "course.VIEW" instead.
    boolean isAuthenticated = true;
    BbSession bbSession;
    try
    {
      BbSessionManagerService sessionService = BbServiceManager.getSessionManagerService();
      bbSession = sessionService.getSession( request);

      AccessManagerService accessManager = (AccessManagerService)BbServiceManager
        .lookupService( (accessManagerServiceClass == null ?
                        ( accessManagerServiceClass = loadClass( "blackboard.platform.security.AccessManagerService")):
                        accessManagerServiceClass));

	  if(!bbSession.isAuthenticated())
	  {
		accessManager.sendLoginRedirect(request, response);
		isAuthenticated = false;
	  }
	  else if(!SecurityUtil.userHasEntitlement("course.VIEW",request) )
	  {
		accessManager.sendAccessDeniedRedirect(request, response);
		isAuthenticated = false;
	  }

    }
    catch( Exception e)
    {
      throw new PlugInException("Authentication failed.", e);
    }
    return isAuthenticated;
  }

  /**
   * Authorizes the user to access only entitlement 'course.control_panel.VIEW'
   * <br>
   * @param request the servlet request
   * @param response the servlet response, for the redirects
   * @return true if the user is authorized
   * @throws PlugInException if the authorization check fails with an error
   */
  public static boolean authorizeForCourseControlPanel( HttpServletRequest request,
                                                        HttpServletResponse response)
    throws PlugInException
  {
    // Same pattern as authorizeForSystemAdmin, checking "course.control_panel.VIEW".
    boolean isAuthenticated = true;
    BbSession bbSession;
    try
    {
		BbSessionManagerService sessionService = BbServiceManager.getSessionManagerService();
		bbSession = sessionService.getSession( request);

		AccessManagerService accessManager = (AccessManagerService)BbServiceManager
		  .lookupService( (accessManagerServiceClass == null ?
						  ( accessManagerServiceClass = loadClass( "blackboard.platform.security.AccessManagerService")):
						  accessManagerServiceClass));

		if( !bbSession.isAuthenticated())
		{
		  accessManager.sendLoginRedirect( request, response);
		  isAuthenticated = false;
		}
		else if ( !SecurityUtil.userHasEntitlement( "course.control_panel.VIEW", request))
		{
		  accessManager.sendAccessDeniedRedirect( request, response);
		  isAuthenticated = false;
		}
    }
    catch( Exception e)
    {
      throw new PlugInException("Authentication failed.", e);
    }
    return isAuthenticated;
  }

  /**
   * Authorizes the user to access only entitlement 'course.content.MODIFY'
   * <br>
   * @param request the servlet request
   * @param response the servlet response, for the redirects
   * @return true if the user is authorized
   * @throws PlugInException if the authorization check fails with an error
   */
  public static boolean authorizeForCourseControlPanelContent( HttpServletRequest request,
                                                               HttpServletResponse response)
    throws PlugInException
  {
    // Same pattern as authorizeForSystemAdmin, checking "course.content.MODIFY".
    boolean isAuthenticated = true;
    BbSession bbSession;
    try
    {
      BbSessionManagerService sessionService = BbServiceManager.getSessionManagerService();
      bbSession = sessionService.getSession( request);

      AccessManagerService accessManager = (AccessManagerService)BbServiceManager
        .lookupService( (accessManagerServiceClass == null ?
                        (accessManagerServiceClass = loadClass( "blackboard.platform.security.AccessManagerService")) :
                        accessManagerServiceClass));

      if( !bbSession.isAuthenticated())
      {
        accessManager.sendLoginRedirect( request, response);
        isAuthenticated = false;
      }
      else if ( !SecurityUtil.userHasEntitlement( "course.content.MODIFY", request))
      {
        accessManager.sendAccessDeniedRedirect( request, response);
        isAuthenticated = false;
      }
    }
    catch( Exception e)
    {
      throw new PlugInException("Authentication failed.", e);
    }
    return isAuthenticated;
  }

  //================ navigation methods ================//

  /**
   * Get the nav item handle for NavigationItem change; always "control_panel".
   * <br>
   * <br>
   */
  public static String getNavItemHandle( CourseDocument courseDoc)
  {
    // The document argument is ignored; the handle is the same for every document.
    return "control_panel";
  }

  /**
   * Returns the URL that is to be used to successfully return to the Editable
   * Content tool, after an operation such as edit, edit url, add file etc.
   * <br>
   * @param contentId the id of the content item
   * @return the url that can be redirected to. For example;<br>
   * /webapps/blackboard/content/listContentEditable.jsp?content_id=_1_1&course_id=_1_1
   */
  public static String getEditableContentReturnURL( Id contentId)
  {
    String strCourseId = null;

    try
    {
      ContentDbLoader loaderContent = ContentDbLoader.Default.getInstance();
      Content contentItem = loaderContent.loadById( contentId);
      // Any failure, including a missing item, falls back to the unset id below instead of
      // propagating.
      strCourseId = contentItem.getCourseId().toExternalString();
    }
    catch( Exception e)
    {
      // The fallback is a non-null string, so the delegate always appends a course_id parameter.
      strCourseId = Id.UNSET_ID.toExternalString();
    }

    // Quick mode is added by the String overload, so this result can end in "&mode=quick".
    return getEditableContentReturnURL( contentId.toExternalString(), strCourseId);
  }

  /**
    * Returns the URL that is to be used to successfully return to the Editable
   * Content tool, after an operation such as edit, edit url, add file etc.
   * <br>
   * @param contentId
   * @param courseId
   * @return the url that can be redirected to. For example;<br>
   * /webapps/blackboard/content/listContentEditable.jsp?content_id=_1_1&course_id=_1_1
   */
  public static String getEditableContentReturnURL( Id contentId,
                                                    Id courseId)
  {
    // Both ids must be non-null; no lookup is done, so the course id is used as given.
    return getEditableContentReturnURL( contentId.toExternalString(), courseId.toExternalString());
  }


  /**
   * Returns the URL that is to be used to successfully return to the Content
   * Collection Manager listContent.jsp page, after an operation such as edit, edit url, add file etc.
   * <br>
   * @param contentId the id of the content item
   * @return the url that can be redirected to. For example;<br>
   * /webapps/blackboard/content/listContent.jsp?content_id=_1_1&course_id=_1_1
   */
  public static String getDisplayContentReturnURL( Id contentId)
  {
    String strCourseId = null;

    try
    {
      ContentDbLoader loaderContent = ContentDbLoader.Default.getInstance();
      Content contentItem = loaderContent.loadById( contentId);
      // Same fallback as the editable variant; only the target page differs.
      strCourseId = contentItem.getCourseId().toExternalString();
    }
    catch( Exception e)
    {
      strCourseId = Id.UNSET_ID.toExternalString();
    }

    return getDisplayContentReturnURL( contentId.toExternalString(), strCourseId);
  }


  /**
   * Returns the URL that is to be used to successfully return to the listContent.jsp page
   * <br>
   * @param contentId
   * @param courseId
   * @return the url that can be redirected to. For example;<br>
   * /webapps/blackboard/content/listContent.jsp?content_id=_1_1&course_id=_1_1
   */
  public static String getDisplayContentReturnURL( Id contentId,
                                                    Id courseId)
  {
    return getDisplayContentReturnURL( contentId.toExternalString(), courseId.toExternalString());
  }

  /**
   * Returns the URL that is to be used to successfully return to a Page
   * having some relation to the Content tool, after an operation such as edit,
   * perform or
   * add item, for example.  This version allows for calculation of the course id
   * from the provided string content ID.
   * <br>
   * @param contentId the id of the content item in string form
   * @return the url that can be redirected to. For example;<br>
   * /webapps/blackboard/content/listContentEditable.jsp?content_id=_1_1&course_id=_1_1
   */
  public static String getEditableContentReturnURL( String contentId)
  {
    String strCourseId = null;

    try
    {
      BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      ContentDbLoader loaderContent = ContentDbLoader.Default.getInstance();
      // The string id is first turned into a Content Id; a malformed string falls into the catch
      // like a missing item.
      Content contentItem = loaderContent.loadById( bbPm.generateId( Content.DATA_TYPE, contentId));
      strCourseId = contentItem.getCourseId().toExternalString();
    }
    catch( Exception e)
    {
      strCourseId = Id.UNSET_ID.toExternalString();
    }

    return getEditableContentReturnURL( contentId, strCourseId);
  }


  /**
   * Returns the URL that is to be used to successfully return to the Content
   * tool, after an operation such as edit, edit url, add file etc.
   * <br>
   * @param contentId
   * @param courseId
   * @return the url that can be redirected to. For example;<br>
   * /webapps/blackboard/content/listContentEditable.jsp?content_id=_1_1&course_id=_1_1
   */
  public static String getEditableContentReturnURL( String contentId,
                                                    String courseId)
  {
    // Parameters are appended without URL encoding, so ids must already be query-safe.
    String returnUrl = new StringBuffer().append( "/webapps/blackboard/content/listContentEditable.jsp?content_id=").append(
      contentId).toString();
    // A null course id omits the parameter, e.g. content "_1_1" gives
    // ...listContentEditable.jsp?content_id=_1_1.
    if( null != courseId)
    {
      returnUrl = new StringBuffer().append( returnUrl).append( "&course_id=").append( courseId).toString();
    }
    //lets deal with quick mode, otherwise the nav items disappear on redirect:
    if( null != NavigationItemControl.getMode())
    {
      // Any non-null navigation mode becomes "&mode=quick"; the actual mode value is not copied.
      returnUrl = new StringBuffer().append( returnUrl).append( "&mode=quick").toString();
    }

    return returnUrl;
  }

  /**
   * Returns the URL that is to be used to successfully return to the
   * listContent.jsp page
   * <br>
   * @param contentId
   * @return the url that can be redirected to. For example;<br>
   * /webapps/blackboard/content/listContent.jsp?content_id=_1_1&course_id=_1_1
   */
  public static String getDisplayContentReturnURL( String contentId)
  {
    String strCourseId = null;

    try
    {
      BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      ContentDbLoader loaderContent = ContentDbLoader.Default.getInstance();
      Content contentItem = loaderContent.loadById( bbPm.generateId( Content.DATA_TYPE, contentId));
      strCourseId = contentItem.getCourseId().toExternalString();
    }
    catch( Exception e)
    {
      strCourseId = Id.UNSET_ID.toExternalString();
    }

    return getDisplayContentReturnURL( contentId, strCourseId);
  }

  /**
   * Returns the URL that is to be used to successfully return to the Content
   * tool, after an operation such as edit, edit url, add file etc.
   * <br>
   * @param contentId
   * @param courseId
   * @return the url that can be redirected to. For example;<br>
   * /webapps/blackboard/content/listContent.jsp?content_id=_1_1&course_id=_1_1
   */
  public static String getDisplayContentReturnURL( String contentId,
                                                    String courseId)
  {
    // Unlike the editable URL, no mode parameter is ever added here.
    String returnUrl = new StringBuffer().append( "/webapps/blackboard/content/listContent.jsp?content_id=").append(
      contentId).toString();
    if( courseId != null)
    {
      returnUrl = new StringBuffer().append( returnUrl).append( "&course_id=").append( courseId).toString();
    }

    return returnUrl;
  }



  //================URI methods===================//

  /**
   * Returns part of the response URI that can be used in building URIs
   * in the response.  The path ends with a trailing slash.  For example:<br>
   * /webapps/vendor-handle-VI_UID/
   * <br>
   * @param vid the vendor id of the plugin
   * @param handle the handle of the plugin
   * @return e.g., /webapps/vendor-handle-VI_UID/, or an empty string on error
   */
  public static String getUriStem( String vid, String handle)
  {
    try
    {
      VirtualInstallation vi = null;
      // Lookup failures return an empty string, but a NoClassDefFoundError from loadClass is not
      // caught here.
      vi = ((ContextManager)BbServiceManager.lookupService( (contextManagerClass == null ?
                                                                ( contextManagerClass = loadClass( "blackboard.platform.context.ContextManager")) :
                                                                contextManagerClass))).getContext().getVirtualInstallation();
      // getPlugIn returns null for an unknown plug-in, which makes the stem builder throw
      // NullPointerException; that is caught and also yields "".
      return getUriStem( vid, handle, vi);

    }
    catch( Exception e)
    {
      return "";
    }
  }


  /**
   * Returns part of the response URI that can be used in building URIs
   * in the response.  The path ends with a trailing slash.  For example:<br>
   * /webapps/vendor-handle-VI_UID/
   * <br>
   * @param vid the vendor id of the plugin
   * @param handle the handle of the plugin
   * @param vi the current VirtualInstallation
   * @return like /webapps/vendor-handle-VI_UID/
   */
  public static String getUriStem( String vid, String handle, VirtualInstallation vi)
  {
    // No catch here: a null plug-in from getPlugIn surfaces as NullPointerException to the caller.
    PlugIn pin = getPlugIn( vid, handle);
    return getUriStem( pin, vi);
  }

  /**
   * Return the URI stem for the given plugin:
   * The path ends with a trailing slash.  For example:<br>
   * /webapps/vendor-handle-VI_UID/
   * <br>
   * @param pin the plugin
   * @param vi the current VI
   * @return like /webapps/vendor-handle-VI_UID/
   */
  public static String getUriStem( PlugIn pin, VirtualInstallation vi)
  {
    StringBuffer uriStem = new StringBuffer();
	// Only NET_WEBAPP plug-ins use the "/webapps-net" root; every other deploy type uses
	// "/webapps".
	if(pin.getDeployType() == PlugIn.DeployType.NET_WEBAPP)
	{
	  uriStem.append("/webapps-net");
	}
	else
	{
	uriStem.append("/webapps");
	}
    // For vendor "bb", handle "tool" and VI uid "u1" the result is "/webapps/bb-tool-u1/".
    uriStem.append( "/").append( pin.getVendorId());
    uriStem.append( "-").append( pin.getHandle());
    uriStem.append( "-").append( vi.getBbUid());
    // The trailing slash is why callers pass paths without a leading slash.
    uriStem.append( "/");
    return uriStem.toString();
  }

  /**
   * Returns part of the URI that can be used in building URIs in the response.
   * For example:
   * /webapps/vendor-handle-VI_UID/somePath/someFile
   * <br>
   * @param pin the plugin
   * @param path the path you want to append (no leading slash)
   * @return a complete URI to a resource X in the VI, or an empty string on error
   */
  public static String getUri( PlugIn pin, String path)
  {
    try
    {
      VirtualInstallation vi = null;
      vi = ((ContextManager)BbServiceManager.lookupService( (contextManagerClass == null ?
                                                                ( contextManagerClass = loadClass( "blackboard.platform.context.ContextManager")) :
                                                                contextManagerClass))).getContext().getVirtualInstallation();
      String stem = getUriStem( pin, vi);
      // The path is appended verbatim; a leading slash would produce a double slash after the
      // stem.
      return new StringBuffer().append( stem).append( path).toString();
    }
    catch( Exception e)
    {
      return "";
    }
  }

  /**
   * Returns part of the URI that can be used in building URIs in the response.
   * For example:
   * /webapps/vendor-handle-VI_UID/somePath/someFile
   * <br>
   * @param vid the plugin vendor id
   * @param handle the plugin handle
   * @param path the path you want to append (no leading slash)
   * @return a complete URI to a resource X in the VI
   */
  public static String getUri( String vid, String handle, String path)
  {
    String stem = getUriStem( vid, handle);
    // When the stem lookup fails, the stem is "" and the result is the bare path rather than an
    // empty string.
    return new StringBuffer().append( stem).append( path).toString();
  }


  /**
   * @return the course id from the Course Context
   * <br>
   * @param request
   */
  public static Id getCourseId( HttpServletRequest request)
  {
    BbSessionManagerService sessionService = BbServiceManager.getSessionManagerService();
    BbSession bbSession = sessionService.getSession( request);

    // The course context comes from the request's session; no fallback is applied here.
    return bbSession.lookupCourseContext( request).getCourseId();
  }

  //=================PRIVATE METHODS =====================//

  private static PlugIn getPlugIn( String vid, String handle)
  {
    try
    {
      PlugInManager pinMgr = (PlugInManager)BbServiceManager
        .lookupService( ( plugInManagerClass == null ?
                        ( plugInManagerClass = loadClass( "blackboard.platform.plugin.PlugInManager")) :
                        plugInManagerClass));

      // Any lookup failure is turned into null; callers must handle a null plug-in.
      return pinMgr.getPlugIn( vid, handle);

    }
    catch( Exception e)
    {
      return null;
    }
  }


  /**
   * Get the tool type by looking at the family of the navigation item and
   * translate it to a localized message from the "plugin" bundle.
   * <br>
   * @param item the navigation item.
   * @return the localized tool type; the course tool type if the family is not recognized.
   */
  public static String getToolType( NavigationItem item)
  {
    BbResourceBundle _bundle;
    // The bundle is looked up on every call rather than cached.
    _bundle = BbServiceManager.getBundleManager().getBundle( "plugin");
    // Family strings must match exactly; a null family fails every comparison and falls to the
    // course tool type.
    String family = item.getFamily();
    if( "admin_main".equals( family))
    {
      return _bundle.getString( "tooltype.admin.panel");
    }
    else if( "control_panel".equals( family))
    {
      return _bundle.getString( "tooltype.control.panel");
    }
    else if( "0".equals( family))
    {
      return _bundle.getString( "tooltype.user.tool");
    }
    else if( "communication".equals( family))
    {
      return _bundle.getString( "tooltype.communication.tool");
    }
    else
    { //assume course tool
      return _bundle.getString( "tooltype.course.tool");
    }
  }

  //===============one way of handling the ClassNotFoundException ======//
 /**
   * Load the class of class name
   * @param className
   * @return the loaded class
   */
  static Class loadClass( String className)
  {
    try
    {
      return Class.forName( className);
    }
    catch( ClassNotFoundException e)
    {
      // Rethrown as an Error so callers need no checked exception; it passes through catch(
      // Exception) blocks.
      throw new NoClassDefFoundError( e.getMessage());
    }
  }

}
