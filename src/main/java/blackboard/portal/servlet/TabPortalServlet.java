/*
 * Builds the request context for a module tab before PortalServlet forwards the request to the
 * tab's layout pages. It reads the user from the platform context that PortalServlet.service set,
 * takes the tab id from the first path segment, and chooses a layout: the user's own layout if one
 * exists, otherwise a role-based default. For guests, the branding matched to the server host name
 * picks a PDE role, and that role chooses the default layout and any login module placed on it.
 * The UI styles, viewer, portal roles and remaining path are gathered into a
 * TabPortalRequestContext.
 */
package blackboard.portal.servlet;

import blackboard.base.BbList;
import blackboard.data.navigation.Tab;
import blackboard.data.role.PortalRole;
import blackboard.data.user.User;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.navigation.TabDbLoader;
import blackboard.persist.role.PortalRoleDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManager;
import blackboard.portal.data.BrandAssociation;
import blackboard.portal.data.Layout;
import blackboard.portal.data.LayoutFamily;
import blackboard.portal.data.LayoutUIStyle;
import blackboard.portal.data.Module;
import blackboard.portal.data.ModuleLayout;
import blackboard.portal.data.PortalBranding;
import blackboard.portal.data.PortalViewer;
import blackboard.portal.persist.BrandAssociationDbLoader;
import blackboard.portal.persist.LayoutDbLoader;
import blackboard.portal.persist.LayoutFamilyDbLoader;
import blackboard.portal.persist.LayoutUIStyleDbLoader;
import blackboard.portal.persist.ModuleAdminDbLoader;
import blackboard.portal.persist.ModuleDbLoader;
import blackboard.portal.persist.ModuleLayoutDbLoader;
import blackboard.portal.persist.PortalBrandingDbLoader;
import blackboard.portal.persist.PortalViewerDbLoader;

import javax.servlet.http.HttpServletRequest;

