/*
 * Holds the settings for a remote transaction server and for card and student-ID name matching,
 * read from and written to the Blackboard system registry one key at a time. loadCurrentSettings
 * builds an empty instance and fills it through load, which reads every key over one borrowed
 * connection; persist writes the fields back over a fresh connection. getClientDataManager and
 * getOptimConnection reload the settings on every call and pass host, port and key to the client
 * they build. Both registry passes release their connection in a finally block, so a failed read
 * or write does not hold it.
 */
package blackboard.ecomm.config;

import blackboard.data.ValidationException;
import blackboard.data.registry.SystemRegistryEntry;
import blackboard.db.ConnectionManager;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.ecomm.communication.CASOfflineException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.PersistenceException;
import blackboard.persist.registry.SystemRegistryEntryDbLoader;
import blackboard.persist.registry.SystemRegistryEntryDbPersister;
import blackboard.platform.BbServiceManager;
import blackboard.util.StringUtil;

import com.melnofen.ecomm.envision.client.ClientDataManager;
import com.melnofen.ecomm.optim.OptimConnection;

import java.sql.Connection;

public class TSConfigurationSettings
{

  public static final String TYPE_EXTERNAL_PERSON_KEY = "ExternalPersonKey";
  public static final String TYPE_CARD_NUMBER = "CardNumber";
  public static final String TYPE_STUDENT_ID = "StudentID";

  /**
   * Package-private registry keys, so other classes in this package can address the same registry
   * entries this class loads and saves.
   */
  static final String CARD_DESCRIPTION_REG_KEY = "ts_card_description";
  static final String CARD_IDENTIFIER_REG_KEY  = "ts_card_identifier";

  /**
   * Keys for the name-match and student-ID match settings; they are read and written exactly like
   * the package-private keys but are visible only here.
   */
  private static final String SID_FIRST_NAME_MATCH_KEY = "ts_sid_first_name_match";
  private static final String SID_LAST_NAME_MATCH_KEY = "ts_sid_last_name_match";
  private static final String CN_FIRST_NAME_MATCH_KEY = "ts_cn_first_name_match";
  private static final String CN_LAST_NAME_MATCH_KEY = "ts_cn_last_name_match";
  private static final String STUDENT_ID_MATCH_KEY = "ts_student_id_match";
  
  static final String NUM_RETRIES_REG_KEY    = "ts_num_retries";
  static final String OFFLINE_MSG_REG_KEY    = "ts_offline_msg";
  static final String RETRY_TIMEOUT_REG_KEY  = "ts_retry_timeout";
  static final String SCHOOL_NAME_REG_KEY    = "ts_school_name";
  /**
   * The value stored under this key becomes the encrypt key passed to the ClientDataManager and
   * OptimConnection constructors.
   */
  static final String SECRET_KEY_REG_KEY     = "ts_key";
  static final String SERVER_NAME_REG_KEY    = "ts_server_hostname";
  static final String SERVER_PORT_REG_KEY    = "ts_server_port";
  private static final String SMTP_SERVER_REG_KEY    = "ts_smtp_server";
  static final String GUEST_IDENTIFIER_KEY = "ts_guest_identifier";

  public static final String TYPE_GUEST_EMAIL = "Email";


  private String _cardDescription;

  private String _cardIdentifier;

  private CardValidationSetting _cardVerification;

  private String _encryptKey;

  private String _hostName;

  /**
   * Retry timeout, exposed through getRetryTimeout and setRetryTimeout; the String setter parses
   * the registry text into this int.
   */
  private int _numRetrySeconds;

  private int _numRetries;

  private String _offlineMsg;

  /**
   * Zero when the registry holds an empty port string, because setServerPort(String) substitutes 0
   * before storing.
   */
  private int _serverPort;

  private String _school;

  private String _smtpServer;

  private String _studentIdFirstNameMatch;

  private String _studentIdLastNameMatch;

  private String _cardNumberFirstNameMatch;

  private String _cardNumberLastNameMatch;

