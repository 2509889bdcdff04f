package blackboard.platform;

import blackboard.persist.PersistenceException;
import blackboard.persist.registry.SystemRegistryEntryDbLoader;
import blackboard.platform.intl.BbResourceBundle;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

public class LicenseUtil {
	// Utility class for computing hashed signature keys for license instances
	// and associated manager. Also provides various convenience utility methods
	// for extracting product name properties from license info bundle.

	private static final String HASH_ALGORITHM = "MD5";
	private static final int HEX_RADIX = 16;

	/**
	 * Creates a new instance of a given LicenseManager and refreshes its signed 'key' 
	 * and subordinate licenses 'keys' based on the given LicenseManager's product name,
	 * client id, product owned id and licenses.
	 * This new clone instance allows for certainty that the resulting LicenseManager
	 * and subordinate Licenses are correctly signed with the 'key' (hash value) generated
	 * from encoding all of the secured license information into a single string and
	 * then producing a hash value.  
	 */
	public static LicenseManager createSignedLicenseManager(LicenseManager lm) {
		License[] licenses = new License[lm.listLicenses().length];
		for(int i=0; i < lm.listLicenses().length; i++) {
			licenses[i] = createSignedLicense(lm.listLicenses()[i]);
		}
		
		return new LicenseManager(lm.getProductName(), lm.getClientId(), lm.getProductOwnedId(), licenses, calculateLicenseManagerKey(lm));
	}
	
	
	/**
	 * Creates a new instance of a given License and refreshes its signed 'key' 
	 * based on the given License's attribute values.
	 */
	public static License createSignedLicense(License l) {
		return new License(l, calculateLicenseKey(l));
	}
	
	/**
	 * Returns true if the signed hash 'key' is correctly signed for this license instance.
	 */
	public static boolean isValidLicenseKey(License l) {
		return calculateLicenseKey(l).equalsIgnoreCase(l.getKey());
	}

	/**
	 * Returns true if the signed hash 'key' is correctly signed for this license mgr instance 
	 * and all of its subordinate license instances. 
	 */
	public static boolean isValidLicenseManagerKey(LicenseManager lm) {
		return calculateLicenseManagerKey(lm).equalsIgnoreCase(lm.getKey());
	}

	/**
	 * Creates a String encoding of the LicenseManager state, including
	 * the keys of its subordinate licenses, and returns the hash value
	 * of that encoding string. 
	 */
	private static String calculateLicenseManagerKey(LicenseManager lm) {
		StringBuffer sbForHash = new StringBuffer();
		
		sbForHash.append(lm.getProductName() + "|");
		sbForHash.append(lm.getClientId() + "|");
		sbForHash.append(lm.getProductOwnedId() + "|");
		
		// add all the subsidiary licenses, sorted by component
		License[] licenses = lm.listLicenses();
		SortedMap licensesSM = new TreeMap();
		if (licenses != null) {
			for (int i = 0; i < licenses.length; i++) {
				licensesSM.put(licenses[i].getComponent(), licenses[i]);
			}
		}
		Iterator itr = licensesSM.values().iterator();
		License l = null;
		while (itr.hasNext()) {
			l = (License)itr.next();
			sbForHash.append(l.getComponent() + 
					":" + calculateLicenseKey(l) + "|");
		}
		
		return getHashValue(sbForHash.toString());
	}
	
	/**
	 * Creates a String encoding of the License state and
	 * returns the hash value of the license encoding string.
	 */
	private static String calculateLicenseKey(License l) {
		StringBuffer sbForHash = new StringBuffer();

		sbForHash.append(l.getComponent() + "|");

		String expirationStr = (l.getExpiration() == License.NO_EXPIRATION) ?
				"never" :
					License.XmlDef.EXPIRATION_ATTR_FORMAT.format(l.getExpiration());
				
		sbForHash.append(expirationStr + "|");

		TreeSet sortedUnitKeys = new TreeSet(l._unitProps.keySet());
		Iterator itr = sortedUnitKeys.iterator();

		while(itr.hasNext()) {
			String nextUnitName = (String) itr.next();
			Integer nextUnitVal = (Integer)l._unitProps.get(nextUnitName);

			String nextUnitValStr = 
				(nextUnitVal.equals(License.UNLIMITED_UNITS) ?  "unlimited" : String.valueOf(nextUnitVal.intValue()));
			
			sbForHash.append("unit:" + 
					nextUnitName + ":" + nextUnitValStr + "|");
		}

		TreeSet sortedParamKeys = new TreeSet(l._params.keySet());
		itr = sortedParamKeys.iterator();

		while(itr.hasNext()) {
			String nextParamName = (String) itr.next();
			String nextParamVal = (String) l._params.get(nextParamName);

			sbForHash.append("param:" +
					nextParamName + ":" + nextParamVal + "|");
		}

		TreeSet allowedIps = new TreeSet();

		if(l._allowedIps == null) {
			allowedIps.add("any");
		} else {        
			for(int i=0; i < l._allowedIps.length; i++) {
				allowedIps.add(l._allowedIps[i]);
			}
		}

		itr = allowedIps.iterator();

		while(itr.hasNext()) {
			String ipAddr = (String) itr.next();
			sbForHash.append("allow-server-ip:" + ipAddr + "|");
		}

		return getHashValue(sbForHash.toString());
	}


