/*
 * Limits module customization to users who are admins of the module, and builds a customization
 * context that points at a delegated-admin JSP under a tab id read from extra info.
 */
package blackboard.portal.servlet;

import blackboard.base.InitializationException;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManager;
import blackboard.portal.persist.ModuleAdminDbLoader;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

public class DelegatedAdminModuleCustomizationServlet extends ModuleCustomizationServlet
{
  /**
   * Used in both the JSP path and the context; parseExtraInfo replaces it.
   */
  private String _tabId = "_1_1";

  // Access is granted only if the current user is a module admin of the module.
  public boolean checkAccess(HttpServletRequest req, Id modId)
  {
    try
    {
      ContextManager ctxMgr = (ContextManager)BbServiceManager.lookupService(ContextManager.class);

      Context ctx = ctxMgr.getContext();

      // Only whether the lookup succeeds matters; a missing admin record throws
      // KeyNotFoundException, giving false, and the other caught failures also end in false.
      ModuleAdminDbLoader.Default.getInstance().loadByModuleIdAndUserId(modId, ctx.getUserId());
      return true;
    }
    catch (KeyNotFoundException knfe) {
      return false; } catch (PersistenceException pe) {
    }
    catch (InitializationException ie)
    {
    }
    catch (BbServiceException bbse)
    {
    }
    return false;
  }

  public ModuleCustomizationContext getContext(HttpServletRequest req) {
    // With the default tab id the path is /webapps/portal/tab/_1_1/da_modules.jsp.
    String url = "/webapps/portal/tab/" + _tabId + "/da_modules.jsp";
    return new ModuleCustomizationContext(url, "portal_delegated_admin", _tabId);
  }

  public void parseExtraInfo(StringTokenizer st)
  {
    // Reads one token; with none left nextToken throws NoSuchElementException and _tabId keeps its
    // old value.
    _tabId = st.nextToken();
  }
}
