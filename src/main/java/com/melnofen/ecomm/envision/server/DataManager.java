/*
 * Provides data access for a stored-value card and account system, reading and writing customer,
 * card, fund and transaction tables through a shared connection pool. Loading the class starts a
 * background thread that reloads three lookup tables (point-of-sale locations, fund names and
 * transaction-type names) into static caches every hour; later lookups such as fund names and
 * locations read those caches instead of querying. Customer lookups fill caller-supplied objects
 * in place, and fund, balance and history methods first turn a customer number or card number into
 * an internal customer id. Payments, purchases, freezes and authorisation updates call stored
 * procedures and copy their out parameters and error codes back onto the request objects.
 */
package com.melnofen.ecomm.envision.server;

import blackboard.ecomm.accounts.user.EnvisionTransactionHistory;
import blackboard.ecomm.accounts.user.TransactionHistory;
import blackboard.ecomm.accounts.user.TransactionRecord;

import com.melnofen.ecomm.envision.data.AccountInfo;
import com.melnofen.ecomm.envision.data.CardCustomer;
import com.melnofen.ecomm.envision.data.FundBalance;
import com.melnofen.ecomm.envision.data.FundInfo;
import com.melnofen.ecomm.envision.data.POSPOA;
import com.melnofen.ecomm.envision.data.WebPayment;
import com.melnofen.ecomm.envision.data.WebPurchase;
import com.melnofen.ecomm.util.DbConnectionManager;
import com.melnofen.webcas.util.LogWriter;
import com.melnofen.webcas.util.OrderedHashtable;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Instances hold no state of their own; every method works through the static pool and caches, so
 * any instance gives the same results.
 */
public class DataManager implements Runnable {

	/**
	 * Single pool shared by all instances and the refresh thread; each method takes a connection
	 * and returns it to this pool in its own finally block or at its end.
	 */
	private static DbConnectionManager poolmgr= new DbConnectionManager("envisionpool");
	/**
	 * Cache keyed by Integer location id, holding POSPOA objects; null until the first refresh has
	 * run, and getPOSPOA then leaves its argument unchanged.
	 */
	private static OrderedHashtable pospoa_table=null;
	/**
	 * Cache keyed by Integer transaction type number, holding the type's display name; read by
	 * _getTranTypeById when building history records.
	 */
	private static OrderedHashtable svtrantypes_table=null;
	/**
	 * Cache keyed by Integer fund number, holding the fund name; its insertion order gives the
	 * slot positions used by getFundsInfo and getCustomerFundsBalances.
	 */
	private static OrderedHashtable fundnames_table=null;

	// use a thread to refresh one hour:
	static {
		// Runs once, when the class is first loaded, so the caches start loading before the first
		// call but may still be empty while that first load is running.
		DataManager dm = new DataManager();
		Thread t = new Thread(dm);
		t.start();
	}
	
	/**
	 * Returns a new instance on every call; since all shared data is static, callers need no
	 * single instance.
	 */
	public static DataManager getInstance(){
		return new DataManager();
	}

	/**
	 * Loops forever: reloads the three caches, then sleeps 60*60*1000 = 3,600,000 ms, one hour. If
	 * the sleep is interrupted, the exception is logged and the loop starts the next reload at
	 * once.
	 */
	public void run() {
		while(true){
			try
			{	
				LogWriter.logInfo("Loading POSPOA, FUNDNAMES, SVTRANSTYPES tables ...");
				_loadPOSPOA();
				_loadSVTranTypes();
				_loadFundNames();
				// The loads run before the sleep, so the caches are filled right after startup
				// rather than an hour later.
				Thread.sleep(60*60*1000);
			}catch(Exception e)
			{
				LogWriter.logError("Error sleeping the thread "+e);
			}
			
		}
	}
	
	/**
	 * Reads every customer row and returns them keyed by Integer customer id; if the query fails,
	 * the error is logged and whatever rows were read so far are returned.
	 */
	public OrderedHashtable getCustomerTable() {
		LogWriter.logDebug("SERVER: getCustomerTable");
		String query = "select CUST_ID, CUSTNUM, FIRSTNAME, LASTNAME, FULLNAME from ENVISION.OLCO_CUSTOMERS";

		Connection conn = poolmgr.getConnection();
		Statement stmt = null;
		OrderedHashtable customers = new OrderedHashtable();
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			stmt.execute(query);
			rs = stmt.getResultSet();
			while (rs != null && rs.next()) {
				// build a table with id and cutomer
				CardCustomer cc = new CardCustomer();
				cc.setId(rs.getInt("CUST_ID"));
				cc.setCustNumber(rs.getString("CUSTNUM"));
				cc.setFirstName(rs.getString("FIRSTNAME"));
				cc.setLastName(rs.getString("LASTNAME"));
				cc.setFullName(rs.getString("FULLNAME"));
				// A duplicate CUST_ID would replace the earlier entry under the same key.
				customers.put(new Integer(cc.getId()), cc);

			}
		} catch (Exception e) {
			LogWriter.logError("Error getting customer table:" + e);
		} finally {
			try { rs.close();stmt.close(); } catch (Exception e) {}
			poolmgr.close(conn);
		}

