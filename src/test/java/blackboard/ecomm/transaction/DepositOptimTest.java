/*
 * Tests credit-card deposits into card-system accounts end to end. startOptim boots the platform
 * services, writes the cardholder data to a temp file, runs the card server on a daemon thread and
 * stores the connection settings in the platform configuration. Each test builds a Deposit with
 * the deposit helper and processes it. It then checks the Deposit's status and stage, the server
 * balance read through balance(), and where relevant the ecomm_transaction row. The gateway's
 * approving switch is static state shared by all tests: each test that needs approval sets it, and
 * the class resets it to declining afterwards.
 */
package blackboard.ecomm.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import blackboard.data.transaction.Transaction;
import blackboard.data.user.User;
import blackboard.ecomm.config.CardSystemSetting;
import blackboard.ecomm.config.ClearCommerce44ConfigurationBean;
import blackboard.ecomm.config.TSConfigurationSettings;
import blackboard.persist.Id;
import blackboard.platform.BbServiceManager;
import blackboard.platform.vxi.service.VirtualInstallationManager;

import com.clearcommerce.ccxclientapi.CcApiDocument;
import com.melnofen.ecomm.optim.GetSubAccountBalance;
import com.melnofen.ecomm.optim.OptimConnection;

import java.io.File;
import java.io.FileWriter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A deposit from a credit card to an Optim card account, through Deposit.getDeposit as the card-system
 * API runs it: against the OptimServ stand-in (stubs/optimserv) and the payment gateway stand-in, which
 * declines unless the test makes it approve.
 */
public class DepositOptimTest
{
  /** Test code alone switches the gateway stand-in to approve (it declines on its own). */
  private static void setGatewayApproving(boolean approving) throws Exception
  {
    // Sets the private static _approving field of the gateway document class by reflection; the
    // null target works because the field is static.
    java.lang.reflect.Field field = CcApiDocument.class.getDeclaredField("_approving");
    field.setAccessible(true);
    field.setBoolean(null, approving);
  }

  /**
   * Distinct from port 9231, which EmailNotificationTaskTest gives its own card server.
   */
  private static final int PORT = 9230;
  // 16 characters: the key is also the Rijndael key of CardNumberCipher, which later tests use
  private static final String KEY = "test-ts-key-0016";

  /** Starts the platform services and OptimServ on the given cardholders, and points the card-system settings at it. */
  public static void startOptim(String cardholderLines, int port, String key) throws Exception
  {
    // Service init must come before the context is set and before any settings are loaded, because
    // those reads go through the platform services of the default virtual installation.
    BbServiceManager.init(new File("blackboard/config/service-config-standalone.properties").getAbsolutePath());
    BbServiceManager.getContextManager().setContext(((VirtualInstallationManager) BbServiceManager
        .lookupService(VirtualInstallationManager.class)).getDefaultVirtualInstallation());

    // The cardholder lines are in properties format. The temp file is passed to the server by its
    // path and deleted when the JVM exits.
    File cardholders = File.createTempFile("optimserv", ".properties");
    cardholders.deleteOnExit();
    try (FileWriter out = new FileWriter(cardholders))
    {
      out.write(cardholderLines);
    }
    // The daemon flag keeps this thread from holding the JVM open. Exceptions from the server are
    // discarded, so a failed start shows up only as connection errors in the tests.
    Thread server = new Thread(() -> { try { optimserv.OptimServ.main(new String[] {String.valueOf(port), cardholders.getPath(), key}); } catch (Exception e) { } });
    server.setDaemon(true);
    server.start();

    // Points the card-system configuration at the local server with the same key, one retry and a
    // retry timeout of 5. The student id is the card identifier, which matches the cardholder
    // numbers above.
    TSConfigurationSettings settings = TSConfigurationSettings.loadCurrentSettings();
    settings.setServerHostName("localhost");
    settings.setServerPort(port);
    settings.setEncryptKey(key);
    settings.setNumRetries(1);
    settings.setRetryTimeout(5);
    settings.setSchool("Test school");
    settings.setCardIdentifier(TSConfigurationSettings.TYPE_STUDENT_ID);
    settings.persist();
    // Makes the card system the active one, so Deposit and the account managers talk to this
    // server.
    CardSystemSetting cardSystem = CardSystemSetting.loadCurrentSetting();
    cardSystem.setToOptim();
    cardSystem.persist();
  }

