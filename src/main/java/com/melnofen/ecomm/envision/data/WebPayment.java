/*
 * Holds one web payment or void request against a card account and sends it to the server-side
 * DataManager. Callers fill the fields through the setters, then call service(). service() needs
 * at least one of the customer number or the card number, and uses the identifier type to look up
 * whichever one is missing. It then either updates the authorization of an existing payment or
 * processes the request as a new payment. Numeric fields are boxed and start at -1 or 0, and the
 * display flags are "T"/"F" strings.
 */
package com.melnofen.ecomm.envision.data;

import com.melnofen.ecomm.BasicData;
import com.melnofen.ecomm.EnvisionData;
import com.melnofen.ecomm.envision.server.DataManager;
import com.melnofen.webcas.util.LogWriter;

public class WebPayment extends BasicData implements EnvisionData {

    /**
     * Transaction kinds stored in transType, which defaults to TRANSACTION_PAYMENT; service()
     * branches on whether the type equals TRANSACTION_PAYMENT.
     */
    public final static int TRANSACTION_PAYMENT = 3;
    public final static int TRANSACTION_VOID = 4;
    /**
     * isError() compares getError() against this value, so any other code counts as an error.
     */
    public final static int SUCCESS = 0;

    /**
     * Values for identifierType; service() compares against them to decide whether the card number
     * or the customer number is looked up, and any other value skips both lookups.
     */
    public final static String IDENTIFIER_CAMPUS_ID = "CampusID";
    public final static String IDENTIFIER_CARD_NUMBER = "Card";

    private String custNumber = null;
    private String cardNumber = null;
    /**
     * Fund number and amount stay at -1 until their setters run.
     */
    private Integer fundNumber = new Integer(-1);
    /**
     * Stays null until setActualDate runs, so setActualDate must be called before getActualDate,
     * which unboxes it.
     */
    private Float actualDate = null;
    private Integer amount = new Integer(-1);
    private String ccardNumber = null;
    private String ccardExp = null;
    private String authNumber = null;
    private String receiptNumber = null;
    private Integer transType = new Integer(TRANSACTION_PAYMENT);
    private String identifierType = null;
    /**
     * Both arrays are sized from AccountInfo.getMaxNumOfFunds() when the object is built, and
     * their slots start null, so a slot must be set before its getter unboxes it.
     */
    private Integer[] enrichFundsNumber = new Integer[AccountInfo.getMaxNumOfFunds()];
    private Integer[] enrichFundsAmount = new Integer[AccountInfo.getMaxNumOfFunds()];
    /**
     * getIsOnline returns this fixed flag for every instance.
     */
    private static final String IS_ONLINE = "T";
    private String isBirthday = "F";
    private String showBirthday = "F";

    private String showLastName = "F";
    private String showSVFunds = "F";

    private String deniedText = null;
    private Long tranNum = new Long(0);

    public void setIdentifierType(String type) {
        this.identifierType = type;
    }

    public String getIdentifierType() {
        return identifierType;
    }

    // Card numbers are left-padded with zeros to 22 characters
    public void setCardNumber(String number) {
        // Null values and values of 22 or more characters are stored as given; for example "518"
        // gets 19 zeros, giving 22 characters.
        if (number!=null && number.length()<22) {
            String tmp = "";
            // number is not reassigned until after the loop, so the bound stays 22 minus the
            // original length.
            for (int i=0; i<22-number.length(); i++) {
                tmp = tmp+"0";
            }
            number = tmp+number;
        }
        this.cardNumber = number;
    }

    public String getCardNumber() {
        return this.cardNumber;
    }

    public void setCustNumber(String number) {
        this.custNumber = number;
    }

    public String getCustNumber() {
        return this.custNumber;
    }

    public void setFundNumber(int number) {
        this.fundNumber = new Integer(number);
    }

    public int getFundNumber() {
        return fundNumber.intValue();
    }

    public void setActualDate(float date) {
        actualDate = new Float(date);
    }

    public float getActualDate() {
        return actualDate.floatValue();
    }

    public String getIsOnline() {
        return IS_ONLINE;
    }

    public int getAmount() {
        return amount.intValue();
    }

    public void setAmount(int value) {
        amount = new Integer(value);
    }

    public String getCcardNumber() {
        return ccardNumber;
    }

