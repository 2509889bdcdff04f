/*
 * A ListResourceBundle holding the English texts for authentication and security errors as fixed
 * key/message pairs served by getContents. getInstance loads the bundle through
 * ResourceBundle.getBundle on first use and caches it statically, so later calls reuse that first
 * bundle. Entries containing {0} are patterns that take one argument.
 */
package blackboard.platform.security;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * This SecurityResources class is treated a lot like a properties file. The big advantage
 * of not using properties file is that this class will give a compile time
 * error if we do not do this right.
 */
public class SecurityResources extends ListResourceBundle
{  
  /**
   * Filled by the first getInstance call; it keeps the bundle resolved for the default locale at
   * that moment.
   */
  private static ListResourceBundle _instance;
  
  public static ListResourceBundle getInstance()
  {
    if( _instance == null )
    {
      // The lookup uses the JVM default locale. The cast requires the bundle found to be a
      // ListResourceBundle, or it throws ClassCastException.
      _instance = (ListResourceBundle)ResourceBundle.getBundle( "blackboard.platform.security.SecurityResources" );
    }
    
    return _instance;
  }

  /**
   * Each row is {key, message}. The auth.mgr.invalid.key and auth.mgr.invalid.hash messages carry
   * a {0} placeholder that must be formatted with one argument.
   */
  static final Object[][] _objContents =
  {
     { "security.panic", "The authentication subsystem has suffered an unidentifiable, fatal error." },
     { "security.exception",  "An error occurred in the authentication module." },
     { "security.invalid.session",  "This request is not associated with a valid session." },
     { "auth.mgr.no.provider", "No authentication providers have been configured. Using default CampusAuthenticationModule." },
     { "auth.mgr.no.config","Could not initialize HttpAuthManager. No configuration data found. Using default CampusAuthenticationModule." }, 
     { "auth.mgr.class.not.found", "The specified implementation class could not be found. Please check AccessManager.properties. Using default CampusAuthenticationModule." }, 
     { "auth.mgr.illegal.access", "The specified implementation class could not be instantiated; no public constructor is defined. Using default CampusAuthenticationModule." }, 
     { "auth.mgr.instantiation", "The specified implementation class could not be instantiated; an error occurred. Using default CampusAuthenticationModule." }, 
     { "auth.mgr.invalid.key", "The user key {0} is invalid." },
     { "auth.mgr.invalid.hash", "The specified hash algorithm is not supported: {0}" },
     { "auth.mgr.guest.disabled", "Guest access is not allowed on this system." },
     { "auth.mgr.unknown.user", "The specified user does not exist in the system." },
     { "auth.mgr.disabled.user", "The specified user is disabled. Please contact the system administrator." },
     { "auth.impl.no.credentials", "No authentication credentials were provided with the request." },
     { "auth.impl.invalid.credentials", "Could not login. You have not provided valid authentication credentials." },
     { "auth.impl.invalid.username", "Could not login. The specified user name does not exist in the system." },
     { "auth.impl.invalid.password", "Could not login. The specified password is incorrect." },
     { "auth.impl.unsupported.authtype", "The requested authentication method is unsupported." },
     { "auth.impl.illegal.authstring", "The provided authorization string cannot be processed. It is too long." },
     { "auth.external.reconcile", "We could not match your external account to your Blackboard account.  Please take a moment to login to your Blackboard account, so that we may connect the two accounts." }
  };

  public Object[][] getContents()
  {
    // Returns the shared static table itself, which ListResourceBundle reads when the bundle is
    // first queried.
    return _objContents;
  }  
}