  private String _studentIdMatch;
  
  private String _guestDepositIdentifier;

  // used by loadCurrentSettings()
  private TSConfigurationSettings()
  {
  }

  /**
   * Copies ten fields through the public setters, using the int overloads for retries, timeout and
   * port, so no parsing happens. The name-match fields, the student-ID match, the guest deposit
   * identifier and card verification are not copied and stay null in the new instance.
   */
  public TSConfigurationSettings(TSConfigurationSettings config)
  {
    setCardDescription(config.getCardDescription());
    setCardIdentifier(config.getCardIdentifier());
    setEncryptKey(config.getEncryptKey());
    setNumRetries(config.getNumRetries());
    setOfflineMessage(config.getOfflineMessage());
    setRetryTimeout(config.getRetryTimeout());
    setSchool(config.getSchool());
    setServerHostName(config.getServerHostName());
    setSmtpServer(config.getSmtpServer());
    setServerPort(config.getServerPort());
  }

  /**
   * Overwrites this instance's fields with the registry values; because load is public, it can
   * refresh an instance that already holds values.
   */
  public void load() throws Exception
  {
    loadFromSystemRegistry();
  }

  /**
   * Writes every field, including ones never loaded or set, back to its registry key, so a null
   * field is saved as the entry's new value.
   */
  public void persist() throws Exception
  {
    persistToSystemRegistry();
  }

