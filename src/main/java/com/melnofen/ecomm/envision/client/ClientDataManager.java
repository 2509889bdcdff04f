/*
 * Client side of a request/reply exchange with the Envision server: each lookup method builds an
 * EnvisionData request, sends it sealed with a shared key over a new TCP socket, and returns the
 * object the server sends back. Host, port and key are static, so every instance uses whatever the
 * three-argument constructor last set. _getClientSocket connects with the configured retry count,
 * _getDataFromServer does one write and one read per socket, and freezeCustomer chains two such
 * round trips.
 */
package com.melnofen.ecomm.envision.client;

import blackboard.ecomm.communication.CASOfflineException;
import blackboard.ecomm.config.TSConfigUtil;
import blackboard.ecomm.config.TSConfigurationSettings;
import blackboard.platform.BbServiceManager;

import com.melnofen.cas.security.io.SealedObjectInputStream;
import com.melnofen.cas.security.io.SealedObjectOutputStream;
import com.melnofen.ecomm.EnvisionData;
import com.melnofen.ecomm.envision.data.AccountInfo;
import com.melnofen.ecomm.envision.data.CardCustomer;
import com.melnofen.ecomm.envision.data.FundBalance;
import com.melnofen.ecomm.envision.data.WebPayment;
import com.melnofen.ecomm.envision.data.WebPurchase;
import com.melnofen.webcas.util.LogWriter;

import java.io.IOException;
import java.net.Socket;
import java.util.Date;

public class ClientDataManager {
  /**
   * Shared by all instances; port stays -1 and host and key stay null until the three-argument
   * constructor runs.
   */
  private static int port = -1;
  private static String secretKey = null;
  private static String host = null;

  public ClientDataManager() {
  }

  /**
   * Writes the static fields, so creating one configured instance changes the target of every
   * existing instance as well.
   */
  public ClientDataManager(String hostName, int portNumber, String key) {
    host      = hostName;
    port      = portNumber;
    secretKey = key;
  }

  public static ClientDataManager getInstance() throws Exception {
    return TSConfigurationSettings.getClientDataManager();
  }

  /**
   * Tries to connect up to numRetries times with no pause between attempts; with 3 retries, the
   * first two failures are ignored and the third throws CASOfflineException. If numRetries is zero
   * or less the loop never runs and null is returned.
   */
  private Socket _getClientSocket() throws Exception {
    int seconds       = TSConfigUtil.getTimeout();
    int numRetries    = TSConfigUtil.getNumRetries();
    boolean isConnected = false;
    int i             = 0;
    String tmpHost    = host;
    int tmpPort       = port;
    Socket cs         = null;
    while (!isConnected && i < numRetries) {
      try {
        i++;
        cs = new Socket(tmpHost, tmpPort);
        // The timeout applies to reads on the socket, so with a setting of 30 a reply slower than
        // 30000 ms fails with a timeout exception.
        cs.setSoTimeout(seconds*1000);
        isConnected = true;
      } catch (IOException e) {
        if (i == numRetries) {
          String msg = BbServiceManager.getBundleManager()
                                     .getBundle("ecommerce")
                                     .getString("error.connection.create");
          throw new CASOfflineException(msg, e);
        }
      }
    }
    return cs;
  }

  /**
   * Sends one request and reads one reply over a fresh socket, closing it afterwards. A failure
   * after connecting (a dropped connection, a read timeout, a reply that cannot be unsealed) is
   * logged and thrown to the caller.
   */
  public EnvisionData _getDataFromServer(EnvisionData edata) throws Exception {
    Socket cs                        = _getClientSocket();
    // Covers the case where no attempt was made because the retry count was not positive.
    if (cs == null) throw new IOException("Error: failed to get a client socket");
    SealedObjectOutputStream dout    = null;
    SealedObjectInputStream din      = null;
    EnvisionData result         = null;
    try {
      Date start = new Date();
      // Both streams are sealed with the same secretKey, so the server must hold the same key to
      // read the request and to produce a reply this side can open.
      dout = new SealedObjectOutputStream(cs.getOutputStream(), secretKey);
      dout.writeObject(edata);

      din = new SealedObjectInputStream(cs.getInputStream(), secretKey);
      // The reply must be an EnvisionData; any other type fails the cast, and that failure is
      // logged and rethrown like any other.
      result = (EnvisionData) din.readObject();
      result.printData();
      LogWriter.logDebug("Response from server  : " + result.toString());
      // The time is measured from just before the write, so it covers sending and receiving but
      // not connecting.
      LogWriter.logPerf("Round trip", start);
    } catch (Exception e) {
        LogWriter.logDebug("Error " + e);
        throw e;
    } finally {
       // A failure while closing is only logged, so it neither hides the result nor replaces an
       // exception already being thrown.
       try {
         if (cs!=null) {
            cs.close();
            cs = null;
         }
       } catch (Exception e) {
         LogWriter.logError("Error closing the client socket " + e);
       }
    }
    return result;
  }