  @BeforeClass
  public static void start() throws Exception
  {
    // Cardholder 1001 has a meal-plan account at 2500 cents and a deposit minimum of 100.
    // Cardholder 1002 has a book account at 1000 cents.
    startOptim("cardholder.1001=Ann Smith|123456789\naccount.1001.1=Meal plan|2500\ndeposit.minimum=100\n"
        + "cardholder.1002=Bo Reader|223456789\naccount.1002.1=Books|1000\n", PORT, KEY);
    // Gives the server thread time to open its port before the first test connects, since
    // startOptim itself does not wait.
    Thread.sleep(500);
  }

  @AfterClass
  public static void declineAgain() throws Exception
  {
    // Resets the static gateway switch so that classes running later see the declining default.
    setGatewayApproving(false);
  }

  private static Deposit deposit(String dollars) throws Exception
  {
    return deposit("1001", dollars);
  }

  /**
   * Builds an unsaved user with a generated id and the given student id, plus a test card charging
   * the dollars and 50 cents, into account 1. For example, dollars of 12 give a charge of 12.50,
   * which the server adds as 1250 cents.
   */
  private static Deposit deposit(String studentId, String dollars) throws Exception
  {
    User user = new User();
    user.setId(Id.generateId(User.DATA_TYPE, 1));
    user.setUserName("ann");
    user.setStudentId(studentId);
    user.setGivenName("Ann");
    user.setFamilyName("Smith");
    CreditCardInfo card = new CreditCardInfo();
    card.setCreditCardNumber("4111111111111111");
    card.setExpirationMonth("12");
    card.setExpirationYear("2030");
    card.setFullName("Ann Smith");
    card.setChargeAmount(dollars + ".50");
    DepositInfo info = new DepositInfo();
    info.setRecipient(user);
    info.setCreditCardInfo(card);
    info.setDollars(dollars);
    info.setCents("50");
    info.setAccountId("1");
    info.setAccountName("Meal plan");
    info.setSchool("Test school");
    ClearCommerce44ConfigurationBean gateway = new ClearCommerce44ConfigurationBean();
    gateway.setHostName("localhost");
    gateway.setPort("1");
    gateway.setClientID(Integer.valueOf(1));
    gateway.setUseCrypto(Boolean.FALSE);
    return Deposit.getDeposit(info, gateway);
  }

  private static String balance() throws Exception
  {
    // Reads account 1 of cardholder 1001 over a fresh connection, closes it, and returns the
    // balance string in cents.
    OptimConnection connection = OptimConnection.getInstance();
    GetSubAccountBalance balance = new GetSubAccountBalance("1001", "1", "CampusID");
    connection.executeCommand(balance);
    connection.close();
    return balance.getBalance();
  }