  /**
   * Reads sixteen keys in a fixed order and hands each value straight to its setter. If any read
   * or parse throws, the fields already assigned keep their new values while the rest keep their
   * old ones, so a failed load on an existing instance can leave it half refreshed.
   */
  private void loadFromSystemRegistry() throws Exception
  {
    BbPersistenceManager persistMgr = BbServiceManager.getPersistenceService()
        .getDbPersistenceManager();
    // The loader is looked up by its registered name and cast; the same lookup and cast are
    // repeated in persistToSystemRegistry.
    SystemRegistryEntryDbLoader sysRegLoader = (SystemRegistryEntryDbLoader) persistMgr
        .getLoader("SystemRegistryEntryDbLoader");
    ConnectionManager connMgr = BbServiceManager.getJdbcService()
                                                .getDefaultDatabase()
                                                .getConnectionManager();
    // Starts null so the finally block has a variable to release even when getConnection throws
    // before assigning it.
    Connection conn = null;
    
    SystemRegistryEntry  cardDescriptionEntry = null;
    SystemRegistryEntry  cardNumberLastNameMatchEntry  = null;
    SystemRegistryEntry  cardNumberFirstNameMatchEntry = null;
    SystemRegistryEntry  studentIdLastNameMatchEntry   = null;
    SystemRegistryEntry  studentIdFirstNameMatchEntry  = null;
    SystemRegistryEntry  studentIdMatchEntry           = null;
    SystemRegistryEntry  cardIdentifierEntry           = null;
    SystemRegistryEntry  cardVerificationEntry         = null;
    SystemRegistryEntry  numRetriesEntry               = null;
    SystemRegistryEntry  offlineMsgEntry               = null;
    SystemRegistryEntry  retryTimeoutEntry             = null;
    SystemRegistryEntry  schoolNameEntry               = null;
    SystemRegistryEntry  serverNameEntry               = null;
    SystemRegistryEntry  serverPortEntry               = null;
    SystemRegistryEntry  secretKeyEntry                = null;
    
    try
    {
      // All sixteen reads share this one connection, which is released only after the last read or
      // the first failure.
      conn = connMgr.getConnection();
      cardDescriptionEntry = 
        sysRegLoader.loadByKey(CARD_DESCRIPTION_REG_KEY, conn);
      setCardDescription(cardDescriptionEntry.getValue());
      cardIdentifierEntry = 
        sysRegLoader.loadByKey(CARD_IDENTIFIER_REG_KEY, conn);
      setCardIdentifier(cardIdentifierEntry.getValue());
      studentIdLastNameMatchEntry = 
        sysRegLoader.loadByKey(SID_LAST_NAME_MATCH_KEY, conn);
      setStudentIdLastNameMatch(studentIdLastNameMatchEntry.getValue());
      studentIdFirstNameMatchEntry = 
        sysRegLoader.loadByKey(SID_FIRST_NAME_MATCH_KEY, conn);
      setStudentIdFirstNameMatch(studentIdFirstNameMatchEntry.getValue());
      cardNumberLastNameMatchEntry = 
        sysRegLoader.loadByKey(CN_LAST_NAME_MATCH_KEY, conn);
      setCardNumberLastNameMatch(cardNumberLastNameMatchEntry.getValue());
      cardNumberFirstNameMatchEntry = 
        sysRegLoader.loadByKey(CN_FIRST_NAME_MATCH_KEY, conn);
      setCardNumberFirstNameMatch(cardNumberFirstNameMatchEntry.getValue());
      studentIdMatchEntry = 
        sysRegLoader.loadByKey(STUDENT_ID_MATCH_KEY, conn);
      setStudentIdMatch(studentIdMatchEntry.getValue()); 
      numRetriesEntry = 
        sysRegLoader.loadByKey(NUM_RETRIES_REG_KEY, conn);
      // Goes through setNumRetries(String), which calls Integer.parseInt; a non-numeric value such
      // as "three" throws NumberFormatException here, and the keys after this one are never read.
      setNumRetries(numRetriesEntry.getValue());
      offlineMsgEntry = 
        sysRegLoader.loadByKey(OFFLINE_MSG_REG_KEY, conn);
      setOfflineMessage(offlineMsgEntry.getValue());       
      retryTimeoutEntry = 
        sysRegLoader.loadByKey(RETRY_TIMEOUT_REG_KEY, conn);
      // Parsed the same way as the retry count, so a blank or non-numeric timeout also stops the
      // load at this point.
      setRetryTimeout(retryTimeoutEntry.getValue());      
      schoolNameEntry = 
        sysRegLoader.loadByKey(SCHOOL_NAME_REG_KEY, conn);
      setSchool(schoolNameEntry.getValue());
      secretKeyEntry = 
        sysRegLoader.loadByKey(SECRET_KEY_REG_KEY, conn);
      setEncryptKey(secretKeyEntry.getValue());
      serverNameEntry = 
        sysRegLoader.loadByKey(SERVER_NAME_REG_KEY, conn);
      setServerHostName(serverNameEntry.getValue());
      serverPortEntry = 
        sysRegLoader.loadByKey(SERVER_PORT_REG_KEY, conn);
      // Unlike the retry fields, an empty port value does not throw here: setServerPort(String)
      // maps it to 0.
      setServerPort(serverPortEntry.getValue());
      SystemRegistryEntry smtpServerEntry = sysRegLoader.loadByKey(SMTP_SERVER_REG_KEY, conn);
      setSmtpServer(smtpServerEntry.getValue());
      SystemRegistryEntry guestDepositIdentifier = sysRegLoader.loadByKey(GUEST_IDENTIFIER_KEY, conn);
      setGuestDepositIdentifier(guestDepositIdentifier.getValue());
    } 
    finally
    {
      if (connMgr != null)
      {
        connMgr.releaseConnection(conn);
      }
    }
  }