public class TabPortalServlet extends PortalServlet
{
  /**
   * Builds a <code>RequestContext</code> that represents the request to this servlet.
   * @param req the servlet request
   * @return the request context that represents the request to this servlet
   */
  protected PortalRequestContext buildPortalRequestContext(HttpServletRequest req) throws PortalException
  {
    try {
        ContextManager ctxMgr = null;
        // This resolves to the static field declared in this class, which hides the parent's field
        // of the same name; the first call loads the class and caches it there.
        ctxMgr = (ContextManager)BbServiceManager.lookupService(
          (contextManagerClass == null
           ? (contextManagerClass =
              classForName("blackboard.platform.context.ContextManager"))
           : contextManagerClass));
        // PortalServlet.service sets this context from the request before calling this method and
        // releases it after forwarding, so it is only valid during that call.
        Context ctx = ctxMgr.getContext();

        BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();

        Id userId = ctx.getUserId();
        User user = ctx.getUser();
        Id pdeRoleId = null;
        boolean isGuestUser = false;
        BrandAssociation ba = null;
        PortalBranding pb = null;
        PortalRole pdeRole = null;

        // User is non-null here because service redirects requests with no context user to the
        // login broker instead of calling this method.
        if (user.getUserName().equals("guest"))
        {
             isGuestUser = true;

             PortalBrandingDbLoader pbDbLdr  = PortalBrandingDbLoader.Default.getInstance();
             BrandAssociationDbLoader baDbLdr = BrandAssociationDbLoader.Default.getInstance();
             Id roleId = null;

             BbServiceManager.getLogService().logDebug("Loading for Brand Assoc for " + req.getServerName());
             try {
                 // A KeyNotFoundException from either loader falls back to the default branding.
                 ba = baDbLdr.loadByHostAndRoleId(req.getServerName(), roleId);
                 pb = pbDbLdr.loadById(ba.getPortalBrandingId());
             }
             catch (KeyNotFoundException e) {
                 //load default PB
                 pb = pbDbLdr.loadDefault();
             }

             pdeRoleId = pb.getPDERoleId();
             try {
                 // If the role cannot be loaded, the error is logged and pdeRole stays null, which
                 // later sends a guest with no layout to the user-roles default.
                 pdeRole = PortalRoleDbLoader.Default.getInstance().loadById(pdeRoleId);
             }
             catch( Exception ex) {
               BbServiceManager.getLogService().logError("Error loading PDE Institution Role from roleId:" +
                                pdeRoleId.toExternalString());
             }

             BbServiceManager.getLogService().logDebug("PortalBrand returned is " + pb.getName());
             BbServiceManager.getLogService().logDebug("PDE Role returned is " + pdeRoleId.toExternalString());
        }

        // Tab id 1 is used whenever the path does not begin with "/_".
        Id tabId = bbPm.generateId(Tab.DATA_TYPE, 1);  // default tab

        // pull the tab Id from the requested URL
        String pathInfo = req.getPathInfo();
        if (pathInfo == null)
        {
          pathInfo = "/";
        }
        if(req.getQueryString() != null)
        {
            // The query string is appended before the tab id is parsed, so it stays on the
            // forwarded path.
            pathInfo += "?" + req.getQueryString();
        }

        // For example, "/_12_1/home.jsp" with query "a=b" becomes "/_12_1/home.jsp?a=b"; slashPos
        // is 6, the tab id is "_12_1", and pathInfo becomes "/home.jsp?a=b". With no second slash,
        // the whole rest is the id and pathInfo becomes empty.
        if (pathInfo.startsWith("/_"))
        {
          int slashPos = pathInfo.indexOf("/", 1);
          if (slashPos < 0)
          {
            slashPos = pathInfo.length();
          }
          tabId = bbPm.generateId(Tab.DATA_TYPE, pathInfo.substring(1, slashPos));
          pathInfo = pathInfo.substring(slashPos); // strip out the tabId
        }

        // This check comes after path parsing but before any tab or layout loading.
        if (userId == null || !userId.isSet())
        {
            throw new PortalException("No user is currently logged in.");
        }

        // Determine whether to allow the customization of the tab.  At the moment
        // this really just comes down to the person being a guest user or not.
        boolean canCustomize = true;
        // The value is passed to the request context as its customizable flag.
        if(user.getUserName().equals("guest"))
        {
            // guest users can never edit a tab
            canCustomize = false;
        }

        Tab tab = null;
        tab = TabDbLoader.Default.getInstance().loadById(tabId);

        // The RuntimeException is caught below and wrapped in a PortalException.
        if(tab.getType() != Tab.Type.MODULES)
        {
            throw new RuntimeException("The tab you are trying to access does " +
                                       "not support modules.");
        }

        // get the layout, layout family id & uistyle
        Layout lyt = null;
        LayoutFamily lytFm = null;
        LayoutUIStyle lytUIStyle = null;
        LayoutUIStyle menuUIStyle = null;
        ModuleLayout loginModuleLayout = null;

        try {
            // A stored user layout wins; KeyNotFoundException means the user has none yet, so a
            // default layout is chosen instead.
            lyt = LayoutDbLoader.Default.getInstance().heavyLoadByUserIdAndTabId(userId, tabId);
        } catch (KeyNotFoundException e)
        {
            // No user layout yet: fall back to the default layout for the
            // guest's PDE role or for the user's roles.
            if (isGuestUser && pdeRole != null) {

                lyt = LayoutDbLoader.Default.getInstance().heavyLoadDefaultByTabIdAndPortalRole(tabId, pdeRole);

                // check for a customizable login module on this layout.

                ModuleDbLoader mdl = ModuleDbLoader.Default.getInstance();
                ModuleLayoutDbLoader mlLoader = ModuleLayoutDbLoader.Default.getInstance();
                BbList list = new BbList();

                // Only the first module of type "bb/login" is checked against the layout.
                list = mdl.heavyLoadByModuleType("bb/login");
                Module loginModule = (Module) list.get(0);
                list = new BbList();

                try {
                // loginModuleLayout stays null when this layout does not place the login module.
                loginModuleLayout = mlLoader.loadByLayoutIdAndModuleId(lyt.getId(),
                                                                       loginModule.getId());
                BbServiceManager.getLogService().logDebug("Found login module");
                } catch (KeyNotFoundException knfe)
                {
                  BbServiceManager.getLogService().logDebug("No login module");
                  //that's ok
                }

            } else {
                lyt = LayoutDbLoader.Default.getInstance().heavyLoadDefaultByTabIdAndUserRoles(tabId, user.getId());
            }
        }

        lytFm = LayoutFamilyDbLoader.Default.getInstance().loadByTabId(tabId);

        // handle the layout UI style
        if(lyt.getUIStyle().equals(""))
        {
            // An empty style name yields a new LayoutUIStyle instead of a database lookup; the
            // menu style below follows the same rule.
            lytUIStyle = new LayoutUIStyle();
        }
        else
        {
            lytUIStyle = LayoutUIStyleDbLoader.Default.getInstance()
                .loadByUIStyle(lyt.getUIStyle());
        }

        // handle the menu UI style
        if(lyt.getMenuUIStyle().equals(""))
        {
            menuUIStyle = new LayoutUIStyle();
        }
        else
        {
            menuUIStyle = LayoutUIStyleDbLoader.Default.getInstance()
                .loadByUIStyle(lyt.getMenuUIStyle());
        }

        // get the portal viewer
        PortalViewer pv = PortalViewerDbLoader.Default.getInstance().
                          loadByUserId(userId);

        // get the user's portal roles for module role access
        BbList userPortalRoles = PortalRoleDbLoader.Default.getInstance().loadAllByUserId(userId);
        // create a portalRequestContext from all of this information and return it
        PortalRequestContext prc = new TabPortalRequestContext(lyt, lytFm,
                                                               lytUIStyle,
                                                               menuUIStyle, pv,
                                                               canCustomize,
                                                               tab,
                                                               userPortalRoles,
                                                               loginModuleLayout);

        // In a dynamic portal, users administering any modules are
        // delegated admins.
        if(PortalConfig.isDynamicPortal()) {

          // Any non-empty list of administered modules marks the context as delegated admin.
          BbList adminModules = ModuleAdminDbLoader.Default.getInstance().loadByUserId(userId);
          if(adminModules.size() > 0) {
              prc.setIsDelegatedAdmin(true);
          }
        }

        // PortalServlet.forward appends this path, minus the tab id, to "/portal_jsp/layout" or
        // parses it for module detach and edit pages.
        prc.setPathInfo(pathInfo);

        // The name of the area is the name of the tab.
        prc.setAreaName(tab.getLabel());

        // Return the request context.
        return prc;
    }
    catch (PortalException pe)
    {
      // PortalExceptions, such as the no-user error, pass through unchanged; every other exception
      // is wrapped with a layout message.
      throw pe;
    }
    catch (Exception e)
    {
      throw new PortalException("An exception occurred while attempting" +
                                " to determine the Layout Id.", e);
    }
  }

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError so the lookup can be used
   * inline in an expression.
   */
  static Class classForName(String className)
  {
      try {
        return Class.forName(className);
      }
      catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
  }
  static Class contextManagerClass;
}