  /**
   * Returns the server's reply object, not the request instance built here.
   */
  public CardCustomer getCardCustomer(String card_id) throws Exception {
    CardCustomer cc = new CardCustomer(card_id);
    cc.setIdentifierType("Card");
    LogWriter.logDebug(" ** in client.getcardcust " + card_id);
    cc = (CardCustomer) _getDataFromServer(cc);
    return cc;
  }

  /**
   * Keys the lookup on the campus ID by sending it as the customer number with type "CampusID".
   */
  public CardCustomer getCardCustomerByCustNumber(String cust_id) throws Exception {
    CardCustomer cc = new CardCustomer();
    cc.setCustNumber(cust_id);
    cc.setIdentifierType("CampusID");
    LogWriter.logDebug(" ** in client.getcardcustByCustNumber " + cust_id);
    cc = (CardCustomer) _getDataFromServer(cc);
    return cc;
  }

  /**
   * The argument is sent as the card number with type "Card", despite the parameter name.
   */
  public CardCustomer getCardCustomerByCardNumber(String cust_id) throws Exception {
    CardCustomer cc = new CardCustomer();
    cc.setCardNumber(cust_id);
    cc.setIdentifierType("Card");
    LogWriter.logDebug(" ** in client.getcardcustByCustNumber " + cust_id);
    cc = (CardCustomer) _getDataFromServer(cc);
    return cc;
  }

  /**
   * Campus ID and system account both send the value as the customer number; any other type,
   * including "Card" or an unknown string, sends it as the card number. A null type throws before
   * any connection is made.
   */
  public AccountInfo getAccountInfo(String cust_id, String identifierType) throws Exception {
    AccountInfo account_info = new AccountInfo();
    account_info.setIdentifierType(identifierType);
    if (identifierType.equals(AccountInfo.IDENTIFIER_CAMPUS_ID) ||
        identifierType.equals(AccountInfo.IDENTIFIER_SYSTEM_ACCOUNT))
        account_info.setCustNumber(cust_id);
    else
      account_info.setCardNumber(cust_id);
    account_info = (AccountInfo) _getDataFromServer(account_info);
    return account_info;
  }

  /**
   * Only "CampusID" and "Card" attach the number; any other type sends a request with neither
   * number set. The day range is passed through unchanged.
   */
  public FundBalance getFundBalances(String cust_id, String identifierType, int startDays, int endDays) throws Exception {
    FundBalance fund_balance = new FundBalance();
    fund_balance.setStartDays(startDays);
    fund_balance.setEndDays(endDays);
    fund_balance.setIdentifierType(identifierType);
    if (identifierType.equals(FundBalance.IDENTIFIER_CAMPUS_ID))
      fund_balance.setCustNumber(cust_id);
    else if (identifierType.equals(FundBalance.IDENTIFIER_CARD_NUMBER))
      fund_balance.setCardNumber(cust_id);
    fund_balance = (FundBalance) _getDataFromServer(fund_balance);
    return fund_balance;
  }

  public WebPayment processWebPayment (WebPayment wp) throws Exception {
    return (WebPayment) _getDataFromServer(wp);
  }

  public WebPurchase processWebPurchase (WebPurchase wp) throws Exception {
    return (WebPurchase) _getDataFromServer(wp);
  }

  /**
   * Takes two round trips: the customer is looked up first, then sent back with status false,
   * which the data object treats as a freeze request. A failed lookup throws before the second trip.
   */
  public CardCustomer freezeCustomer(String cust_id, String identifierType) throws Exception {
    // This empty object is replaced by the lookup result on either branch.
    CardCustomer cc = new CardCustomer();
    // Any type other than "CampusID" is treated as a card number.
    if (identifierType.equals("CampusID")) {
      cc = getCardCustomerByCustNumber(cust_id);
    } else {
      cc = getCardCustomerByCardNumber(cust_id);
    }
    cc.setStatus(false);
    return (CardCustomer) _getDataFromServer(cc);
  }
}