  @Test
  public void declinedChargeRollsBackAndApprovedChargeCommits() throws Exception
  {
    // While the gateway declines, process throws and the deposit must be rolled back: status
    // FAILURE, stage ROLLED_BACK_DEPOSIT, and the balance unchanged at 2500.
    Deposit declined = deposit("12");
    try
    {
      declined.process();
      fail("the gateway stand-in declines");
    }
    catch (ClearCommerceException expected)
    {
    }
    assertEquals(Transaction.Status.FAILURE, declined.getStatus());
    assertEquals(Deposit.Stage.ROLLED_BACK_DEPOSIT, declined.getStage());
    assertEquals("2500", balance());

    // From here on the gateway approves, and this holds for the other tests in this class until
    // declineAgain runs.
    setGatewayApproving(true);
    Deposit approved = deposit("12");
    approved.process();
    assertEquals(Transaction.Status.SUCCESS, approved.getStatus());
    assertEquals(Deposit.Stage.COMMIT_DEPOSIT, approved.getStage());
    // 2500 plus 1250 for the 12.50 deposit gives 3750 cents.
    assertEquals("3750", balance());
    // The logged transaction is found by the approval's auth code, and the newest matching row
    // holds the final status and stage.
    try (java.sql.Connection con = java.sql.DriverManager.getConnection("jdbc:mariadb://localhost:3306/test", "root", "");
         java.sql.PreparedStatement st = con.prepareStatement("SELECT status, stage FROM ecomm_transaction WHERE auth_code = ? ORDER BY pk1 DESC LIMIT 1"))
    {
      st.setString(1, approved.getAuthCode());
      java.sql.ResultSet row = st.executeQuery();
      row.next();
      assertEquals("SUCCESS", row.getString(1));
      assertEquals("COMMITTED_DEPOSIT", row.getString(2));
    }
  }

  @Test
  public void balancesListTheCardholderAccounts() throws Exception
  {
    // Balance query for cardholder 1001, which has exactly one account.
    java.util.List accounts = blackboard.ecomm.accounts.user.UserAccountManager.getInstance("1001", "CampusID")
        .getUserAccounts(blackboard.ecomm.accounts.user.UserAccountManager.ACCOUNT_BALANCE_QUERY_TYPE);
    assertEquals(1, accounts.size());
    blackboard.ecomm.accounts.user.UserAccount account = (blackboard.ecomm.accounts.user.UserAccount) accounts.get(0);
    assertEquals("Meal plan", account.getName());
    // Compared with balance() rather than a literal because other tests in this class may already
    // have changed this account.
    assertEquals(balance(), account.getBalance());
  }

  @Test
  public void historyOfAPersonWithoutACardAccountIsEmpty() throws Exception
  {
    // the card system knows no cardholder 1003, so the account list comes back as an error
    assertEquals(0, blackboard.ecomm.accounts.user.UserAccountManager.getInstance("1003", "CampusID").getTransactionHistory(30).size());
  }

  @Test
  public void depositBelowTheCardSystemMinimumIsRolledBack() throws Exception
  {
    setGatewayApproving(true);
    // A dollars value of 0 makes a charge of 0.50, which is 50 cents and below cardholder 1001's
    // minimum of 100. The card system refuses it, and process throws TSCommunicationException.
    Deposit tooSmall = deposit("0");
    try
    {
      tooSmall.process();
      fail("the card system refuses deposits below its minimum");
    }
    catch (blackboard.ecomm.communication.TSCommunicationException expected)
    {
    }
    assertEquals(Transaction.Status.FAILURE, tooSmall.getStatus());
  }

  @Test
  public void statementListsThePeriodsDepositsBetweenItsBalances() throws Exception
  {
    setGatewayApproving(true);
    // Deposits 7.50 into cardholder 1002's account, raising its balance from 1000 to 1750 cents.
    deposit("1002", "7").process();
    String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
    // A period from the start of 2000 to today covers every deposit this class makes for
    // cardholder 1002.
    blackboard.ecomm.accounts.user.RegEStatement statement =
        new blackboard.ecomm.accounts.user.RegEStatement("1002", "CampusID", "20000101", today);
    assertEquals(1, statement.getUserAccounts().size());
    blackboard.ecomm.accounts.user.UserAccount account = (blackboard.ecomm.accounts.user.UserAccount) statement.getUserAccounts().get(0);
    assertEquals("Books", account.getName());
    // The start balance is 1000 cents before the period's only deposit and the end balance is 1750
    // after it, while the record's amount is given in dollars.
    assertEquals("$10.00", account.getFormattedStartBalance());
    assertEquals("$17.50", account.getFormattedEndBalance());
    java.util.List records = account.getRegETransactionRecords();
    assertEquals(1, records.size());
    assertEquals(7.5f, ((blackboard.ecomm.accounts.user.TransactionRecord) records.get(0)).getTransAmount(), 0.001);
  }
}
