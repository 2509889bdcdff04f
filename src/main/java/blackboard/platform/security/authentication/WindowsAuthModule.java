/*
 * Adapts the external authentication module to Windows remote users: it supplies the request key
 * for the remote user, turns off falling back to Blackboard login on errors and unknown users, and
 * adds a check that the remote user has the form domain, backslash, user name, with the domain in
 * the allowed list when one is configured.
 */
package blackboard.platform.security.authentication;

import blackboard.base.BbList;

import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Simple class to provide Windows user information to Blackboard.
 */
public class WindowsAuthModule extends ExternalAuthModule
{
  private static final String WINDOWS_AUTH_TYPE = "windows";
  private static final String WINDOWS_REMOTE_USER_KEY = "windows-remote-user";
  private static final String[] PROP_KEYS = new String[] {"impl", "user_account", "def_key"};
    
  public String[] getPropKeys()
  {
    return PROP_KEYS;
  }

  public boolean getErrorFallbackToBb()
  {
    return false;
  }
  
  public boolean getUserNotFoundFallbackToBb()
  {
    return false;
  }
  
  protected String getRemoteUserKey()
  {
    return (WINDOWS_REMOTE_USER_KEY);
  }

  protected void validateRemoteUser(String remoteUser) throws BbSecurityException 
  {
    super.validateRemoteUser(remoteUser);    

    BbList tokens = new BbList();
    final String DOMAIN_DELIMITER = "\\";
    // Tokens are the non-empty runs between backslashes, so repeated backslashes collapse: a
    // doubled backslash between domain and name still gives two tokens, while a bare name gives
    // one and a leading backslash before a name also gives one.
    StringTokenizer stoke = new StringTokenizer(remoteUser, DOMAIN_DELIMITER);

    // Exactly two tokens are accepted, for example one domain and one name; three tokens, such as
    // a domain, a subdomain and a name, are rejected.
    int tokenCount = stoke.countTokens();
    if (tokenCount != 2 )
      throw new BbSecurityException(getBundle().getString("auth.external.invalid.remote.user"));

    while (stoke.hasMoreTokens()) 
    {
      tokens.add(stoke.nextToken()); 
    }
    
    // Only the domain part is checked here, after trimming; the match below is exact and
    // case-sensitive, so a domain written in lowercase fails against an uppercase entry.
    String domain = ((String)tokens.get(0)).trim();
    List allowedDomains = getAllowedDomains();
     
    boolean domainFound = false;

    // With no allowed domains configured, any domain passes this check.
    if (allowedDomains != null && !allowedDomains.isEmpty())
    {
      Iterator domainIter = allowedDomains.iterator();
      while (domainIter.hasNext() && !domainFound)
        domainFound = domain.equals((String)domainIter.next());

      if (!domainFound)
        throw new BbSecurityException(getBundle().getString("auth.external.invalid.domain"));
      
      else 
        return;
    }    
  }
  
  /**
   * @see blackboard.platform.security.authentication.ExternalAuthModule#externalUserAccountExceptionShouldBeRuntime()
   */
  protected boolean externalUserAccountExceptionShouldBeRuntime()
  {
    return true;
  }
}