  /**
   * For each key, the existing registry entry is loaded, its value is replaced with the matching
   * getter's result, and the entry is persisted. The order mirrors the load order except that the
   * two student-ID name-match keys are written first-name before last-name.
   */
  private void persistToSystemRegistry() throws ConnectionNotAvailableException,
                                        PersistenceException,
                                        ValidationException
  {
    // Declared outside the try and left null until the manager is fetched, so the finally block
    // releases a connection only when a manager was obtained.
    ConnectionManager connMgr = null;
    Connection conn = null;
    try
    {
      BbPersistenceManager persistMgr = BbServiceManager.getPersistenceService()
          .getDbPersistenceManager();
      SystemRegistryEntryDbLoader sysRegLoader = (SystemRegistryEntryDbLoader) persistMgr
          .getLoader("SystemRegistryEntryDbLoader");
      SystemRegistryEntryDbPersister sysRegPersister = (SystemRegistryEntryDbPersister) persistMgr
          .getPersister("SystemRegistryEntryDbPersister");
      connMgr = BbServiceManager.getJdbcService().getDefaultDatabase().getConnectionManager();
      conn = connMgr.getConnection();
      SystemRegistryEntry cardDescriptionEntry = sysRegLoader.loadByKey(CARD_DESCRIPTION_REG_KEY, conn);
      cardDescriptionEntry.setValue(getCardDescription());
      sysRegPersister.persist(cardDescriptionEntry, conn);
      SystemRegistryEntry cardIdentifierEntry = sysRegLoader.loadByKey(CARD_IDENTIFIER_REG_KEY, conn);
      cardIdentifierEntry.setValue(getCardIdentifier());
      sysRegPersister.persist(cardIdentifierEntry, conn);
      SystemRegistryEntry studentIdFirstNameMatchEntry = sysRegLoader.loadByKey(SID_FIRST_NAME_MATCH_KEY, conn);
      studentIdFirstNameMatchEntry.setValue(getStudentIdFirstNameMatch());
      // The name-match entries, the student-ID match entry and the SMTP entry call the
      // one-argument persist overload, which does not take the borrowed connection; the other
      // entries pass conn.
      sysRegPersister.persist(studentIdFirstNameMatchEntry);
      SystemRegistryEntry studentIdLastNameMatchEntry = sysRegLoader.loadByKey(SID_LAST_NAME_MATCH_KEY, conn);
      studentIdLastNameMatchEntry.setValue(getStudentIdLastNameMatch());
      sysRegPersister.persist(studentIdLastNameMatchEntry);
      SystemRegistryEntry cardNumberFirstNameMatchEntry = sysRegLoader.loadByKey(CN_FIRST_NAME_MATCH_KEY, conn);
      cardNumberFirstNameMatchEntry.setValue(getCardNumberFirstNameMatch());
      sysRegPersister.persist(cardNumberFirstNameMatchEntry);
      SystemRegistryEntry cardNumberLastNameMatchEntry = sysRegLoader.loadByKey(CN_LAST_NAME_MATCH_KEY, conn);
      cardNumberLastNameMatchEntry.setValue(getCardNumberLastNameMatch());
      sysRegPersister.persist(cardNumberLastNameMatchEntry);
      SystemRegistryEntry studentIdMatchEntry = sysRegLoader.loadByKey(STUDENT_ID_MATCH_KEY, conn);
      studentIdMatchEntry.setValue(getStudentIdMatch());
      sysRegPersister.persist(studentIdMatchEntry);
      SystemRegistryEntry numRetriesEntry = sysRegLoader.loadByKey(NUM_RETRIES_REG_KEY, conn);
      // Integer fields are turned back into text so the String setters can parse them on the next
      // load; for example, 3 retries is stored as "3".
      numRetriesEntry.setValue(String.valueOf(getNumRetries()));
      sysRegPersister.persist(numRetriesEntry, conn);
      SystemRegistryEntry offlineMsgEntry = sysRegLoader.loadByKey(OFFLINE_MSG_REG_KEY, conn);
      offlineMsgEntry.setValue(getOfflineMessage());
      sysRegPersister.persist(offlineMsgEntry, conn);
      SystemRegistryEntry retryTimeoutEntry = sysRegLoader.loadByKey(RETRY_TIMEOUT_REG_KEY, conn);
      retryTimeoutEntry.setValue(String.valueOf(getRetryTimeout()));
      sysRegPersister.persist(retryTimeoutEntry, conn);
      SystemRegistryEntry schoolNameEntry = sysRegLoader.loadByKey(SCHOOL_NAME_REG_KEY, conn);
      schoolNameEntry.setValue(getSchool());
      sysRegPersister.persist(schoolNameEntry, conn);
      SystemRegistryEntry secretKeyEntry = sysRegLoader.loadByKey(SECRET_KEY_REG_KEY, conn);
      secretKeyEntry.setValue(getEncryptKey());
      sysRegPersister.persist(secretKeyEntry, conn);
      SystemRegistryEntry serverNameEntry = sysRegLoader.loadByKey(SERVER_NAME_REG_KEY, conn);
      serverNameEntry.setValue(getServerHostName());
      sysRegPersister.persist(serverNameEntry, conn);
      SystemRegistryEntry serverPortEntry = sysRegLoader.loadByKey(SERVER_PORT_REG_KEY, conn);
      // A port that was loaded from an empty value is saved as "0", and the next load parses "0"
      // back to 0, so the empty string is not restored.
      serverPortEntry.setValue(String.valueOf(getServerPort()));
      sysRegPersister.persist(serverPortEntry, conn);
      SystemRegistryEntry smtpServerEntry = sysRegLoader.loadByKey(SMTP_SERVER_REG_KEY, conn);
      smtpServerEntry.setValue(getSmtpServer());
      sysRegPersister.persist(smtpServerEntry);
      SystemRegistryEntry guestDepositIdentifier = sysRegLoader.loadByKey(GUEST_IDENTIFIER_KEY, conn);
      guestDepositIdentifier.setValue(getGuestDepositIdentifier());
      sysRegPersister.persist(guestDepositIdentifier, conn);
    }
    finally
    {
      if (connMgr != null)
      {
        connMgr.releaseConnection(conn);
      }
    }
  }

