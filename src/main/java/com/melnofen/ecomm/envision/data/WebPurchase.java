/*
 * Represents a purchase (debit) made through the web against a card account, built on the fields
 * of OLCODebit. The customer number maps onto the inherited campus ID. setAmount keeps the decimal
 * amount string and derives an integer total in thousandths from it. service() requires a campus
 * ID or a card number. It fills in a missing card number from the campus ID, then hands this
 * object to DataManager.processPurchase.
 */
package com.melnofen.ecomm.envision.data;

import com.melnofen.ecomm.EnvisionData;
import com.melnofen.ecomm.common.OLCODebit;
import com.melnofen.ecomm.envision.server.DataManager;
import com.melnofen.webcas.util.LogWriter;

public class WebPurchase extends OLCODebit implements EnvisionData {

    private Integer fundNumber = new Integer(-1);
    private Integer pospoa = new Integer(-1);
    /**
     * Transaction type defaults to 1, and the error code below defaults to -1.
     */
    private Integer transType = new Integer(1);
    private Float actualDate = null;
    private Integer total = new Integer(-1);
    private String isAutoSV = "F"; 
    private String isBirthday = "F";
    private String showBirthday = "F";
    private String showLastName = "F";
    private String showSVFunds = "F";
    private Integer errorCode = new Integer(-1);
    private String deniedText = null;
    private Long tranNum = new Long(0);

    public WebPurchase() {
    }

    /**
     * The constructor goes through the setters so that the card number and the derived total are
     * set together.
     */
    public WebPurchase(String cardNumber, String amount) {
        this.setCardNumber(cardNumber);
        this.setAmount(amount);
    }

    public void setCustNumber(String number) {
        // The customer number and the inherited campus ID are the same field.
        this._campusId = number;
    }

    public String getCustNumber() {
        return this._campusId;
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

    public int getTotal() {
        return total.intValue();
    }

    public void setTotal(int value) {
        total = new Integer(value);
    }

    public int getTransType() {
        return transType.intValue();
    }

    public void setTransType(int type) {
        transType = new Integer(type);
    }

    public int getPospoa() {
        return this.pospoa.intValue();
    }

    public void setPospoa(int value) {
        pospoa = new Integer(value);
    }

   public void setAmount(String amt) {
        _amount = amt;
        float tmp_amt = 0;
        try {
            // The string is scaled to thousandths; for example "2.5" gives 2500.
            tmp_amt=Float.parseFloat(amt);
            tmp_amt = tmp_amt*1000;
        } catch (Exception e) {
            LogWriter.logError("Error parsing the amount "+amt);
        }
        // If parsing fails, the error is logged and tmp_amt stays 0, so total becomes 0; the int
        // cast drops any fraction.
        total = new Integer((int)tmp_amt);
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

    public int getErrorCode() {
        return this.errorCode.intValue();
    }

    public void setErrorCode(int code) {
        this.errorCode = new Integer(code);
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

    public String getIsAutoSV() {
        return isAutoSV;
    }

    public void setIsAutoSV(String newIsAutoSV) {
        isAutoSV = newIsAutoSV;
    }

    /**
     * This type logs nothing.
     */
    public void printData() {
    }

    public void service() throws Exception {
        DataManager data_mgr = DataManager.getInstance();
        if (_campusId==null && _cardNumber == null)
            throw new Exception("Sorry, no customer or card number is set for this user.");

        // Unlike WebPayment, the card number is always the one resolved here, from the campus ID,
        // whatever identifier was supplied.
        if (_cardNumber==null)
            this._cardNumber = data_mgr.getDefaultCardNumberByCustNumber(_campusId);

        // The lookup may return null, and a purchase cannot proceed without a card, so this case
        // is rejected before processing.
        if (_cardNumber==null)
            throw new Exception("Sorry, the card number is not set for this user.");

        LogWriter.logDebug("Making debit to "+_campusId+":"+_cardNumber);

        data_mgr.processPurchase(this);
    }

}
