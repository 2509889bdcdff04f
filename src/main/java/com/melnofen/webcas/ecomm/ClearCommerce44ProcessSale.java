/*
 * Builds a ClearCommerce request document from card details and gateway configuration, sends it,
 * and parses the reply into fields read through getters. Each public do method calls
 * doTransaction, which runs _init to build docEngine and then _process to send it and call
 * _parseResult. Auth and PreAuth send consumer, address, card and amount. PostAuth and Void send
 * only an order id and the transaction type, taking the id first from the previous reply on the
 * same instance and otherwise from the card info. So a PreAuth followed by a PostAuth on one
 * instance reuses the order id the PreAuth returned.
 */
package com.melnofen.webcas.ecomm;

import blackboard.ecomm.config.ClearCommerce44ConfigurationBean;
import blackboard.ecomm.transaction.CreditCardInfo;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;

import com.melnofen.webcas.PropertiesManager;
import com.melnofen.webcas.util.LogWriter;
import com.clearcommerce.ccxclientapi.CcApiDocument;
import com.clearcommerce.ccxclientapi.CcApiException;
import com.clearcommerce.ccxclientapi.CcApiMoney;
import com.clearcommerce.ccxclientapi.CcApiRecord;

import java.io.Writer;
import java.util.Calendar;
import java.util.Vector;

/**
 * This is the main class to be used to process sales and refunds.
 * Supported transactions: Auth, PreAuth, PostAuth and Void.
 *
 */
public class ClearCommerce44ProcessSale {
	private ClearCommerce44ConfigurationBean _ccb = null;
	/**
	 * Set by _init to one of "Auth", "PreAuth", "PostAuth" or "Void", and read again when choosing
	 * which records to add.
	 */
	private String transType = null;
	private CreditCardInfo _creditCardInfo = null;
	private CcApiDocument docEngine = null;
	private CcApiDocument resultDocument = null;
	private String currency = "840"; //ISO 4217 code for USD
	private String _recipient = null;
	//result document values
	private String r_orderFormDocId = null;
	private String r_transactionId = null;
	private Vector r_messages = null;
	private String r_ccAuthCode = null;
	private Integer r_ccErrCode = null;
	private String r_ccReturnMessage = null;
	private Integer r_procReturnCode = null;
	private String r_procReturnMessage = null;
	private Integer r_procStatus = null;
	/**
	 * 0 means the reply parsed fully. 1 is set when the reply lacks a required record or no
	 * pre-auth id is available. It is reset at the start of each _process.
	 */
	private int error = 0;
	private String errorMessage = null;
	/**
	 * Read once when the class loads and sent as the request's IPAddress. If the property is
	 * missing it is the empty string.
	 */
	private static String serverIP = null;

	static {
		serverIP = PropertiesManager.getInstance().getProperty("BTS.server.IP");
		if(serverIP == null){
			serverIP = "";
			LogWriter.logError("Error getting the system property BTS.server.IP");
		}
	}

  /**
   * Passed as text, together with the currency code, into CcApiMoney for Auth and PreAuth.
   */
  private String _chargeAmount;
  /**
   * Resource bundle for the error messages
   */
  private BbResourceBundle _bundle = null;


	public ClearCommerce44ProcessSale(CreditCardInfo creditCardInfo,
                                String chargeAmount,
                                String recipientUserName,
                                ClearCommerce44ConfigurationBean ccb)
	{
          // The "ecommerce" bundle supplies the error messages stored in errorMessage.
          _bundle = 
            BbServiceManager.getBundleManager().getBundle(
              "ecommerce");
          _creditCardInfo = creditCardInfo;
          _recipient = recipientUserName;
          _ccb = ccb;
          _chargeAmount = chargeAmount;
	}

        /**
         * Takes the charge amount from the creditCardInfo
         * object, where it is mandatory.
         */
        public ClearCommerce44ProcessSale(CreditCardInfo creditCardInfo,
                                          String recipientUserName,
                                          ClearCommerce44ConfigurationBean ccb)
        {
          _bundle = 
            BbServiceManager.getBundleManager().getBundle(
              "ecommerce");
          _creditCardInfo = creditCardInfo;
          _recipient = recipientUserName;
          _ccb = ccb;
          // creditCardInfo must not be null here, because its charge amount is read immediately.
          _chargeAmount = creditCardInfo.getChargeAmount();
        }

  /**
   * Do simple one-step credit card transaction, Authorize.
   * throws Exception
   */
   public boolean doSale() throws Exception {
    // Returns true only when the reply has no message other than "Approved." and parsing set no
    // error.
    return doTransaction("Auth");
  }