  public void setCardDescription(String cardDescription)
  {
    _cardDescription = cardDescription;
  }

  public void setCardIdentifier(String cardIdentifier)
  {
    _cardIdentifier = cardIdentifier;
  }

  public void setEncryptKey(String encryptKey)
  {
    _encryptKey = encryptKey;
  }

  /**
   * Parses with Integer.parseInt, so "5" gives 5, while null, "" or " 5" with a space throw
   * NumberFormatException. There is no empty-value default as there is for the port.
   */
  public void setNumRetries(String strNumRetries)
  {
    int numRetries = Integer.parseInt(strNumRetries);
    setNumRetries(numRetries);
  }

  public void setNumRetries(int numRetries)
  {
    _numRetries = numRetries;
  }

  public void setOfflineMessage(String offlineMessage)
  {
    _offlineMsg = offlineMessage;
  }

  public void setRetryTimeout(int numRetrySeconds)
  {
    _numRetrySeconds = numRetrySeconds;
  }

  /**
   * Same parsing rule as setNumRetries(String): "30" stores 30, and any blank or non-numeric text
   * throws.
   */
  public void setRetryTimeout(String strRetryTimeout)
  {
    int numRetrySeconds = Integer.parseInt(strRetryTimeout);
    setRetryTimeout(numRetrySeconds);
  }

  public void setSchool(String school)
  {
    _school = school;
  }

  public void setServerHostName(String hostName)
  {
    _hostName = hostName;
  }

  public void setServerPort(int serverPort)
  {
    _serverPort = serverPort;
  }

  /**
   * An empty value yields port 0 and "8080" yields 8080. A non-empty value that is not a number,
   * such as "http", still throws NumberFormatException from Integer.parseInt.
   */
  public void setServerPort(String strPortNum)
  {
    int portNum = 0;

    if (!StringUtil.isEmpty(strPortNum))
    {
      portNum = Integer.parseInt(strPortNum);
    }

    setServerPort(portNum);
  }

  public void setSmtpServer(String smtpServer)
  {
    _smtpServer = smtpServer;
  }

  public String getCardDescription()
  {
    return _cardDescription;
  }

  public String getCardIdentifier()
  {
    return _cardIdentifier;
  }

  public String getStudentIdMatch()
  {
    return _studentIdMatch;
  }

