package blackboard.ecomm.accounts.user;

import com.melnofen.ecomm.util.Format;
import com.melnofen.webcas.util.Converter;

import java.io.Serializable;

public class TransactionRecord implements Serializable {
	private String transDate = "";
	private String transType = "";
	private String transLocation = "";
	private Float transAmount = null;
	private String transFund = "";

	public static final String TYPE_CHARGE = "Charge";

	public static final String TYPE_CHARGE_RETURN = "Charge Return";

	public static final String TYPE_PAYMENT = "Payment";

	public static final String TYPE_VOID_PAYMENT = "Void Payment";
    
    public static final String TYPE_DEPOSIT = "Deposit";

    public static final String TYPE_REFUND = "Refund";

    public static final String TYPE_RESET = "Reset";

    public static final String TYPE_DEBIT = "Debit";

    public static final String TYPE_WITHDRAWAL = "Withdrawal";

    public static final String TYPE_TRANSFER_IN = "Transfer In";
    
    public static final String TYPE_RESET_BALANCE = "Reset Balance";

    public static final String TYPE_TRANSFER_PURCHASE = "Tender/Purchase";
    public static final String TYPE_TRANSFER_OUT = "Transfer Out";

    /*
    * If this is a credit entry, return true. Else, it's a debit,
    */
    public boolean getIsCredit () {
        // Types are matched case-insensitively. Any other type, including an unknown or empty one,
        // counts as a debit. transType must not be null.
        if ( transType.equalsIgnoreCase(TransactionRecord.TYPE_CHARGE_RETURN) ||
             transType.equalsIgnoreCase(TransactionRecord.TYPE_PAYMENT) ||
             transType.equalsIgnoreCase(TransactionRecord.TYPE_DEPOSIT) ||
             transType.equalsIgnoreCase(TransactionRecord.TYPE_REFUND) ||
             transType.equalsIgnoreCase(TransactionRecord.TYPE_RESET )||
             transType.equalsIgnoreCase(TransactionRecord.TYPE_TRANSFER_IN) ||
             transType.equalsIgnoreCase(TransactionRecord.TYPE_RESET_BALANCE) ) {
                 return true;
        }
    	return false;
    }
    
	/**
	 * Set the Date of this Record
	 * 
	 * @param s
	 *            A numeric date, formatted into a String.
	 */
	public void setTransDate(double s) {
		// The numeric date is converted to text once, here. getTransDate() returns it as stored.
		transDate = Format.getTDateAsString(s);
	}

	/**
	 * Set the Date of this Record
	 * 
	 * @param s
	 *            A Date String.
	 */
	public void setTransDate(String s) {
		transDate = s;
	}

	/**
	 * Get the Date of this Record.
	 * 
	 * @return transDate
	 */
	public String getTransDate() {
		return transDate;
	}

	/**
	 * Set the Type of this Record.
	 * 
	 * @param s ("Charge", "Payment")
	 */
	public void setTransType(String s) {
		transType = s;
	}

	/**
	 * Get the type of this Record
	 */
	public String getTransType() {
		return transType;
	}

	/**
	 * Set the location name for the transaction
	 * 
	 * @param s
	 *            Location Name
	 */
	public void setTransLocation(String s) {
		transLocation = s;
	}

	/**
	 * Get the location name of this record, with each backslash replaced
	 * by a single quote.
	 */
	public String getTransLocation() {
		// Null is returned as is. Otherwise every backslash becomes an apostrophe, so "Joe\s"
		// reads "Joe's".
		if (transLocation == null)
			return transLocation;

		String r = "";
		int i = 0;

		for (i = 0; i < transLocation.length(); i++) {

			if (transLocation.charAt(i) == '\\') {
				r += "'"; // if it's a \, replace it with a single quote
			} else {
				r += transLocation.charAt(i);
			}
		}
		return r;
	}

	/**
	 * Transaction Amount
	 * 
	 * @param s
	 */
	public void setTransAmount(float s) {
		transAmount = Converter.reformatDollar(new Float(s));
	}

	/**
	 * Amount in thousandths, with the sign reversed.
	 * 
	 * @param s
	 */
	public void setTransAmount(int s) {
		// Integer amounts are in thousandths with the sign reversed: 2500 becomes -2.5 before
		// reformatting.
		transAmount = Converter.reformatDollar(new Float(-1.0 * s / 1000d));
	}

	/**
	 * Strip a leading dollar sign and convert requested String to a Float.
	 * 
	 * @param s
	 */
	public void setTransAmount(String s) {
		if (s != null) {
			// Only a "$" in the first position is removed: "$12.50" becomes "12.50". A null s
			// passes this check and then fails in Float.valueOf.
			if (s.indexOf("$") == 0)
				s = s.substring(1, s.length());
		}

		transAmount = Converter.reformatDollar(Float.valueOf(s));
	}

	/**
	 * Transaction Amount in dollars.cents
	 */
	public float getTransAmount() {
		// transAmount stays null until a setter runs, so calling this first throws.
		return transAmount.floatValue();
	}

	/**
	 * set the name of the fund
	 * 
	 * @param f
	 */
	public void setTransFund(String f) {
		transFund = f;
	}

	/**
	 * retrieve the name of the fund
	 * 
	 * @return fund name
	 */
	public String getTransFund() {
		return transFund;
	}
}