  /**
   * Do simple one-step PreCredit card transaction, PreAuthorize.
   * throws Exception
   */
  public boolean doPreAuth() throws Exception {
    return doTransaction("PreAuth");
  }

  /**
   * Do simple one-step PostCredit card transaction, PostAuthorize.
   * throws Exception
   */
  public boolean doPostAuth() throws Exception {
    return doTransaction("PostAuth");
  }


	 /**
   * Do simple one-step void credit card transaction, void.
   * throws Exception
   */
  public boolean doVoid() throws Exception {
    return doTransaction("Void");
  }

  /**
   * Do a generic transaction.
   * throws Exception
   */
   public boolean doTransaction(String type) throws Exception {
    // _init throws for a missing configuration, an unknown type or a missing pre-auth id, so no
    // request is sent in those cases.
    _init(type);
    return _process();
  }
  //
  // public access to the result document
  //
  public CcApiDocument getResultDocument(){ return this.resultDocument; }

  /**
   * init is used to initialize common credit card document for
   * different types of transactions
   *
   */
  private void _init(String type) throws Exception {
    // Checked first, so no document is built without gateway configuration.
    if (_ccb == null) {
      throw new Exception("Sorry, the ClearCommerce server has not been set up yet.");
      }
    if (type != null &&
            (type.equals("Auth") || type.equals("PostAuth") || type.equals("PreAuth") || type.equals("Void"))) {
          this.transType = type;
          // A fresh document is built on each call, so no fields from an earlier request are
          // carried over.
          this.docEngine = new CcApiDocument();
		  _setFieldString(this.docEngine, "DocVersion", "1.0");
          this.docEngine.setHost(_ccb.getHostName());
          // The configured port must parse as a short. Non-numeric text or a value outside
          // -32768..32767 throws NumberFormatException.
          this.docEngine.setPort(Short.parseShort(_ccb.getPort()));
		  if(_ccb.getUseCrypto()){
            LogWriter.logDebug("Using Crypto");
		  	this.docEngine.useCRYPTO();
			}
          else{
            LogWriter.logDebug("Using NO Crypto");
            this.docEngine.useCLR();
	      }
          CcApiRecord recEngine = _addRecord(this.docEngine, "EngineDoc");
          _setFieldString(recEngine, "ContentType", "OrderFormDoc");
          _setFieldString(recEngine, "IPAddress", serverIP);
          CcApiRecord recUser = _addRecord(recEngine, "User");
          _setFieldString(recUser, "Name", _ccb.getUserName());
          _setFieldString(recUser, "Password", _ccb.getPassword());
          _setFieldS32(recUser, "ClientId", _ccb.getClientID());
          CcApiRecord recInstructions = _addRecord(recEngine, "Instructions");
          _setFieldString(recInstructions, "Pipeline", _ccb.getPipeline());
          CcApiRecord recOrderFormDoc = _addRecord(recEngine, "OrderFormDoc");
          //making OrderFormDoc.Id: credit card masked + invoiceId + timestamp
          int cardlength = _creditCardInfo.getCreditCardNumber().length();
          // Keeps the first four and last four digits. For example, "1234567890123456" becomes
          // "12343456". The number needs at least four characters or substring throws.
          String cardNumMasked = _creditCardInfo.getCreditCardNumber().substring(0,4)
            + _creditCardInfo.getCreditCardNumber().substring(cardlength - 4, cardlength);
		  String orderId = "";
		  if(_creditCardInfo.getInvoiceId() != null)
		  	orderId = _creditCardInfo.getInvoiceId().toString();
          // With invoice id 1001 the id is "12343456-1001-<millis>"; a null invoice gives
          // "12343456--<millis>". The millisecond timestamp makes the ids of repeated calls
          // differ.
          String orderFormId = cardNumMasked + "-" + orderId + "-"
            + Calendar.getInstance().getTime().getTime();
          _setFieldString(recOrderFormDoc, "Id", orderFormId);
          String tmp_comment = _creditCardInfo.getComments();
          // Comments are optional and are added only when present.
          if(tmp_comment != null)
          _setFieldString(recOrderFormDoc, "Comments", tmp_comment);
		  _setFieldString(recOrderFormDoc, "Mode", _ccb.getMode());

          // Only the two authorizing types send consumer data, card data and an amount. The other
          // two refer to an earlier order instead.
          if (this.transType.equals("PreAuth") || this.transType.equals("Auth")) {
              // No Subscription, Order Data or Shipping info is sent
              _setFieldString(recOrderFormDoc, "UserId", _recipient);
              CcApiRecord recConsumer = _addRecord(recOrderFormDoc, "Consumer");
              _setFieldString(recConsumer, "Email", _creditCardInfo.getEmailAddress());
              CcApiRecord recBillTo = _addRecord(recConsumer, "BillTo");
              CcApiRecord recLocation = _addRecord(recBillTo, "Location");
              CcApiRecord recAddress = _addRecord(recLocation, "Address");

              _setFieldString(recAddress, "City", _creditCardInfo.getCity());
             // The country is always sent as "840", whatever the card holder's address says.
             _setFieldString(recAddress, "Country", "840");
              _setFieldString(recAddress, "Name", _creditCardInfo.getFullName());
              _setFieldString(recAddress, "PostalCode", _creditCardInfo.getZipCode());
              _setFieldString(recAddress, "StateProv", _creditCardInfo.getState());
              _setFieldString(recAddress, "Street1", _creditCardInfo.getStreet1());
              String street2 = _creditCardInfo.getStreet2();
              if(street2 != null)
                _setFieldString(recAddress, "Street2", street2);

              //
              // Payment mechanism -- credit card
              CcApiRecord recPaymentMech = _addRecord(recConsumer, "PaymentMech");
              _setFieldString(recPaymentMech, "Type", "CreditCard");
              CcApiRecord recCreditCard = _addRecord(recPaymentMech, "CreditCard");
              _setFieldString(recCreditCard, "Number", _creditCardInfo.getCreditCardNumber());
              _setFieldExpirationDate(recCreditCard, "Expires", _creditCardInfo.getExpirationMonth() + "/" + _creditCardInfo.getExpirationYear());
			LogWriter.logDebug(" USING CVV2: " + _ccb.getUseCVV2());
			// The CVV2 value and indicator "1" are added only when the configuration turns CVV2
			// on.
			if(_ccb.getUseCVV2().equals(Boolean.TRUE)){
              	_setFieldString(recCreditCard, "Cvv2Val", _creditCardInfo.getCcCVM());
              	_setFieldString(recCreditCard, "Cvv2Indicator", "1");
			}
              //
              // Transaction
              CcApiRecord recTransaction = _addRecord(recOrderFormDoc, "Transaction");
              _setFieldString(recTransaction, "Type", this.transType);
              CcApiRecord recCurrentTotals = _addRecord(recTransaction, "CurrentTotals");
              CcApiRecord recTotals = _addRecord(recCurrentTotals, "Totals");
              //
              // Currency & amount

				CcApiMoney money = new CcApiMoney(_chargeAmount, this.currency);
				// The total is the charge amount in the fixed currency code.
				recTotals.setFieldMoney("Total", money);
          } else {
		  //  PostAuth or Void
			// lookup the order form id
			// if r_orderFormDocId != null then use it
			// else use the pre-auth id from _creditCardInfo
          		//
		  String preauth_id = null;
		  // An order id parsed from an earlier reply on this instance takes priority over the
		  // pre-auth id stored in the card info.
		  if(this.r_orderFormDocId != null)
		  		preauth_id = this.r_orderFormDocId;
		  else
		  		preauth_id = _creditCardInfo.getPreAuthId();

		  // The error is recorded and thrown before anything is sent.
		  if(preauth_id == null){
			error = 1;
			errorMessage = _bundle.getString("clearcommerce.resultsdoc.error.preauthid");
			throw new Exception(errorMessage);
		  }
		  LogWriter.logDebug(" Doing PostAuth: PreAuth ID is: " + preauth_id);
		  // Sets Id again on the same OrderFormDoc record, this time to the earlier order's id.
		  _setFieldString(recOrderFormDoc, "Id", preauth_id);
          CcApiRecord recTransaction = _addRecord(recOrderFormDoc, "Transaction");
          _setFieldString(recTransaction, "Type", this.transType);
        }
    }
    else{
      // A null type or any other type string ends here.
      throw new Exception("Sorry, only Auth, PreAuth, PostAuth and Void are supported in Campus eMarket: "+ type);
    } 

  }

