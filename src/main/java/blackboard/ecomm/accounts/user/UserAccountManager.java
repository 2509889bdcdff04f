package blackboard.ecomm.accounts.user;

import blackboard.data.user.User;
import blackboard.ecomm.communication.CASOfflineException;
import blackboard.ecomm.communication.ReferenceIdUtil;
import blackboard.ecomm.communication.TSCommunicationException;
import blackboard.ecomm.config.CardSystemSetting;
import blackboard.ecomm.config.TSConfigurationSettings;

import com.melnofen.ecomm.common.IAccount;
import com.melnofen.ecomm.envision.client.ClientDataManager;
import com.melnofen.ecomm.envision.data.AccountInfo;
import com.melnofen.ecomm.envision.data.FundInfo;
import com.melnofen.ecomm.optim.GetSubAccountBalance;
import com.melnofen.ecomm.optim.LoadUserAccounts;
import com.melnofen.ecomm.optim.OptimConnection;
import com.melnofen.ecomm.optim.SubAccount;
import com.melnofen.webcas.util.LogWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Utility to abstract the user account management layer.
 * 
 */
public class UserAccountManager 
{
    /**
     * Set once in getInstance; it picks the backend for this instance's whole lifetime.
     */
    private CardSystemSetting _cardSystemSetting;
    private boolean _isOptim = false;
    private String _userIdentifier;
    /**
     * Built on first use and then reused, so each instance contacts the card system at most once
     * for its account list.
     */
    private HashMap _userAccountsMap;
    /**
     * Kept in the same order as _userAccountKeys, so the two lists can be read index by index.
     */
    private List _userAccountLabels;
    private List _userAccountKeys;
    private String _identifierKey;
    
    public static String ACCOUNT_BALANCE_QUERY_TYPE = "CardholderAccountBalance";
    public static String DEPOSIT_QUERY_TYPE = "CardholderAccountDeposit";
    public static String TRANSACTION_HISTORY_QUERY_TYPE = "CardholderAccountTransactionHistory";

    /**
     * Constructor takes in the user identifer and identifier key.
     *
     * @param userIdentifier String
     * @param identifierKey String
     */
    private UserAccountManager(String userIdentifier, String identifierKey)
    {
        _userIdentifier = userIdentifier;
        _identifierKey = identifierKey;
    }

    /**
     * Gets an instance of UserAccountManager
     *
     * @param user User
     * @return UserAccountManager
     * @throws Exception
     */
    public static UserAccountManager getInstance(User user)
        throws java.lang.Exception
    {
        return getInstance(ReferenceIdUtil
            .getIdentifier(user), ReferenceIdUtil.getIdentifierKey());
    }

    /**
     * Gets an instance of UserAccountManager
     *
     * @param userIdentifier String
     * @return UserAccountManager
     * @throws Exception
     */
    public static UserAccountManager getInstance(String userIdentifier)
        throws java.lang.Exception
    {
        return getInstance(userIdentifier, ReferenceIdUtil.getIdentifierKey());
    }

    /**
     * Gets an instance of UserAccountManager
     *
     * @param userIdentifier String
     * @param identifierKey String
     * @return UserAccountManager
     * @throws Exception
     */
    public static UserAccountManager getInstance(String userIdentifier,
        String identifierKey)
        throws java.lang.Exception
    {
        UserAccountManager acctManager = new UserAccountManager(userIdentifier,
            identifierKey);
        // The setting is loaded again for every new instance, so a change in the card system
        // setting shows only in instances created afterwards.
        acctManager._cardSystemSetting =
            CardSystemSetting.loadCurrentSetting();
        acctManager._isOptim =
            acctManager._cardSystemSetting.getIsOptim();
        return acctManager;
    }

    /**
     * Gets the user accounts for the given query type
     *
     * @return List
     * @throws CASOfflineException
     * @throws TSCommunicationException
     */
    public List getUserAccounts(String opType)
        throws CASOfflineException, TSCommunicationException
    {
        // Keys come from a HashMap, so this list's order is unspecified and may differ from the
        // order of getUserAccountIds and getUserAccountLabels.
        Map m = getUserAccountsMap(opType);
        if (m != null)
        {
            return new ArrayList(m.values());
        }

        return null;
    }

    /**
     * Returns the RegEStatement object given the start date and end date.
     *
     * @param startDate String
     * @param endDate String
     * @return RegEStatement
     * @throws Exception
     */
    public RegEStatement getRegEStatement(String startDate, String endDate)
        throws java.lang.Exception
    {
        return
            new RegEStatement(_userIdentifier, _identifierKey, startDate,
                endDate);
    }

