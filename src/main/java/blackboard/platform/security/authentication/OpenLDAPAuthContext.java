package blackboard.platform.security.authentication;

import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.log.LogService;
import blackboard.util.StringUtil;
import blackboard.util.TextFormat;

import com.novell.ldap.LDAPJSSESecureSocketFactory;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;

import org.ietf.ldap.LDAPConnection;
import org.ietf.ldap.LDAPEntry;
import org.ietf.ldap.LDAPException;
import org.ietf.ldap.LDAPSearchResults;
import org.ietf.ldap.LDAPUrl;

/**
 * Implements a basic LDAP context and a few basic properties and operations.
 */
public class OpenLDAPAuthContext
{

    private static final String BUNDLE_KEY = "security";

	/**
	 * Parsed once here; the host and port below come from it and are not re-read at bind time.
	 */
	private LDAPUrl		_ldapServerURL;			// LDAP URL to use
	private String  _strLdapServerHost		= null;		// store a String version of the host name
	private String		_strBaseSearchDN		= null;		// Distinguished Name to find search base in
	/**
	 * -1 marks an unset port. Both bind methods refuse to connect while the port is -1 or the host
	 * is null.
	 */
	private int			_intLdapServerPort		= -1;		// LDAP Server Port to use
	private int			_intLdapVersion			= -1;		// LDAP Version to use


	private LDAPConnection _conn;						// LDAPConnection

	private final String LDAP_AREA = "LDAPAuth:";

	/** handle to log service */
	private LogService              _logger = null;
	// handle to bundle
	private BbResourceBundle        _bundle = null;

	/**
	 * LDAPAuthContext constructor
	 *
	 * @param cfg LDAPServerConfig configuration for LDAP server to which to connect
	 * @throws MalformedURLException if the configured server URL is invalid
	 */
	public OpenLDAPAuthContext(LDAPServerConfig cfg) throws MalformedURLException
	{
		// put the ldap auth context config into this instance
		this._ldapServerURL = new LDAPUrl(cfg.getLdapServerURL());
		// extract the host of the ldap server URL
		this._strLdapServerHost = this._ldapServerURL.getHost();
		// Every search in searchUser starts at this DN, whatever search context it is given.
		this._strBaseSearchDN = cfg.getBaseSearchFDN();
		this._intLdapServerPort = _ldapServerURL.getPort();
		// Sent only by bindWithUser; an anonymous bind connects without a bind request.
		this._intLdapVersion = cfg.getLdapVersion();

		// create the LDAPConnection  to use for all ldap looking up and retrieval
		this._conn = new LDAPConnection();

		// get handle to log service, we'll use this later.
		_logger = BbServiceManager.getLogService();
		_bundle = BbServiceManager.getBundleManager().getBundle(BUNDLE_KEY);
	}
	/**
	 * finalize method
	 *
	 */
	protected void finalize()
	{
		// Closes the connection if the caller never unbound. unbind is null-safe, so this is
		// harmless after an explicit unbind.
		this.unbind();
	}


	/**
	 * bindAnonymously method
	 *
	 * @param bUseSSL boolean
	 * @param derefAliases String
	 * @param referral String
	 * @param referralLimit String
	 * @throws BbBindException - invalid URL or couldn't connect.
	 */
	public void bindAnonymously( boolean bUseSSL, String derefAliases, String referral, String referralLimit ) throws BbBindException
	{
		// Close any earlier connection before _conn is replaced, so rebinding does not leave the
		// old socket open.
		unbind();
		this._conn = new LDAPConnection();
		if ( bUseSSL )
		{
		  this._logger.logDebug( LDAP_AREA + "Using SSL." );

		  LDAPJSSESecureSocketFactory ssf = new LDAPJSSESecureSocketFactory();
		  _conn = new LDAPConnection( ssf );

		}
		else
		{
			_conn = new LDAPConnection();
		}

		try
		{
			// if we got a null url already, or if our port isn't set then we're toast
			this._logger.logDebug( LDAP_AREA +"Getting initial context." );

			// Without a host and port there is nothing to connect to. After the connect, no bind
			// request is sent, so the server sees an anonymous session.
			if ( ( this._strLdapServerHost == null ) || ( this._intLdapServerPort == -1 ) )
			{
				throw new BbBindException( _bundle.getString( "auth.impl.ldap.invalid.url" ) );
			}
			this._conn.connect(this._strLdapServerHost, this._intLdapServerPort);
		}
		catch (LDAPException e)
		{
			e.printStackTrace();
			this._logger.logDebug( LDAP_AREA + "LDAP exception binding anonymously:"+e.toString() );
			throw new BbBindException( _bundle.getString( "auth.impl.ldap.anonymous.bind.ldap.exception" ) );
		}
		catch(Exception e)
		{
		    e.printStackTrace();
		    this._logger.logDebug( LDAP_AREA + "General Exception:" + e.getMessage() );
			throw new BbBindException( _bundle.getString( "auth.impl.ldap.anonymous.bind.general.exception" ) );
		}
	}


