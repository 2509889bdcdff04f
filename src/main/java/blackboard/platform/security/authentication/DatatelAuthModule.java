package blackboard.platform.security.authentication;

import blackboard.data.ValidationException;
import blackboard.data.user.User;
import blackboard.persist.PersistenceException;
import blackboard.persist.user.UserDbLoader;
import blackboard.persist.user.UserDbPersister;
import blackboard.platform.BbServiceManager;
import blackboard.platform.plugin.PlugInConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Datatel Authentication module:
 * 
 * This authentication module allows access via Blackboard Local Datbase authentication and MAC Datatel Authentication.
 * The presence of MAC indicates Datatel Authentication is performed.  MAC and all parameters associated with it must be
 * present in the request to initiate MAC.  If the MAC request paramater is not present the base module is used to
 * perform credential checking of username/password.
 * 
 */
public class DatatelAuthModule extends BaseAuthenticationModule {
	private static final String DATATEL_AUTH_TYPE 	= "datatel";
	private static final String SHAREDKEYPROP 		= "datatal.sharedkey";
	
	protected static String _authTypeDisplayStr = null;

	/**
	 * Default Guest user name
	 */
	private static final String GUEST_USER_NAME = "guest";

	/**
	 * Implementation Class
	 */
	public static final String IMPL_CLASS_KEY = "impl";

	/**
	 * Use Challenge
	 */
	public static final String USE_CHALLENGE_KEY = "use_challenge";

	/**
	 * This authentication implementation requires a single property ...
	 */
	private static final String[] DATATEL_PROP_KEYS = { IMPL_CLASS_KEY };

	/**
	 * Default new location when user logs out
	 */
	private static final String DEFAULT_LOGOUT_NEW_LOC = "/";

	/**
	 * This authentication implementation requires a single property ...
	 */
	private static final String[] PROP_KEYS = { IMPL_CLASS_KEY };

	/**
	 * SQL Query to change user password
	 */
	private static String _sqlUpdatePwd = "update users set passwd = ? where user_id = ?";

	/**
	 * Authentication configuration
	 */
	protected HttpAuthConfig _config = null;
	
	/**
	 * Returns the property keys for this authentication module
	 */
	public String[] getPropKeys() {
		return DATATEL_PROP_KEYS;
	}

	/**
	 * This type of authentication is not external
	 */
	public boolean isExternalAuth() {
		return false;
	}

	
	/**
	 * Check specified authentication request against Datatel MAC credentials when a MAC is present,
	 * otherwise against the local database.
	 * 
	 * @param request
	 *            The HTTP Request
	 * @param response
	 *            The HTTP Response
	 * @return the authentication result
	 * @throws BbAuthenticationFailedException
	 *             if authentication fails
	 * @throws BbSecurityException
	 *             if a security error occurs
	 * @throws BbCredentialsNotFoundException
	 *             if the Datatel credentials are not in the request
	 */
	public String doAuthenticate(HttpServletRequest request, HttpServletResponse response) throws BbAuthenticationFailedException, BbSecurityException,
			BbCredentialsNotFoundException {
		String secretKey = null;
		Hashtable authenticateParams = null;
		if(request.getParameter("MAC") != null ){
			_logger.logDebug("Attempting Datatel authentication");
			authenticateParams = getDatatelAuthParams(request);
			if (authenticateParams == null) {
				// Can't find the special Datatel  credentials in the request
				// ... this will force Blackboard to the default login page
				// ... defined in authentication.properties
				throw new BbCredentialsNotFoundException();
			}
			String strCollId  = (String)authenticateParams.get("coll_id");	//user name
			String strClassId = (String)authenticateParams.get("class_id");	//class id
			String strMAC     = (String)authenticateParams.get("MAC");	//MAC
				
	
			//Retrieve Secret Key
			try {
				secretKey = getSecretKey();
			} catch (Exception ex){
				_logger.logError("DatatelAuthModule: Error loading config file", ex);
				throw new BbSecurityException(getBundle().getString("auth.impl.general.error"));
			}
			String authUser = authenticateDatatel(strCollId, strClassId, strMAC,secretKey);
			return authUser;
			
		} else {
			_logger.logDebug("Attempting BB Database authentication");
			getUseChallenge();
			return super.doAuthenticate(request, response);
						
		}
	}

	
	/**
	 * Check specified authentication request against Datatel
	 * 
	 * @param collId
	 *            The batch uid of the user
	 * @param classId
	 *            The class id
	 * @param mac
	 *            The incoming MAC
	 * @param sharedSecret
	 *            The shared secret key
	 * @return the Blackboard user name
	 * @throws BbAuthenticationFailedException
	 *             if authentication fails
	 * @throws BbSecurityException
	 *             if a security error occurs
	 */
	protected String authenticateDatatel(String collId, String classId, String mac, String sharedSecret) throws BbAuthenticationFailedException,
			BbSecurityException {
		_logger.logDebug("Entering authenticateDatatel");
		
		String userName = collId;
		boolean goodCredentials = false;
		UserDbLoader userDbLoader = null;
		UserDbPersister userDbPersister = null;
		User user = null;

		try {
			goodCredentials = validateCredentials(collId, classId, mac, sharedSecret);
			userDbLoader = (UserDbLoader)BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader("UserDbLoader");
			userDbPersister = (UserDbPersister)BbServiceManager.getPersistenceService().getDbPersistenceManager().getPersister("UserDbPersister");
			user = userDbLoader.loadByBatchUid(userName);
			if (null == user) {
				throw new BbAuthenticationFailedException(getBundle().getString("auth.impl.invalid.username"));
			}
		} catch (BbAuthenticationFailedException afe) {
			throw afe;
		} catch (PersistenceException pe) {
			_logger.logError("Error processing authentication request: ", pe);
			throw new BbAuthenticationFailedException(getBundle().getString("auth.impl.general.error"));
		} catch (Exception ve) {
			_logger.logError("Error processing external credentials: ", ve);
			throw new BbSecurityException(getBundle().getString("auth.impl.general.error"));
		}
		if (!goodCredentials) {
			throw new BbAuthenticationFailedException(getBundle().getString("auth.impl.invalid.credentials"));
		}
		
		_logger.logDebug("Leaving authenticateDatatel");
		return user.getUserName();
	}

	
	/**
	 * Reads the shared secret key from the plugin configuration file
	 * 
	 * @return the shared secret key
	 */
	private String getSecretKey() throws IOException {
		File _configFile = null;
		String sharedKey = "";
		
		// Loads the configuration file
		PlugInConfig pic = null;
		try {
			pic = new PlugInConfig("bb", "datatel-gateway");
			} catch (Exception ex) {
				_logger.logError("DatatelAuthModule:getSecretKey: Error loading plugin config file" + ex.toString());
			}
		if (_configFile == null) {
			_configFile = new File(pic.getConfigDirectory(), "config.properties");
		}
		Properties props = new Properties();
		if (_configFile.exists()) {
			FileInputStream fis = new FileInputStream(_configFile);
			props.load(fis);
			sharedKey = props.getProperty(SHAREDKEYPROP);
			fis.close();
		} else {
			_logger.logError("Unable to find config file");
		}
		if (sharedKey != null && sharedKey.length() > 0) {
			return sharedKey;
		}
		throw new IOException("DatatelAuthModule: shared key not configured");
	}