  public void setStudentIdMatch(String idMatch)
  {
    _studentIdMatch = idMatch;
  }

  public String getCardNumberFirstNameMatch()
  {
    return _cardNumberFirstNameMatch;
  }

  public void setCardNumberFirstNameMatch(String numberFirstNameMatch)
  {
    _cardNumberFirstNameMatch = numberFirstNameMatch;
  }

  public String getCardNumberLastNameMatch()
  {
    return _cardNumberLastNameMatch;
  }

  public void setCardNumberLastNameMatch(String numberLastNameMatch)
  {
    _cardNumberLastNameMatch = numberLastNameMatch;
  }

  public String getStudentIdFirstNameMatch()
  {
    return _studentIdFirstNameMatch;
  }

  public void setStudentIdFirstNameMatch(String idFirstNameMatch)
  {
    _studentIdFirstNameMatch = idFirstNameMatch;
  }

  public String getStudentIdLastNameMatch()
  {
    return _studentIdLastNameMatch;
  }

  public void setStudentIdLastNameMatch(String idLastNameMatch)
  {
    _studentIdLastNameMatch = idLastNameMatch;
  }

  public CardValidationSetting getCardVerification()
  {
    return _cardVerification;
  }

  public String getEncryptKey()
  {
    return _encryptKey;
  }

  public int getNumRetries()
  {
    return _numRetries;
  }

  public String getOfflineMessage()
  {
    return _offlineMsg;
  }

  public int getRetryTimeout()
  {
    return _numRetrySeconds;
  }

  public String getSchool()
  {
    return _school;
  }

  public String getServerHostName()
  {
    return _hostName;
  }

  public int getServerPort()
  {
    return _serverPort;
  }

  public String getSmtpServer()
  {
    return _smtpServer;
  }
  
  
  /**
   * Get the student identifier used for guest deposits
   */
  public String getGuestDepositIdentifier()
  {
    // Holds whatever text was last loaded from ts_guest_identifier or set directly, with no
    // validation.
    return _guestDepositIdentifier;
  }
  
  /**
   * Set the student identifier used for guest deposits
   */
  public void setGuestDepositIdentifier(String guestDepositIdentifier)
  {
    _guestDepositIdentifier = guestDepositIdentifier;
  }

  /**
   * The only path that uses the private no-argument constructor. Each call reads the database
   * again, and any exception from load, including registry errors and parse failures, propagates
   * unchanged.
   */
  public static TSConfigurationSettings loadCurrentSettings() throws Exception
  {
    TSConfigurationSettings settings = new TSConfigurationSettings();
    settings.load();
    return settings;
  }

  /**
   * Settings are reloaded on every call, so registry changes take effect for the next client
   * without a restart. Any exception from loading or from the ClientDataManager constructor is
   * wrapped as CASOfflineException with the original as its cause.
   */
  public static ClientDataManager getClientDataManager() throws CASOfflineException
  {
    try
    {
      TSConfigurationSettings settings = loadCurrentSettings();
      return new ClientDataManager(settings.getServerHostName(),
                                   settings.getServerPort(),
                                   settings.getEncryptKey());
    }
    catch (Exception e)
    {
      throw new CASOfflineException(e);
    }
  }

  /**
   * Builds the connection from the same host, port and key as getClientDataManager. On failure the
   * CASOfflineException carries the localized "error.connection.create" text from the "ecommerce"
   * bundle; if that bundle lookup itself throws, that exception escapes instead of a
   * CASOfflineException.
   */
  public static OptimConnection getOptimConnection() throws CASOfflineException
  {
    try
    {
      TSConfigurationSettings settings = loadCurrentSettings();
      return new OptimConnection(settings.getServerHostName(),
                                 settings.getServerPort(),
                                 settings.getEncryptKey());
    }
    catch (Exception e)
    {
      throw new CASOfflineException(BbServiceManager.getBundleManager()
                                                    .getBundle("ecommerce")
                                                    .getString("error.connection.create"),
                                    e);
    }
  }

}