  private boolean _process() throws Exception {
    this.error = 0;
    this.errorMessage = null;
    // Only error, errorMessage and the messages are reset. The other result fields keep values
    // from an earlier call if the new reply lacks their records.
    this.r_messages = null;
    // Sends the document and waits for the reply; any exception from the library propagates to the
    // caller.
    this.resultDocument = docEngine.process();
	// May return early with error set to 1, leaving the result fields after the missing record
	// unset.
	this._parseResult();
	
	//any message in the result document's MessageList means failure
	Vector msgs = getReturnMessages();

	// Failure is any message other than "Approved." or any error flag from parsing. error and
	// the messages are cleared before each request, so only this call's result counts.
	if(msgs != null && msgs.size() > 0){
			return false;
	}

	if(getError() != 0){
		return false;
	}

	return true;
  }

  /**
   * A null record is rejected up front. Library exceptions are logged and rethrown as plain
   * Exception, so callers see one exception type.
   */
  private void _setFieldString(CcApiRecord src, String name, String value) throws Exception
  {
    if (src == null) {
      throw new Exception("Sorry, the source record is null.");
    }
    try {
      src.setFieldString(name, value);
    } catch (CcApiException e) {
      // the value is left out since it may be a password or card data
      String emsg = "ClearCommerce44 Error: failed to set string field: "
              + name + " pair: " + e.getMessage();
	  LogWriter.logError(emsg);
      throw new Exception(emsg);
    }
  }