		return customers;
	}

	/**
	 * Looks up by cc's customer number and writes the row's fields back into cc. With no matching
	 * row cc keeps its previous values; with more than one row, the first row's values stay and
	 * the method logs and returns at the second.
	 */
	public void getCustomerByCustNumber(CardCustomer cc) {
		LogWriter.logDebug("SERVER: getCustomerByCustNumber");
		if (cc==null) return;
		
		String query = "select CUST_ID, CUSTNUM, DEFAULTCARDNUM, FIRSTNAME, LASTNAME, FULLNAME, FROZEN" +
						" from ENVISION.OLCO_CUSTOMERS where CUSTNUM=?";
		
		//OLCO_CUSTOMERS.FROZEN = T if the customer is frozen, F if it is not frozen. 
		
		LogWriter.logDebug(" ** in getCustomerByCustNumber "+ cc.getCustNumber());
		Connection conn = poolmgr.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int count=0;
		try {
			stmt = conn.prepareStatement(query);
			stmt.setString(1, cc.getCustNumber());
			rs = stmt.executeQuery();
			while (rs != null && rs.next()) {

				// A second row means the customer number is not unique; returning here still runs
				// the finally block, so the connection goes back to the pool.
				if (count!=0) {
					LogWriter
							.logError("Error: more then one customers have the same card number "
									+ cc.getCustNumber());
					return;
				}

				cc.setId(rs.getInt("CUST_ID"));
				cc.setCustNumber(rs.getString("CUSTNUM"));
				cc.setCardNumber(rs.getString("DEFAULTCARDNUM"));
				cc.setFirstName(rs.getString("FIRSTNAME"));
				cc.setLastName(rs.getString("LASTNAME"));
				cc.setFullName(rs.getString("FULLNAME"));
				String frozen = rs.getString("FROZEN");
				// Only the value F, in any case, means not frozen; T, any other text or a null
				// column all give true. For example, FROZEN = 'f' gives false and a NULL gives
				// true.
				Boolean isFrozen = (frozen!=null && frozen.equalsIgnoreCase("F"))? new Boolean(false) : new Boolean(true);
				cc.setIsCardRetired(isFrozen);
				
				count++;
			}
		} catch (Exception e) {
			LogWriter.logError("Error getting customer by customer number :" + e);
		} finally {
			try { rs.close();stmt.close(); } catch (Exception e) {}
			poolmgr.close(conn);
		}
	}
	
	/**
	 * Looks up by cc's card number, joining customers to cards, and fills cc, including separate
	 * card-retired and customer-frozen flags. Duplicate rows are handled as in
	 * getCustomerByCustNumber: the first row is kept and the method returns at the second.
	 */
	public void getCustomerByCardNumber(CardCustomer cc) {
		if (cc==null) return;
		String query = "select a.CUST_ID, CUSTNUM, FIRSTNAME, LASTNAME, FULLNAME, FROZEN, b.RETIRED" +
				" from ENVISION.OLCO_CUSTOMERS a, ENVISION.OLCO_CARDS b " +
				"where a.CUST_ID=b.CUST_ID and b.CARDNUM=?";
		
		//OLCO_CUSTOMERS.FROZEN = T if the customer is frozen, F if it is not frozen. 
		//OLCO_CARDS.RETIRED = T if the card is retired, F if it is not retired
		
		Connection conn = poolmgr.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int count=0;
		try {
			stmt = conn.prepareStatement(query);
			stmt.setString(1, cc.getCardNumber());
			rs = stmt.executeQuery();
			while (rs != null && rs.next()) {

				// The message reports cc's customer number, which by now holds the first row's
				// CUSTNUM.
				if (count!=0) {
					LogWriter
							.logError("Error: more then one customer have the same card number "
									+ cc.getCustNumber());
					return;
				}

				cc.setId(rs.getInt("CUST_ID"));
				cc.setCustNumber(rs.getString("CUSTNUM"));
				
				cc.setFirstName(rs.getString("FIRSTNAME"));
				cc.setLastName(rs.getString("LASTNAME"));
				cc.setFullName(rs.getString("FULLNAME"));
							
				String irc = rs.getString("RETIRED");					
				String frozen = rs.getString("FROZEN");
				
				// Same mapping as FROZEN: only F, in any case, means the card is active, and null
				// or any other value marks it retired.
				if (irc!=null && irc.equalsIgnoreCase("F")){
					cc.setIsCardRetired(new Boolean(false));
				}else 
					cc.setIsCardRetired(new Boolean(true));
				
				
				if (frozen!=null && frozen.equalsIgnoreCase("F")){
					cc.setIsCustomerFrozen(new Boolean(false));
				}
				else {						
					cc.setIsCustomerFrozen(new Boolean(true));
				}
				LogWriter.logDebug(cc.getId()+":"+cc.getCardNumber()+":"+cc.getCustNumber()+":"+cc.getIsCardRetired());
				count++;
			}
		} catch (Exception e) {
			LogWriter.logError("Error getting customer by card number :" + e);
		} finally {
			try { rs.close();stmt.close(); } catch (Exception e) {}
			poolmgr.close(conn);
		}
	}

	/**
	 * Resolves cc to a customer id from either a customer number ("CampusID") or a card number
	 * ("Card"), then calls the freeze procedure with that id. A nonzero result code is logged and
	 * copied onto cc with its text; nothing is thrown for it.
	 */
	public void freezeCustomer(CardCustomer cc, String identifierType) throws SQLException {
		LogWriter.logDebug("SERVER: freezeCustomer");
		String query = "{call ENVISION.OLCO_FREEZECUSTOMER (?, ?, ?) }";
		Connection conn = poolmgr.getConnection();
		CallableStatement statement = conn.prepareCall(query);
		//Find cust_id
		if (identifierType.equals("CampusID")) {
			// For any identifierType other than the two handled here, cc is not looked up, and the
			// procedure gets whatever id cc already holds.
			getCustomerByCustNumber(cc);
		} else if (identifierType.equals("Card")) {
			getCustomerByCardNumber(cc);
		}
		
		// Parameter 1 is the customer id in; 2 is the integer result code out; 3 is the error text
		// out.
		statement.setInt(1, cc.getId());
		statement.registerOutParameter(2, Types.INTEGER);
		statement.registerOutParameter(3, Types.VARCHAR);

		// Execute the query
		ResultSet set = statement.executeQuery();
		// Out parameters are readable only after the call has executed, so these reads must follow
		// executeQuery.
		int error = statement.getInt(2);
		String error_text = statement.getString(3);
		if (error != 0) {
			LogWriter.logError("Error freezing customer " + cc.getId() + ": " + error_text);
			cc.setError(error);
			cc.setErrorText("Error freezing customer " + cc.getId() + ": " + error_text);
		}
		set.close();
		statement.close();
		poolmgr.close(conn);
	}

	/**
	 * Copies each cached fund's number and name into account_info's fund slot of the same index.
	 * For example, with three cached funds, slots 0, 1 and 2 are filled in the cache's order, so
	 * account_info must already have at least that many slots.
	 */
	public void getFundsInfo(AccountInfo account_info) {
		for (int i=0; i<fundnames_table.size(); i++){
			Integer fid = (Integer)fundnames_table.getKeyAt(i);
			String  fname = (String)fundnames_table.getValueAt(i);
			account_info.getFunds(i).setId(fid.intValue());
			account_info.getFunds(i).setFundName(fname);
		}
	}
	

	/**
	 * Resolves the card number to a customer id, stores it on account_info, then loads that
	 * customer's funds through getCustomerFundsInfo.
	 */
	public void getCustomerFundsInfoByCardNumber(AccountInfo account_info) throws Exception {
		String card_num = account_info.getCardNumber();
		LogWriter.logDebug(" **ENVISION TS :: In getCustomerFundsInfoByCardNumber "+ card_num);
		// When no customer matches, the lookup returns null, and new Integer(null) throws
		// NumberFormatException, which reaches the caller.
		Integer cust_id = new Integer(_getCustIdFromCardNum(card_num));
		account_info.setId(cust_id.intValue());
		getCustomerFundsInfo(account_info);
	}

	
	/**
	 * Same as the card-number variant, but resolves the id from account_info's customer number.
	 */
	public void getCustomerFundsInfoByCustNumber(AccountInfo account_info) throws Exception {
		String cust_num = account_info.getCustNumber();
		LogWriter.logDebug(" **ENVISION TS :: in getCustomerFundsInfoByCustNumber "+ cust_num);
		Integer cust_id = new Integer(_getCustIdFromCustNum(cust_num));
		account_info.setId(cust_id.intValue());
		getCustomerFundsInfo(account_info);
	}

	/**
	 * Resolves the customer from either a customer number or a card number, depending on the
	 * identifier type, and throws if none is found. It then fills fund_balance with start and end
	 * balances, or, for the identifier value "-1", with only the cached fund numbers and names.
	 */
	public void getCustomerFundsBalances(FundBalance fund_balance) throws Exception{
		String cust_num = null;
		CardCustomer cc = new CardCustomer();
		if (fund_balance.getIdentifierType().equals("CampusID")) {
			cust_num = fund_balance.getCustNumber();
			cc.setCustNumber(cust_num);
			getCustomerByCustNumber(cc);
			
		} else if (fund_balance.getIdentifierType().equals("Card")) {
			cust_num = fund_balance.getCardNumber();
			cc.setCardNumber(cust_num);
			// getCustomerFundBalance finds the customer id from the customer number, so in the
			// card branch the card's customer number must be set on fund_balance before that call.
			fund_balance.setCustNumber(getDefaultCustNumberByCardNumber(cust_num));
			getCustomerByCardNumber(cc);
		}
		LogWriter
				.logDebug(" ** SERVER : In getCustomerFundsBalancesByCustNumber : "
						+ cust_num + ", identifierType : "+ fund_balance.getIdentifierType());
		
		// A customer id of -1 marks a failed lookup. cc is created locally above, so it is never
		// null here.
		if (cc!=null && cc.getId()!=-1) {
			fund_balance.setId(cc.getId());					
			
			// The value "-1" as identifier fills the fund slots with names and numbers only, from
			// the cache, and skips the balance queries.
			if (cust_num!=null && cust_num.equals("-1")){
				for (int i=0; i<fundnames_table.size(); i++){
					Integer fid = (Integer)fundnames_table.getKeyAt(i);
					String  fname = (String)fundnames_table.getValueAt(i);
					fund_balance.getFunds(i).setId(fid.intValue());
					fund_balance.getFunds(i).setFundName(fname);
				}
				return;
			}			
			// Computes start and end balances for the period set by fund_balance's start and end
			// day offsets.
			getCustomerFundBalance(fund_balance);
		} else {
			// The message includes the identifier given, which is a card number in the Card
			// branch.
			throw new Exception("No such user existed:"+cust_num);
		}		
	}


	/**
	 * Loads one row per fund for the customer id already set on account_info, filling slots 0, 1,
	 * 2 … in result order. Each fund's number is found by matching its name in the fund-name
	 * cache, and is -1 if the name is not cached.
	 */
	public void getCustomerFundsInfo(AccountInfo account_info) {

		LogWriter.logDebug("SERVER: getCustomerFundsInfo :: custId : "+account_info.getId());
		String query = "select * from OLCO_CUSTOMERFUNDSINFO where CUST_ID=" + account_info.getId();

		Connection conn = poolmgr.getConnection();
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			stmt.execute(query);
			rs = stmt.getResultSet();
			String fundname;
			int count = 0;
			while (rs != null && rs.next()) {
				// The check runs before each row is stored, so it stops with a logged error once
				// count has passed the maximum; rows after that point are not loaded.
				if (count > AccountInfo.getMaxNumOfFunds()) {
					LogWriter.logError("Maximum number of funds exceeds "
							+ AccountInfo.numFunds);
					return;
				}
				FundInfo fund_info = new FundInfo();
				fund_info.setCustomerId(rs.getInt("CUST_ID"));
				fundname =  rs.getString("FUNDNAME");
				fund_info.setFundName(fundname);
				fund_info.setCreditLimit(rs.getInt("CREDITLIMIT"));
				fund_info.setAvailable(rs.getInt("AVAILABLEFUNDS"));
				fund_info.setIsActive(rs.getString("ACTIVEFUND"));
				fund_info.setId(_getFundNumberByName(fundname));
				account_info.setFunds(count, fund_info);
				count++;
			}
		} catch (Exception e) {
			LogWriter.logError("Error getting customer table:" + e);
		} finally {
			try { rs.close();stmt.close(); } catch (Exception e) {}
			poolmgr.close(conn);
		}

	}

	/**
	 * Finds, for each fund, the available balance just before two cutoff days, one for the start
	 * of the period and one for its end, and merges them into one FundInfo per fund. If neither
	 * cutoff finds any rows, the customer's known funds are listed with zero balances.
	 */
	public void getCustomerFundBalance(FundBalance fund_balance) {		
		LogWriter.logDebug("SERVER: getCustomerFundBalance");

		// The customer id is found from fund_balance's customer number, which
		// getCustomerFundsBalances sets beforehand.
		String cust_id = _getCustIdFromCustNum(fund_balance.getCustNumber());
		int julianDate = getTodayDate();
		// Cutoffs are day numbers counted back from today's database day. For example, if today is
		// day 40000 with end offset 1 and start offset 30, then endDays = 40000 - 1 + 1 = 40000
		// and startDays = 40000 - 30 + 1 = 39971.
		int endDays = julianDate - fund_balance.getEndDays()+1;
		int startDays = julianDate - fund_balance.getStartDays()+1; 
		// The inner query takes, per fund, the highest transaction id posted strictly before the
		// cutoff; the outer join returns the available funds recorded for that transaction, which
		// is the last balance before the cutoff.
		String startQuery = new StringBuffer().append("select AF.FUNDNUMBER, AF.AVAILFUNDS from ENVISION.OLCO_STATEMENTAVAILFUNDS AF, ( select FUNDNUMBER, MAX(SVTRAN_ID) \"SVTRAN_ID\" ")
		.append("from ENVISION.OLCO_STATEMENTMAXALLOC where POSTDATETIME > 0 and POSTDATETIME < ").append(startDays).append(" and CUST_ID = ")
		.append(cust_id).append(" group by FUNDNUMBER ) MAXALLOC ")
		.append("where AF.SVTRAN_ID = MAXALLOC.SVTRAN_ID and AF.FUNDNUMBER = MAXALLOC.FUNDNUMBER").toString();
		String endQuery = new StringBuffer().append("select AF.FUNDNUMBER, AF.AVAILFUNDS from ENVISION.OLCO_STATEMENTAVAILFUNDS AF, ( select FUNDNUMBER, MAX(SVTRAN_ID) \"SVTRAN_ID\" ")
		.append("from ENVISION.OLCO_STATEMENTMAXALLOC where POSTDATETIME > 0 and POSTDATETIME < ").append(endDays).append(" and CUST_ID = ")
		.append(cust_id).append(" group by FUNDNUMBER ) MAXALLOC ")
		.append("where AF.SVTRAN_ID = MAXALLOC.SVTRAN_ID and AF.FUNDNUMBER = MAXALLOC.FUNDNUMBER").toString();
		
		LogWriter.logDebug(startQuery);

		Connection conn = poolmgr.getConnection();
		Statement stmt = null;
		Statement stmt1 = null;
		ResultSet rs = null;
		ResultSet rs1 = null;
		
		try {
			stmt = conn.createStatement();
			stmt.execute(startQuery);
			rs = stmt.getResultSet();
			
			stmt1 = conn.createStatement();
			stmt1.execute(endQuery);
			rs1 = stmt1.getResultSet();
			
			int count = 0;
			int fundNum = -1;
			int maxFunds = AccountInfo.getMaxNumOfFunds();
			int endFBal = 0;
			
			//Calculate the balances for a start date 
			while (rs != null && rs.next()) {
				if (count > maxFunds ) {
					LogWriter.logError("Maximum number of funds exceeds "+ AccountInfo.numFunds);	
					break;
				}
				
				// Each start-date row opens a new fund slot whose end balance is 0 until the
				// second pass finds a matching fund.
				FundInfo fund_info = new FundInfo();				
				fundNum = rs.getInt("FUNDNUMBER");											
				fund_info.setId(fundNum);
				fund_info.setFundName(_getFundNameById(fundNum));						
				fund_info.setStartBalance(rs.getInt("AVAILFUNDS"));
				fund_info.setEndBalance(0);	
				
				fund_balance.setFunds(count, fund_info);
				count++;				
			}						
	
			
			// re-calculate balances for end date
			boolean fundAvail = false;
			
			// Second pass: an end-date fund already seen in the first pass gets its end balance
			// updated in place; a fund seen only here gets a new slot with a start balance of 0.
			while (rs1!=null && rs1.next()){
				if (count > maxFunds ) {
					LogWriter.logError("Maximum number of funds exceeds "+ AccountInfo.numFunds);	
					break;
				}
				fundAvail=false;				
				fundNum = rs1.getInt("FUNDNUMBER");	
				// The search covers the whole array returned by getFunds, and uses the first slot
				// whose id equals the fund number.
				FundInfo fInfo[] = fund_balance.getFunds();
				int i=0;
				for (i=0; i<fInfo.length; i++){					
					if (fInfo[i].getId()==fundNum){
						fundAvail = true;						
						break;
					}
				}	
				//Found the same fund in start date balances, update the end date balances
				if (fundAvail){					
					endFBal = rs1.getInt("AVAILFUNDS");
					fInfo[i].setEndBalance(endFBal);	
					continue;					
				}
				//*** If we get here, then backend reported an entry in the end date balances but no corresponding entry in start date balances
				//*** We need to enter this fund as a new fund with a zero start date balance.
				FundInfo fund_info = new FundInfo();				
				fund_info.setId(fundNum);
				fund_info.setFundName(_getFundNameById(fundNum));						
				fund_info.setEndBalance(rs1.getInt("AVAILFUNDS"));
				fund_info.setStartBalance(0);	
				
				fund_balance.setFunds(count, fund_info);
				count++;				
			}
			
			
			// Add user funds with respective zero balances
			//*** The only reason you'll get here is if neither the start nor the end date query returned a fund
			if (count==0) {
				// When both cutoffs return nothing, every fund that has appeared in the customer's
				// allocation history is still listed, with both balances set to 0.
				LogWriter.logDebug("SERVER: getCustomerFundBalance: Funds have zero balances");
				String query = new StringBuffer().append("select FUNDNUMBER from ENVISION.OLCO_STATEMENTMAXALLOC where CUST_ID = ").append(cust_id).append(" group by FUNDNUMBER").toString();
				LogWriter.logDebug(query);
				stmt.execute(query);
				rs = stmt.getResultSet();
				while(rs!=null && rs.next()){
					if(count > maxFunds){
						LogWriter.logError("Maximum number of funds exceeds " + AccountInfo.numFunds);
						break;
					}
					
					FundInfo fund_info = new FundInfo();				
					// The customer number must be numeric here; otherwise parseInt throws, and the
					// catch below logs the error and stops filling.
					fund_info.setCustomerId(Integer.parseInt(fund_balance.getCustNumber()));
					fund_info.setId(rs.getInt("FUNDNUMBER"));
					fund_info.setFundName(_getFundNameById(fund_info.getId()));						
					fund_info.setStartBalance(0);
					fund_info.setEndBalance(0);				
					fund_balance.setFunds(count, fund_info);
					count++;					
				}
			}
			
		} catch (Exception e) {
			LogWriter.logError("Error getting fund balances: " + e);
			
		} finally {
			try { rs.close();stmt.close(); } catch (Exception e) {}
			poolmgr.close(conn);
		}

	}
	
	/**
	 * Case-insensitive linear search of the fund-name cache; returns -1 when the name is null or
	 * not found, and skips entries with a null key or value.
	 */
	public int _getFundNumberByName(String name) {
		for(int i=0; i<fundnames_table.size(); i++){
			Integer key = (Integer)fundnames_table.getKeyAt(i);
			String  value = (String)fundnames_table.getValueAt(i);
			
			if (name==null || key==null || value==null) 
				continue;
			
			if (name.equalsIgnoreCase(value)) {
				return key.intValue();
			}
		}
		return -1;
	}
	
	/**
	 * Looks the id up in the fund-name cache; gives no fund name when the number is not cached.
	 */
	public String _getFundNameById(int id) {
		return (String)fundnames_table.get(new Integer(id));
	}


	/**
	 * Fills in the default card number if needed, then calls the web payment procedure and copies
	 * its results onto wp. A nonzero result code sets a fixed customer-facing message and throws
	 * it; a success stores the transaction number, up to five extra fund credits and four display
	 * flags.
	 */
	public void processPayment(WebPayment wp) throws Exception {
		LogWriter.logDebug("SERVER: processPayment");
		
		//get default card number if not set
		if (wp.getCardNumber()==null)
		{
			if (wp.getCustNumber()==null) throw new Exception("Sorry, default card number or customer number is not set.");
			
			// If the customer number has no row, the lookup returns null and the procedure
			// receives a null card number.
			String defaultCardNumber = getDefaultCardNumberByCustNumber(wp.getCustNumber());
			wp.setCardNumber(defaultCardNumber);	
		}
		
		// There are 26 placeholders: 1–8 are inputs, with 3 and 4 also registered as outputs; 9–20
		// are integer outputs, 21–24 string flags, 25 the result code and 26 the error text.
		String query = "{call ENVISION.DOWEBPAYMENT(?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ,?)}";
		
		//  Parameters
		//  IN: p_cardnum (varchar2), p_fundnumber(number), p_effectiveDate (number), p_val (number), p_transtypenum (number)
		//		p_ccardnum (varchar2), p_ccardexpdate (varchar2), p_authnum (varchar2)
		//  OUT: p_effectiveDate (number), p_balance(number), p_newserialnumber (number), 
		//		p_enrichfundsnum1 (number), p_enrichfundsamt1 (number), p_enrichfundsnum2 (number), p_enrichfundsamt2 (number), 
		//		p_enrichfundsnum3 (number), p_enrichfundsamt3 (number), p_enrichfundsnum4 (number), p_enrichfundsamt4 (number), 
		//		p_enrichfundsnum5 (number), p_enrichfundsamt5 (number), p_isBirtdayPerson (boolean as string)
		//		p_autoenrich (boolean as string), p_showlastname (boolean as string), 
		//		p_enableshowsvfunds (boolean as string), result (number), error text (varchar2)
		//

		Connection conn=null;
		CallableStatement statement=null;
		ResultSet set=null;
		try{
			  conn = poolmgr.getConnection();
			 statement = conn.prepareCall(query);
		
			  
			statement.setString(1, wp.getCardNumber());
			statement.setInt(2, wp.getFundNumber());
			statement.setFloat(3, wp.getActualDate());
			statement.setInt(4, wp.getAmount());
			statement.setInt(5, wp.getTransType());
			
			statement.setString(6, wp.getCcardNumber());
			statement.setString(7, wp.getCcardExp());
			statement.setString(8, wp.getAuthNumber());
			
			// Parameter 3 is both sent as the requested date and read back after the call as the
			// effective date the procedure applied.
			statement.registerOutParameter(3, Types.FLOAT);
			statement.registerOutParameter(4, Types.FLOAT);			
			
			statement.registerOutParameter(9, Types.INTEGER);
			statement.registerOutParameter(10, Types.INTEGER);
			statement.registerOutParameter(11, Types.INTEGER);
			statement.registerOutParameter(12, Types.INTEGER);
			statement.registerOutParameter(13, Types.INTEGER);
			statement.registerOutParameter(14, Types.INTEGER);
			statement.registerOutParameter(15, Types.INTEGER);
			statement.registerOutParameter(16, Types.INTEGER);
			statement.registerOutParameter(17, Types.INTEGER);
			statement.registerOutParameter(18, Types.INTEGER);
			
			statement.registerOutParameter(19, Types.INTEGER);
			statement.registerOutParameter(20, Types.INTEGER);			
			
			statement.registerOutParameter(21, Types.VARCHAR);
			statement.registerOutParameter(22, Types.VARCHAR);
			statement.registerOutParameter(23, Types.VARCHAR);
			statement.registerOutParameter(24, Types.VARCHAR);
			statement.registerOutParameter(25, Types.INTEGER);
			statement.registerOutParameter(26, Types.VARCHAR);

			// Execute the query
			 set = statement.executeQuery();
			
			// The result code and text are copied onto wp before the check, so a failing call
			// leaves the raw code on wp, but the text is then replaced with the fixed message.
			int error = statement.getInt(25);
			String error_text = statement.getString(26);
			wp.setError(error);
			wp.setErrorText(error_text);
			wp.setActualDate(statement.getFloat(3));
			if (error != 0) {				
				wp.setError(error);
				wp.setErrorText("Sorry, the user account is not taking deposit. The account might be frozen. Please contact card office. ");
				LogWriter.logError("Error code**:" + error + ":" + error_text);
				throw new Exception(wp.getErrorText());
			}			
			
			// Parameter 10 holds the new transaction serial number, read as a long.
			wp.setTranNum(statement.getLong(10));
			int start = 11;
			
			// Reads five (fund number, amount) pairs from consecutive parameters: i = 0 reads 11
			// and 12, i = 1 reads 13 and 14, up to i = 4 reading 19 and 20.
			for(int i=0; i<5; i++) {
				wp.setEnrichFundsNumber(i, statement.getInt(start++));  
				wp.setEnrichFundsAmount(i, statement.getInt(start++));  
			}
			
			// Parameters 21–24 are boolean flags returned as strings.
			wp.setIsBirthday(statement.getString(21));
			wp.setShowBirthday(statement.getString(22));
			wp.setShowLastName(statement.getString(23));
			wp.setShowSVFunds(statement.getString(24));

		}catch(SQLException e){
			e.printStackTrace();
		}finally{
			if (null != set)
				set.close();
			if (null != statement)
				statement.close();
			if (null != poolmgr)
				poolmgr.close(conn);
		}
	}

	/**
	 * Fills in the default card number if needed, then calls the web purchase procedure for wp's
	 * total. It copies the result code, error text and effective date onto wp, and on success also
	 * the transaction number and four display flags. Unlike processPayment, a nonzero result code
	 * is logged but not thrown.
	 */
	public void processPurchase(WebPurchase wp) throws Exception {
		LogWriter.logDebug("SERVER: processPurchase");
		String query = "{call ENVISION.DOWEBPURCHASE(?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?)}";
		Connection conn = poolmgr.getConnection();
		CallableStatement statement = conn.prepareCall(query);
		
     	//get default card number if not set
     	if (wp.getCardNumber()==null)
		{
			// The statement is already prepared at this point, and this throw leaves the method
			// before the cleanup at its end runs.
			if (wp.getCustNumber()==null) throw new Exception("Sorry, default card number or customer number is not set.");
			
			String defaultCardNumber = getDefaultCardNumberByCustNumber(wp.getCustNumber());
			wp.setCardNumber(defaultCardNumber);	
		}		
		
		// Parameter 3 is sent as 0.0 and read back as the effective date; 4 carries the total in
		// and is also registered as an integer output; 5 is the transaction number.
		statement.setString(1, wp.getCardNumber());		
		statement.setInt(2, wp.getTransType());
		statement.setFloat(3, (float)0.0 );
		statement.setInt(4, wp.getTotal());
		statement.registerOutParameter(3, Types.FLOAT);
		statement.registerOutParameter(4, Types.INTEGER);
		statement.registerOutParameter(5, Types.INTEGER);
		statement.registerOutParameter(6, Types.VARCHAR);
		statement.registerOutParameter(7, Types.VARCHAR);
		statement.registerOutParameter(8, Types.VARCHAR);
		statement.registerOutParameter(9, Types.VARCHAR);
		statement.registerOutParameter(10, Types.INTEGER);
		statement.registerOutParameter(11, Types.VARCHAR);		
		
		// Execute the query
		ResultSet set = statement.executeQuery();
		
		int error = statement.getInt(10);		
		String error_text = statement.getString(11);
		wp.setError(error);
		wp.setErrorText(error_text);
		wp.setActualDate(statement.getFloat(3));
		
		// Result code 0 means success; only then are the transaction number and the flags read.
		if (error == 0) {			
			wp.setTranNum(statement.getLong(5));
			wp.setIsBirthday(statement.getString(6));
			wp.setShowBirthday(statement.getString(7));
			wp.setShowLastName(statement.getString(8));
			wp.setShowSVFunds(statement.getString(9));
		} else {			
			// These repeat the assignments made just after the call, so wp ends with the
			// procedure's own code and text.
			wp.setError(error);
			wp.setErrorText(error_text);			
			LogWriter.logError("Error code**:" + error + ":" + error_text);
		}
		set.close();
		statement.close();
		poolmgr.close(conn);
	}
	
	/**
	 * Records a card authorisation number against an existing stored-value transaction, then
	 * copies the procedure's result code and text onto wp without throwing on a nonzero code.
	 */
	public void updatePaymentAuth(WebPayment wp) throws SQLException{
			LogWriter.logDebug("SERVER: updatePaymentAuth");
			String query = "{call ENVISION.OLCO_UPDATESVCREDITCARDINFO(?, ?, ?, ?)}";
	
			Connection conn=poolmgr.getConnection();
			CallableStatement statement=conn.prepareCall(query);


			// CREATE OR REPLACE PROCEDURE OLCO_UPDATESVCREDITCARDINFO(
			//	      p_SVTRANNUM         IN   NUMBER,
			//	      p_AuthNum           IN   NUMBER,
			//        RESULT		      OUT      	NUMBER,
			//        ERRORTEXT             OUT  VARCHAR2)

			int auth_num = Integer.parseInt(wp.getAuthNumber());

			// The transaction number is a long on wp but is narrowed to int for the procedure. The
			// authorisation number parsed just above must be numeric, or NumberFormatException is
			// thrown before the call runs.
			statement.setInt(1, (int)wp.getTranNum());  //WebPayment.svtran_num
			statement.setInt(2, auth_num);
			statement.registerOutParameter(3, Types.INTEGER);
			statement.registerOutParameter(4, Types.VARCHAR);

			// Execute the query

			ResultSet set = statement.executeQuery();
			// Out parameters 3 and 4 are read only after the call has executed.
			int error = statement.getInt(3);
			String error_text = statement.getString(4);

			wp.setError(error);
			wp.setErrorText(error_text);
			set.close();
			statement.close();
			poolmgr.close(conn);
	}
	
	
	/**
	 * Returns the start day only for the subtype that carries one; any other TransactionHistory,
	 * null included, gets IllegalArgumentException.
	 */
	private int getTransactionStartDay(TransactionHistory th){
		 if (th instanceof EnvisionTransactionHistory){
			 EnvisionTransactionHistory eth = (EnvisionTransactionHistory)th;
			 return eth.getStartDay();
		 }
		 throw new IllegalArgumentException();			
		
	}
	
	/**
	 * Resolves the identifier to a customer id, works out a window of day numbers, and adds one
	 * record for each statement row in that window for the fund given by th's account id. Each
	 * record gets its location, date, fund name and type name from the caches.
	 */
	public void getTransactionRecords(EnvisionTransactionHistory th) throws Exception{
		List records =new ArrayList();
			
		LogWriter.logDebug("SERVER: getTransactionHistory");
		if (th == null) return;
		String custNum = th.getUserIdentifier();
		String strCustId = null;
		// Any identifier type other than "CampusID" is treated as a card number.
		if (th.getIdentifierType().equals("CampusID")) {
			strCustId = _getCustIdFromCustNum(custNum);
		} else {
			strCustId = _getCustIdFromCardNum(custNum);
		}			
			
		LogWriter.logDebug("SERVER: getTransactionRecords : Identifier type :: " +th.getIdentifierType() + ", Customer Id : " +strCustId );
			
		// An unknown identifier throws here, before any funds or records are loaded.
		if (strCustId == null) {
			throw new Exception("Cannot find the cust_id from custnum"+ custNum);				
		}
								
		int start = th.getStartDay();
		int days = th.getDays();
		LogWriter.logDebug("StartDay : " + start + ", TotalNumDays : "+ days);
		AccountInfo accountInfo = new AccountInfo();		
		int custId = Integer.parseInt(strCustId);		
		accountInfo.setId(custId);
		// Loads the customer's funds only so that a customer with no funds returns early, without
		// records being added.
		getCustomerFundsInfo(accountInfo);
		Vector funds = accountInfo.getVectorFunds();
		 	 	
		// There are no funds for this user, so no records are added
		if (funds.size()<=0) return;
		
		// The window ends today when the end offset is -1, or otherwise offset days back plus one.
		// For example, with today = 40000, end offset 1 and days = 7: end_day = 40000 and
		// start_day = 40000 - 7 - 1 = 39992, so the query takes rows with 39992 < POSTDATETIME <
		// 40000.
		int start_day=0,end_day=0;
		
		//If EndDay = -1, then it's today
		if (th.getEndDays() == -1)
			end_day = getTodayDate();
		else 
			end_day = (getTodayDate() - th.getEndDays())+1;
			
		start_day = end_day - days - 1;
		
		LogWriter.logDebug("ENVSERV : getTransactionRecords 0 :: days : " +days + ", start_day : "+ start_day +", end_day : "+ end_day );
		
			
		String query=null;	
		Connection conn = poolmgr.getConnection();
		Statement stmt = null;		
		ResultSet rs = null;			
		try {				
			// Only the one fund number from th's account id is selected, not all of the customer's
			// funds.
			String fundsBuf = new StringBuffer().append("FUNDNUMBER").append(" = ").append(th.getAccountId()).toString();				
			StringBuffer queryBuf = new StringBuffer("select * from ENVISION.OLCO_STATEMENTREPORT where CUST_ID='");
			queryBuf.append(strCustId).append("' and POSTDATETIME > ");
			queryBuf.append(start_day);
			queryBuf.append(" and POSTDATETIME < ");
			queryBuf.append(end_day);
			queryBuf.append(" and ").append(fundsBuf);
			queryBuf.append(" order by POSTDATETIME");
			
			
			stmt = conn.createStatement();					
			String strQuery = queryBuf.toString();
			LogWriter.logDebug("ENVSERV : getTransactionRecords 1 :: " + strQuery);
			stmt.execute(strQuery);
			rs = stmt.getResultSet();			
			while (rs != null && rs.next()) {				
				
				TransactionRecord tr = new TransactionRecord();
				tr.setTransAmount(rs.getInt("AMOUNT"));
											
				int pospoa = rs.getInt("POSPOA");	
				// The location name comes from the cache; an id that is not cached leaves pp's
				// name at its default.
				POSPOA pp = new POSPOA();								
				pp.setId(pospoa);										
				getPOSPOA(pp);
				if (pp==null){
					LogWriter.logError("Null POSPOA");
					continue;
				}	
				
				tr.setTransLocation(pp.getName());				
				tr.setTransDate(rs.getDouble("POSTDATETIME"));												
				int fnumber = rs.getInt("FUNDNUMBER");	
				tr.setTransFund(_getFundNameById(fnumber));											
				int ttype = rs.getInt("TRANTYPE");
				tr.setTransType(_getTranTypeById(ttype));										
										
				records.add(tr);				
			}
							
		} catch (Exception e) {
			LogWriter.logError("Error getting transaction history: " + e);
		} finally {
			try { rs.close();stmt.close(); } catch (Exception e) {}
			poolmgr.close(conn);
		}
		// Runs after the finally block, so rows read before an error are still added; the list is
		// empty when nothing matched.
		th.addRecords(records);		
	}
	
	/**
	 * Returns today's day number as computed by the database, so all day arithmetic here follows
	 * the database clock. It returns 0 when the query fails.
	 */
	public int getTodayDate(){
		Connection conn = poolmgr.getConnection();
		Statement stmt = null;		
		ResultSet rs = null;	
		int days = 0;
		try {
			// The default query uses the to_char 'J' syntax. For MySQL or MariaDB, matched on the
			// driver's product name, an equivalent TO_DAYS expression is used, so both backends
			// return the same day count.
			String query = "select (to_char(SYSDATE, 'J') + 1 - 2415019) as DAYS from dual";
			if (conn.getMetaData().getDatabaseProductName().matches("MySQL|MariaDB"))
				query = "select (TO_DAYS(SYSDATE()) + 1 - TO_DAYS('1899-12-30')) as DAYS from dual";
			stmt = conn.createStatement();		
			stmt.execute(query);
			rs = stmt.getResultSet();
			
			// The query returns one row; the loop keeps the last value read.
			while (rs != null && rs.next()) {
				days = rs.getInt("DAYS");				
			}
		} catch (Exception e) {
			return days;
		} finally {
			try { rs.close();stmt.close(); } catch (Exception e) {}
			poolmgr.close(conn);
		}
		return days;
	}
		
	/**
	 * Copies merchant, name and profit-centre id from the cached entry with the same id into
	 * pospoa. It leaves pospoa unchanged when the cache is not yet loaded or holds no entry for
	 * that id.
	 */
	public void getPOSPOA(POSPOA pospoa) {		
		LogWriter.logDebug("SERVER: getPOSPOA");
		if (pospoa_table==null || pospoa==null) return;

		LogWriter.logDebug(" POSPOA id "+pospoa.getId());	
		POSPOA pp = (POSPOA)pospoa_table.get(new Integer(pospoa.getId()));	
		if (pp==null){
			LogWriter.logDebug("POSPOA with id "+pospoa.getId()+" doesn't exist");
			return;
		}
		pospoa.setMerchant(pp.getMerchant());
		pospoa.setName(pp.getName());
		pospoa.setPcId(pp.getPcId());
			
		return;
	}
	
	/**
	 * Returns the internal customer id, as a decimal string, for the card number's customer, or
	 * null when there is no match or the query fails. With several matches the first is used and
	 * an error is logged.
	 */
	public String _getCustIdFromCardNum(String card_num) {
		LogWriter.logDebug("In _getCustIdFromCardNum");
		StringBuffer query = new StringBuffer();
		query.append(new StringBuffer().append("select a.CUST_ID from ENVISION.OLCO_CUSTOMERS a, ENVISION.OLCO_CARDS b ").append(
				"where a.CUST_ID=b.CUST_ID and b.CARDNUM=?").toString());
				
		Connection conn = poolmgr.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int cust_id = -1;
		int count = 0;
		try {
			stmt = conn.prepareStatement(query.toString());
			stmt.setString(1, card_num);
			rs = stmt.executeQuery();

			while (rs != null && rs.next()) {

				// The break keeps the first row's id; the log message mentions a custnum but the
				// value printed is the card number.
				if (count != 0) {
					LogWriter.logError("Error: more then one customer have the same custnum"
									+ card_num);
					break;
				}
				cust_id = rs.getInt("CUST_ID");				
				count++;
			}
		} catch (Exception e) {
			LogWriter.logError("Error getting cust_id by custnum:" + e);

		} finally {
			try { rs.close();stmt.close(); } catch (Exception e) {}
			poolmgr.close(conn);
		}
		// -1 is the not-found marker, so a stored CUST_ID of -1 would also give null.
		if (cust_id == -1) return null;
		return new Integer(cust_id).toString();
	}
	
	/**
	 * Same as _getCustIdFromCardNum, but matches the customer number directly in the customers
	 * table.
	 */
	public String _getCustIdFromCustNum(String cust_num) {
		LogWriter.logDebug("In _getCustIdFromCustNum");
		StringBuffer query = new StringBuffer();
		query.append(new StringBuffer().append("select CUST_ID from ENVISION.OLCO_CUSTOMERS where CUSTNUM=?").toString());
				
		Connection conn = poolmgr.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int cust_id = -1;
		int count = 0;
		try {
			stmt = conn.prepareStatement(query.toString());
			stmt.setString(1, cust_num);
			rs = stmt.executeQuery();

			while (rs != null && rs.next()) {

				if (count != 0) {
					LogWriter.logError("Error: more then one customer have the same custnum"
									+ cust_num);
					break;
				}
				cust_id = rs.getInt("CUST_ID");
				count++;
			}
		} catch (Exception e) {
			LogWriter.logError("Error getting cust_id by custnum:" + e);

		} finally {
			try { rs.close();stmt.close(); } catch (Exception e) {}
			poolmgr.close(conn);
		}
		if (cust_id == -1) return null;
		return new Integer(cust_id).toString();
	}
	
	/**
	 * Rebuilds the location cache from the location table, keyed by location id; called by the
	 * refresh thread every hour.
	 */
	public static void _loadPOSPOA() {

		String query = "select * from ENVISION.OLCO_POSPOA";

		Connection conn = poolmgr.getConnection();
		Statement stmt = null;
		ResultSet rs = null;
		// A new table is assigned before the query runs, so a failed load leaves an empty or
		// partly filled cache instead of the previous one.
		pospoa_table= new OrderedHashtable();
		try {
			stmt = conn.createStatement();
			stmt.execute(query);
			rs = stmt.getResultSet();
			int count = 0;

			while (rs != null && rs.next()) {
				POSPOA pp = new POSPOA();
				pp.setId(rs.getInt("POSPOA"));
				pp.setPcId(rs.getInt("PROFITCENTER_ID"));
				pp.setName(rs.getString("POSPOANAME"));
				pospoa_table.put(new Integer(pp.getId()), pp);
			}
		} catch (Exception e) {
			LogWriter.logError("Error loading POSPOA:" + e);
		} finally {
			try { rs.close();stmt.close(); } catch (Exception e) {}
			poolmgr.close(conn);
		}
		
		// Logs the loaded contents after the connection has been returned.
		pospoa_table.logTable();
	}
	
	
	/**
	 * Rebuilds the fund-number-to-name cache; the row order returned becomes the slot order used
	 * by the fund-filling loops.
	 */
	public static void _loadFundNames(){
		String query = "select * from ENVISION.OLCO_FUNDNAMES";

		Connection conn = poolmgr.getConnection();
		Statement stmt = null;
		ResultSet rs = null;
		fundnames_table= new OrderedHashtable();
		try {
			stmt = conn.createStatement();
			stmt.execute(query);
			rs = stmt.getResultSet();
			int count = 0;

			while (rs != null && rs.next()) {				
				fundnames_table.put(new Integer(rs.getInt("FUNDNUMBER")), rs.getString("FUNDNAME"));
			}
		} catch (Exception e) {
			LogWriter.logError("Error loading FUNDNAMES:" + e);
		} finally {
			try { rs.close();stmt.close(); } catch (Exception e) {}
			poolmgr.close(conn);
		}
		
		fundnames_table.logTable();
	}
	
	
	/**
	 * Rebuilds the transaction-type cache, number to name, used to label history records.
	 */
	public static void _loadSVTranTypes(){
		String query = "select * from ENVISION.OLCO_SVTRANTYPES";

		Connection conn = poolmgr.getConnection();
		Statement stmt = null;
		ResultSet rs = null;
		svtrantypes_table= new OrderedHashtable();
		try {
			stmt = conn.createStatement();
			stmt.execute(query);
			rs = stmt.getResultSet();
			int count = 0;

			while (rs != null && rs.next()) {				
				svtrantypes_table.put(new Integer(rs.getInt("SVTRANTYPENUM")), rs.getString("SVTRANTYPENAME"));
			}
		} catch (Exception e) {
			LogWriter.logError("Error loading SVTRANTYPES:" + e);
		} finally {
			try { rs.close();stmt.close(); } catch (Exception e) {}
			poolmgr.close(conn);
		}
		
		svtrantypes_table.logTable();
	}
	
	
	/**
	 * Looks the type number up in the transaction-type cache for labelling history records.
	 */
	private String _getTranTypeById(int tt) {
		return (String)svtrantypes_table.get(new Integer(tt));
	}
	
	/**
	 * Returns the customer number of the customer who owns the given card, or null when nothing
	 * matches or the query fails; with several rows the last one read wins.
	 */
	public String getDefaultCustNumberByCardNumber(String card_no) {				
		String query = new StringBuffer().append("select a.CUSTNUM from ENVISION.OLCO_CUSTOMERS a, ENVISION.OLCO_CARDS b ").append(
				"where a.CUST_ID=b.CUST_ID and b.CARDNUM=?").toString();

		Connection conn = poolmgr.getConnection();
		PreparedStatement stmt = null;		
		ResultSet rs = null;
		String result = null;		
		try {
			stmt = conn.prepareStatement(query);
			stmt.setString(1, card_no);
			rs = stmt.executeQuery();
			
			// Each row overwrites result, so only the last row's value is returned.
			while (rs != null && rs.next()) {
				result = rs.getString("CUSTNUM");				
			}
		} catch (Exception e) {
			LogWriter.logError("Error getting default student id from card_no:" + e);
		} finally {
			try { rs.close();stmt.close(); } catch (Exception e) {}
			poolmgr.close(conn);
		}
		return result;		
	}
	
	
	/**
	 * Returns the default card number stored for the given customer number, or null when nothing
	 * matches or the query fails; despite the parameter name, the value is matched against
	 * CUSTNUM.
	 */
	public String getDefaultCardNumberByCustNumber(String cust_id) {				
		String query = "select DEFAULTCARDNUM from ENVISION.OLCO_CUSTOMERS where CUSTNUM=?";

		Connection conn = poolmgr.getConnection();
		PreparedStatement stmt = null;		
		ResultSet rs = null;
		String result = null;		
		try {
			stmt = conn.prepareStatement(query);
			stmt.setString(1, cust_id);
			rs = stmt.executeQuery();
			
			while (rs != null && rs.next()) {
				result = rs.getString("DEFAULTCARDNUM");				
			}
		} catch (Exception e) {
			LogWriter.logError("Error getting default card number from cust_id:" + e);
		} finally {
			try { rs.close();stmt.close(); } catch (Exception e) {}
			poolmgr.close(conn);
		}
		return result;		
	}
	
	
}