	/**
	 * bindWithUser method
	 *
	 * @param bUseSSL boolean
	 * @param fdnUser String fully-qualified DN of the user to bind as
	 * @param pwd String
	 * @param derefAliases String
	 * @param referral String
	 * @param referralLimit String
	 * @throws BbBindException - invalid credentials, invalid URL or couldn't connect.
	 */
	public void bindWithUser( boolean bUseSSL, String fdnUser, String pwd, String derefAliases, String referral, String referralLimit ) throws BbBindException
	{
		this._logger.logDebug( LDAP_AREA + "Bind with user:" + fdnUser );

		// Drop the previous connection first; the same context may be rebound as a different user.
		unbind();
		if ( bUseSSL )
		{
		  this._logger.logDebug( LDAP_AREA + "Using SSL." );
		  LDAPJSSESecureSocketFactory ssf = new LDAPJSSESecureSocketFactory();
		  _conn = new LDAPConnection( ssf );
		}
		else
		{
			_conn = new LDAPConnection();
		}

		try
		{
			if ( ( this._strLdapServerHost == null ) || ( this._intLdapServerPort == -1 ) )
			{
				throw new BbBindException( _bundle.getString( "auth.impl.ldap.invalid.url" ) );
			}
			_conn.connect( this._strLdapServerHost, this._intLdapServerPort );

			try
			{
				// The password is sent as UTF-8 bytes. A null password throws
				// NullPointerException, which the general catch reports as a bind failure.
				_conn.bind( this._intLdapVersion,fdnUser,pwd.getBytes( "UTF-8" ) );
			}
			catch ( UnsupportedEncodingException u )
			{
				// Every Java platform must support UTF-8, so this branch is not expected to run.
				throw new BbBindException( _bundle.getString( "auth.impl.ldap.invalid.utf8.encoding" ) );
			}

		}
		catch (LDAPException e)
		{
			// Every LDAP error, a wrong password included, becomes the same BbBindException, so
			// callers cannot tell bad credentials from an unreachable server.
			this._logger.logDebug( LDAP_AREA + "LDAP exception while binding:"+e.toString() );
			e.printStackTrace();
			throw new BbBindException( _bundle.getString( "auth.impl.ldap.privileged.bind.ldap.exception" ) );
		}
		catch(Exception e)
		{
			this._logger.logDebug( LDAP_AREA + "General exception while binding:" + e.toString() );
			e.printStackTrace();
			throw new BbBindException( _bundle.getString( "auth.impl.ldap.privileged.bind.general.exception" ) );

		}

	}

	/**
	 * unbind method
	 *
	 * disconnect from LDAP server, and clean up
	 *
	 */
	public void unbind()
	{
		if ( this._conn != null )
		{
			try
			{
				this._conn.disconnect();
			}
			catch (LDAPException e)
			{
				this._logger.logError( LDAP_AREA + " Using SSL : " + e.getMessage() );
			}
			// Cleared even when disconnect failed, so later calls treat the context as unbound and
			// searchUser reports it as not initialized.
			this._conn = null;
		}
	}


