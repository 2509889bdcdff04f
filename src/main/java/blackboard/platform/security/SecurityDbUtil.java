/*
 * Static helpers for the security and login code. They bind and read user primary keys that span
 * two columns, store and read name/value pairs on the authenticated BbSession, and read
 * institution settings from the system registry. The passport-logo setters split a request header
 * into its link part and its image part. They save both parts, plus the quoted URLs inside them,
 * as session global keys, and the getPassport* methods later read those keys back. Methods that
 * call setContext on the ContextManager release it in a finally block. The registry getters that
 * only call getContext neither set nor release it.
 */
package blackboard.platform.security;

import blackboard.data.registry.RegistryEntry;
import blackboard.data.user.User;
import blackboard.db.DbUtil;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Container;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.PkId;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.registry.SystemRegistryEntryDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManager;
import blackboard.platform.context.UnsetContextException;
import blackboard.platform.security.authorization.persist.EntitlementDbLoader;
import blackboard.platform.session.BbSession;
import blackboard.platform.session.BbSessionManagerService;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * Manage the security DB loader
 * 
 */
public class SecurityDbUtil {
	/**
	 * Bundle key used for every localized message in the exceptions this class throws.
	 */
	private static final String BUNDLE_KEY = "security"; //$NON-NLS-$1
	/**
	 * Built once at class load by creating a User, then passed to unmarshallId so that
	 * unmarshalled user ids carry the user data type.
	 */
	private static final DataType USER_DATA_TYPE = new User().getDataType();
	
	/**
	 * Cached ContextManager Class. Each lookup expression below assigns it on first use and reuses
	 * it afterwards.
	 */
	static Class contextManagerClass;
    
    /**
     * Returns null when the persistence service throws PersistenceException, after printing the
     * stack trace, so callers must check for null.
     */
    public static EntitlementDbLoader getEntitlementDbLoader() {       
        EntitlementDbLoader entitlementLoader = null;
        try {
        	BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
        	entitlementLoader = (EntitlementDbLoader)bbPm.getLoader("EntitlementDbLoader");
        } catch (PersistenceException pe) {
        	pe.printStackTrace();
        }
        
        return entitlementLoader;
    }

	/**
	 * A null container makes getId fall back to DbUtil.safeGetDbContainer.
	 */
	public static Id getUserId(ResultSet rs) {
		return getUserId(rs, null);
	}

	public static Id getUserId(ResultSet rs, Container container) {
		// A user id is stored across two columns: pk1 and sos_id_pk2.
		return getId(rs, "pk1", "sos_id_pk2", USER_DATA_TYPE, container); //$NON-NLS-$1
	}
	
