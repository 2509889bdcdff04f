/*
 * Loads the card database schema with the mysql client and seeds one customer with card 1001 and
 * two funds. It then starts EnvisionOLCOServer's main on a daemon thread and waits 1.5 s. The
 * first test talks to the server over a socket with sealed requests. The second reaches the server
 * through TransactionHistory, after pointing the platform's card-system settings at the same port
 * and key. The third checks the client side against a socket that closes without replying. Port
 * and secret key come from the PropertiesManager loaded from CONFIG, so client and server read the
 * same values.
 */
package com.melnofen.ecomm.envision.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import blackboard.ecomm.accounts.user.TransactionHistory;
import blackboard.ecomm.accounts.user.TransactionRecord;
import blackboard.ecomm.config.CardSystemSetting;
import blackboard.ecomm.config.TSConfigurationSettings;
import blackboard.platform.BbServiceManager;
import blackboard.platform.vxi.service.VirtualInstallationManager;

import com.melnofen.cas.security.io.SealedObjectInputStream;
import com.melnofen.cas.security.io.SealedObjectOutputStream;
import com.melnofen.ecomm.EnvisionData;
import com.melnofen.ecomm.envision.client.ClientDataManager;
import com.melnofen.ecomm.envision.data.AccountInfo;
import com.melnofen.ecomm.envision.data.WebPurchase;
import com.melnofen.webcas.PropertiesManager;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Envision OLCO server started as its main says, on the Envision database stand-in
 * (stubs/envision/envision.sql), with a client sending sealed requests.
 */
public class EnvisionOLCOServerTest
{
  private static final String CONFIG = "blackboard/config/envision-olco-server.properties";

  @BeforeClass
  public static void startServer() throws Exception
  {
    // The schema script is fed to the client's stdin. inheritIO keeps its output on this console,
    // and exit status 0 is required before seeding.
    Process load = new ProcessBuilder("mysql", "-uroot").inheritIO().redirectInput(new File("stubs/envision/envision.sql")).start();
    assertEquals(0, load.waitFor());
    try (Connection con = DriverManager.getConnection("jdbc:mariadb://localhost:3306/ENVISION", "root", "");
         Statement st = con.createStatement())
    {
      st.execute("INSERT INTO FUND VALUES (1, 'Meal plan'), (2, 'Laundry')");
      st.execute("INSERT INTO CUSTOMER VALUES (7, '0000000000000000000518', 'Ann', 'Smith', '1001', 'F')");
      st.execute("INSERT INTO CARD VALUES ('1001', 7, 'F')");
      // Customer 7 holds fund 1 at 10000 and fund 2 at 500. The tests below read these amounts in
      // thousandths.
      st.execute("INSERT INTO CUSTOMERFUND VALUES (7, 1, 10000, 0, 'T'), (7, 2, 500, 0, 'T')");
    }
    System.setProperty("ecomm_config_file", CONFIG);
    // The manager is refreshed after the property is set, before the server's main and send() read
    // port and key from it.
    PropertiesManager.getInstance().update();
    // main runs on a daemon thread so it cannot keep the JVM alive after the tests. Any exception
    // it throws is swallowed and shows up only as failing requests.
    Thread server = new Thread(() -> { try { EnvisionOLCOServer.main(new String[0]); } catch (Exception e) { } });
    server.setDaemon(true);
    server.start();
    // This fixed sleep is the only wait for the server to start accepting connections.
    Thread.sleep(1500);
  }

  /**
   * Writes one sealed request and reads one sealed reply on the same socket, both with the
   * server's key. The socket is closed once the reply is read.
   */
  private static EnvisionData send(EnvisionData request) throws Exception
  {
    PropertiesManager props = PropertiesManager.getInstance();
    String key = props.getProperty("server.secretKey");
    try (Socket socket = new Socket("localhost", Integer.parseInt(props.getProperty("server.port"))))
    {
      new SealedObjectOutputStream(socket.getOutputStream(), key).writeObject(request);
      return (EnvisionData) new SealedObjectInputStream(socket.getInputStream(), key).readObject();
    }
  }

