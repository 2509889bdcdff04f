package blackboard.platform.security.authentication;

import blackboard.platform.BbServiceManager;
import blackboard.platform.log.LogService;
import blackboard.platform.security.SecurityUtil;
import blackboard.util.StringUtil;
import blackboard.util.TextFormat;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.PartialResultException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * This holds at most one bound JNDI directory context in _ctxLdapDir, with no synchronization
 * around it. Every bind first closes the previous context.
 */
public class LDAPAuthContext {

  private final static String LDAP_DIRECTORY_CONTEXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";
  private String _strLdapServerURL;
  private DirContext _ctxLdapDir;
  private final String LDAP_AREA = "LDAPAuth:";
  private LogService _logger = null;

  // Constructor just sets up the LDAP server url
  public LDAPAuthContext(String url) {
    _strLdapServerURL = url;
    // Non-null iff we are bound to directory
    _ctxLdapDir = null;
    _logger = BbServiceManager.getLogService();
  }

  // Make sure we don't leave bound contexts.
  protected void finalize() {
    this.unbind();
  }

  // Bind anonymously. Bind failures are logged and rethrown as a BbBindException
  // with a generic explanation.
  public void bindAnonymously(boolean bUseSSL, String derefAliases, String referral, String referralLimit) throws BbBindException {

    // Unbind anyway
    unbind();
    // Set up the environment for the connection
    Hashtable env = new Hashtable(10);
    // unbind has already cleared _ctxLdapDir, so after a failed bind the object stays unbound and
    // searchUser rejects it.
    env.put(Context.INITIAL_CONTEXT_FACTORY, LDAP_DIRECTORY_CONTEXT_FACTORY);
    env.put(Context.PROVIDER_URL, _strLdapServerURL);
    // Add in dereferencing, referral, and referral limits
    env.put("java.naming.ldap.derefAliases", derefAliases);
    // Hashtable rejects null values with NullPointerException. A null derefAliases, referral or
    // referralLimit fails before the try, not as BbBindException.
    env.put("java.naming.referral", referral);
    env.put("java.naming.ldap.referral.limit", referralLimit);
    // Check to see if the security protocol is required
    if (bUseSSL) {
      // Set the protocol to SSL.
      env.put("java.naming.security.protocol", "ssl");
    }
    // Get the initial context
    try {
      _logger.logDebug(LDAP_AREA + "Getting initial context.");
      // No principal is set, so the bind is anonymous. Every failure becomes the same generic
      // BbBindException, with details only in the debug log.
      _ctxLdapDir = new InitialDirContext(env);
    } catch (NamingException e) {
      _logger.logDebug(LDAP_AREA + "Naming exception binding anonymously", e);
      throw new BbBindException(SecurityUtil.getBundle().getString("auth.impl.ldap.anonymous.bind.general.exception"));
    } catch (Exception e) {
      _logger.logDebug(LDAP_AREA + " exception binding anonymously", e);
      throw new BbBindException(SecurityUtil.getBundle().getString("auth.impl.ldap.anonymous.bind.general.exception"));
    }
  }

  // Bind to the LDAP directory using a user-specified user name/password
  public void bindWithUser(boolean bUseSSL, String fdnUser, String pwd, String derefAliases, String referral, String referralLimit)
      throws BbBindException {
    // The DN is logged but the password is not.
    _logger.logDebug(LDAP_AREA + "Bind with user:" + fdnUser);
    // Unbind anyway
    unbind();
    // Set up the environment for the connection
    Hashtable env = new Hashtable(10);
    env.put(Context.INITIAL_CONTEXT_FACTORY, LDAP_DIRECTORY_CONTEXT_FACTORY);
    env.put(Context.PROVIDER_URL, _strLdapServerURL);
    // With "simple" authentication the password goes to the server as given unless bUseSSL adds
    // the ssl protocol. A null pwd or fdnUser throws NullPointerException from the Hashtable.
    if ("".equals(pwd)) {
      throw new BbBindException(SecurityUtil.getBundle().getString("auth.impl.ldap.bind.general.exception"));
    }
    env.put(Context.SECURITY_AUTHENTICATION, "simple");
    // Set user specific authentication info
    env.put(Context.SECURITY_PRINCIPAL, fdnUser);
    env.put(Context.SECURITY_CREDENTIALS, pwd);
    // Add in dereferencing, referral, and referral limits
    env.put("java.naming.ldap.derefAliases", derefAliases);
    env.put("java.naming.referral", referral);
    env.put("java.naming.ldap.referral.limit", referralLimit);

    if (bUseSSL) {
      _logger.logDebug(LDAP_AREA + "Using SSL.");
      // Set the protocol to SSL.
      env.put("java.naming.security.protocol", "ssl");
    }
    try {
      _ctxLdapDir = new InitialDirContext(env);
    } catch (NamingException e) {
      _logger.logDebug(LDAP_AREA + "Naming exception binding with user", e);
      throw new BbBindException(SecurityUtil.getBundle().getString("auth.impl.ldap.bind.general.exception"));
    } catch (Exception e) {
      _logger.logDebug(LDAP_AREA + " exception binding with user", e);
      throw new BbBindException(SecurityUtil.getBundle().getString("auth.impl.ldap.bind.general.exception"));
    }
  }

