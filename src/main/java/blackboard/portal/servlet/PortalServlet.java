package blackboard.portal.servlet;

import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManager;
import blackboard.platform.plugin.PlugIn;
import blackboard.platform.plugin.PlugInManager;
import blackboard.platform.plugin.PlugInUtil;
import blackboard.platform.security.authentication.HttpAuthManager;
import blackboard.portal.data.Module;
import blackboard.portal.data.ModuleLayout;
import blackboard.portal.data.ModuleType;
import blackboard.portal.persist.ModuleDbLoader;
import blackboard.portal.persist.ModuleLayoutDbLoader;
import blackboard.portal.persist.ModuleTypeDbLoader;

import java.io.IOException;
import java.util.StringTokenizer;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

abstract public class PortalServlet extends HttpServlet
{
    public static final String JSP_ERROR_PAGE    = "/portal_jsp/error.jsp";

  public void service(HttpServletRequest req, HttpServletResponse res)
    throws ServletException, IOException
  {
    String finalUrl = "";
    res.setHeader("Pragma", "no-cache");
    res.setHeader("Cache-Control", "no-cache");
    ContextManager ctxMgr = null;

    try
    {
        ctxMgr = (ContextManager)BbServiceManager.lookupService(
          (contextManagerClass == null
           ? (contextManagerClass =
              classForName("blackboard.platform.context.ContextManager"))
           : contextManagerClass));
        Context ctx = ctxMgr.setContext(req);

        boolean skipPage = (  ctx == null
                           || ctx.getUser() == null
                           );
        if(!skipPage)
        {
          PortalRequestContext prc = buildPortalRequestContext(req);
          forward(prc, req, res);
          return;
        }
        else  // Guest
        {
          HttpAuthManager authMgr = new HttpAuthManager(req, res);
          try
          {
            // Note: the returnUrl is null which will cause the current request
            // to be used.
            authMgr.sendBrokerRedirect(req, res, null);
          }
          catch (Exception e)
          {
            throw new PortalException("Error redirecting to login broker: " +
               e.getLocalizedMessage());
          }

          return;
        }
    }
    catch (Exception e)
    {
        throw new ServletException(e);
    }
    finally
    {
        if (ctxMgr != null)
        {
            ctxMgr.releaseContext();
        }
    }
  }

    /**
   * Forwards to the appropriate page for rendering, given the information requested
   * @param prc the request context
   * @param req the servlet request
   * @param res the servlet response
   */
  private void forward(PortalRequestContext prc, HttpServletRequest req, HttpServletResponse res)
    throws PortalException, ServletException, IOException
  {
    try
    {
      // Stash the request and response information in a utility class, to be retrieved by our JSPs.
      PortalUtil.setPortalRequestContext(prc, req);

      // Forward to the appropriate portal page.
      String strPage = "/portal_jsp/layout" + prc.getPathInfo();
      ServletContext appCtx = getServletContext();

      if (hasParentSegment(prc.getPathInfo()))
      {
        throw new PortalException("The requested page is not valid.");
      }

      if (prc.getPathInfo().startsWith("/detach_module/")) {
          // split the string and get the page component
          StringTokenizer st = new StringTokenizer(prc.getPathInfo(), "/");
          st.nextToken();
          String strModId = st.nextToken();
          st.nextToken(" ");

          // get the pieces
          BbPersistenceManager bbPm = BbServiceManager.getPersistenceService()
                                                      .getDbPersistenceManager();
          Id moduleId = bbPm.generateId(Module.DATA_TYPE, strModId);

          ModuleLayoutDbLoader.Default.getInstance()
                                      .loadByLayoutIdAndModuleId(prc.getCustomizableLayout().getId(),
                                                                 moduleId);

          // Load the Module; its extRef is needed to load the ModuleType.
          Module m = ModuleDbLoader.Default.getInstance().heavyLoadById(moduleId);

          ModuleTypeDbLoader.Default.getInstance()
                                    .loadByExtRef(m.getModuleTypeExtRef());

          //set the jsp we're gonna forward to.
          strPage = "/portal_jsp/layout/detach_module.jsp?id=" + strModId;
        } else if (prc.getPathInfo().startsWith("/edit_module/")) {
          // split the string and get the page component based on the moduletype
          StringTokenizer st = new StringTokenizer(prc.getPathInfo(), "/");
          st.nextToken();
          String strModId = st.nextToken();
          String strPageStub = st.nextToken(" ");

          // get the pieces
          BbPersistenceManager bbPm = BbServiceManager.getPersistenceService()
                                                      .getDbPersistenceManager();
          Id moduleId = bbPm.generateId(Module.DATA_TYPE, strModId);

          ModuleLayout ml = ModuleLayoutDbLoader.Default.getInstance()
                                                                   .loadByLayoutIdAndModuleId(prc.getCustomizableLayout().getId(),
                                                                                              moduleId);

          Module m = ModuleDbLoader.Default.getInstance().heavyLoadById(moduleId);
          ModuleType mt = ModuleTypeDbLoader.Default.getInstance()
                                                    .loadByExtRef(m.getModuleTypeExtRef());

          //set requestContext attributes
          PortalUtil.setModuleLayout(ml, req);
          PortalUtil.setModule(m, req);
          PortalUtil.setModuleType(mt, req);

          // Plug-in module types are served from the plug-in's own context.
         if(mt.getPlugInId().isSet())
         {
            PlugInManager pluginMngr = (PlugInManager)BbServiceManager.
                lookupService(plugInManagerClass == null ?
                              (plugInManagerClass = classForName("blackboard.platform.plugin.PlugInManager")) :
                              plugInManagerClass);
            PlugIn pi = pluginMngr.getPlugIn(mt.getPlugInId());

            String strPlugInCtx = PlugInUtil.getUriStem(pi.getVendorId(),
                                                        pi.getHandle());
            appCtx = appCtx.getContext(strPlugInCtx);
          }

          strPage = mt.getJspDir() + strPageStub;
          if (!strPage.startsWith("/"))
          {
            strPage = "/" + strPage;
          }
        }
      RequestDispatcher dispatch = appCtx.getRequestDispatcher(strPage);

      dispatch.forward(req, res);
    }
    catch (Exception e)
    {
      if (e instanceof PortalException)
      {
        throw (PortalException) e;
      }
      else
      {
        throw new PortalException("An exception occurred while attempting" +
                                  " to service the request.", e);
      }
    }
  }


  /**
   * Determines whether the path portion of the given page refers to a parent folder.
   * @param page the page path, possibly followed by a query string
   * @return true if any path segment is ".."
   */
  private static boolean hasParentSegment(String page)
  {
    if (page == null)
    {
      return false;
    }
    int q = page.indexOf('?');
    String path = (q < 0) ? page : page.substring(0, q);
    StringTokenizer st = new StringTokenizer(path, "/\\");
    while (st.hasMoreTokens())
    {
      String segment = st.nextToken();
      int semi = segment.indexOf(';');
      if (semi >= 0)
      {
        segment = segment.substring(0, semi);
      }
      if (segment.equals(".."))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Builds a <code>RequestContext</code> that represents the request to this servlet.
   * @param req the servlet request
   * @return the request context that represents the request to this servlet
   */
  abstract protected PortalRequestContext buildPortalRequestContext(HttpServletRequest req)
    throws PortalException;

  static Class contextManagerClass;
  static Class plugInManagerClass;
    static Class classForName(String className)
      {
        try {
          return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
      }
}