  @Test
  public void purchaseDebitsTheFundAndUnknownCardIsRefused() throws Exception
  {
    WebPurchase purchase = (WebPurchase) send(new WebPurchase("1001", "2.50"));
    assertEquals(0, purchase.getError());
    assertTrue(purchase.getTranNum() > 0);

    AccountInfo request = new AccountInfo();
    request.setIdentifierType(AccountInfo.IDENTIFIER_CARD_NUMBER);
    request.setCardNumber("1001");
    AccountInfo account = (AccountInfo) send(request);
    assertEquals(2, account.getVectorFunds().size());
    // "2.50" debits 2500 thousandths, so the first fund returned, Meal plan, reads 10000 - 2500 =
    // 7500.
    assertEquals(10000 - 2500, account.getFunds(0).getAvailable());

    WebPurchase unknown = (WebPurchase) send(new WebPurchase("999", "1.00"));
    // Card 999 has no CARD row, and the reply must carry error 1.
    assertEquals(1, unknown.getError());
  }

  /** Through the platform's card-system API, pointed at this server by the card-system settings. */
  @Test
  public void transactionHistoryLoadsTheFundsRecordsFromTheServer() throws Exception
  {
    try (Connection con = DriverManager.getConnection("jdbc:mariadb://localhost:3306/ENVISION", "root", "");
         Statement st = con.createStatement())
    {
      // One SVTRAN row for customer 7 on fund 2 (Laundry), amount 1500, posted now, so it falls
      // inside the 30-day window asked for below.
      st.execute("INSERT INTO SVTRAN (CUST_ID, FUNDNUMBER, AMOUNT, POSPOA, TRANTYPE, POSTDATETIME) VALUES (7, 2, 1500, 0, 0, TDATE_NOW())");
    }
    PropertiesManager props = PropertiesManager.getInstance();
    BbServiceManager.init(new File("blackboard/config/service-config-standalone.properties").getAbsolutePath());
    BbServiceManager.getContextManager().setContext(((VirtualInstallationManager) BbServiceManager
        .lookupService(VirtualInstallationManager.class)).getDefaultVirtualInstallation());
    // The settings point the platform client at this server's port and key, with one retry and a
    // timeout of 5. They and the card-system choice are persisted before
    // ClientDataManager.getInstance() is called.
    TSConfigurationSettings settings = TSConfigurationSettings.loadCurrentSettings();
    settings.setServerHostName("localhost");
    settings.setServerPort(Integer.parseInt(props.getProperty("server.port")));
    settings.setEncryptKey(props.getProperty("server.secretKey"));
    settings.setNumRetries(1);
    settings.setRetryTimeout(5);
    settings.persist();
    CardSystemSetting cardSystem = CardSystemSetting.loadCurrentSetting();
    cardSystem.setToEnvision();
    cardSystem.persist();
    ClientDataManager.getInstance();

    // card 1001, fund 2 (Laundry), the last 30 days
    List records = new TransactionHistory("1001", "Card", "2", "Laundry", 30, -1).getRecordList();
    assertEquals(1, records.size());
    // The stored 1500 comes back as -1.5, on the same thousandths scale as the purchase, with the
    // spend shown as negative.
    assertEquals(-1.5f, ((TransactionRecord) records.get(0)).getTransAmount(), 0.001);
  }

  /** A card system that takes the request and hangs up without answering. */
  @Test
  public void aConnectionDroppedBeforeTheReplyIsAnErrorNotANullCustomer() throws Exception
  {
    // Port 0 takes any free port, and a backlog of 1 is enough for the single client. The socket
    // listens on loopback only.
    try (ServerSocket dropping = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
    {
      // Accepts one connection and closes it at once, so the client finds the stream ended where
      // it expects the reply.
      Thread hangUp = new Thread(() -> { try { dropping.accept().close(); } catch (Exception e) { } });
      hangUp.setDaemon(true);
      hangUp.start();
      String key = PropertiesManager.getInstance().getProperty("server.secretKey");
      try
      {
        // getCardCustomer must throw. If it returns anything, null included, fail reports what
        // came back.
        fail("answered " + new ClientDataManager("127.0.0.1", dropping.getLocalPort(), key).getCardCustomer("1001"));
      }
      catch (Exception expected)
      {
      }
    }
  }
}
