package blackboard.ecomm.config;

import blackboard.data.registry.SystemRegistryEntry;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.registry.SystemRegistryEntryDbLoader;
import blackboard.platform.BbServiceManager;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Read certain settings from the Blackboard system registry. 
 *
 */
public class TSConfigUtil {
	/**
	 * Determines if the campus id is used as card identifier.
	 * @return If "ts_card_identifier" is "CardNumber" then return false, otherwise true.
	 * @throws KeyNotFoundException The "ts_card_identifier" key was not found
	 * @throws PersistenceException Unable to load the SystemRegistryEntryDbLoader
	 */
	public static boolean getIsUseCampusId() throws KeyNotFoundException, PersistenceException {
		// Only an exact, case-sensitive "CardNumber" selects the card number. Any other value
		// means the campus ID is used.
		String cardIdentifier = getValue("ts_card_identifier");
		return !cardIdentifier.equals("CardNumber");
	} // getIsUseCampusId()

	/**
	 * Gets the "ts_guest_identifier" value.
	 * @return The guest deposit identifier
	 * @throws KeyNotFoundException The "ts_guest_identifier" key was not found
	 * @throws PersistenceException Unable to load the SystemRegistryEntryDbLoader
	 */
	public static String getGuestDepositIdentifier() throws PersistenceException {
		return getValue("ts_guest_identifier");
	}

	/**
	 * Gets the "ts_card_identifier" value.
	 * @return The card identifier
	 * @throws KeyNotFoundException The "ts_card_identifier" key was not found
	 * @throws PersistenceException Unable to load the SystemRegistryEntryDbLoader
	 */
	public static String getCardIdentifier() throws PersistenceException {
		return getValue("ts_card_identifier");
	} // getCardIdentifier()

	/**
	 * Gets the "ts_school_name" value.
	 * @return The "ts_school_name" value
	 * @throws KeyNotFoundException The "ts_school_name" key was not found
	 * @throws PersistenceException Unable to load the SystemRegistryEntryDbLoader
	 */
	public static String getSchool() throws PersistenceException {
		return getValue("ts_school_name");
	} // getSchool()

	public static String getCardDescription() throws PersistenceException {
		return getValue("ts_card_description");
	} // getCardDescription()

	public static String getEncryptKey() throws PersistenceException {
		return getValue("ts_key");
	} // getEncryptKey()

	/**
	 * Return the "ts_offline_msg" message.
	 * @return The offline message, or the error message if it can't be loaded
	 */
	public static String getOfflineMessage() {
		// This never throws. On failure the exception's own message is returned in place of the
		// configured text, and callers cannot tell the two apart.
		try {
			return getValue("ts_offline_msg");
		} catch (PersistenceException ex) {
			return ex.getMessage();
		}
	} // getOfflineMessage()

	/**
	 * Returns the TS wait interval in seconds.
	 * @return the TS wait interval in seconds or default of 30
	 */
	public static int getTimeout() {
		int seconds = 30;
		try {
			// A missing key or a non-numeric value falls back to 30. No range check is made, so
			// zero or negative values pass through.
			seconds = Integer.parseInt(getValue("ts_retry_timeout"));
		} catch (Exception e) {
		}

		return seconds;
	} // getTimeout()

	public static int getNumRetries() {
		// Any failure to read or parse the value falls back to a single retry.
		int retries = 1;
		try {
			retries = Integer.parseInt(getValue("ts_num_retries"));
		} catch (Exception e) {
		}

		return retries;
	} // getNumRetries()

	/**
	 * This probes availability by opening and immediately closing a TCP connection. Any failure,
	 * including bad configuration or an unknown host, reports unavailable.
	 */
	public static boolean isTSAvailable() {
		boolean avail = true;
		try {
			int tsPort = Integer.parseInt(getValue("ts_server_port"));
			String tsServer = getValue("ts_server_hostname");
			
			// The socket connects within the configured TS wait interval, so an unreachable host
			// reports unavailable instead of blocking this call.
			Socket sc = new Socket();
			sc.connect(new InetSocketAddress(InetAddress.getByName(tsServer), tsPort), getTimeout() * 1000);
			sc.close();
		} catch (Exception e) {
			avail = false;
		}
		return avail;
	} // isTSAvailable()

	/**
	 * Every call fetches the loader and reads the registry again, with no caching.
	 */
	private static String getValue(String key) throws PersistenceException {
		BbPersistenceManager persistMgr  =
		  BbServiceManager.getPersistenceService().getDbPersistenceManager() ;
		SystemRegistryEntryDbLoader sysRegLoader  =
		  (SystemRegistryEntryDbLoader)persistMgr.getLoader("SystemRegistryEntryDbLoader");
		SystemRegistryEntry re = sysRegLoader.loadByKey(key);
		return re.getValue();
	} // getValue(String)
} // TSConfigUtil
