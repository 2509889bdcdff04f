/*
 * Builds a request context that previews a tab's default layout as seen by a set of portal roles
 * named in the URL. The path has the form "/_tabId/role1,role2/page": the tab id and the
 * comma-separated roles are cut off in turn, and the rest goes on to PortalServlet.forward. The
 * layout is always the default for those roles, customization is turned off, and no login module
 * layout is set. The viewer and role list stored in the context belong to the session user who is
 * previewing.
 */
package blackboard.portal.servlet;

import blackboard.base.BbList;
import blackboard.data.navigation.Tab;
import blackboard.data.role.PortalRole;
import blackboard.data.user.User;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.navigation.TabDbLoader;
import blackboard.persist.role.PortalRoleDbLoader;
import blackboard.persist.user.UserRoleDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.session.BbSession;
import blackboard.portal.data.Layout;
import blackboard.portal.data.LayoutFamily;
import blackboard.portal.data.LayoutUIStyle;
import blackboard.portal.data.PortalViewer;
import blackboard.portal.persist.LayoutDbLoader;
import blackboard.portal.persist.LayoutFamilyDbLoader;
import blackboard.portal.persist.LayoutUIStyleDbLoader;
import blackboard.portal.persist.PortalViewerDbLoader;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

/**
 * Previews a tab's default layout for a given set of portal roles.
 */
public class TabPreviewPortalServlet extends PortalServlet
{

  /**
   * Builds a <code>RequestContext</code> that represents the request to this servlet.
   * @param req the servlet request
   * @return the request context that represents the request to this servlet
   */
  protected PortalRequestContext buildPortalRequestContext(HttpServletRequest req) throws PortalException
  {
    try {
      BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      BbSession bbSession = BbServiceManager.getSessionManagerService().getSession(req);
      bbSession.getUserId();
      // The previewing user comes from the session's user context, not from ContextManager.
      User user = bbSession.lookupUserContext(req).getUser();

      Id tabId = null;

      String pathInfo = req.getPathInfo();

      BbList roleList = new BbList();

      // pull the tab and role Ids from the requested URL
      if (pathInfo.startsWith("/_"))
      {
        // First parse the tabId
        int slashPos = pathInfo.indexOf("/", 1);
        // For "/_12_1/STUDENT,FACULTY/page.jsp", the tab id is "_12_1" and pathInfo becomes
        // "/STUDENT,FACULTY/page.jsp".
        tabId = bbPm.generateId(Tab.DATA_TYPE, pathInfo.substring(1, slashPos));
        pathInfo = pathInfo.substring(slashPos); // strip out the tabId

        // Do we have role ids, comma separated?
        slashPos = pathInfo.indexOf("/", 1);
        // Without a second slash, the roles segment is not read or stripped, and roleList stays
        // empty.
        if (slashPos > -1) {
          String strRoles = pathInfo.substring(1, slashPos);

          // On IllegalArgumentException, roles added before the failing token stay in the list and
          // the remaining tokens are skipped.
          try {
              // An empty segment, as in "/_12_1//page.jsp", adds no roles.
              if(strRoles.length() > 0) {
                  PortalRoleDbLoader roleLoader = PortalRoleDbLoader.Default.getInstance();

                  StringTokenizer st = new StringTokenizer(strRoles, ",");
                  while(st.hasMoreTokens()) {

                    String roleId = st.nextToken();
                    // Roles are looked up by their role id string, not by database Id.
                    PortalRole role = roleLoader.loadByRoleId(roleId);
                    roleList.add(role);

                  }
              }


          } catch (IllegalArgumentException iae) {

            // ignored

          }
          // Continuing the example, pathInfo becomes "/page.jsp".
          pathInfo = pathInfo.substring(slashPos); // strip out the roles
        }
      }

      // Previews are never customizable.
      boolean canCustomize = false;

      Tab tab = null;
      tab = TabDbLoader.Default.getInstance().loadById(tabId);

      if(tab.getType() != Tab.Type.MODULES)
      {
          throw new RuntimeException("The tab you are trying to access does not support modules.");
      }

      // Get the layout, layout family id & uistyle
      Layout lyt = null;
      LayoutFamily lytFm = null;
      LayoutUIStyle lytUIStyle = null;
      LayoutUIStyle menuUIStyle = null;


      // The layout comes only from the URL's roles; an empty list is passed unchanged to the
      // loader.
      lyt = LayoutDbLoader.Default.getInstance().heavyLoadDefaultByTabIdAndPortalRoles(tabId, roleList);

      lytFm = LayoutFamilyDbLoader.Default.getInstance().loadByTabId(tabId);

      // Handle layout UI style.
      if(lyt.getUIStyle().equals(""))
      {
          lytUIStyle = new LayoutUIStyle();
      }
      else
      {
          lytUIStyle = LayoutUIStyleDbLoader.Default.getInstance()
              .loadByUIStyle(lyt.getUIStyle());
      }

      // Handle menu UI style.
      if(lyt.getMenuUIStyle().equals(""))
      {
          menuUIStyle = new LayoutUIStyle();
      }
      else
      {
          menuUIStyle = LayoutUIStyleDbLoader.Default.getInstance()
              .loadByUIStyle(lyt.getMenuUIStyle());
      }

      PortalViewer pv = PortalViewerDbLoader.Default.getInstance().loadByUserId(user.getId());

      // Get the user's roles
      BbList userRoles = UserRoleDbLoader.Default.getInstance().loadByUserId(user.getId());

      // The null argument means no login module layout is offered in a preview.
      PortalRequestContext prc = new TabPortalRequestContext(lyt, lytFm,
                                                             lytUIStyle,
                                                             menuUIStyle, pv,
                                                             canCustomize,
                                                             tab,
                                                             userRoles, null);
      prc.setPathInfo(pathInfo);
      prc.setAreaName(tab.getLabel());

      return prc;
    }
    catch (Exception e)
    {
      // Every exception is wrapped here, including a PortalException, which ends up nested inside
      // the new one.
      throw new PortalException("An exception occurred while attempting" +
                                " to determine the Layout Id.", e);
    }
  }
}
