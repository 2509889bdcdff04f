package blackboard.platform.servlet;

import blackboard.data.course.Course;
import blackboard.data.course.CourseMembership;
import blackboard.data.course.Group;
import blackboard.data.course.GroupMembership;
import blackboard.data.user.User;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.CourseDbLoader;
import blackboard.persist.course.CourseMembershipDbLoader;
import blackboard.persist.course.GroupMembershipDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManager;
import blackboard.platform.filesystem.FileSystemException;
import blackboard.platform.filesystem.FileSystemService;
import blackboard.platform.intl.JsResource;
import blackboard.platform.security.SecurityDbUtil;
import blackboard.platform.security.SecurityUtil;
import blackboard.platform.security.authentication.BbSecurityException;
import blackboard.platform.security.authorization.data.Entitlement;
import blackboard.platform.security.authorization.persist.EntitlementDbLoader;
import blackboard.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HttpDownloadFileServlet extends HttpServlet
{
  //
    // STATICS:
    //
    private static Hashtable _uriEntitlementMap = null;

    private static final String DEFAULT_COURSE_ENTITLEMENT_UID = "course.content.VIEW";
    private static final String DEFAULT_GRADEBOOK_ENTITLEMENT_UID = "course.gradebook-export.EXECUTE";
    private static final String DEFAULT_ADMIN_ENTITLEMENT_UID = "system.vi-data.VIEW";
    private static final String COURSE_CONTENT_URI = "/content/";
    private static final String ADMIN_VI_URI = "/systemdata/";    
    private static final String STAFF_INFO_URI = "/staffinformation/";  
    private static final String UPLOADS_URI = "/uploads/";  
    private static final String GRADEBOOK_URI = "/gradebook/";  
    private static final String GROUPS_URI = "/groups/";   

    /**
     * Small response buffer size.
     */
    public static final int MIN_RESPONSE_BUFFER_SIZE = 64;

    public static final byte[] NULL_BYTE_ARRAY = { 0x00 };

    public static final String GIF_MIME_TYPE = "image/gif";

    /**
     * MIME types treated as pass-through.
     */
    public static final String PASS_THROUGH_MIME_TYPES[] = { GIF_MIME_TYPE };

    /**
     * Create the URI-to-entitlement map.
     */
    public void init(ServletConfig cfg) throws ServletException {
        super.init(cfg);

        _uriEntitlementMap = new Hashtable();
        _uriEntitlementMap.put(COURSE_CONTENT_URI, DEFAULT_COURSE_ENTITLEMENT_UID);
        _uriEntitlementMap.put(STAFF_INFO_URI, DEFAULT_COURSE_ENTITLEMENT_UID);
        _uriEntitlementMap.put(UPLOADS_URI, DEFAULT_COURSE_ENTITLEMENT_UID);
        _uriEntitlementMap.put(GRADEBOOK_URI, DEFAULT_GRADEBOOK_ENTITLEMENT_UID);
        _uriEntitlementMap.put(ADMIN_VI_URI, DEFAULT_ADMIN_ENTITLEMENT_UID);
        _uriEntitlementMap.put(GROUPS_URI, DEFAULT_COURSE_ENTITLEMENT_UID);

        return;

    }


    /**
     * A method for serving up secured content from the VI data
     * store.  The user is checked for authentication and authorization
     * before the file is served.
     *
     * @param request
     * @param response
     * @exception ServletException
     * @exception IOException
     */
    public void service(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        ContextManager ctxMgr = null;

        try
        {
            // Set the Context so that, once we're authenticated, we
            // can use checks.
            //
            ctxMgr = (ContextManager) BbServiceManager
                        .safeLookupService((contextManagerClass == null ? (contextManagerClass = HttpDownloadFileServlet
                                .classForName("blackboard.platform.context.ContextManager"))
                                : contextManagerClass));
            ctxMgr.setContext(request);

            try
            {
                // Serve the requested file; a missing file results in an
                // error page.
                //

                doServeFile(request, response);


            } catch (FileNotFoundException fnfe) {
                // The file wasn't found on the set path(s).
                BbServiceManager.getLogService().logDebug("File not found. ", fnfe);
                PrintWriter out = response.getWriter();
                out.println("<html>");
                out.println("<head>");
                out.println("<title>Error</title>");
                out.println("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">");
                out.println("<meta name=\"author\" content=\"Example Learning Webmaster\">");
                out.println("<meta name=\"copyright\" content=\"&copy; 1998-2003 Example Learning Inc.\">");
                out.println("<meta name=\"keywords\" content=\"Example Learning\">");
                out.println("<link type=\"text/css\" rel=\"stylesheet\" href=\"/ui/styles/blackboard.css\" />");
                out.println("<link type=\"text/css\" rel=\"stylesheet\" href=\"/ui/styles/palette.css\" />");
                out.println("<link type=\"image/x-icon\" rel=\"SHORTCUT ICON\" href=\"/ui/bb-icon2.ico\" />");

               JsResource jsres = new JsResource();
                 out.println(jsres.include("/javascript/validateForm.js"));
                 
                 out.println("</head>");
                out.println("<body class=\"bbDefault\">");
                out.println("<table cellspacing=\"0\" border=\"0\" cellpadding=\"0\" width=\"100%\">");
                out.println("<tr>");
                out.println("<td align=\"left\" width=\"40\" valign=\"middle\"><img border=\"0\" src=\"/images/ci/icons/receiptfail_u.gif\" width=\"32\" alt=\"\" height=\"32\"><img src=\"/images/spacer.gif\" height=\"1\" width=\"8\" hspace=\"0\" vspace=\"0\" alt=\"\" border=\"0\" /></td>");
                out.println("<td align=\"left\" width=\"100%\" valign=\"middle\"><span class=\"titlebar\"> Error </span></td>");
                out.println("</tr>");
                out.println("<tr>");
                out.println("<td width=\"100%\" colspan=\"2\"><img src=\"/images/spacer.gif\" height=\"5\" width=\"1\" hspace=\"0\" vspace=\"0\" alt=\"\" border=\"0\" /></td>");
                out.println("</tr>");
                out.println("<tr>");
                out.println("<td width=\"100%\" colspan=\"2\" class=\"bMedium\"><img src=\"/images/spacer.gif\" height=\"3\" width=\"1\" hspace=\"0\" vspace=\"0\" alt=\"\" border=\"0\" /></td>");
                out.println("</tr>");
                out.println("<tr>");
                out.println("<td width=\"100%\" colspan=\"2\"><img src=\"/images/spacer.gif\" height=\"10\" width=\"1\" hspace=\"0\" vspace=\"0\" alt=\"\" border=\"0\" /></td>");
                out.println("</tr>");
                out.println("</table>");
                out.println("<table cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">");
                out.println("<tr> ");
                out.println("<td> ");
                out.println("<table cellspacing=\"0\" border=\"0\" cellpadding=\"5\" width=\"100%\">");
                out.println("<tr>  ");
                out.println("<td width=\"20\" valign=\"top\"><img src=\"/images/spacer.gif\" height=\"22\" width=\"22\" hspace=\"0\" vspace=\"0\" alt=\"\" border=\"0\" /></td>");
                out.println("<td width=\"100%\" valign=\"top\">Requested file could not be found.");
                out.println("<br>         ");
                out.println("<br>         ");
                out.println("</td>");
                out.println("</tr>");
                out.println("<tr>");
                out.println("<td align=\"right\" colspan=\"6\">");
                out.println("<a href=\"javascript:history.back();\"><img ALT=\"ok\" name=\"img_ok\" src=\"/images/ci/formbtns/ok_off.gif\" WIDTH=\"69\" HEIGHT=\"20\" BORDER=\"0\" HSPACE=\"5\"></a>");
                out.println("</td>");
                out.println("</tr>");
                out.println("<tr> ");
                out.println("<td align=\"right\" colspan=\"6\"><img src=\"/images/spacer.gif\" height=\"1\" width=\"10\" hspace=\"0\" vspace=\"0\" alt=\"\" border=\"0\" /></td>");
                out.println("</tr>");
                out.println("</table></td> ");
                out.println("</tr>");
                out.println("</table>");
                out.println("</body>");
                out.println("</html>");

            } catch (BbSecurityException bse) {

                BbServiceManager.getLogService().logDebug("Access to this file is forbidden. ", bse);
                response.sendError(HttpServletResponse.SC_FORBIDDEN);

            } catch (Exception e) {

                BbServiceManager.getLogService().logDebug("Unable to serve requested file.  Please contact your system administrator. ", e);
                throw new ServletException("Unable to serve requested file.  Please contact your system administrator.");
            }

        } catch (ServletException se) {

            throw se;

        } finally {

            if (null != ctxMgr) {

                ctxMgr.releaseContext();
            }
        }
    }


    /**
     * @param request
     * @param response
     * @return the requested file in the VI data directory, or null if there is no such directory
     * @throws FileSystemException
     * @throws FileNotFoundException
     * @throws IOException
     */
    private File getFile(HttpServletRequest request, HttpServletResponse response)
        throws FileSystemException, FileNotFoundException, IOException
    {
        //
        // Build the path to the file on the local machine
        //
        File dir =null;
        File file = null;
        String formattedPath = null;
        String decodedUri = URLDecoder.decode(request.getRequestURI().replaceAll("\\+", "%2B"));
        if(null != decodedUri && decodedUri.length() != 0)
        {
            String[] segments = decodedUri.split("[/\\\\]");
            for (int i = 0; i < segments.length; i++)
            {
                if ("..".equals(segments[i]))
                {
                    throw new FileNotFoundException("Invalid path in the request URI");
                }
            }
            formattedPath = FileUtil.formatPath(decodedUri);
            FileSystemService fileService =
                (FileSystemService)
                    BbServiceManager.safeLookupService((fileSystemServiceClass == null ? (fileSystemServiceClass = HttpDownloadFileServlet
                            .classForName("blackboard.platform.filesystem.FileSystemService"))
                            : fileSystemServiceClass));
            dir = fileService.getVIDataDirectory();
            
            if (null == dir)
                return file;
            file = new File(dir,formattedPath);
        }
        else {
            throw new FileSystemException("No filename found in the request URI");
        }
        return file;
    }


    /**
     * This will check authentication and authorization, then serve the file.
     *
     * @param request
     * @param response
     * @exception SecurityException
     * @exception IOException
     * @exception FileNotFoundException
     * @exception FileSystemException
     */
    protected void doServeFile(HttpServletRequest request, HttpServletResponse response)
        throws BbSecurityException,
               IOException, SecurityException, FileNotFoundException,
               FileSystemException
    {
        //
        // 'Authenticate' -> determine the current user on the system
        // If there is no user in the session, this will fail.
        //
        assertAuthenticated(request, response);

        //
        // We are authenticated.  Now check to see if we are authorized.
        // This will throw an appropriate exception.
        //
        assertAuthorized(request, response);

        //
        // We've been authorized.  Get the file.
        //
        File file = getFile(request, response);
        if ( !file.exists() )
        {
            throw new FileNotFoundException("Couldn't find file " + file.getAbsolutePath());
        }

        //
        // Sniff the file to determine the MIME Type.  This is done by its filename
        // extension.
        //
        int fileSize = 0;
        String mimeType = getServletContext().getMimeType(file.toString().toLowerCase());

        //
        // Validate the MIME Type.
        //
        validateMimeType(mimeType);

        //
        // Serve the file.
        //
        boolean doSetBufferSize = true;

        serveFile(response, file, mimeType, doSetBufferSize);

    }


    /**
     * This will simply check to see if the authenticated user in the
     * session is authenticated.
     *
     * @param request
     * @param response
     * @exception BbSecurityException
     */
    private void assertAuthenticated(HttpServletRequest request, HttpServletResponse response)
        throws BbSecurityException
    {
        boolean authenticateCheck =
            BbServiceManager.getSessionManagerService()
                            .getSession(request)
                            .isAuthenticated();
        if ( !authenticateCheck )
        {
            throw new BbSecurityException("Session is not authenticated.");
        }

        return;
    }


    /**
     * This will determine the authorization by examining the URI scheme.
     *
     * @param request
     * @param response
     * @exception BbSecurityException
     */
    private void assertAuthorized(HttpServletRequest request, HttpServletResponse response)
        throws BbSecurityException,
               FileNotFoundException
    {
        String requestUri = request.getRequestURI();
        if ((null != requestUri) && (requestUri.length() > 0))
        {
            int start = requestUri.indexOf("/courses/1/");
            if ( start > -1 )
            {
                _assertAuthorizedByCourse(request, response);
            }
            else
            {
                _assertAuthorizedByVI(request, response);
            }
        }
    }


    /**
     * This will determine the authorization by examining the URI scheme.
     *
     * @param request
     * @param response
     * @exception BbSecurityException
     */
    private void _assertAuthorizedByCourse(HttpServletRequest request, HttpServletResponse response)
        throws BbSecurityException,
               FileNotFoundException
    {
        //
        // Assume that the user does not have extra authorization
        //
        boolean authorizationCheck = false;

        //
        // Get the appropriate security check
        //
        String entitlementName = getEntitlementName(request);

        //
        // Get the current Context
        //
        ContextManager ctxMgr =
            (ContextManager)
                BbServiceManager.safeLookupService((contextManagerClass == null ? (contextManagerClass = HttpDownloadFileServlet
                        .classForName("blackboard.platform.context.ContextManager"))
                        : contextManagerClass));
        
        Id userId = null;
        String userName = null;

        //
        // We are authenticated, so this is only the first part of the critical
        // security check.  We will load the user (Id) if available.
        //
        Context ctx = ctxMgr.getContext();
        User user = null;

        if (null != (user = ctx.getUser()))
        {
            userId = user.getId();
            userName = user.getUserName();
        }

        Course course = null;
        Id courseId = null;
        String strCourseId = null;
        String requestUri = request.getRequestURI();
        if ((null != requestUri) && (requestUri.length() > 0))
        {
            int start = requestUri.indexOf("/courses/1/");
            if ( start > -1 )
            {
                start = requestUri.indexOf("/", start+1);
                start = requestUri.indexOf("/", start+1);
                start += 1;
                int end = requestUri.indexOf("/", start);
                strCourseId = requestUri.substring(start, end);
            }
            else
            {
                throw new BbSecurityException("Improperly constructed URL.");
            }


            try
            {
                course = ((CourseDbLoader) BbServiceManager.getPersistenceService().getDbPersistenceManager()
                        .getLoader("CourseDbLoader")).loadByCourseId(strCourseId);
                if ( course != null )
                {
                    courseId = course.getId();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                throw new FileNotFoundException("Course " + strCourseId + " does not exist for this institution.");
            }
        }

        EntitlementDbLoader entitlementDbLoader = SecurityDbUtil.getEntitlementDbLoader();
        if (null == entitlementDbLoader)
        {
            throw new RuntimeException("Internal error.  Please contact your system administrator.");
        }

        Entitlement entitlement = entitlementDbLoader.loadByEntitlementUid(entitlementName);

        boolean userHasEntitlement = SecurityUtil.userHasEntitlement(userId, courseId, entitlement);
        authorizationCheck = userHasEntitlement;

        boolean isCourseGuestRequest = (userHasEntitlement == false &&
                                           userId != null &&
                                           userId.isSet() &&
                                           course != null);

        boolean isDropboxRequest =
            (requestUri.indexOf(UPLOADS_URI) != -1);

        boolean isGroupFileExchangeRequest =
            (requestUri.indexOf(GROUPS_URI) != -1);


        CourseMembership courseMembership = null;
        GroupMembership groupMembership = null;
        String strGroupId = null;
        if ( isDropboxRequest )
        {
            try
            {
                courseMembership = CourseMembershipDbLoader.Default.getInstance().
                    loadByCourseAndUserId(courseId, userId);
            }
            catch ( KeyNotFoundException e )
            {
                BbServiceManager.getLogService().logInfo(
                    "Failed to load course membership for dropbox file request.", e);
            }
            catch ( PersistenceException e )
            {
                BbServiceManager.getLogService().logInfo(
                    "Failed to load course membership for dropbox file request.", e);
            }
            authorizationCheck = authorizationCheck && (courseMembership != null);
        }
        else if ( isGroupFileExchangeRequest )
        {
            int start = requestUri.indexOf("/groups/");
            if ( start > -1 )
            {
                start = requestUri.indexOf("/", start+1);
                start += 1;
                int end = requestUri.indexOf("/", start);
                strGroupId = requestUri.substring(start, end);
            }
            try
            {
                Id groupId = BbServiceManager.getPersistenceService().
                		getDbPersistenceManager().generateId(Group.DATA_TYPE, strGroupId);
                groupMembership = GroupMembershipDbLoader.Default.getInstance().
                		loadByGroupAndUserId(groupId, userId);
            }
            catch ( KeyNotFoundException e )
            {
                BbServiceManager.getLogService().logInfo(
                "Failed to load group membership for group file exchange request.", e);
            }
            catch ( PersistenceException e )
            {
                BbServiceManager.getLogService().logInfo(
                "Failed to load group membership for group file exchange request.", e);
            }

            authorizationCheck = authorizationCheck && (groupMembership != null);
        }
        else if ( isCourseGuestRequest )
        {
            authorizationCheck = course.getAllowGuests();
        }

        if ( authorizationCheck == false )
        {
            throw new BbSecurityException("User does not have the necessary authorization.");
        }

        //
        // User is authorized.
        //
        return;
    }


    /**
     * This will determine the authorization by examining the URI scheme.
     *
     * @param request
     * @param response
     * @exception BbSecurityException
     */
    private void _assertAuthorizedByVI(HttpServletRequest request, HttpServletResponse response)
        throws BbSecurityException,
               FileNotFoundException
    {
        //
        // Assume that the user does not have extra authorization
        //
        boolean authorizationCheck = false;

        //
        // Get the appropriate security check
        //
        String entitlementName = getEntitlementName(request);

        //
        // Get the current Context
        //
        ContextManager ctxMgr =
            (ContextManager)
                BbServiceManager.safeLookupService((contextManagerClass == null ? (contextManagerClass = HttpDownloadFileServlet
                        .classForName("blackboard.platform.context.ContextManager"))
                        : contextManagerClass));
        
        Id userId = null;
        String userName = null;

        //
        // We are authenticated, so this is only the first part of the critical
        // security check.  We will load the user (Id) if available.
        //
        Context ctx = ctxMgr.getContext();
        User user = null;

        if (null != (user = ctx.getUser()))
        {
            userId = user.getId();
            userName = user.getUserName();
        }

        String requestUri = request.getRequestURI();

        EntitlementDbLoader entitlementDbLoader = SecurityDbUtil.getEntitlementDbLoader();
        if (null == entitlementDbLoader)
        {
            throw new RuntimeException("Internal error.  Please contact your system administrator.");
        }

        Entitlement entitlement = entitlementDbLoader.loadByEntitlementUid(entitlementName);

        boolean userHasEntitlement = SecurityUtil.userHasEntitlement(userId, null, entitlement);
        authorizationCheck = userHasEntitlement;

        if ( authorizationCheck == false )
        {
            throw new BbSecurityException("User does not have the necessary authorization.");
        }

        //
        // User is authorized.
        //
        return;
    }


    /**
     * @param mimeType
     * @exception BbSecurityException
     */
    private void validateMimeType(String mimeType)
        throws BbSecurityException
    {
        boolean validMimeTypeVal = (mimeType != null && mimeType.length() > 0);

        // see if we have a pass-through MIME type:
        boolean passThroughMimeType = false;

        if ( validMimeTypeVal && passThroughMimeType )
        {
            System.err.println("Skipping security check for file (?)  with pass-through MIME type: " + mimeType);
        }
    }


    /**
     * This method does not check the user for authorization.  It only writes the
     * file to the response output stream.
     *
     * @param response
     * @param file
     * @param mimeType
     * @param doSetBufferSize
     * @exception IOException
     * @exception SecurityException
     * @exception FileNotFoundException
     * @exception FileSystemException
     */
    protected void serveFile(HttpServletResponse response, File file, String mimeType, boolean doSetBufferSize)
        throws IOException,
               SecurityException,
               FileNotFoundException,
               FileSystemException
    {
        //
        // Create the response
        //
        boolean validContentTypeHeader = (mimeType != null && mimeType.length() > 0);
        boolean validContentLengthHeader = true;

        //
        // Set the content type if there is a valid mime type, otherwise
        // fall back to a generic binary type.
        //
        if ( mimeType != null && mimeType.length() > 0 )
        {
            response.setContentType(mimeType);
        }
        else
        {
            response.setContentType("application/octet-stream");
        }

        response.setHeader("Content-Length", String.valueOf(file.length()));

        response.setBufferSize(10240);

        ServletOutputStream out = response.getOutputStream();

        // Now write the file to the servlet output stream:
        FileUtil.writeFileToStream(file, out);
    }


    /**
     * Based on the URI, get the relevant entitlement name.
     *
     * @param request
     * @exception BbSecurityException
     */
    protected String getEntitlementName(HttpServletRequest request)
        throws BbSecurityException
    {
        String uri = URLDecoder.decode(request.getRequestURI());

        if (null != uri && uri.length() != 0)
        {
            if (null == _uriEntitlementMap) {
                throw new BbSecurityException("System is not configured correctly.  Please contact your system administrator.");
            }

            //
            // Iterate through the keys to see if we are in a mapped URI namespace.
            // The default is used if no match is found.
            //
            Enumeration mappedUris = _uriEntitlementMap.keys();
            boolean nameFound = false;
            String uriFragment = null;
            while ( !nameFound && mappedUris.hasMoreElements() )
            {
                uriFragment = (String) mappedUris.nextElement();
                nameFound = (uri.indexOf(uriFragment) > -1);
            }

            if ( nameFound )
            {
                return (String) _uriEntitlementMap.get(uriFragment);
            }
            return DEFAULT_COURSE_ENTITLEMENT_UID;
        }
        else {
            return null;
        }
    }

    // Cached class lookups for service retrieval
    static Class contextManagerClass;
    static Class fileSystemServiceClass;
  // Loads a class by name, converting a missing class into an error
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