    /**
     * Returns a list of TransactionHistory objects of all the accounts
     * retrieved by the user
     *
     * @param days int
     * @return List
     * @throws CASOfflineException
     * @throws TSCommunicationException
     */
    public List getTransactionHistory(int days)
        throws CASOfflineException, TSCommunicationException
    {
        List statements = new ArrayList();
        // One TransactionHistory per account, built from the TRANSACTION_HISTORY_QUERY_TYPE
        // account list.
        List accounts = getUserAccounts(TRANSACTION_HISTORY_QUERY_TYPE);
        if (accounts == null)
        {
            return statements;
        }
        Iterator itr = accounts.iterator();
        while (itr.hasNext())
        {
            UserAccount account = (UserAccount) itr.next();
            TransactionHistory r =
                new TransactionHistory(_userIdentifier, _identifierKey,
                    account.getId(), account.getName(), days, -1);

            statements.add(r);
        }

        return statements;
    }

    /**
     * Return a map of user accounts. Loading the map also fills the
     * associated keys and labels.
     *
     * @return Map
     * @throws CASOfflineException
     * @throws TSCommunicationException
     */
    private Map getUserAccountsMap(String opType)
        throws CASOfflineException, TSCommunicationException
    {
        // Both loaders fill _userAccountKeys and _userAccountLabels as a side effect, and the
        // public id and label getters rely on that.
        if (_isOptim)
        {
            return _getOptimUserAccounts(_userIdentifier, _identifierKey, opType);
        }
        else
        {
            return _getEnvisionUserAccounts(_userIdentifier, _identifierKey);
        }
    }

    public List getUserAccountIds()
        throws CASOfflineException, TSCommunicationException
    {
        return getUserAccountIds(ACCOUNT_BALANCE_QUERY_TYPE);
    }
    /**
     * Get a list of accounts that a user has
     *
     * @return List
     * @throws CASOfflineException
     * @throws TSCommunicationException
     */
    public List getUserAccountIds(String opType)
        throws CASOfflineException, TSCommunicationException
    {
        Map m = getUserAccountsMap(opType);
        if (m != null)
        {
            // The map's return value only signals success. Under OPTIM, when no funds come back,
            // this list is empty while the map is empty.
            return _userAccountKeys;
        }

        return null;
    }
    
    public List getUserAccountLabels()
        throws CASOfflineException, TSCommunicationException
    {
        return getUserAccountLabels(ACCOUNT_BALANCE_QUERY_TYPE);
    }

    /**
     * Gets the list of labels given the request type
     *
     * @param opType String
     * @return List
     * @throws CASOfflineException
     * @throws TSCommunicationException
     */
    public List getUserAccountLabels(String opType)
        throws CASOfflineException, TSCommunicationException
    {
        // The map is loaded only for its side effect. The labels list may still be null if the
        // load returns early.
        getUserAccountsMap(opType);
        return _userAccountLabels;
    }

    /**
     * Return a list of user accounts from Envision
     *
     * @param cardholderid String
     * @param identifierKey String
     * @return Map
     * @throws CASOfflineException
     * @throws TSCommunicationException
     */
    private Map _getEnvisionUserAccounts(
        String cardholderid,
        String identifierKey)
        throws CASOfflineException, TSCommunicationException
    {
        // Cached only when all three collections exist. A null account from the server still
        // creates them, so an empty result is cached as well.
        if ((_userAccountsMap != null) && (_userAccountLabels != null) &&
            (_userAccountKeys != null))
        {
            return _userAccountsMap;
        }

        // Fetch the account from the server
        IAccount iacct = _getEnvisionAccount(cardholderid, identifierKey);
        AccountInfo envisionAcct = (AccountInfo) iacct;

        _userAccountsMap = new HashMap();
        _userAccountLabels = new ArrayList();
        _userAccountKeys = new ArrayList();

        if (iacct != null)
        {
            Vector funds = iacct.getVectorFunds();
            Iterator itr = funds.iterator();
            FundInfo fundInfo = null;
            UserAccount uAccount = null;
            Float balance = null;
            Integer fundId = null;
            String fundName = null;
            while (itr.hasNext())
            {
                fundInfo = (FundInfo) itr.next();
                
                // create a user account to return
                uAccount = new UserAccount(fundInfo);
                // A duplicate fund id replaces the earlier map entry, but the keys and labels
                // lists keep both entries.
                _userAccountsMap.put(uAccount.getId(), uAccount);
                _userAccountKeys.add(uAccount.getId());
                _userAccountLabels.add(uAccount.getName());
            }
        }

        return _userAccountsMap;
    }

