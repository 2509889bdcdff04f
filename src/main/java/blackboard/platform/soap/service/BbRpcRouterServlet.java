/*
 * Guards the SOAP RPC router: each POST binds the request to the platform context, checks the
 * "integration" user's password against the request's password parameter, checks that this user
 * holds a fixed entitlement, and only then lets the Apache SOAP router dispatch the call. The
 * context stays bound for the whole call and is released in all cases.
 */
package blackboard.platform.soap.service;

import blackboard.data.user.User;
import blackboard.persist.user.UserDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.ContextManager;
import blackboard.platform.security.SecurityDbUtil;
import blackboard.platform.security.SecurityUtil;
import blackboard.platform.security.authorization.data.Entitlement;
import blackboard.platform.security.authorization.persist.EntitlementDbLoader;
import blackboard.platform.soap.BbAuthenticationServlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.soap.server.http.RPCRouterServlet;

/**
 * This class needs to be public, but do not use it outside of internal SOAP
 * classes.
 *
 */
public class BbRpcRouterServlet extends RPCRouterServlet implements BbAuthenticationServlet
{
  /**
   * Entitlement the integration user must hold; it is looked up by this UID on each authorization.
   */
  private static final String DEFAULT_ENTITLEMENT_UID = "system.integration.admin.EXECUTE";

  public void doPost( HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
  {
    // Push request context for the duration of the SOAP call.
    ContextManager cm = (ContextManager) BbServiceManager.safeLookupService(ContextManager.class);
    // The context is bound before authentication, and the finally block releases it even when
    // either check throws SecurityException.
    cm.setContext( req);
    try
    {
      // Order matters: super.doPost is reached only if both checks return without throwing.
      authenticate( req, res);
      authorize( req, res);
      super.doPost( req, res);
    }
    finally
    {
      cm.releaseContext();
    }
  }

  public void authenticate(HttpServletRequest req, HttpServletResponse res)
  throws SecurityException
  {
    User user = null;

    try
    {
      UserDbLoader userDbLoader = (UserDbLoader) BbServiceManager.
          getPersistenceService().
          getDbPersistenceManager().
          getLoader("UserDbLoader");
      user = userDbLoader.loadByUserName("integration");
    }catch(Exception e)
    {
      throw new SecurityException("Could not load integration user from the database.");
    }

    if( null == user)
    {
      throw new SecurityException("Could not load integration user from the database.");
    }

    String passwordParam = req.getParameter("password");

    // A null stored password always fails, and so does an absent parameter, because equals(null)
    // is false; the match is exact and case-sensitive.
    if( null == user.getPassword() || !user.getPassword().equals(passwordParam))
    {
      throw new SecurityException("Incorrect password for integration user.");
    }
  }

  public void authorize( HttpServletRequest req, HttpServletResponse res) throws SecurityException
  {
    Entitlement entitlement = null;
    EntitlementDbLoader entitlementDbLoader = SecurityDbUtil.getEntitlementDbLoader();

    // Without a loader the entitlement stays null and is still passed to the check below.
    if (entitlementDbLoader != null)
      entitlement = entitlementDbLoader.loadByEntitlementUid( DEFAULT_ENTITLEMENT_UID);

    User user = null;
    try
    {
      UserDbLoader userDbLoader = (UserDbLoader)BbServiceManager.
          getPersistenceService().
          getDbPersistenceManager().
          getLoader("UserDbLoader");
      user = userDbLoader.loadByUserName("integration");
    }catch(Exception e)
    {
      throw new SecurityException("Could not load integration user from the database.");
    }
    if( !SecurityUtil.userHasEntitlement( user, null, entitlement))
    {
      throw new SecurityException("Action not authorized.");
    }
  }

}
