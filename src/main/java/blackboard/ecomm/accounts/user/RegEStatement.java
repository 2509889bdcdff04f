/*
 * Builds a statement for one user between a start and an end date. It loads the user's accounts,
 * then, depending on the card system setting, fills in each account's start and end balances and
 * transaction records, either over an Optim connection or through the Envision client. Both
 * constructors store the dates before calling init(), because both loaders read them. Results are
 * read afterwards through the getters.
 */
package blackboard.ecomm.accounts.user;

import blackboard.data.user.User;
import blackboard.ecomm.communication.CASOfflineException;
import blackboard.ecomm.communication.TSCommunicationException;
import blackboard.ecomm.config.CardSystemSetting;
import blackboard.util.StringUtil;

import com.melnofen.ecomm.EnvisionData;
import com.melnofen.ecomm.common.IAccount;
import com.melnofen.ecomm.envision.client.ClientDataManager;
import com.melnofen.ecomm.envision.data.FundInfo;
import com.melnofen.ecomm.optim.GetMonthlyStatement;
import com.melnofen.ecomm.optim.GetMonthlyStatementBalance;
import com.melnofen.ecomm.optim.OptimConnection;
import com.melnofen.ecomm.util.Format;
import com.melnofen.webcas.util.LogWriter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RegEStatement extends TransactionHistoryStatement implements EnvisionData
{
    private static DateFormat DATE_FORMATTER = new SimpleDateFormat("yyyyMMdd");
    private String start;
    private String end;
    private List accounts;

     /*
    *	Implementation:		Loads the user's accounts and their statements for the period
    *   				between startDate and endDate.
    */
    public RegEStatement(String userIdentifier, String identifierType, String startDate, String endDate)
    throws Exception
    {
	    super(userIdentifier, identifierType);

	    this.end = endDate;
	    this.start = startDate;
	    // Must run after start and end are assigned, since both loaders read them.
	    init();
    }

    public RegEStatement(User user, String startDate, String endDate) throws Exception {
	    super(user);

	    this.end = endDate;
	    this.start = startDate;
	    init();
    }

    private void init() throws Exception{
	    // The Optim path updates these accounts in place, while the Envision path appends one new
	    // UserAccount per fund to this same list.
	    this.accounts = UserAccountManager.getInstance(_userIdentifier, _identifierType).getUserAccounts(UserAccountManager.TRANSACTION_HISTORY_QUERY_TYPE);

	    boolean isOptim = CardSystemSetting.loadCurrentSetting().getIsOptim();

	    if (isOptim)
	        _loadOptimStatement();
	    else
	        _loadEnvisionStatement();
    }

    public String getStartDate(){
	    return start;
    }

    public String getEndDate(){
	    return end;
    }

    public List getUserAccounts(){
	    return accounts;
    }

    public List getTransactionRecords(){
	    return _records;
    }

    /**
     * Returns the balance as currency, or else the server's error text, or else a fixed message,
     * so the caller always gets a displayable string.
     */
    private String getOptimBalance(String userIdentifier, String identifierKey, String date, String accountId, OptimConnection oc) throws TSCommunicationException {
    	GetMonthlyStatementBalance gmsb = new GetMonthlyStatementBalance(userIdentifier, identifierKey, date, accountId);
    	oc.executeCommand(gmsb);
    	String balance = gmsb.getBalance();

    	if (StringUtil.notEmpty(balance)) {
    		// The balance arrives in cents, so "2550" becomes 25.5 before it is formatted.
    		return Format.formatCurrency(new Float(Float.parseFloat(balance)/100));
    	} else if (StringUtil.notEmpty(gmsb.getError())) {
    		return gmsb.getError();
    	} else {
    		return "no balance available";
    	}
    }

    private void _loadOptimStatement()
        throws Exception {

    	OptimConnection oc=null;
    	oc = OptimConnection.getInstance();

    	try {
    		// One command fetches the records for every account, keyed by account id in the
    		// returned map.
    		GetMonthlyStatement gms = new GetMonthlyStatement(_userIdentifier, _identifierType, start, end);

    		oc.executeCommand(gms);

    		Map records = gms.getTransactionRecords();

    		Iterator itr = accounts.iterator();

    		while (itr.hasNext()) {
    			UserAccount account = (UserAccount) itr.next();

    			String strAccountId = account.getId();

    			// Two balance queries per account, one at each date, both reuse the open
    			// connection.
    			String endBalance = getOptimBalance(_userIdentifier, _identifierType, end, strAccountId, oc);
    			String beginBalance = getOptimBalance(_userIdentifier, _identifierType, start, strAccountId, oc);

    			account.setFormattedEndBalance(endBalance);
    			account.setFormattedStartBalance(beginBalance);
    			// If the map has no entry for this account, null is stored as its record list.
    			List transactionRecords = (List) records.get(strAccountId);

    			account.setRegETransactionRecords(transactionRecords);
            }
    	}
    	finally {
    		// The connection is closed in finally, so it is released even when a command throws.
    		if (oc != null) {
    			oc.close();
    		}
    	}
    }

    private void _loadEnvisionStatement() throws Exception {
        //calculate days from current day - begin and end date

    	Calendar cal = Calendar.getInstance();
    	String today = Format.getYyyyMMddFromDate(cal.getTime());
    	Integer startDays = new Integer(Format.subtractDates(start, today));
        Integer endDays = new Integer(Format.subtractDates(end, today));

        int numStartDays = startDays.intValue();
        int numEndDays = endDays.intValue();
        //get the account balances
    	IAccount userAccount = this.getEnvisionFundBalances(getIdentifierType(), this._userIdentifier, numStartDays, numEndDays);
        //get the transaction history for each fund
        Iterator fundsItr = userAccount.getVectorFunds().iterator();
    	FundInfo startFund = null;
    	UserAccount uAccount = null;
    	while ( fundsItr.hasNext() )
        {
            startFund = (FundInfo)fundsItr.next();
        	// The span passed is numStartDays minus numEndDays, ending at offset numEndDays; with
        	// offsets 30 and 5 the history covers 25 days ending at offset 5.
        	TransactionHistory th = new TransactionHistory(this.getUserIdentifier(),this.getIdentifierType(),startFund.getFundId().toString(),
    	        												startFund.getFundName(), (numStartDays-numEndDays), numEndDays);
        	//add them to an object
    		uAccount = new UserAccount(startFund);
    	        // getRecordList() loads the records lazily on this first call, choosing the
    	        // backend from the card system setting again.
    	        uAccount.setRegETransactionRecords(th.getRecordList());
    	        accounts.add(uAccount);
    	}
    }

    /**
     * The caller passes the user identifier as account_id.
     */
    public IAccount getEnvisionFundBalances (String identifierType, String account_id, int startDays, int endDays) throws Exception
    {
    	ClientDataManager client = ClientDataManager.getInstance();

    	// A missing client is reported the same way as a failed server call.
    	if (	client == null)
    	{
    		throw new CASOfflineException();
    	}

    	IAccount result = null;

    	try
    	{
    		result = client.getFundBalances(account_id,identifierType,startDays,endDays);
    	}

    	catch (Exception e)
    	{
    		// Any failure is logged and rethrown as CASOfflineException without the original
    		// exception attached.
    		LogWriter.logError("Error getting account fund balances from Windows Edition server: " + e);
    		throw new CASOfflineException();
    	}

    	return result;
    }
}