	/**
	 * searchUser method
	 *
	 * @param strSearchCtx String
	 * @param bSubTree boolean
	 * @param strUserTag String
	 * @param strUser String
	 * @return String the fully-qualified DN of the user found
	 * @throws BbNotInitializedException - Bind has not yet been made
	 * @throws BbNotFoundException - LDAP Search was unable to find the user
     * @throws BbContextException - An LDAP error occurred during the search
	 */
	public String searchUser(String strSearchCtx, boolean bSubTree, String strUserTag, String strUser) throws BbNotInitializedException, BbNotFoundException, BbContextException
	{

		LDAPEntry nextEntry = null;

		// This only detects a context that was unbound or never had a connection.
		if( _conn == null )
		{
			throw new BbNotInitializedException( _bundle.getString( "auth.impl.ldap.null.connection" ) );
		}


		// default user DN to the empty string
		String searchDN = "";

		// if bSubTree was true then search among the whole subtree below the base DN,
		// otherwise, just search among the one level below base.

		// use an attribute search filter (userTag=userName)
		String strSearchFilter = "(" + strUserTag + "=" + escapeFilterValue( strUser ) + ")";
		int searchScope = 0;

		if (bSubTree)
		{
			searchScope = LDAPConnection.SCOPE_SUB;
		}
		else
		{
			searchScope = LDAPConnection.SCOPE_ONE;
		}

		try
		{
			// Only the user value is escaped; the tag is inserted as given. For example, tag uid
			// and user a*b give the filter (uid=a\2ab). A null attribute list asks for all
			// attributes, and false asks for their values as well.
			LDAPSearchResults	searchResults	= _conn.search( _strBaseSearchDN, searchScope, strSearchFilter, null, false );

			// first, let's check that we've found anything at all.
			// if we haven't found anything, then we can't authenticate the user by name.
			if( !searchResults.hasMore() )
			{
				// there wasn't anything found in the search
				throw new BbNotFoundException( _bundle.getString( "auth.impl.ldap.search.404" ) );
			}

			// only the first matching entry is used, since we're trying
			// to authenticate a unique login name
			nextEntry	= searchResults.next();

			// get the fully-qualified DN from the first user result
			searchDN = StringUtil.notEmpty( nextEntry.getDN() ) ? nextEntry.getDN() : "";

			_logger.logDebug( this.getClass().getName() + " : found fully-qualified user DN: " + searchDN );

			// remove quotes if any
			if ( StringUtil.notEmpty( searchDN ) && searchDN.indexOf( "\"" ) > -1 )
			{
				// Every double quote is removed, not only surrounding ones. For example,
				// cn="Smith",ou=x becomes cn=Smith,ou=x.
				searchDN = TextFormat.noRegExReplace( searchDN, "\"", "" );
				_logger.logDebug( this.getClass().getName() + " : found and removed quotes from fully-qualified user DN." );
			}

			if (StringUtil.isEmpty(strSearchCtx))
			{
				return searchDN;
			}

		}
		catch (LDAPException e)
		{
			e.printStackTrace();
			this._logger.logError( LDAP_AREA + "LDAPException:" + e.getMessage() );
			// Any LDAPException from the search or from reading its results becomes
			// BbContextException. Callers treat that as an error on this server.
			throw new BbContextException( _bundle.getString( "auth.impl.ldap.referral.nofollow" ) );
		}

	    return searchDN;
	}

	// escape characters that have a special meaning in an LDAP search filter value
	private static String escapeFilterValue( String value )
	{
		// Null passes through, and the string concatenation then puts the text null into the
		// filter.
		if ( value == null )
		{
			return null;
		}
		// Each filter-special character becomes a backslash and two hex digits. For example, a(b)
		// becomes a\28b\29. Input is scanned one character at a time, so escapes are never escaped
		// again.
		StringBuilder sb = new StringBuilder( value.length() );
		for ( int idx = 0; idx < value.length(); idx++ )
		{
			char c = value.charAt( idx );
			switch ( c )
			{
				case '\\': sb.append( "\\5c" ); break;
				case '*': sb.append( "\\2a" ); break;
				case '(': sb.append( "\\28" ); break;
				case ')': sb.append( "\\29" ); break;
				case '\0': sb.append( "\\00" ); break;
				default: sb.append( c );
			}
		}
		return sb.toString();
	}


}
