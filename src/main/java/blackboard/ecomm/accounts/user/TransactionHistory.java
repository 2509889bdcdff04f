package blackboard.ecomm.accounts.user;

import blackboard.data.user.User;
import blackboard.ecomm.config.CardSystemSetting;

import com.melnofen.ecomm.envision.client.ClientDataManager;
import com.melnofen.ecomm.optim.GetTransactionHistory;
import com.melnofen.ecomm.optim.OptimConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *	Class:		TransactionHistory
 *	
 *	Implementation:
 *	This class pulls a list of transaction records for a given caga account and
 *	a given timeframe from the server and returns the data when getRecordList() 
 *	is called.
 *	
 */
public class TransactionHistory extends TransactionHistoryStatement
{
	private int _days 			= 0;
	/**
	 * Stays -1 when the User constructor is used, since only the identifier constructor sets it.
	 */
	private int _endDay 	= -1;
	protected String _strAccountId = null;
	protected String _strAccountName = null;
	

	public TransactionHistory (User user, String strAccountId, String strAccountName, int days) throws Exception
	{
		super(user);
		// No records yet: getRecordList() loads them while the list is null.
		_records = null;
		_strAccountId = strAccountId;
		_strAccountName = strAccountName;
		_days = days;
	}
	
	public TransactionHistory (String userIdentifier, String identifierType, 
		String strAccountId, String strAccountName, int days, int endDay) 
	{
		super(userIdentifier, identifierType);
		// No records yet: getRecordList() loads them while the list is null.
		_records = null;
		_strAccountId = strAccountId;
		_strAccountName = strAccountName;
		_days = days;
		_endDay = endDay;
	}
    /**
     * Retrieve the account name
     * @return The user account name
     */
    public String getAccountName ()
    {
    	return _strAccountName;
    }

    /**
     * Retrieve the account id
     * @return The user account id
     */
    public String getAccountId ()
    {
    	return _strAccountId;
    }

    /**
     * set the number of days for the transaction history to pull
     * @param v number of days
     */
	public void setDays ( int v )
	{
		_days = v;
	}
	
    /**
     * get the number of days for the transaction history to pull
     * @return number of days
     */
	public int getDays ()
	{
		return _days;
	}

    /**
     * set the end day for the transaction history to pull
     * @param v end day
     */
	public void setEndDays ( int v )
	{
		_endDay = v;
	}
	
    /**
     * get the end day for the transaction history to pull
     * @return end day
     */
	public int getEndDays ()
	{
		return _endDay;
	}

	/**
	 * Get the list of transactionRecords from the list or load them from ecomm.
	 */
	public List getRecordList() throws Exception {
	    // Loads only when _records is null. A non-null list, even an empty one, is returned
	    // unchanged without contacting a server.
	    if ( _records == null ) {
		// The list must exist before loadRecords(), because both loaders addAll into it.
		_records = new ArrayList();
		loadRecords();
	    }

	    return _records;
	}

	/**
	 * retrieve transaction records for the configured number of days.
	 */
	protected void loadRecords() throws Exception {
	    boolean isOptim = CardSystemSetting.loadCurrentSetting().getIsOptim();
	    
	    if (isOptim) 
	        _loadOptimTrans();
	    else
	        _loadEnvisionTrans();
	}
	
        private void _loadOptimTrans() throws Exception {
            OptimConnection oc=null;
            oc = OptimConnection.getInstance();
            
            try {
                // Requests offsets _days, _days-3, and so on down to 0. _days = 7 sends offsets 7,
                // 4 and 1. Zero sends one request, and a negative value sends none.
                int i = _days;
                while ( i >= 0 ) {
                    GetTransactionHistory gth = new GetTransactionHistory(_userIdentifier, _identifierType, _strAccountId, i);
                    oc.executeCommand(gth);
                    
                    List someRecords = gth.getTransactionRecords();
                    
                    // Every batch is appended. Overlapping records from different requests are not
                    // removed.
                    if ( someRecords != null  && someRecords.size() > 0 )
                        _records.addAll(someRecords);
                    
                    i -= 3;
                }
            } finally {
                // Closes the connection even when a command throws.
                if(oc!=null)
                    oc.close();
            }
        }
        
        private void _loadEnvisionTrans() throws Exception {
	    // This object only carries the query parameters to the server. The records are read from
	    // the object the server returns.
	    EnvisionTransactionHistory shellHistory = new EnvisionTransactionHistory(_userIdentifier, _identifierType,
	            _strAccountId, _strAccountName, _days, _endDay);

	    ClientDataManager clientDataMgr = new ClientDataManager();

	    // The cast requires the server to return an EnvisionTransactionHistory.
	    EnvisionTransactionHistory loadedHistory = (EnvisionTransactionHistory) clientDataMgr._getDataFromServer(shellHistory);
	    
	    // The server adds no list for a customer without funds; getRecordList() on a null list
	    // would ask the server again.
	    if ( loadedHistory._records != null )
		_records.addAll(loadedHistory.getRecordList());
        }
}
