/*
 * Carries one debit request and its outcome for a cardholder. Card, campus and priv numbers,
 * amount and expiry are held as Strings on the way in, and authorization, receipt, message,
 * balance, error code and transaction ids are set on the way back. Numeric values are held in
 * wrapper objects that the getters unbox to primitives. Nothing here validates or parses the
 * amount or the card data.
 */
package com.melnofen.ecomm.common;

import com.melnofen.ecomm.BasicData;

/**
 *  <p>
 *  This class is used for Debiting Values from a cardholder.
 *
 */

public class OLCODebit extends BasicData {

	protected String 		_cardNumber = null;
	protected String		_campusId = null;
	protected String 		_privNumber = null;
	protected Float 		_actualDate = null; 
	protected String		_isOnline = "T"; 		// Terminal online or offline
	protected String		_amount = null;
	protected String		_authNumber = null;
	protected String		_receiptNumber = null;
	protected String		_expYear = null;
	protected String		_expMonth = null;
	protected String		_message = null;
	protected String		_remainingBalance = null;
	/**
	 * Starts at -1, so getErrorCode returns -1 until setErrorCode is called; _tranId likewise
	 * starts at -1 and _tranNum at 0.
	 */
	protected Integer		_errorCode = new Integer(-1);
	protected String 		_deniedText = null;
	protected Integer		_tranId = new Integer(-1);
	protected Long			_tranNum = new Long(0);

	public OLCODebit() {
	}

	/**
	 * Sets only the card number and amount; every other field keeps its default.
	 */
	public OLCODebit(String cardNumber, String amount) {
		_cardNumber = cardNumber;
		_amount = amount;
	}
	
	public void setCardNumber(String s) 
	{
		_cardNumber = s;
	}
	
	public String getCardNumber() 
	{
		return _cardNumber;
	}
	
	public void setPrivNumber(String pn) 
	{
		_privNumber = pn;
	}
	
	public String getPrivNumber() 
	{
		return _privNumber;
	}

	public void setActualDate(float ad) 
	{
		_actualDate = new Float(ad);
	}
	
	public float getActualDate() 
	{
		// _actualDate starts null, so calling this before setActualDate throws
		// NullPointerException when the value is unboxed.
		return _actualDate.floatValue();
	}
	
	public String getExpYear() 
	{
		return _expYear;
	}

	public void setExpYear(String y) 
	{
		_expYear = y;
	}

	public String getExpMonth() 
	{
		return _expMonth;
	}

	public void setExpMonth(String m) 
	{
		_expMonth = m;
	}

	public String getIsOnline() 
	{
		return _isOnline;
	}

	public void setIsOnline(String b) 
	{
		_isOnline = b;
	}

	public String getAmount() 
	{
		return _amount;
	}

	public void setAmount(String amt) 
	{
		 _amount = amt;
	}
	
	public String getAuthNumber() 
	{
		return _authNumber;
	}

	public void setAuthNumber(String s) 
	{
		_authNumber = s;
	}

	public String getReceiptNumber() 
	{
		return _receiptNumber;
	}

	public void setReceiptNumber(String r) 
	{
		_receiptNumber = r;
	}
	
	public String getMessage() 
	{
		return _message;
	}

	public void setMessage(String m) 
	{
		_message = m;
	}

	public int getErrorCode() 
	{
		return _errorCode.intValue();
	}

	public void setErrorCode(int i) 
	{
		_errorCode = new Integer(i);
	}

	public String getDeniedText() {
		return _deniedText;
	}

	public void setDeniedText(String s) {
		_deniedText = s;
	}

	public long getTranNum() {
		return _tranNum.longValue();
	}

	public void setTranNum(long tn) {
		_tranNum = new Long(tn);
	}

	public int getTranId() {
		return _tranId.intValue();
	}

	public void setTranId(int tId) {
		_tranId = new Integer(tId);
	}
	public void printData() {
	}
	
	public String getCampusId() {
		return _campusId;
	}
	
	public void setCampusId(String campusId) {
		_campusId = campusId;
	}
}
