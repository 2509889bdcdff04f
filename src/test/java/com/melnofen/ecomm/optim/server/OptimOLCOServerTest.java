package com.melnofen.ecomm.optim.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import blackboard.ecomm.config.CardSystemSetting;
import blackboard.ecomm.config.OptiservSettings;
import blackboard.platform.BbServiceManager;
import blackboard.platform.vxi.service.VirtualInstallationManager;

import com.melnofen.cas.security.io.SealedObjectInputStream;
import com.melnofen.cas.security.io.SealedObjectOutputStream;
import com.melnofen.ecomm.common.OLCODataManager;
import com.melnofen.ecomm.common.OLCODebit;
import com.melnofen.webcas.PropertiesManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Optim OLCO server started as its main says, behind it the reader network stand-in (cards of
 * blackboard/config/optim-network-cards.properties), and a client sending sealed debits. The
 * settings are those of blackboard/config/optim-olco-server.properties on free ports, so that no
 * other run's server or reader network is reached.
 */
public class OptimOLCOServerTest
{
  private static final Properties CONFIG = new Properties();

  private static int freePort() throws Exception
  {
    try (ServerSocket socket = new ServerSocket(0))
    {
      return socket.getLocalPort();
    }
  }

  private static void start(Runnable main) throws Exception
  {
    Thread thread = new Thread(main);
    thread.setDaemon(true);
    thread.start();
    Thread.sleep(1000);
  }

  @BeforeClass
  public static void startServers() throws Exception
  {
    try (InputStream in = new FileInputStream("blackboard/config/optim-olco-server.properties"))
    {
      CONFIG.load(in);
    }
    CONFIG.setProperty("server.port", String.valueOf(freePort()));
    CONFIG.setProperty("optim.port", String.valueOf(freePort()));
    File config = File.createTempFile("optim-olco-server", ".properties");
    config.deleteOnExit();
    try (OutputStream out = new FileOutputStream(config))
    {
      CONFIG.store(out, null);
    }
    System.setProperty("ecomm_config_file", config.getPath());
    PropertiesManager.getInstance().update();
    start(() -> { try { optimnet.OptimReaderNetwork.main(new String[] {config.getPath()}); } catch (Exception e) { } });
    start(() -> { try { OptimOLCOServer.main(new String[0]); } catch (Exception e) { } });
  }

  private static OLCODebit debit(String card, String amount) throws Exception
  {
    String key = CONFIG.getProperty("server.secretKey");
    try (Socket socket = new Socket("localhost", Integer.parseInt(CONFIG.getProperty("server.port"))))
    {
      new SealedObjectOutputStream(socket.getOutputStream(), key).writeObject(new OLCODebit(card, amount));
      return (OLCODebit) new SealedObjectInputStream(socket.getInputStream(), key).readObject();
    }
  }

  @Test
  public void debitsAreApprovedUntilTheBalanceRunsOutAndUnknownCardsDenied() throws Exception
  {
    OLCODebit approved = debit("123456789", "5.00");
    assertEquals(0, approved.getError());
    assertEquals("APPROVED BAL 20.00", approved.getMessage());

    OLCODebit tooMuch = debit("123456789", "30.00");
    assertEquals(1, tooMuch.getError());
    // the reader's text, its stars turned to spaces; no marker after it
    assertTrue(tooMuch.getDeniedText(), tooMuch.getDeniedText().matches(" INSUFFICIENT FUNDS *"));

    OLCODebit unknown = debit("999999999", "1.00");
    assertEquals(1, unknown.getError());
    assertTrue(unknown.getDeniedText(), unknown.getDeniedText().contains("CARD NOT FOUND"));
  }

  /** Through the platform's own client, OLCODataManager, pointed at this server by the card-system settings. */
  @Test
  public void amountWithoutTwoDecimalsIsRefusedToTheClientAndNotCharged() throws Exception
  {
    BbServiceManager.init(new File("blackboard/config/service-config-standalone.properties").getAbsolutePath());
    BbServiceManager.getContextManager().setContext(((VirtualInstallationManager) BbServiceManager
        .lookupService(VirtualInstallationManager.class)).getDefaultVirtualInstallation());
    // The server has read its settings; the client side reads the platform's config/webcas.properties.
    System.clearProperty("ecomm_config_file");
    PropertiesManager.getInstance().update();
    CardSystemSetting cardSystem = CardSystemSetting.loadCurrentSetting();
    cardSystem.setToOptim();
    cardSystem.persist();
    OptiservSettings settings = OptiservSettings.loadCurrentSettings();
    settings.setServerName("localhost");
    settings.setPort(CONFIG.getProperty("server.port"));
    settings.setKey(CONFIG.getProperty("server.secretKey"));
    settings.persist();

    // "12" has as many characters after its (missing) dot as a two-decimal amount has
    for (String amount : new String[] {"2.5", "12"})
    {
      try
      {
        OLCODataManager.getInstance().makeDebitWithCardNum("4000123412341234", amount);
        fail(amount + ": an amount without two decimals never reaches the card");
      }
      catch (Exception expected)
      {
        assertTrue(expected.getMessage(), expected.getMessage().startsWith("Debit unsuccessful:"));
      }
    }
    // the reply to 8.36 has the CRC 0x1080, which begins with DLE; the debit after it is served too
    for (String[] debit : new String[][] {{"8.36", "141.64"}, {"2.50", "139.14"}})
    {
      OLCODebit charged = OLCODataManager.getInstance().makeDebitWithCardNum("4000123412341234", debit[0]);
      assertEquals("APPROVED BAL " + debit[1], charged.getMessage());
    }
  }
}