    public void setCcardNumber(String number) {
        ccardNumber = number;
    }

    public String getCcardExp() {
        return ccardExp;
    }

    public void setCcardExp(String expiration) {
        ccardExp = expiration;
    }

    public String getAuthNumber() {
        return authNumber;
    }

    public void setAuthNumber(String number) {
        authNumber = number;
    }

    public String getReceiptNumber() {
        return receiptNumber;
    }

    public void setReceiptNumber(String number) {
        receiptNumber = number;
    }

    public int getTransType() {
        return transType.intValue();
    }

    public void setTransType(int type) {
        transType = new Integer(type);
    }

    public int getEnrichFundsNumber(int idx) {
        // Indexes at or past the fund limit return -1 instead of reading the array; the matching
        // setters ignore such indexes silently.
        if(idx >= AccountInfo.getMaxNumOfFunds())
            return -1;
        return enrichFundsNumber[idx].intValue();
    }

    public void setEnrichFundsNumber(int idx, int number)
    {
        if(idx >= AccountInfo.getMaxNumOfFunds())
            return;
        enrichFundsNumber[idx] = new Integer(number);
    }

    public int getEnrichFundsAmount(int idx)
    {
        if(idx >= AccountInfo.getMaxNumOfFunds())
            return -1;
        return enrichFundsAmount[idx].intValue();
    }

    public void setEnrichFundsAmount(int idx, int value)
    {
        if(idx >= AccountInfo.getMaxNumOfFunds())
            return;
        enrichFundsAmount[idx] = new Integer(value);
    }


    public String getIsBirthday() {
        return this.isBirthday;
    }

    public void setIsBirthday(String value) {
        this.isBirthday = value;
    }

    public String showIsBirthday() {
        return this.showBirthday;
    }

    public void setShowBirthday(String value) {
        this.showBirthday = value;
    }


    public String getShowLastName() {
        return this.showLastName;
    }

    public void setShowLastName(String value) {
        this.showLastName = value;
    }

    public String getShowSVFunds() {
        return this.showSVFunds;
    }

    public void setShowSVFunds(String value) {
        this.showSVFunds = value;
    }

    public boolean isError() {
        return SUCCESS!=getError();
    }

    public String getDeniedText() {
        return this.deniedText;
    }

    public void setDeniedText(String text) {
        this.deniedText = text;
    }


    public long getTranNum() {
        return tranNum.longValue();
    }

    public void setTranNum(long number) {
        this.tranNum = new Long(number);
    }


    public void printData() {
        // String concatenation prints unset slots as "null".
        for (int i=0; i<AccountInfo.getMaxNumOfFunds(); i++)
            LogWriter.logDebug("Enrichment Fund "+i+":"+this.enrichFundsAmount[i]);
    }

    public void service() throws Exception {
        DataManager data_mgr = DataManager.getInstance();
        // At least one identifier is required, because each lookup below derives the missing
        // number from the other one.
        if (custNumber==null && cardNumber == null)
            throw new Exception("Sorry, no customer number or card number is set for this user.");


        // With a campus ID the default card is fetched for the customer; with a card identifier
        // the customer number is fetched for the card. A number that is already set is never
        // overwritten.
        if (getIdentifierType().equals(IDENTIFIER_CAMPUS_ID) && this.cardNumber==null)
            cardNumber = data_mgr.getDefaultCardNumberByCustNumber(custNumber);
        if (getIdentifierType().equals(IDENTIFIER_CARD_NUMBER) && this.custNumber==null)
            custNumber = data_mgr.getDefaultCustNumberByCardNumber(cardNumber);

        LogWriter.logDebug("Customer with cust_id="+custNumber+" has defaultcustnum="+cardNumber);

        // A payment that already carries an auth number only has its authorization updated; voids,
        // and payments with no auth number, go through full payment processing. Both calls receive
        // this whole object.
        if (authNumber != null && transType.intValue() == TRANSACTION_PAYMENT) {
            LogWriter.logDebug(" ++++++++++++ before service update the auth number "+actualDate);
               data_mgr.updatePaymentAuth(this);
        } else {
            LogWriter.logDebug(" ++++++++++++ before process service "+actualDate);
            data_mgr.processPayment(this);
            LogWriter.logDebug(" ++++++++++++ after process service "+actualDate);
        }
    }
}
