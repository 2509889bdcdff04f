package blackboard.ecomm.config;

import com.melnofen.webcas.util.OrderedHashtable;

import java.io.Serializable;
import java.util.Vector;

/**
 * presentation bean class for General config.
 */
@SuppressWarnings ( value = { "serial" })
public class OLCOConfigurationBean implements Serializable {
  // school name default
  private String       school                        = "Your School";

  // card description string
  private String       cardDescription               = "Card Description";

  // server hostname
  private String       serverHostname                = "serverhost";

  // server port defaults to 2345
  private String       serverPort                    = "2345";

  // encrypt key
  private String       encryptKey                    = null;

  // offline message
  private String       offlineMessage                = "The My Accounts Module is currently offline";

  // authorization retries
  private String       numRetries                    = "3";

  // retry timeout
  private String       retryTimeout                  = "10";

  // card identifier
  private String       cardIdentifier;

  // card verification
  private String       cardVerification              = "None";

  // mail server
  private String       smtpServer                    = "";

  // authorization type
  private String       authType                      = "standard";
  // Starts false. The getter is isPredefinedAmounts and returns the Boolean object, which is null
  // if null was set.
  private Boolean      predefinedAmounts             = Boolean.FALSE;
  
  // list of credit card types
  private static OrderedHashtable default_ccTypes            = new OrderedHashtable();
  // Filled in the constructor with "visa" and "mastercard".
  private Vector       ccTypes                       = new Vector();
  
  // Created with capacity 5 and filled in the constructor with five amounts held as strings.
  private Vector depAmounts = new Vector(5);

  // Sets the default deposit amounts in ascending order and the two default card types.
  // setDepAmounts or setCcTypes replaces these lists as a whole.
  public OLCOConfigurationBean () {
      depAmounts.add("5000");
      depAmounts.add("10000");
      depAmounts.add("20000");
      depAmounts.add("30000");
      depAmounts.add("50000");
      ccTypes.addElement("visa");
      ccTypes.addElement("mastercard");
  }
  
  /**
   * sets the school.
   * 
   * @param String
   *          school.
   */

  public void setSchool (String school) {
    this.school = school;
  }

  /**
   * gets the school.
   * 
   * @return String school.
   */
  public String getSchool () {
    return school;
  }

  /**
   * sets the card description.
   * 
   * @param String
   *          description.
   */
  
  public void setCardDescription (String description) {
    this.cardDescription = description;
  }

  /**
   * gets the card description. if never set, defaults to card description.
   * 
   * @return String description.
   */
  public String getCardDescription () {
    return cardDescription;
  }

  /**
   * sets the server hostname.
   * 
   * @param String
   *          hostname.
   */

  public void setServerHostname (String hostname) {
    this.serverHostname = hostname;
  }

  /**
   * gets the server hostname. if never set, defaults to serverhost.
   * 
   * @return String hostname.
   */

  public String getServerHostname () {
    return serverHostname;
  }

  /**
   * sets the server port.
   * 
   * @param String
   *          port.
   */

  public void setServerPort (String port) {
    // Kept as a string with no numeric check, as are retries and timeout.
    this.serverPort = port;
  }

  /**
   * gets the server port. if never set, defaults to 2345.
   * 
   * @return String port.
   */

  public String getServerPort () {
    return serverPort;
  }

  /**
   * sets the encrypt key.
   * 
   * @param String
   *          key.
   */
  public void setEncryptKey (String key) {
    this.encryptKey = key;
  }

  /**
   * gets the encrypt key.
   * 
   * @return String key.
   */
  public String getEncryptKey () {
    // Null unless set.
    return encryptKey;
  }

  /**
   * sets the offline message.
   * 
   * @param String
   *          message.
   */
  public void setOfflineMessage (String message) {
    this.offlineMessage = message;
  }

  /**
   * gets the offline message; if never set, defaults to "The My Accounts Module is currently
   * offline".
   * 
   * @return String message.
   */
  public String getOfflineMessage () {
    return offlineMessage;
  }

  /**
   * sets the number of retries.
   * 
   * @param String
   *          retries.
   */

  public void setNumRetries (String retries) {
    this.numRetries = retries;
  }

  /**
   * gets the number of retries. the default value is 3.
   * 
   * @return String retries.
   */
  public String getNumRetries () {
    return numRetries;
  }

  /**
   * sets the number/label of seconds between starting authorizations.
   * 
   * @param String
   *          timeout.
   */

  public void setRetryTimeout (String timeout) {
    this.retryTimeout = timeout;
  }

  /**
   * gets the number/label of seconds between starting authorizations, defaults to 10.
   * 
   * @return String timeout.
   */

  public String getRetryTimeout () {
    return retryTimeout;
  }

  /**
   * sets the card identifier.
   * 
   * @param String
   *          identifier.
   */

  public void setCardIdentifier (String identifier) {
    this.cardIdentifier = identifier;
  }

  /**
   * gets the card identifier
   * 
   * @return String identifier.
   */

  public String getCardIdentifier () {
    // Null unless set; there is no default.
    return cardIdentifier;
  }

  /**
   * sets the card verification.
   * 
   * @param String
   *          verification.
   */
  public void setCardVerification (String verification) {
    this.cardVerification = verification;
  }

  /**
   * gets the card verfication. if never set, defaults to None.
   * 
   * @return String verification.
   */
  public String getCardVerification () {
    return cardVerification;
  }


  /**
   * sets the authorization type.
   * 
   * @param String
   *          type.
   */
  public void setAuthType (String type) {
    this.authType = type;
  }

  /**
   * gets the authorization type. if never set, defaults to standard.
   * 
   * @return String type.
   */
  public String getAuthType () {
    return authType;
  }

  /**
   * sets the selected credit card types.
   * 
   * @param Vector
   *          types.
   */
  public void setCcTypes (Vector types) {
    // Keeps the given Vector itself, so later changes by the caller show here. A null replaces the
    // defaults.
    this.ccTypes = types;
  }

  /**
   * gets the selected credit card types.
   * 
   * @return Vector types.
   */
  public Vector getCcTypes () {
    // Returns the stored Vector, not a copy.
    return ccTypes;
  }

  /**
   * sets the mail server.
   * 
   * @param String
   *          server.
   */
  public void setSmtpServer (String server) {
    this.smtpServer = server;
  }

  /**
   * gets the mail server.
   * 
   * @return String server.
   */
  public String getSmtpServer () {
    return smtpServer;
  }

  /**
   * returns the default credit card types.
   * 
   * @return OrderedHashtable types.
   */
  public OrderedHashtable getDefaultCcTypes () {
    // A single static table shared by every instance. Nothing in this class adds entries to it.
    return default_ccTypes;
  }
  
  /**
   * sets the OLCO deposit amounts.
   * 
   * @param Vector amounts.
   */
  public void setDepAmounts (Vector amounts) {
      // Keeps the given Vector itself; a null replaces the five defaults.
      this.depAmounts = amounts;
  }

  /**
   * gets the OLCO deposit amounts.
   * 
   * @return Vector amounts.
   */
  public Vector getDepAmounts () {
      return depAmounts;
  }
  
  public void setPredefinedAmounts (Boolean setting) {
      this.predefinedAmounts = setting;
  }
  public Boolean isPredefinedAmounts () {
      return predefinedAmounts;
  }
}