  // Unbind from the directory if bound, otherwise do nothing
  public void unbind() {
    // This can be called repeatedly. The field is cleared even when close fails.
    if (_ctxLdapDir != null) {
      try {
        _ctxLdapDir.close();
      } catch (NamingException e) {
        _logger.logError(LDAP_AREA + " Using SSL : " + e.getMessage());
      }
      _ctxLdapDir = null;
    }
  }

  // Search through a specified context to find the fully-qualified distinguished name of a user
  public String searchUser(String strSearchCtx, boolean bSubTree, String strUserTag, String strUser) throws BbNotInitializedException,
      BbNotFoundException, BbContextException {
    // Check to make sure bound to DIR
    if (_ctxLdapDir == null) {
      // A successful bindAnonymously or bindWithUser must come first.
      throw new BbNotInitializedException(SecurityUtil.getBundle().getString("auth.impl.ldap.unbound"));
    }

    // Config the search filter
    String strSearchFilter = (new StringBuffer()).append("(").append(strUserTag).append("=").append(escapeFilterValue(strUser)).append(")").toString();
    // Creates a new instance of SearchControls
    SearchControls searchCtls = new SearchControls();
    // Set the search scope. Now a boolean-- subtree search or non-subtree
    searchCtls.setSearchScope(bSubTree ? SearchControls.SUBTREE_SCOPE : SearchControls.ONELEVEL_SCOPE);
    // The filter is (tag=value), with only the value escaped, e.g. uid and "a*b" give (uid=a\2ab).
    // strUserTag goes in unescaped.
    NamingEnumeration answer = null;
    try {
      answer = _ctxLdapDir.search(strSearchCtx, strSearchFilter, searchCtls);
      // Throw a BbNotFoundException if no items found
      if (!answer.hasMore()) {
        throw new BbNotFoundException(SecurityUtil.getBundle().getString("auth.impl.ldap.search.404"));
      }
      // Get first match.
      SearchResult sr = (SearchResult) answer.next();
      // Get distinguished name of search; if it is empty, treat it as empty string.
      String searchDN = StringUtil.notEmpty(sr.getName()) ? sr.getName() : "";
      // Only the first match is used; any further entries are ignored. sr.getName() is relative to
      // strSearchCtx.
      _logger.logDebug(LDAP_AREA + " : " + "found fully-qualified user DN: " + searchDN);

      // With name cn=jsmith and context ou=people,dc=ex,dc=com the result is
      // cn=jsmith,ou=people,dc=ex,dc=com. An empty context returns cn=jsmith alone.
      if (StringUtil.notEmpty(searchDN) && searchDN.indexOf("\"") > -1) {
        // Strip quotes from the DN
        searchDN = TextFormat.noRegExReplace(searchDN, "\"", "");
        _logger.logDebug(LDAP_AREA + " : " + "found and removed quotes from fully-qualified user DN.");
      }

      // Look out! We may have an empty context (the search was performed at the root)
      // Return FULL DN INCLUDING CONTEXT
      return StringUtil.isEmpty(strSearchCtx) ? searchDN : ((new StringBuffer()).append(searchDN).append(",").append(strSearchCtx)).toString();

    } catch (PartialResultException e) {
      // Referrals were not followed; report the user as not found
      _logger.logDebug(LDAP_AREA + "Partial Results Exception", e);
      // PartialResultException is a NamingException, so this catch must stay first. It makes
      // unfollowed referrals read as user-not-found instead of a search error.
      throw new BbNotFoundException(((new StringBuffer()).append(SecurityUtil.getBundle().getString("auth.impl.ldap.search.404")).append("  ")
          .append(SecurityUtil.getBundle().getString("auth.impl.ldap.referral.nofollow"))).toString());
    } catch (NamingException se) {
      _logger.logError(((new StringBuffer()).append("Error searching for LDAP user ").append(strUser)).toString(), se);
      throw new BbContextException(SecurityUtil.getBundle().getString("auth.impl.ldap.search.error"));
    } finally {
      if (answer != null) {
        try {
          answer.close();
        } catch (NamingException e) {
          _logger.logDebug(LDAP_AREA + "Naming exception closing search results", e);
        }
      }
    }
  }

  // Escape special characters in an LDAP search filter value
  private static String escapeFilterValue(String value) {
    // A null value returns null, which the caller's StringBuffer appends as the text "null". Each
    // of \ * ( ) and NUL becomes a backslash and two hex digits, as the LDAP filter syntax
    // requires.
    if (value == null) return null;
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '\\': sb.append("\\5c"); break;
        case '*': sb.append("\\2a"); break;
        case '(': sb.append("\\28"); break;
        case ')': sb.append("\\29"); break;
        case '\0': sb.append("\\00"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