    private IAccount _getEnvisionAccount(String cardholderId,
        String identifierType)
        throws CASOfflineException
    {
        ClientDataManager client;
        try
        {
            client = ClientDataManager.getInstance();
        }
        catch (Exception e)
        {
        	// Any failure to obtain the client is treated as the server being offline, with the
        	// original cause kept.
        	throw new CASOfflineException(e);
        }

        if (client == null)
        {
            throw new CASOfflineException();
        }
        
        IAccount result = null;
        try
        {
            result = client.getAccountInfo(cardholderId, identifierType);
        }
        catch (Exception e)
        {
            // The cause is logged here but not attached, so callers see the default offline
            // message.
            LogWriter.logError("Error getting account info from Windows Edition server: "
                + e);
            throw new CASOfflineException();
        }
        return result;
    }

    /**
     * Return a list of user accounts from OPTIM
     *
     * @param cardholderid String
     * @param identifierKey String
     * @return Map
     * @throws CASOfflineException
     * @throws TSCommunicationException
     */
    private Map _getOptimUserAccounts(
        String cardholderid,
        String identifierKey,
        String type)
        throws CASOfflineException, TSCommunicationException
    {
        // Once created, the map is returned for every later call whatever opType is passed, so the
        // first call's query type decides the contents.
        if (_userAccountsMap != null)
        {
            return _userAccountsMap;
        }

        OptimConnection oc = null;
        oc = TSConfigurationSettings.getOptimConnection();

        // Now, execute command
        try
        {
            if (_userAccountsMap == null)
            {
                // The map is assigned only after the account list loads, so an early return or
                // exception leaves nothing cached for later calls.
                HashMap accountsMap = new HashMap();
                LogWriter.logDebug("MYACCOUNTS--getOptimAccount"+  cardholderid + ":" + type);
                LoadUserAccounts lac = new LoadUserAccounts(cardholderid, type, identifierKey);
                oc.executeCommand( lac );
                if (lac==null){
                    LogWriter.logError("Error getting account, null LoadUserAccounts");
                    if (oc!=null) oc.close();
                    return null;
                }
                if (lac.getError()!=null){
                    String receiptText = "Unable to retrieve Account List<br>";
                    receiptText+=lac.getError();
                    LogWriter.logError(receiptText);
                    return null;
                }
                IAccount result =   lac.getAccount(); 
                if (result == null)
                {
                    LogWriter.logError("Error getting sub-accounts, null SubAccounts");
                    if (oc!=null) oc.close();
                    return null;
                }
                Vector funds = result.getVectorFunds();
                _userAccountKeys = new ArrayList();
                _userAccountLabels = new ArrayList();
                // With no funds, keys and labels are left empty.
                if ((funds != null) && (funds.size() > 0))
                {
                    if (_userAccountKeys == null)
                    {
                        _userAccountKeys = new ArrayList();
                    }

                    if (_userAccountLabels == null)
                    {
                        _userAccountLabels = new ArrayList();
                    }

                   
                    UserAccount uAccount = null;
                    for (int i = 0; (funds != null) && (i < funds.size()); i++)
                    {
                        // Add to Labels, Keys and UserAccounts
                        SubAccount mySub = (SubAccount) funds.elementAt(i);
                        // One extra round trip per sub-account to fetch its balance, all over the
                        // same connection before the finally block closes it.
                        GetSubAccountBalance gsab = new GetSubAccountBalance(cardholderid,mySub.getAcctId(),identifierKey);
                        oc.executeCommand(gsab);
                        
                        uAccount = new UserAccount();
                        
                        // put the retrieved balance in the account
                        uAccount.setBalance(gsab.getBalance());
                        uAccount.setId(mySub.getAcctId());
                        uAccount.setName(mySub.getName());
                        accountsMap.put(uAccount.getId(), uAccount);
                        _userAccountLabels.add(uAccount.getName());
                        _userAccountKeys.add(uAccount.getId());

                        LogWriter.logDebug("MYACCOUNTS--SubAccount"+mySub.getAcctId() + ":" +
                                               gsab.getBalance());                   
                    }
                }
                _userAccountsMap = accountsMap;
            }
        }
        finally
        {
            // Runs on every exit path. On the early returns that already closed the connection,
            // close is called a second time.
            if (oc != null)
            {
                oc.close();
            }
        }

        return _userAccountsMap;
    }

}