	/**
	 * Retrieve the Datatel Authentication Parms from the request.  
	 */
	private Hashtable getDatatelAuthParams(HttpServletRequest request) {
		_logger.logDebug("Entering getDatatelAuthParams");
		Hashtable authParams = null;
		String collId 			= request.getParameter("coll_id");
		String classId 			= request.getParameter("class_id");
		String mac 			    = request.getParameter("MAC");
				
		
		if(classId == null || classId.length() == 0){
			classId = "NOCOURSE";
		}
		// Retrieve MAC, Coll_ID, Class_ID
		if ((collId == null || collId.length() == 0)){		
			return null;
		}else {
			if (mac == null || mac.length() == 0 ){
				return null;
			}else {				
				authParams = new Hashtable();
				authParams.put("class_id", classId);
				authParams.put("coll_id", collId);
				authParams.put("MAC", mac);
				_logger.logDebug("Exiting getDatatelAuthParams");
				
				return authParams;
			}
		}

	}

	/**
	 * Validate custom credentials ...
	 * 
	 * @param collId
	 * @param classId
	 * @param mac
	 * @param sharedSecret
	 * @return true if the incoming MAC matches the computed one
	 */
	private boolean validateCredentials(String collId, String classId, String mac, String sharedSecret) throws ValidationException,
			UnsupportedEncodingException {
		boolean retVal = false;
		// keyed MD5 digest over collId + classId
		byte[] _key = sharedSecret.getBytes("UTF-8");
		byte[] authString = (new StringBuffer().append(collId).append(classId)).toString().getBytes("UTF-8");
		byte[] macDigest = getKeyedDigest(authString, _key);
		String macString = getHexStringFromByteArray(macDigest);
		
		if (macString.equalsIgnoreCase(mac)){
			retVal = true;
		}
		return retVal;
	}
	
	private byte[] getKeyedDigest(byte[] buffer, byte[] key) {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.update(buffer);
		} catch (NoSuchAlgorithmException e) {
			throw new SecurityException("DatatelAuthModule: No such Algorithm (md5)");
		}
		return  md5.digest(key); 
	}
	
	private String getHexStringFromByteArray(byte[] digest){
		StringBuffer hexString = new StringBuffer();
		for (int i=0;i<digest.length;i++) {
		    String hex=Integer.toHexString(0xff & digest[i]);
		    if(hex.length()==1) {
		    	hexString.append(new StringBuffer().append("0").append(hex).toString());
		    } else {
		    	hexString.append(hex);
		    }
		}
		return hexString.toString();
	}

	
	/**
	 * Get this module's authentication type
	 * 
	 * @return this module's authentication type
	 */
	public String getAuthType() {
		return DATATEL_AUTH_TYPE;
	}

}
