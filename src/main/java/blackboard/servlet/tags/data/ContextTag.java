/*
 * Sets up the platform Context for a JSP request and gates the page on it. doStartTag binds the
 * context to the request, checks the optional license and redirects to login when no user is
 * present. It then publishes the context as a page attribute and checks optional navigation-item
 * access and entitlements, throwing NestedJspTagException when a check fails. doEndTag stops the
 * page after a redirect, and doFinally, which the container runs after the tag even on errors,
 * releases the context held in cm.
 */
package blackboard.servlet.tags.data;

import blackboard.data.navigation.NavigationItemControl;
import blackboard.platform.BbServiceManager;
import blackboard.platform.LicenseException;
import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;
import blackboard.platform.security.SecurityUtil;
import blackboard.platform.security.authentication.BbSecurityException;
import blackboard.platform.security.authentication.HttpAuthUtil;
import blackboard.servlet.NestedJspTagException;
import blackboard.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;
import javax.servlet.jsp.tagext.TryCatchFinally;

public class ContextTag extends TagSupport
  implements TryCatchFinally
{
  private static final String NAV_ITEM_CONTROL = "blackboard.servlet.tags.data.ContextTag:NavigationItemControl";
  /**
   * Kept in a field so doFinally can release the context this tag set.
   */
  private ContextManager cm;
  protected String id = null;
  private String navItem = null;
  /**
   * Set in doStartTag and read in doEndTag; it carries the redirect decision across the two calls.
   */
  private boolean skipPage = false;
  private String _license;
  private String[] entitlements;
  private String entitlement;
  private String authentication = null;
  /**
   * Lazily filled caches of the looked-up service Classes.
   */
  static Class bundleManagerClass;
  static Class contextManagerClass;

  public String getId()
  {
    return this.id;
  }

  public void setId(String id)
  {
    this.id = id;
  }

  public String getLicense()
  {
    return this._license; }

  public void setLicense(String val) {
    this._license = val;
  }

  public String getNavItem()
  {
    return this.navItem; }

  public void setNavItem(String navItem) {
    this.navItem = navItem;
  }

  public String[] getEntitlements()
  {
    return this.entitlements;
  }

  public void setEntitlements(String[] val) {
    this.entitlements = val;
  }

  public String getEntitlement()
  {
    return this.entitlement;
  }

  public void setEntitlement(String val) {
    this.entitlement = val;
  }

  public String getAuthentication()
  {
    return this.authentication;
  }

  public void setAuthentication(String auth) {
    this.authentication = auth;
  }

  public int doStartTag()
    throws JspTagException
  {
    BundleManager bundleMgr = (BundleManager)BbServiceManager.safeLookupService(bundleManagerClass == null ? (bundleManagerClass = classForName("blackboard.platform.intl.BundleManager")) : bundleManagerClass);

    BbResourceBundle bundle = bundleMgr.getBundle("tags");
    // These messages are read before the try, so a failure here is not wrapped with DEFAULT_ERROR.
    String LICENSE_ERROR = bundle.getString("error.msg.license");
    String ACCESS_ERROR = bundle.getString("error.msg.access_denied");
    String DEFAULT_ERROR = bundle.getString("error.default");
    try
    {
      HttpServletRequest req = (HttpServletRequest)this.pageContext.getRequest();
      HttpServletResponse res = (HttpServletResponse)this.pageContext.getResponse();

      this.cm = ((ContextManager)BbServiceManager.lookupService(contextManagerClass == null ? (contextManagerClass = classForName("blackboard.platform.context.ContextManager")) : contextManagerClass));
      Context ctx = null;
      if ((this.cm == null) || (req == null)) {
        // This JspTagException is caught by the generic branch below and rethrown wrapped with
        // DEFAULT_ERROR.
        throw new JspTagException("ContextManager is null.");
      }

      // The context is set before the checks below, so doFinally releases it whether they pass or
      // throw.
      ctx = this.cm.setContext(req);

      if ((this._license != null) && (!this._license.equals(""))) {
        try {
          BbServiceManager.getLicenseManager().runtimeAssertIsLicensed(this._license);
        } catch (Exception le) {
          // Any failure from the assertion becomes a LicenseException with the localized message,
          // and its catch branch below keeps that message.
          throw new LicenseException(LICENSE_ERROR, le);
        }
      }

      // A missing context and a context without a user both count as not logged in.
      this.skipPage = ((ctx == null) || (ctx.getUser() == null));

      // authentication="N" lets the page render without a logged-in user
      if ((getAuthentication() != null) && (getAuthentication().equalsIgnoreCase("N"))) {
        this.skipPage = false;
      }
      if (this.skipPage) {
        HttpAuthUtil.sendLoginRedirect(req, res);
        return SKIP_BODY;
      }

      // Reached with a null context only when authentication is "N"; the exception then leaves
      // with DEFAULT_ERROR.
      if (ctx == null) {
        throw new JspTagException("Context is null.");
      }

      // Stored in page scope under the same name ContextTei declares: the id attribute, or
      // bbContext.
      if (this.id != null)
        this.pageContext.setAttribute(this.id, ctx);
      else {
        this.pageContext.setAttribute("bbContext", ctx);
      }

      if (StringUtil.notEmpty(this.navItem)) {
        String query = req.getQueryString();
        Map hReqParams;

        // tab_id is read only when the request has a non-empty query string; otherwise the empty
        // map yields null, even if a posted form field carries tab_id.
        if ((query != null) && (query.length() > 0)) {
          hReqParams = req.getParameterMap();
        }
        else {
          hReqParams = new HashMap();
        }

        String strTabId = getParameterFromHttpUtilsHashtable(hReqParams, "tab_id");

        NavigationItemControl nic = NavigationItemControl.createInstance(this.navItem, strTabId);

        // Stored in request scope before the access check, so the attribute is set even when
        // access is denied.
        this.pageContext.setAttribute("blackboard.servlet.tags.data.ContextTag:NavigationItemControl", nic, PageContext.REQUEST_SCOPE);

        if (!nic.userHasAccess()) {
          throw new BbSecurityException(ACCESS_ERROR, (HttpServletRequest)this.pageContext.getRequest());
        }
      }

      boolean isEntitled = true;
      // Either check alone decides access when only it is set. When both are set, the
      // single-entitlement result replaces the any-of result.
      if ((this.entitlements != null) && (this.entitlements.length > 0))
        isEntitled = SecurityUtil.userHasAnyEntitlements(this.entitlements, req);

      if ((this.entitlement != null) && (this.entitlement.length() > 0)) {
        isEntitled = SecurityUtil.userHasEntitlement(this.entitlement, req);
      }

      if (!isEntitled)
        throw new BbSecurityException(ACCESS_ERROR, (HttpServletRequest)this.pageContext.getRequest());
    }
    catch (BbSecurityException e)
    {
      // Security and license failures keep their own messages; everything else gets the generic
      // DEFAULT_ERROR with the cause attached.
      throw new NestedJspTagException(e);
    }
    catch (LicenseException e) {
      throw new NestedJspTagException(e);
    }
    catch (Exception e) {
      throw new NestedJspTagException(DEFAULT_ERROR, e);
    }

    if (this.skipPage) {
      return SKIP_BODY;
    }
    return EVAL_BODY_INCLUDE;
  }

  /**
   * SKIP_PAGE after the login redirect, EVAL_PAGE otherwise.
   */
  public int doEndTag()
    throws JspTagException
  {
    if (this.skipPage) {
      return SKIP_PAGE;
    }
    return EVAL_PAGE;
  }

  public void doCatch(Throwable t)
    throws Throwable
  {
    // Rethrows the error unchanged, so doFinally still runs and the error reaches the page as
    // thrown.
    throw t;
  }

  public void doFinally()
  {
    // cm is unset if doStartTag failed before the lookup, hence the guard.
    if (this.cm != null)
      this.cm.releaseContext();
  }

  public NavigationItemControl getNavigationItemControl()
  {
    return (NavigationItemControl)this.pageContext.getAttribute("blackboard.servlet.tags.data.ContextTag:NavigationItemControl", PageContext.REQUEST_SCOPE);
  }

  /**
   * Lets code without the tag instance read the control; both getters return null when no navItem
   * was handled in this request.
   */
  public static NavigationItemControl getNavigationItemControl(PageContext pageContext)
  {
    return (NavigationItemControl)pageContext.getAttribute("blackboard.servlet.tags.data.ContextTag:NavigationItemControl", PageContext.REQUEST_SCOPE);
  }

  /**
   * Returns the first value for the key, or null when the key is absent or its array is empty; for
   * example, tab_id=a&tab_id=b gives "a". Values are cast to String[], the form getParameterMap
   * supplies.
   */
  private String getParameterFromHttpUtilsHashtable(Map hReqParams, String key)
  {
    String[] values = (String[])hReqParams.get(key);
    String returnVal = null;
    if ((values != null) && (values.length > 0)) {
      returnVal = values[0];
    }
    return returnVal;
  }

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
