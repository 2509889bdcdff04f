package blackboard.ecomm.config;

import blackboard.ecomm.communication.CASOfflineException;
import blackboard.ecomm.communication.TSCommunicationException;
import blackboard.platform.BbServiceManager;

import com.melnofen.ecomm.common.IAccount;
import com.melnofen.ecomm.common.IFund;
import com.melnofen.ecomm.common.OLCOMetaStoreManager;
import com.melnofen.ecomm.common.TSSystemAccount;
import com.melnofen.ecomm.envision.client.ClientDataManager;
import com.melnofen.ecomm.optim.OptimConnection;
import com.melnofen.ecomm.optim.SecurityAccountList;
import com.melnofen.ecomm.optim.SecurityAddRule;
import com.melnofen.ecomm.optim.SecurityDeleteRule;
import com.melnofen.ecomm.optim.SecurityUserListAccess;
import com.melnofen.webcas.util.LogWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * SystemAccountManager.
 *
 */
public class SystemAccountManager {
	
//
// Members
//
	private CardSystemSetting _cardSystemSetting;
	private boolean _isOptim;
	/**
	 * Built lazily on first use and reused for the life of this instance. Keys are String account
	 * IDs on the Optim path but Integer fund IDs on the Envision path, so any lookup must use the
	 * key type of the active path.
	 */
	private HashMap _systemAccountMap;
	
	
/**
 * private constructor required for static creation
 */
private SystemAccountManager() {
}

/**
 * Instantiate instance of SystemAccountManager.
 * @return Instance of SystemAccountManager
 * @throws Exception Unable to load card system configuration
 */
public static SystemAccountManager getInstance() throws Exception {
	// A new manager is created on every call, so the card system setting is reloaded each time and
	// the account cache is never shared between instances.
	SystemAccountManager acctManager = new SystemAccountManager();
	acctManager._cardSystemSetting = CardSystemSetting.loadCurrentSetting();
	acctManager._isOptim = acctManager._cardSystemSetting.getIsOptim();
	
	return acctManager;
}

/**
 * Get a list of system SystemAccountBean objects.
 * @return List of SystemAccountBean objects
 * @throws Exception Failed to retreive system account list
 */
public List getSystemAccounts() throws Exception {
	return new ArrayList(getSystemAccountMap().values());	
} // getSystemAccounts()

/**
 * Get a Map of system SystemAccountBean objects keyed by account ID.
 * @return Map of SystemAccountBean objects, keyed by account ID
 * @throws Exception Failed to retrieve system account map
 */
private Map getSystemAccountMap() throws Exception {
	// The map is filled only once, and later calls return it unchanged without contacting the
	// server again.
	if (null == _systemAccountMap) {
		HashMap accountMap = new HashMap();
		if (_isOptim) {
			HashMap tsAccountMap = _getOptimSecurityAccountList();
			Iterator keys = tsAccountMap.keySet().iterator();
			while (keys.hasNext()) {
				String accountId = (String)keys.next();
				TSSystemAccount account = (TSSystemAccount)tsAccountMap.get(accountId);
				String accountName = account.getAccountName();
				// Each account gets its own SecurityUserListAccess round trip to Optim inside
				// loadHeavySystemAccount.
				SystemAccountBean olcoAccount = loadHeavySystemAccount(accountName, accountId);
				accountMap.put(accountId, olcoAccount);
			}
		} else {
			IAccount iaccount = _getEnvisionAccount("-1");
			// If no account comes back, the map stays empty rather than failing.
			if (iaccount!=null){
				Vector i_funds = iaccount.getVectorFunds();
				// A null fund vector or a null fund entry is skipped, so missing funds yield fewer
				// accounts instead of an exception.
				for (int i = 0; i_funds != null && i < i_funds.size(); i++) {
					IFund ifund = (IFund)i_funds.elementAt(i);
					if (ifund != null) {
						Integer accountId = ifund.getFundId();
						String accountName = ifund.getFundName();
						SystemAccountBean olcoAccount = loadHeavySystemAccount(accountName,accountId.toString());
						// The key is the Integer fund ID, while the bean is given its String form.
						accountMap.put(accountId, olcoAccount);
					} // if	
				} // for
			}
		} // else
		_systemAccountMap = accountMap;
	} // if

	return _systemAccountMap;
} // getSystemAccountMap()

/**
 * Load an IAccount object from TS
 * @param account_id TS account ID
 * @return <code>IAccount</code> object
 * @throws CASOfflineException ClientDataManager is unavailable
 * @throws TSCommunicationException
 */
private IAccount _getEnvisionAccount(String account_id) 
	throws CASOfflineException, TSCommunicationException {

	ClientDataManager client = null;
	IAccount result = null;
	
	// separate try/catch so connection failures are reported as offline
	try {
		client = ClientDataManager.getInstance();
	} catch (Exception e) {
		LogWriter.logError("Error getting account info from Windows Edition server: " + e);
		
		throw new CASOfflineException();
	}
	
	// A null client is reported as offline, the same as a failure to obtain one.
	if (client == null) {
		throw new CASOfflineException();
	} // if	

	try {
		result = client.getAccountInfo(account_id,"SystemAccount");
	} // try
	catch (Exception e) {
		// The localized "ecommerce" message is shown to the user, and the original exception is
		// kept as the cause.
		String msg = BbServiceManager.getBundleManager().getBundle("ecommerce")
			.getString("error.envision_connection.execute_command");
		throw new TSCommunicationException(msg, e);
	} // catch
	
	return result;
} // _getEnvisionAccount()

/**
 * Load a HashMap of TS system accounts listed for a system. This method uses
 * the SecurityAccountList command object to communicate with the Optim server.
 * @return A HashMap of TS system accounts.
 * @throws Exception Error communication with Optim
 */
private HashMap _getOptimSecurityAccountList() throws Exception {
	HashMap sysAccounts = null;
	OptimConnection oc = null;   
	String receiptText = null; 

	oc = TSConfigurationSettings.getOptimConnection();

	try {
	SecurityAccountList sal = new SecurityAccountList();
	oc.executeCommand(sal);

	// The error is checked before the list is read, so a failed command never returns a partial
	// list.
	if (sal.getError() != null) {
		// The message embeds an HTML line break ahead of the server's error text.
		receiptText = "Unable to retrieve Account List<br>";
		receiptText += sal.getError();
		
		// throw the exception..
		throw new Exception(receiptText);
	}

	sysAccounts = sal.getSystemAccounts();

	// for some reason we didn't get the list..
	if (sysAccounts == null) {
		receiptText = "Unable to retrieve Account List<br>";
		
		// throw the exception..
		throw new Exception(receiptText);		
	}

	} finally {
	if(oc != null)
		oc.close();
	}
	
	return sysAccounts;
} // _getOptimSecurityAccountList()


/**
 * Load the SystemAccountBean from the persistence layer and update the
 * information from TotalCash.
 * @param accountName The account name
 * @param accountId The account id.
 * @return A SystemAccountBean object
 * @throws Exception Error loading user balance or security list access
 */
public SystemAccountBean loadHeavySystemAccount(String accountName, String accountId) throws Exception {
	// set defaults
	boolean depositAllowed = true;
	// These defaults apply only when no stored bean exists. The default range is 1.00 to 9999.00,
	// kept as separate dollar and cent strings, with no deposit increment.
	boolean viewBalanceAllowed = true;
	boolean queryHistoryAllowed = true;
	String minDollarValue = "1";
	String minCentValue = "00";
	String maxDollarValue = "9999";
	String maxCentValue = "00";
	String depositIncrements = "";

	// load the stored settings of the system account
	OLCOMetaStoreManager olcoStoreMgr = OLCOMetaStoreManager.getInstance();
	SystemAccountBean accountBean = olcoStoreMgr.getAccountBean(accountId);
	if (accountBean != null) {
		// get min and max value of capacity of the system account
		minDollarValue = accountBean.getMinDollarValue();
		minCentValue = accountBean.getMinCentValue();
		maxDollarValue = accountBean.getMaxDollarValue();
		maxCentValue = accountBean.getMaxCentValue();
		depositIncrements = accountBean.getDepositIncrement();

		// Attributes for deposit, view balance and query history
		depositAllowed = accountBean.getDepositFunds();
		viewBalanceAllowed = accountBean.getViewBalance();
		queryHistoryAllowed = accountBean.getQueryHistory();
	}
	
	// create Account Bean
	SystemAccountBean olcoAccount = new SystemAccountBean();         
	olcoAccount.setAccountId(accountId);
	olcoAccount.setAccountName(accountName);  
	olcoAccount.setMinDollarValue(minDollarValue);
	olcoAccount.setMinCentValue(minCentValue);
	olcoAccount.setMaxDollarValue(maxDollarValue);
	olcoAccount.setMaxCentValue(maxCentValue);
	olcoAccount.setDepositIncrement(depositIncrements);

	// On Envision the permissions come from the stored bean or the defaults. On Optim the stored
	// flags are ignored, and the permissions are read live from the server's security rules.
	if (!_isOptim) {// is Envision
		// set default values
		olcoAccount.setDepositFunds(depositAllowed);
		olcoAccount.setViewBalance(viewBalanceAllowed);
		olcoAccount.setQueryHistory(queryHistoryAllowed);
	}
	else {
		OptimConnection oc = null;
		try {
			// connect to TS
			oc = OptimConnection.getInstance();

			// call SecurityUserListAccess command
			SecurityUserListAccess sula = new SecurityUserListAccess();
			oc.executeCommand(sula);

			// set values from SecurityUserListAccess Command
			olcoAccount.setViewBalance(sula.getIsAccountBalanceAllowed(accountId));
			olcoAccount.setDepositFunds(sula.getIsDepositAllowed(accountId));
			olcoAccount.setQueryHistory(sula.getIsTransactionHistoryAllowed(accountId));
		} finally {
			// make certain that the OptimConnection gets closed
			if (oc != null) {
				oc.close();
			}
		}
	}

	return olcoAccount;
} // loadHeavySystemAccount

/**
 * Save a SystemAccount bean object to the ECommerce persistence layer.
 * @param olcoAccount Account data to be saved
 * @throws Exception An error occurred saving the account data
 */
public void saveSystemAccount(SystemAccountBean olcoAccount) throws Exception {
	// save to persistence layer, first..
	OLCOMetaStoreManager olcoStoreMgr = OLCOMetaStoreManager.getInstance();
	// The settings are persisted before the Optim rules change, so a failure below leaves the
	// stored settings already saved.
	olcoStoreMgr.setAccountBean(olcoAccount);

	// if TotalCash, have to update the security rules..
	if (_isOptim) {
		OptimConnection oc = null;
		try {
			// connect to TS
			String accountId = olcoAccount.getAccountId();
			oc = OptimConnection.getInstance();
	
			// The rules are updated one at a time, so a failure partway leaves the earlier rules
			// changed. Each flag adds its rule when true and deletes it when false.
			updateSecurityRule(oc, olcoAccount.getViewBalance(), accountId,
							   "CardholderAccountBalance");
			updateSecurityRule(oc, olcoAccount.getDepositFunds(), accountId,
							   "CardholderAccountDeposit");
			updateSecurityRule(oc, olcoAccount.getQueryHistory(), accountId,
							   "CardholderAccountTransactionHistory");
		} finally {
			// make certain that the OptimConnection gets closed
			if (oc != null)
				oc.close();
		}
	}
}

/**
 * Add the security rule when allowed, otherwise delete it.
 */
private void updateSecurityRule(OptimConnection oc, boolean isAllowed, String accountId, String key)
	throws TSCommunicationException {

	if (isAllowed) {
		SecurityAddRule sar = new SecurityAddRule(accountId, key);
		oc.executeCommand(sar);
	}
	else {
		SecurityDeleteRule sdr = new SecurityDeleteRule(accountId, key);
		oc.executeCommand(sdr);
	}
}

} // SystemAccountManager
