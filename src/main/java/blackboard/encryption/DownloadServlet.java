/*
 * Serves the Blowfish key file over HTTP to licensed, entitled users. doGet and doPost both run
 * sendKey, which binds a platform context to the request, asserts the integration.apis license,
 * checks the context user's system.context-encryption.EXECUTE entitlement, streams the file
 * through BlowfishKeyManager, and then releases the context. init must run first, since it loads
 * the message that sendKey throws on a license failure.
 */
package blackboard.encryption;

import blackboard.base.InitializationException;
import blackboard.persist.Id;
import blackboard.platform.BbServiceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.LicenseException;
import blackboard.platform.RuntimeBbServiceException;
import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.security.SecurityDbUtil;
import blackboard.platform.security.SecurityUtil;
import blackboard.platform.security.authentication.BbSecurityException;
import blackboard.platform.security.authorization.data.Entitlement;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *   Send the file to the grantor of entitlement system.context-encryption.EXECUTE
 */ 
public class DownloadServlet extends HttpServlet
{
  /**
   * init fills the bundle; sendKey only reads licenseExceptionMessage, which comes from it.
   */
  BbResourceBundle _bundle;
  String licenseExceptionMessage;

  public void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException 
  {
    try
    {
      sendKey(request, response);
    } 
    catch (Exception e)
    {
      // Any failure, including a license or entitlement refusal, reaches the container as a
      // ServletException with the cause attached.
      throw new ServletException(e);
    }    
  }
  
  
  public void doPost(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
    try
    {
      sendKey(request, response);
    } 
    catch (Exception e)
    {
      throw new ServletException(e);
    }    
  }
  
  
  public void sendKey(HttpServletRequest request, HttpServletResponse response)
      throws InitializationException, BbSecurityException, BbServiceException, 
             ContextEncryptionException
  {
    ContextManager ctxMgr = null;
    
    try  {
      
      ctxMgr = (ContextManager)BbServiceManager.lookupService(ContextManager.class);      
      // The context is set from the request so that getContext below yields this request's user
      // for the entitlement check.
      ctxMgr.setContext(request);
      Context ctx = ctxMgr.getContext();
      
      // check the license
      try {
        BbServiceManager.getLicenseManager().runtimeAssertIsLicensed("integration.apis");
      } catch (RuntimeBbServiceException le) {
        // A runtime license failure is turned into a checked LicenseException carrying the bundle
        // message read in init.
        throw new LicenseException(licenseExceptionMessage);
      }
      
      // check for security
      Id userId = ctx.getUserId();
      Entitlement entitlement = SecurityDbUtil.getEntitlementDbLoader().loadByEntitlementUid("system.context-encryption.EXECUTE");           
      boolean isEntitled = SecurityUtil.userHasEntitlement(userId, null, entitlement);
       
      if (!isEntitled) {
        // The refusal comes before any byte is written, so a user without the entitlement receives
        // no part of the key.
        throw new BbSecurityException();
      }

      // The user is entitled to load the key file
      BlowfishKeyManager.sendKeyFile(response);
    }  
    finally  {
      // The context is released in finally so that a refused or failed request never leaves it
      // set; the null check covers a failed service lookup.
      if (ctxMgr != null) {
        ctxMgr.releaseContext();
      }        
    }
  }
  

  public void init(ServletConfig cfg) throws ServletException {
  
    super.init(cfg);    
    _bundle = BbServiceManager.getBundleManager().getBundle("context_encryption");    
    licenseExceptionMessage = _bundle.getString("download.servlet.license_exception_message");
  }  
  
  public void destroy()  {      
    super.destroy();      
  }
}