	/**
	 * Any exception from the container lookup or from unmarshallId is printed and swallowed. A
	 * null result can therefore also mean a failure.
	 */
	public static Id getId(ResultSet rs, String col1, String col2, DataType dataType, Container container) {
		Id id = null;
		try {
			if(container == null) {
				container = DbUtil.safeGetDbContainer();
			}
			id = Bb5Util.unmarshallId(rs, col1, col2, dataType, container);
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		return id;
	}
	
	/**
	 * Binding is delegated to Bb5Util.setId, whereas the CallableStatement overload below binds
	 * the columns itself.
	 */
	public static void setUserId(PreparedStatement ps, int pk1ColNum, int pk2ColNum, Id targetId) throws SQLException {
		Bb5Util.setId(ps, pk1ColNum, pk2ColNum, targetId);
	}
	
	public static void setUserId(CallableStatement stmt, int pk1ColNum, int pk2ColNum, Id targetId) throws SQLException {
		// Real values are bound only for a set PkId. For example, pk1 42 and pk2 1 bind 42 and 1.
		// A null id, an unset id or a non-PkId binds SQL NULL of type NUMERIC to both parameters.
		if(targetId != null && targetId.isSet() && targetId instanceof PkId) {
    		PkId pkid = (PkId)targetId;
    		stmt.setInt(pk1ColNum, pkid.getPk1());
    		stmt.setInt(pk2ColNum, pkid.getPk2());
    	} else {
    		stmt.setNull(pk1ColNum, Types.NUMERIC);
    		stmt.setNull(pk2ColNum, Types.NUMERIC);
    	}		
	}
	
    /**
     * Persist a (name,value) pair to this user's BbSession.
     * Fails if the session is not authenticated.
     */
    public static void setGlobalKey(HttpServletRequest request, String name, String value) throws PersistenceException {
        
        //get the bb session...
        BbSessionManagerService sessionMgr = BbServiceManager.getSessionManagerService();

        BbSession session = sessionMgr.getSession(request);
        
        // Only an authenticated session is written. Otherwise a PersistenceException carries the
        // security.session.key.persist.failure message and nothing is stored.
        if( session.isAuthenticated() ) 
            session.setGlobalKey(name,value);
        else
            throw new PersistenceException(BbServiceManager.getBundleManager().getBundle(BUNDLE_KEY).getString("security.session.key.persist.failure"));

    }
    
    /**
     * Get a global session key value for the specified session
     */
    public static String getGlobalKey(HttpServletRequest request, String name) throws PersistenceException {
        
        String value = null;
        
        //get the bb session...
        BbSessionManagerService sessionMgr = BbServiceManager.getSessionManagerService();

        BbSession session = sessionMgr.getSession(request);
        
        // An unauthenticated session yields null, the same as a missing key, and unlike
        // setGlobalKey it throws nothing.
        if( session.isAuthenticated() )
            value = session.getGlobalKey(name);

        return value;
    }

     
    /**
     * Stores the href and img parts of the passport-logo-tag
     * request header, and their URLs, in the user's session.
     */
    public static void setPassportLogoTag(HttpServletRequest req) throws PersistenceException {
     
     	final String PASSPORT_LOGO = "passport-logo-tag";
     	// Expected shape is a link wrapping an image, such as <A HREF="/h"><IMG SRC="/i.gif">. The
     	// match on <IMG is case-sensitive.
     	String passportLogoTag = req.getHeader( PASSPORT_LOGO );
     	
     	if(passportLogoTag != null && passportLogoTag.length() > 0) {
     		int startImgTag = passportLogoTag.indexOf("<IMG");
     		// With no <IMG marker the method returns without storing anything, so the getters
     		// later return null.
     		if(startImgTag < 0)
     			return;
     		// Includes the closing '>'. If no '>' follows, indexOf gives -1, this becomes 0, and
     		// the substring call below throws StringIndexOutOfBoundsException.
     		int endImgTag = passportLogoTag.indexOf(">",startImgTag) + 1;
     		// For the example, hrefTag is <A HREF="/h"> and imgTag is <IMG SRC="/i.gif">.
     		String hrefTag = passportLogoTag.substring(0,startImgTag);
     		String imgTag = passportLogoTag.substring(startImgTag,endImgTag);
     		// Each setGlobalKey throws on an unauthenticated session. In that case the first call
     		// aborts the rest and nothing is saved.
     		setGlobalKey(req, "passport-href",hrefTag); 
     		setGlobalKey(req, "passport-img", imgTag); 
     		// The two URL helpers re-read the header from the request instead of reusing the
     		// pieces split above.
     		setPassportHrefUrl(req);
     		setPassportImgUrl(req);
     	}
     	
     	return;
     }
    
	
	/**
	 * Parses the HrefUrl tag out of the passport-logo-tag if it exists
	 * @param req
	 */
	private static void setPassportHrefUrl(HttpServletRequest req) throws PersistenceException {
		final String PASSPORT_LOGO = "passport-logo-tag";
	 	String passportLogoTag = req.getHeader( PASSPORT_LOGO );
	 	
		if(passportLogoTag != null && passportLogoTag.length() > 0) {
			// If HREF is absent, indexOf returns -1 and the quote search below starts at index 0.
			// The first quoted value anywhere in the header is then taken.
			int startHref = passportLogoTag.indexOf("HREF");
     		// the HREF value sits between quotes
     		startHref = passportLogoTag.indexOf("\"", startHref);
     		int endHref = passportLogoTag.indexOf("\"", startHref + 1);
     		// For <A HREF="/h"> the quotes sit at 8 and 11, so substring(9, 11) gives /h.
     		String hrefUrl = passportLogoTag.substring(startHref + 1,endHref);
     		setGlobalKey(req, "passport-href-url",hrefUrl); 
     	}
     	
     	return;
	}
    
	
	/**
	 * Parses the IMG URL tag out of the passport-logo-tag if it exists
	 * @param req
	 */
	private static void setPassportImgUrl(HttpServletRequest req) throws PersistenceException {
		final String PASSPORT_LOGO = "passport-logo-tag";
	 	String passportLogoTag = req.getHeader( PASSPORT_LOGO );
	 	
		if(passportLogoTag != null && passportLogoTag.length() > 0) {
			// The first SRC anywhere in the header is used, and it is matched case-sensitively.
			int startImg = passportLogoTag.indexOf("SRC");
			// the SRC value sits between quotes
     		startImg = passportLogoTag.indexOf("\"", startImg);
     		int endImg = passportLogoTag.indexOf("\"", startImg + 1);
     		// For SRC="/i.gif" the text between the first and second quote after SRC is stored,
     		// which is /i.gif.
     		String imgUrl = passportLogoTag.substring(startImg + 1,endImg);
     		setGlobalKey(req, "passport-img-url",imgUrl); 
     	}
     	
     	return;
	}

	
	/**
	 * Return the passport logo to be displayed on the login page.
	 * Uses the Context Manager to load the persistent passport logo
	 * and recreates the original html link around the image
	 * from the stored href and img parts.
	 *
	 */
	public static String getPassportLogoTag(HttpServletRequest req) throws PersistenceException {
	
	    // Get a handle to the Context Manager
	    ContextManager ctxMgr = null;
	    // Rebuilds the link as href part + image part + </A>.
	    StringBuffer passportLogoTag = new StringBuffer();
	     
	    try {
	    	// safeLookupService is used here; the registry getters below use lookupService.
	    	ctxMgr = (ContextManager)BbServiceManager.safeLookupService( 
		         contextManagerClass == null ? (contextManagerClass = loadClass( "blackboard.platform.context.ContextManager" )) : contextManagerClass );
		    // The context is set from the request before the session keys are read, and it is
		    // released in the finally block.
		    ctxMgr.setContext(req);
		     
		    String hrefStr = getGlobalKey(req, "passport-href");
		    // Returning from inside the try still runs the finally, so the context is released
		    // even on this early exit.
		    if(hrefStr == null)
		    	return null;
		    
		    passportLogoTag.append(hrefStr);
		     
		    String imgStr = getGlobalKey(req, "passport-img");
		    if(imgStr == null)
		    	return null;
		    
		    passportLogoTag.append(imgStr);
		    
		    passportLogoTag.append("</A>");
		    
	    } catch (PersistenceException pe ) {
		     // A PersistenceException, for example from getGlobalKey, is rethrown unchanged. Any
		     // other exception is wrapped in a PersistenceException.
		     throw pe;
	    } catch ( Exception e ) {
		    throw new PersistenceException(e);
	    } finally {
	    	if ( null != ctxMgr )  
	    		ctxMgr.releaseContext();
	    }
	     
	    return passportLogoTag.toString();
	}
	
	
	/**
	 * Return the passport Href Url stored in the session.
	 */
	public static String getPassportHrefUrl(HttpServletRequest req) throws PersistenceException {
	
	    // Get a handle to the Context Manager
	    ContextManager ctxMgr = null;
	    // Stays null when the key was never stored or the session is not authenticated.
	    String hrefUrl = null;
	     
	    try {
	    	ctxMgr = (ContextManager)BbServiceManager.safeLookupService( 
							contextManagerClass == null ? (contextManagerClass = loadClass( "blackboard.platform.context.ContextManager" )) : 
								contextManagerClass );	    	
		    ctxMgr.setContext(req);
		    hrefUrl = getGlobalKey(req, "passport-href-url");
		    
	    } catch (PersistenceException pe ) {
		     throw pe;
	    } catch ( Exception e ) {
		    throw new PersistenceException(e);
	    } finally {
	    	if ( null != ctxMgr )  
	    		ctxMgr.releaseContext();
	    }
	     
	    return hrefUrl;
	}
	
	
	/**
	 * Return the passport Img  Url tag to be displayed on the login page.
	 */
	public static String getPassportImgUrl(HttpServletRequest req) throws PersistenceException {
	    // Get a handle to the Context Manager
	    ContextManager ctxMgr = null;
	    // Stays null when the key was never stored or the session is not authenticated.
	    String imgUrl = null;
	     
	    try {
	    	ctxMgr = (ContextManager)BbServiceManager.safeLookupService( 
				         contextManagerClass == null ? (contextManagerClass = loadClass( "blackboard.platform.context.ContextManager" )) : contextManagerClass );
		    ctxMgr.setContext(req);
		     
		    imgUrl = getGlobalKey(req, "passport-img-url");
		    
	    } catch (PersistenceException pe ) {
		     throw pe;
	    } catch ( Exception e ) {
	    	throw new PersistenceException(e);
	    } finally {
	    	if ( null != ctxMgr )  
	    		ctxMgr.releaseContext();
	    }
	     
	    return imgUrl;
	}	
    
    
	/**
	 * Return the Software Title
	 */
	public static String getSoftwareTitle(HttpServletRequest req, HttpServletResponse res) {
		String softwareTitle = null;
		// Get a handle to the Context Manager
	    ContextManager ctxMgr = null;
	    try {
	    	// Any exception from the lookup, setContext or the license manager becomes a
	    	// RuntimeException with the security.context.mgr.unavailable message, and the original
	    	// cause is not attached.
	    	ctxMgr = (ContextManager)BbServiceManager.lookupService( 
	    				contextManagerClass == null ? (contextManagerClass = loadClass( "blackboard.platform.context.ContextManager" )) : 
	    					contextManagerClass );
			
			ctxMgr.setContext(req);
			softwareTitle = BbServiceManager.getLicenseManager().getLongProductName();
		    
	    } catch (Exception e ) {
		    throw new RuntimeException(BbServiceManager.getBundleManager()
	            .getBundle(BUNDLE_KEY).getString("security.context.mgr.unavailable"));
	    } finally {
	    	if ( null != ctxMgr ) {
	    		ctxMgr.releaseContext();
	    	}
	    }

		// return the long name; if n/a, fall back to a default title
		if(softwareTitle == null) {
			// Used when the license manager returns no long product name.
			softwareTitle = "Blackboard";
		}
		
		return softwareTitle;
	}
	
	/**
	 * Get the portal-direct-entry indicator from the registry.
	 * Use setContext to temporarily assume the institution individuality.
	 */
	public static boolean getPortalDirectEntry(HttpServletRequest req, HttpServletResponse res) {
		// Stays false unless the registry flag converts to true.
		boolean doPortalDirectEntry=false;
		// Get a handle to the Context Manager
	    ContextManager ctxMgr = null;
	    try {
	    	ctxMgr = (ContextManager)BbServiceManager.lookupService( 
	    				contextManagerClass == null ? (contextManagerClass = loadClass( "blackboard.platform.context.ContextManager" )) : 
	    					contextManagerClass );
			ctxMgr.setContext(req);		
			// Gets the registry loader through Default.getInstance, whereas the getters below
			// fetch it by name from the persistence manager.
			final SystemRegistryEntryDbLoader registryLoader = SystemRegistryEntryDbLoader.Default.getInstance();
			final RegistryEntry regEntry = registryLoader.loadByKey( "portal_direct_entry" );
			String strPortalDirectEntry = regEntry.getValue();
			// Converts the stored flag string with DbUtil.ynToBoolean.
			doPortalDirectEntry = DbUtil.ynToBoolean(strPortalDirectEntry);
	    }  catch (KeyNotFoundException ke) {
			ke.printStackTrace();
			// Registry lookup failures are printed and reported as false. The finally block still
			// releases the context.
			return false;
	    } 
	    catch (PersistenceException pe) {
			pe.printStackTrace();
			return false;
		} catch (Exception e ) {
		    // Anything else, such as a failed service lookup, becomes a RuntimeException.
		    throw new RuntimeException(BbServiceManager.getBundleManager()
	            .getBundle(BUNDLE_KEY).getString("security.context.mgr.unavailable"));
	    } finally {
	    	if ( null != ctxMgr ) {
	    		ctxMgr.releaseContext();
	    	}
	    }

		return doPortalDirectEntry;
	}

	/**
	 * Both the request and the response are ignored.
	 */
	public static boolean getGuestAllowed(HttpServletRequest request, HttpServletResponse response) {
		return getGuestAllowed();
	}

	/**
	 * Determine from the system registry whether guest access is allowed.
	 */
	public static boolean getGuestAllowed() {
		ContextManager ctxMgr = null;

		try {

			ctxMgr = (ContextManager)BbServiceManager.lookupService(
			         contextManagerClass == null ? (contextManagerClass = loadClass( "blackboard.platform.context.ContextManager" )) : contextManagerClass);

			// Reads the current context without setting it from a request, so this method has
			// nothing to release.
			Context ctx = ctxMgr.getContext();

			// without a context, guest access is not allowed
			if (ctx == null) {
				return false;
			}

			// load system registry entry ovr_allow_guest
			final SystemRegistryEntryDbLoader sysRegLoader =
					(SystemRegistryEntryDbLoader)BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader("SystemRegistryEntryDbLoader");

			// The guest-access setting is read from the registry key ovr_allow_guest.
			RegistryEntry registryEntry = sysRegLoader.loadByKey("ovr_allow_guest");
            
            if ( registryEntry == null ) {
                return false;
            }

			return DbUtil.ynToBoolean(registryEntry.getValue());

		} catch(Exception exc) {
			// Every exception, including a failed loader cast, surfaces as a RuntimeException with
			// the context-unavailable message.
			throw new RuntimeException(BbServiceManager.getBundleManager()
	            .getBundle(BUNDLE_KEY).getString("security.context.mgr.unavailable"));
        }
	}
    
	/**
	 * Get the user creation authentication property from the database.
	 */
	public static boolean getCreateAccountAllowed(HttpServletRequest request, HttpServletResponse response) {
		ContextManager ctxMgr = null;

		try {

			ctxMgr = (ContextManager)BbServiceManager.lookupService(
			         contextManagerClass == null ? (contextManagerClass = loadClass( "blackboard.platform.context.ContextManager" )) : contextManagerClass);

			Context ctx = ctxMgr.getContext();

			// without a context, account creation is not allowed
			if (ctx == null) {
				return false;
			}

			// load system registry entry create user registry settings
			final SystemRegistryEntryDbLoader sysRegLoader =
					(SystemRegistryEntryDbLoader)BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader("SystemRegistryEntryDbLoader");

			// The account-creation setting is read from the registry key user_creation.
			RegistryEntry registryEntry = sysRegLoader.loadByKey("user_creation");

            if ( registryEntry == null ) {
                return false;
            }

			return DbUtil.ynToBoolean(registryEntry.getValue());

		} catch(UnsetContextException uce) {
			// UnsetContextException is caught ahead of the general handler so that it gets the
			// security.context.unset message.
			throw new RuntimeException(BbServiceManager.getBundleManager().getBundle(BUNDLE_KEY).getString("security.context.unset"));
		} catch(Exception exc) {
			throw new RuntimeException(BbServiceManager.getBundleManager().getBundle(BUNDLE_KEY).getString("security.context.mgr.unavailable"));
		}
	}

	public static boolean getRetrievePasswordAllowed(HttpServletRequest request, HttpServletResponse response) {
		// Get a handle to the Context Manager
	    ContextManager ctxMgr = null;
	    Context ctx = null;

	    try {

	    	ctxMgr = (ContextManager)BbServiceManager.lookupService( 
	    	    	    contextManagerClass == null ? (contextManagerClass = loadClass( "blackboard.platform.context.ContextManager" )) : 
	    				contextManagerClass );

	    	ctx = ctxMgr.getContext();
	    	// without a context, password retrieval is not allowed
	    	if (ctx == null) {
	    		return false;
	    	}
	    	final SystemRegistryEntryDbLoader sysRegLoader =
	    		(SystemRegistryEntryDbLoader)BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader("SystemRegistryEntryDbLoader");

	    	// The password-retrieval setting is read from the registry key inst_lost_password_ind.
	    	RegistryEntry registryEntry = sysRegLoader.loadByKey("inst_lost_password_ind");

            if (registryEntry == null) {
                return false;
            }
	    	return DbUtil.ynToBoolean(registryEntry.getValue());

	    } catch(Exception exc) {
	    	throw new RuntimeException(BbServiceManager.getBundleManager().getBundle(BUNDLE_KEY).getString("security.context.mgr.unavailable"));
	    }
	}
    
    /**
	 * Get the URL to redirect the user to if they forget their password.
	 */
	public static String getForgotPasswordUrl() {
		
		// Get a handle to the Context Manager
	    ContextManager ctxMgr = null;
	    
	    Context ctx = null;

	    try{

	    	ctxMgr = (ContextManager)BbServiceManager.lookupService( 
	    	    	    contextManagerClass == null ? (contextManagerClass = loadClass( "blackboard.platform.context.ContextManager" )) : 
	    				contextManagerClass );

	    	ctx = ctxMgr.getContext();
	    	// without a context, there is no URL to look up
	    	if (ctx == null) {
	    		return null;
	    	}
	    	final SystemRegistryEntryDbLoader sysRegLoader =
	    		(SystemRegistryEntryDbLoader)BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader("SystemRegistryEntryDbLoader");

	    	// The stored value is returned raw, with no Y/N conversion, and it is null when the
	    	// entry is absent.
	    	RegistryEntry registryEntry = sysRegLoader.loadByKey("url_to_request_password");

	    	if ( registryEntry == null ) {
                return null;
            }
	    	return registryEntry.getValue();

	    } catch(Exception exc) {
	    	throw new RuntimeException(BbServiceManager.getBundleManager().getBundle(BUNDLE_KEY).getString("security.context.mgr.unavailable"));
	    }
	}
    
    /**
     * Converts the checked ClassNotFoundException into NoClassDefFoundError so the lookup
     * expressions need not handle it. Being an Error, it passes the catch (Exception) blocks and
     * propagates to the caller.
     */
    static Class loadClass( String className )
    {     
      try
        { return Class.forName( className ); }
      catch( ClassNotFoundException e )
        { throw new NoClassDefFoundError( e.getMessage() ); }
    }


}