   /**
    * Unlike the string helper, its error message includes the value, which for the caller in this
    * class is the client id.
    */
   private void _setFieldS32(CcApiRecord src, String name, int value) throws Exception
  {
    if (src == null) {
      throw new Exception("Sorry, the source record is null.");
    }
    try {
      src.setFieldS32(name, value);
    } catch (CcApiException e) {
      String emsg = "ClearCommerce44 Error: failed to set int field: "
              + name + ":" + value + " pair: " + e.getMessage();
	  LogWriter.logError(emsg);
      throw new Exception(emsg);
    }
  }

  /**
   * The value arrives as "month/year" built from the card info; for example, month 7 and year 2030
   * give "7/2030".
   */
  private void _setFieldExpirationDate(CcApiRecord src, String name, String value) throws Exception
  {
    if (src == null) {
      throw new Exception("Sorry, the source record is null.");
    }
    try {
      src.setFieldExpirationDate(name, value);
    } catch (CcApiException e) {
      String emsg = "ClearCommerce44 Error: failed to set exp date field: "
		+ name + ":" + value + " pair: " + e.getMessage();
      LogWriter.logError(emsg);
      throw new Exception(emsg);
    }
  }

  /**
   * Utility function to insert a record with the given record name.
   * All record names defined in CCApi are valid.
   */
  private CcApiRecord _addRecord(CcApiRecord parent, String name) throws Exception
  {
    if (parent == null || name == null) {
      throw new Exception("Sorry, cann't add null records.");
    }
    try {
      CcApiRecord result = parent.addRecord(name);
      // This Exception is not a CcApiException, so the catch below does not log it; it propagates
      // as is.
      if (result == null) {
           throw new Exception("Cann't insert record " + name);
      }
      return result;
    } catch (CcApiException e) {
      String emsg = "ClearCommerce44 Error: failed to set record: " + name
		+ ": " + e.getMessage();
      LogWriter.logError(emsg);
      throw new Exception(emsg);
    }

  }

