package blackboard.ecomm.accounts.user;

import blackboard.ecomm.config.CardSystemSetting;
import blackboard.util.StringUtil;

import com.melnofen.ecomm.envision.data.FundInfo;
import com.melnofen.ecomm.util.Format;
import com.melnofen.webcas.util.Converter;

import java.util.List;

/**
 * 
 * Class: UserAccount
 * 
 * Implementation: Container class for the a User Login Account and User Sub
 * Account
 * 
 */
public class UserAccount {

	private String _name;

	private String _balance;

	private String _id;
	
	private String _startBalance;
	
	private String _endBalance;
	
	private List _regETransactionRecords;

	//no-arg constructor
	public UserAccount() {}
	
	public UserAccount(FundInfo fundInfo) {
		this();
    	
    	Float balance = fundInfo.getFundBalance();
    	// The start and end balances arrive as ints and are formatted through safeFormat, unlike
    	// the Float balance.
    	int startBalance = fundInfo.getStartBalance();
    	int endBalance = fundInfo.getEndBalance();
    	
    	Integer fundId = fundInfo.getFundId();
    	String fundName = fundInfo.getFundName();
		
		// Missing values leave the fields null. getFloatBalance() needs a balance to have been
		// set.
		if(null != balance)
    		setBalance(balance.toString());
    	if(null != fundId)
    		setId(fundId.toString());
    	if(StringUtil.notEmpty(fundName))
    		setName(fundName);

    	setFormattedStartBalance(safeFormat(startBalance));
    	setFormattedEndBalance(safeFormat(endBalance));
	}
	
	/**
	 * The divisor is 100, or 1000 with the sign reversed on Envision: 12500 gives -12.50, and 1250
	 * with divisor 100 gives 12.50.
	 */
	private String safeFormat(int balance) {
		float div = 100;
		boolean isEnvision = false;
		
		try {
		    isEnvision = CardSystemSetting.loadCurrentSetting().getIsEnvision();
		}catch ( Exception e ) {
		    // Wrapped as unchecked because the constructor that calls this declares no exceptions.
		    throw new RuntimeException(e);
		}
		
		if(isEnvision) {
			div *= 10;
			
			// Zero skips the sign flip, since 0 / -1000f would be negative zero.
			if (balance != 0) {
				div *= -1;
			}
		}

		return Format.formatCurrency(new Float(balance/div));
	}
	
	/**
	 * Place the account name into the container
	 * 
	 * @param acctName
	 */
	public void setName(String acctName) {
		_name = acctName;
	}

	/**
	 * Place the user account id into the container
	 * 
	 * @param acctId
	 */
	public void setId(String acctId) {
		_id = acctId;
	}

	/**
	 * Place the users account balance into the container
	 * 
	 * @param acctBalance
	 */
	public void setBalance(String acctBalance) {
		_balance = acctBalance;
	}

	/**
	 * Extract the account name from the container
	 */
	public String getName() {
		return _name;
	}

	/**
	 * Extract the users account balance from the container
	 */
	public String getBalance() {
		return _balance;
	}

	/**
	 * Extract the user account id from the container
	 */
	public String getId() {
		return _id;
	}

	public Float getFloatBalance() {
		// _balance is a string in cents: "1250" gives 12.5. A null or non-numeric balance throws
		// here.
		float tmp = Float.parseFloat(_balance);
		return Converter.reformatDollar(new Float(tmp / 100f));
	}

	public String getFormattedBalance() {
		return Format.formatCurrency(getFloatBalance());
	}

	public String getFormattedStartBalance() {
		return _startBalance;
	}
	
	public void setFormattedStartBalance(String startBalance) {
		_startBalance = startBalance;
	}
	
	public String getFormattedEndBalance() {
		return _endBalance;
	}
	
	public void setFormattedEndBalance(String endBalance) {
		_endBalance = endBalance;
	}
	
	public void setRegETransactionRecords(List transactionRecords){
		_regETransactionRecords = transactionRecords;
	}

	public List getRegETransactionRecords(){
		return _regETransactionRecords;
	}
}