	/** Produces an upper-case hexadecimal string representation
	 *  of the given byte array.
	 */
	public static String getHexString(byte[] bytes)
	{
		char[] chars = new char[bytes.length * 2];

		for(int i = 0; i < bytes.length; i++)
		{
			chars[(i * 2) + 1] = getChar(bytes[i] & 0xF);
			chars[(i * 2) + 0] = getChar((bytes[i] & 0xF0) >> 4);
		}

		String ret = new String(chars);

		return ret;
	}

	/**
	 * Gets the character that represents this nibble.
	 * @param intTest test digit.
	 * @return the character that represents this nibble.
	 */
	private static char getChar(int intTest)
	{
		char chRet = '0';
		chRet = Character.toUpperCase(Character.forDigit(intTest, HEX_RADIX));
		return chRet;
	}

	/**
	 * Provides an MD5 hash value of the UTF-8 bytes of the input.
	 * @param input string to hash
	 * @return hashed string, or null if the input is null or hashing fails
	 */
	public static String getHashValue(String input)
	{
		if (input == null)
		{
			return null;
		}

		MessageDigest md = null;

		try
		{
			md = MessageDigest.getInstance(HASH_ALGORITHM);
		}
		catch(NoSuchAlgorithmException nsa)
		{
			return (null);
		}

		try
		{
			String output = getHexString(md.digest(input.getBytes("UTF-8")));
			return output;
		}
		catch(UnsupportedEncodingException uee)
		{
			return (null);
		}
	}

	/**
	 * Returns the release number stored in the system registry.
	 * 
	 * @return version string
	 */
	public static String getBuildNumber() throws PersistenceException
	{
		SystemRegistryEntryDbLoader sl = SystemRegistryEntryDbLoader.Default.getInstance();
		return sl.loadByKey("release_number").getValue();
	}           
	
	/**
	 * Returns the major part of the build number (the '7' in '7.2.6670.1')
	 * 
	 * @return major numbers
	 */
	public static String getMajorReleaseNumber(String buildNumber)
	{
		String s;
		int firstDot = buildNumber.indexOf(".");
		s = buildNumber.substring(0, firstDot);
		
		return s;
	}           

	/**
	 * Returns the minor part of the build number (the '2' in '7.2.6670.1')
	 * 
	 * @return minor number
	 */
	public static String getAppPackNumber(String buildNumber)
	{
		String s;
		int firstDot = buildNumber.indexOf(".");
		String temp = buildNumber.substring(firstDot+1);
		int secondDot = temp.indexOf(".");
		s = temp.substring(0, secondDot);
		
		return s;
	}  

	/**
	 * Returns the displayable name of the application pack
	 * 
	 * @return major and minor number joined by a dot
	 */
	public static String getUpdateName(String buildNumber)
	{
		String s;
		s = LicenseUtil.getMajorReleaseNumber(buildNumber) + "." +
			LicenseUtil.getAppPackNumber(buildNumber);
		return s;
	}  
	
	/**
	 * Convenience method that takes the name of the product (e.g. "academic-suite")
	 * and the name of the message (e.g. "login.text"), and retrieves the
	 * needed name message from the license_info bundle.  Uses the default
	 * product key if the product name lookup fails.
	 * 
	 * @return a localized string for the given name
	 */
	public static String getNameString(String productNameKey, String keyStub)
	{
		BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("license_info");
		
		return bundle.getStringWithFallback(productNameKey + "." + keyStub,
				LicenseManager.DEFAULT_PRODUCT_NAME_KEY + "." + keyStub); 
	}

	/**
	 * Convenience method that takes the name of the product (e.g. "academic-suite")
	 * and the name of the message (e.g. "login.text"), and retrieves the
	 * needed name message from the license_info bundle.  Uses the default
	 * product key if the product name lookup fails.
	 * 
	 * @return a localized string for the given name
	 */
	public static String getNameString(String productNameKey, String keyStub, String[] args)
	{
		BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("license_info");
		
		return bundle.getStringWithFallback(productNameKey + "." + keyStub,
				LicenseManager.DEFAULT_PRODUCT_NAME_KEY + "." + keyStub,
				args); 
	}

}
