package blackboard.portal.servlet;

import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.ContextManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.security.SecurityUtil;
import blackboard.portal.data.Module;
import blackboard.portal.data.ModuleType;
import blackboard.portal.persist.ModuleDbLoader;
import blackboard.portal.persist.ModuleTypeDbLoader;

import java.io.IOException;
import java.util.StringTokenizer;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet for customizing modules from the module inventory screen
 * Extracts the module id from the path info and redirects to the
 * correct administration JSP
 */
public class ModuleCustomizationServlet extends HttpServlet
{
   public static final String JSP_ERROR_PAGE = "/portal_jsp/error.jsp";
   public static final String JSP_NO_CUSTOMIZE_PAGE = "/portal_jsp/admin/no_customize.jsp";

   static Class contextManagerClass;
   public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
   {
      //the page we render
      String finalUrl = "";

      //prevent the client from caching the page so that returning to it
      //always shows the latest data
      res.setHeader("Pragma", "no-cache"); //HTTP 1.0
      res.setHeader("Cache-Control", "no-cache"); //HTTP 1.1

      ContextManager ctxMgr = null;

      try
      {
         //Lookup the ContextManager from the Blackboard Service Manager.
         ctxMgr =
           (ContextManager) BbServiceManager.lookupService(contextManagerClass == null ? (contextManagerClass = classForName("blackboard.platform.context.ContextManager")) : contextManagerClass);

         //Set the Blackboard Context in order to have Blackboard APIs access to the context at runtime.
         ctxMgr.setContext(req);

         //String to hold the jsp page intended to display.

         String strPage = "";
         String appContextName = "/portal";

         //Get the strPathInfo from the passed in request object
         //eg. /_1_1/pageStub to determine which module is intended to display.
         StringTokenizer st = new StringTokenizer(req.getPathInfo(), "/");

         String strModId = st.nextToken();

         //let subclasses consume any extra path info tokens
         parseExtraInfo(st);

         String strPageStub = st.hasMoreTokens() ? st.nextToken(" ") : "";

         //Initialize Blackboard Persistence Service to lookup DB objects.
         BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
         Id moduleId = bbPm.generateId(Module.DATA_TYPE, strModId);

         //Check if the user has access to this functionality.
         if (!checkAccess(req, moduleId))
         {
            BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("portal_admin");
            res.sendError(HttpServletResponse.SC_FORBIDDEN, bundle.getString("portal.admin.modcustservlet.accesserror"));
            return;
         }

         //Find the module object using the module ID.
         Module m = ModuleDbLoader.Default.getInstance().heavyLoadById(moduleId);
         //Find the module type using the externalRef stored in the module object.
         ModuleType mt = ModuleTypeDbLoader.Default.getInstance().loadByExtRef(m.getModuleTypeExtRef());
         //Set the module in the servlet request so the administration page can access it.
         PortalUtil.setModule(m, req);

         ModuleCustomizationContext mcCtx = getContext(req);

         //customization context object is used by subclasses
         PortalUtil.setModuleCustomizationContext(mcCtx, req);

         //If there's an Admin JSP, use it as the target page.
         if (mt.getAdminJsp() != null)
         {
            if (strPageStub == null || strPageStub.equals(""))
            {
               strPageStub = mt.getAdminJsp();
            }

            //If the jspDir doesn't begin with a / insert one...
            if (!mt.getJspDir().startsWith("/"))
            {
               strPage = "/";
            }
            strPage = strPage + mt.getJspDir() + strPageStub;
         }
         else
         { //we don't support this
            strPage = JSP_NO_CUSTOMIZE_PAGE;
         }

         //Get the appropriate module context based on whether
         //the module origininates from a plugin or the server.
         ServletContext appCtx = PortalUtil.getTargetContext(getServletContext(), mt);

         //Retrieve the request dispatcher from our context.
         RequestDispatcher dispatch = appCtx.getRequestDispatcher(strPage);

         //Start execution of the administration JSP
         dispatch.forward(req, res);
      }
      //Catch any exceptions and rethrow them as Servlet Exceptions.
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

   //check if user has access to  administration JSP.
   public boolean checkAccess(HttpServletRequest req, Id modId)
   {
      //Check against entitlement the user must have to
      //use the module customization functionality.
      if (SecurityUtil.userHasEntitlement("system.portaloptions.VIEW", req))
      {
         return true;
      }

      return false;
   }

   //subclasses will override this method
   public ModuleCustomizationContext getContext(HttpServletRequest req)
   {
      //this is the default - the subclasses for delegate admin will have more
      //complicated logic with returnUrl
      String sortBy = req.getParameter("sortByForModule");
      String startIndex = req.getParameter("startIndexForModule");

      return new ModuleCustomizationContext("/webapps/portal/admin/modules.jsp?sortBy=" + sortBy + "&startIndex=" + startIndex, "pa_manage_modules");
   }

   /**
    * Since this servlet is extended for delegated admin purposes, we need a way to parse and 
    * normally if a substring is left in the buffer it is a PathInfo parameter, but in delegated
    * admin there are extra tokens for PathInfo that are important
    * @param st - buffer containing our PathInfo parameters
    */
   public void parseExtraInfo(StringTokenizer st)
   {
      //do nothing - in DelegatedAdmin implementation we use the data in the tokenizer
      //the core logic does not, but requires it to be parsed since it is PathInfo
   }
   static Class classForName(String className) {
     Class cls = null;
     try {
       cls = Class.forName(className);
     } catch (ClassNotFoundException e) {
       throw new NoClassDefFoundError(e.getMessage());
     }
     return cls;
   }
}