  /**
   * Walks EngineDoc, then MessageList, then OrderFormDoc, Transaction and CardProcResp. At the
   * first missing required record it sets error to 1 and a bundle message and returns, keeping any
   * values read before that point.
   */
  private void _parseResult() throws Exception
	{

		// Null only if no reply document was stored.
		if(this.resultDocument == null)
			throw new Exception("Sorry, no previous transaction exists.");

		String tmpStr = null;
		CcApiRecord recEngine = null;

		recEngine = resultDocument.getFirstRecord("EngineDoc");
		if(recEngine == null){
			error = 1;
			errorMessage = this._bundle.getString("clearcommerce.resultsdoc.error.enginedoc");
			return;
		}

		//MessageList
		CcApiRecord recMessageList = recEngine.getFirstRecord("MessageList");
		if(recMessageList != null){
			// r_messages is set only when a MessageList is present; otherwise it stays null.
			r_messages = new Vector();
			CcApiRecord recMessage = null;
			// getNextRecord steps through the Message records. Texts equal to "Approved." (case
			// ignored) are skipped, so a reply containing only approvals gives an empty list,
			// which counts as success.
			while((recMessage = recMessageList.getNextRecord("Message")) != null){
				if(recMessage != null && !recMessage.getFieldString("Text").equalsIgnoreCase("Approved.")){
					r_messages.add(recMessage.getFieldString("Text"));
					LogWriter.logDebug("MESSAGE:" +  recMessage.getFieldString("Text"));
				}
			}
			if(r_messages.size() > 0){
        LogWriter.logInfo("There are messages in the result CcApiDocument.");
			}
		}

		//OrderFormDoc.ID
		CcApiRecord recOrderForm = recEngine.getFirstRecord("OrderFormDoc");
		if(recOrderForm == null){
			error = 1;
			errorMessage = _bundle.getString("clearcommerce.resultsdoc.error.orderformdoc");
			return;
		}
		// Kept on the instance so that a later PostAuth or Void on the same object uses this id.
		this.r_orderFormDocId = recOrderForm.getFieldString("Id");
		LogWriter.logDebug("CCAPIDOC: OrderFormDoc ID = " + this.r_orderFormDocId);

		//Transaction Id
		CcApiRecord recTransaction = recOrderForm.getFirstRecord("Transaction");
		if(recTransaction == null){
			error = 1;
			errorMessage = _bundle.getString("clearcommerce.resultsdoc.error.transaction");
			return;
		}
		this.r_transactionId = recTransaction.getFieldString("Id");
		LogWriter.logDebug("CCAPIDOC: Transaction ID = " + this.r_transactionId);

		//transaction authCode
		this.r_ccAuthCode = recTransaction.getFieldString("AuthCode");
		LogWriter.logDebug("CCAPIDOC: Auth Code = " + this.r_ccAuthCode);


		//CardProcResp
		CcApiRecord recCardProcRes = recTransaction.getFirstRecord("CardProcResp");
		if(recCardProcRes == null){
			error = 1;
			errorMessage = _bundle.getString("clearcommerce.resultsdoc.error.cardprocresp");
			return;
		}

		//CardProcRes: CCErrCode
		tmpStr = recCardProcRes.getFieldString("CcErrCode");
		if(tmpStr != null){
			// Non-numeric text makes Integer.valueOf throw NumberFormatException, which propagates
			// out of doTransaction.
			this.r_ccErrCode = Integer.valueOf(tmpStr);
		}
		LogWriter.logDebug("CCAPIDOC: CcErrCode = " + this.r_ccErrCode);


		//CardProcRes: CCReturnMessage
		this.r_ccReturnMessage = recCardProcRes.getFieldString("CcReturnMsg");
		LogWriter.logDebug("CCAPIDOC: CcReturnMsg = " + this.r_ccReturnMessage);

		//CardProcRes: ProcReturnCode
		tmpStr = recCardProcRes.getFieldString("ProcReturnCode");
		if(tmpStr != null)
			this.r_procReturnCode = Integer.valueOf(tmpStr);
		LogWriter.logDebug("CCAPIDOC: ProcReturnCode = " + tmpStr);


		//CardProcRes: procReturnMessage
		this.r_procReturnMessage = recCardProcRes.getFieldString("ProcReturnMsg");
		LogWriter.logDebug("CCAPIDOC: CcReturnMsg = " + this.r_procReturnMessage);


		//CardProcRes: status
		tmpStr = recCardProcRes.getFieldString("Status");
		if(tmpStr != null)
			this.r_procStatus = Integer.valueOf(tmpStr);
		LogWriter.logDebug("CCAPIDOC: Status = " + tmpStr);

	}

	/**
	 * 0 for success and 1 for a parse or pre-auth-id error, as set by _init and _parseResult.
	 */
	public	int getError(){
			return this.error;
	}

	public	String getErrorMessage(){
			return this.errorMessage;
	}

	public	String getTransactionId(){
			return this.r_transactionId;
	}

	public	String getAuthCode(){
			return this.r_ccAuthCode;
	}

	public	Vector getReturnMessages(){
			// Null when the reply had no MessageList; empty when it held only approvals.
			return this.r_messages;
	}

	public	Integer getCcErrCode(){
			return this.r_ccErrCode;
	}

	public	String getCcReturnMessage(){
			return this.r_ccReturnMessage;
	}

	public	Integer getTransStatus(){
			return this.r_procStatus;
	}

	public	Integer getTransProcCode(){
			return this.r_procReturnCode;
	}

	public	String getTransProcMessage(){
			return this.r_procReturnMessage;
	}

	public	String getOrderFormId(){
			return this.r_orderFormDocId;
	}
/**
 * xml serialization for debugging purpose.
 */
	public void writeResult(Writer w) throws Exception {
		// Requires a completed transaction, since resultDocument is null before the first send.
		resultDocument.writeTo(w);
	}
}
