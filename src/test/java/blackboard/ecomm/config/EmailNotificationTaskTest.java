/*
 * Runs the e-commerce notification task end to end against three things: a card server holding one
 * cardholder with two accounts, a test database holding that user and their notification flags,
 * and an SMTP listener running in this JVM. Setup stores report settings whose start day is today,
 * inserts the user row and three user_registry rows, and then starts the listener. Teardown closes
 * the listener and deletes the rows. The listener thread appends each conversation to a shared
 * static list, and mailsTo filters that list by recipient under the same lock. startSmtp and
 * mailsTo are public so other test classes can read mail through the same listener.
 */
package blackboard.ecomm.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import blackboard.ecomm.transaction.DepositOptimTest;
import blackboard.platform.BbServiceManager;
import blackboard.util.BbMail;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The e-commerce timer task as the task service runs it: balances come from the card system (the
 * OptimServ stand-in), the settings from the system registry and metastore, the mail goes to an SMTP
 * listener on localhost:25 (bbconfig.smtpserver.hostname).
 */
public class EmailNotificationTaskTest
{
  private static final String DB = "jdbc:mariadb://127.0.0.1:3306/test";
  private static final int PORT = 9231;
  // 16 characters: the key is also the Rijndael key of CardNumberCipher, which later tests use
  private static final String KEY = "mail-ts-key-0016";
  /**
   * Holds one string for each conversation the listener records. The listener thread writes it
   * while test threads read it, so every access synchronizes on the list itself.
   */
  private static final List<String> _mails = new ArrayList<>();
  /**
   * Static and reassigned by each startSmtp call, and the listener reads this field on every pass
   * of its loop, so it follows the socket opened last.
   */
  private static ServerSocket _smtp;

  @BeforeClass
  public static void start() throws Exception
  {
    // Cardholder 2001 has a meal-plan balance of 2500 and a laundry balance of 900, both in cents.
    // The user inserted below has the same student id, which lets the task find these accounts.
    DepositOptimTest.startOptim("cardholder.2001=Lou Low|223456789\naccount.2001.1=Meal plan|2500\naccount.2001.2=Laundry|900\n", PORT, KEY);
    ReportSettings report = ReportSettings.loadCurrentSettings();
    report.setEmail("cardoffice@example.edu");
    report.setSchoolName("Test school");
    report.setOlcoName("Campus card");
    // Setting the statement start day to today's day of month makes the statement notice due on
    // this run.
    report.setStartDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    report.persist();

    try (Connection con = DriverManager.getConnection(DB, "root", ""))
    {
      deleteRows(con);
      // Student id 2001 links this user to the cardholder, and the email is the address the
      // assertions filter mail on.
      con.createStatement().executeUpdate("insert into users (user_id, passwd, firstname, lastname, student_id, email, row_status, available_ind, system_role, data_src_pk1)"
          + " values ('mailow', md5('x'), 'Lou', 'Low', '2001', 'lou@example.edu', 0, 'Y', 'N', 1)");
      ResultSet rst = con.createStatement().executeQuery("select pk1 from users where user_id = 'mailow'");
      rst.next();
      int user = rst.getInt(1);
      // Sets the low-balance limit to 20, so laundry at 9.00 is under it and the meal plan at
      // 25.00 is not. The sent flag starts at N and statement availability is on.
      con.createStatement().executeUpdate("insert into user_registry (registry_key, registry_value, users_pk1, users_sos_id_pk2) values"
          + " ('olco.email_balance_low', '20', " + user + ", 1), ('olco.email_balance_sent', 'N', " + user + ", 1),"
          + " ('olco.email_statement_availibility', 'Y', " + user + ", 1)");
    }

    startSmtp();
  }

  /** Listens on localhost:25 and keeps each mail it takes (QueuedTaskTextsTest reads its mails too). */
  public static ServerSocket startSmtp() throws Exception
  {
    // Binds port 25 on the loopback address because that is where the configured mail host points.
    _smtp = new ServerSocket(25, 5, InetAddress.getByName("localhost"));
    Thread listener = new Thread(EmailNotificationTaskTest::listen);
    listener.setDaemon(true);
    listener.start();
    // Gives the listener thread time to reach accept before any test sends mail.
    Thread.sleep(500);
    return _smtp;
  }

  /** Takes each mail as an SMTP server does and keeps its recipients and text. */
  private static void listen()
  {
    // Once the socket is closed, accept throws and the catch below swallows the exception, so this
    // check alone decides whether the loop goes on.
    while (!_smtp.isClosed())
    {
      try (Socket client = _smtp.accept())
      {
        // SMTP commands are ASCII lines, and readLine strips the CRLF from each.
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "US-ASCII"));
        PrintWriter out = new PrintWriter(client.getOutputStream(), true);
        // The greeting is sent before anything is read because an SMTP client waits for it before
        // sending commands.
        out.print("220 localhost\r\n");
        out.flush();
        StringBuilder mail = new StringBuilder();
        for (String line; (line = in.readLine()) != null;)
        {
          // Commands are matched in upper case, but the stored RCPT line keeps its original case
          // so mailsTo can find the address as written.
          String command = line.toUpperCase();
          if (command.startsWith("DATA"))
          {
            out.print("354 go on\r\n");
            out.flush();
            // Reads the message body up to the line holding a single dot, then falls through to
            // the 250 reply that accepts the message.
            for (String data; (data = in.readLine()) != null && !data.equals(".");)
            {
              mail.append(data).append('\n');
            }
          }
          else if (command.startsWith("RCPT"))
          {
            mail.append(line).append('\n');
          }
          else if (command.startsWith("QUIT"))
          {
            out.print("221 bye\r\n");
            out.flush();
            break;
          }
          // Every command except QUIT gets a plain 250 reply, including HELO, MAIL FROM and the
          // end of DATA.
          out.print("250 ok\r\n");
          out.flush();
        }
        // This is reached after QUIT or at end of stream. An exception while reading skips the
        // add, so conversations that fail are not recorded.
        synchronized (_mails)
        {
          _mails.add(mail.toString());
        }
      }
      catch (Exception closed)
      {
      }
    }
  }

  private static void deleteRows(Connection con) throws Exception
  {
    con.createStatement().executeUpdate("delete from user_registry where users_pk1 in (select pk1 from users where user_id = 'mailow')");
    con.createStatement().executeUpdate("delete from users where user_id = 'mailow'");
  }

  @AfterClass
  public static void stop() throws Exception
  {
    _smtp.close();
    try (Connection con = DriverManager.getConnection(DB, "root", ""))
    {
      deleteRows(con);
    }
  }

  /**
   * Returns the mails whose text contains the address in angle brackets; a mail with several
   * recipients matches each of them. The matches are copied into a new list under the lock, so
   * callers can iterate it while the listener keeps adding.
   */
  public static List<String> mailsTo(String address)
  {
    List<String> mails = new ArrayList<>();
    synchronized (_mails)
    {
      for (String mail : _mails)
      {
        if (mail.contains("<" + address + ">"))
        {
          mails.add(mail);
        }
      }
    }
    return mails;
  }

  @Test
  public void lowBalanceIsMailedOncePerLowPeriodAndStatementOnItsDay() throws Exception
  {
    // One run should send both the low-balance notice and the statement notice to the user, hence
    // two mails.
    new EmailNotificationTask().run();
    List<String> mails = mailsTo("lou@example.edu");
    assertEquals(mails.toString(), 2, mails.size());
    String all = String.join("", mails);
    // only the laundry account (9.00) is below the limit of 20
    assertTrue(all, all.contains("Laundry") && !all.contains("Meal plan"));
    assertTrue(all, all.contains("cardoffice@example.edu"));
    try (Connection con = DriverManager.getConnection(DB, "root", ""))
    {
      ResultSet rst = con.createStatement().executeQuery("select registry_value from user_registry r, users u"
          + " where r.users_pk1 = u.pk1 and u.user_id = 'mailow' and r.registry_key = 'olco.email_balance_sent'");
      rst.next();
      assertEquals("Y", rst.getString(1));
    }

    new EmailNotificationTask().run();
    // the second run mails the statement notice again, but not the low balance
    assertEquals(3, mailsTo("lou@example.edu").size());
  }

  @Test
  public void lowBalanceStaysUnsentWhileTheMailServerIsDown() throws Exception
  {
    try (Connection con = DriverManager.getConnection(DB, "root", ""))
    {
      String flag = " where registry_key = 'olco.email_balance_sent' and users_pk1 in (select pk1 from users where user_id = 'mailow')";
      // Resets the flag so a low-balance mail is due again, then closes the listener so that
      // sending fails.
      con.createStatement().executeUpdate("update user_registry set registry_value = 'N'" + flag);
      _smtp.close();
      try
      {
        new EmailNotificationTask().run();
      }
      finally
      {
        // Reopened in finally so later tests still have a mail listener even if the task throws.
        startSmtp();
      }
      // the mail could not be sent, so the next run tries again
      ResultSet rst = con.createStatement().executeQuery("select registry_value from user_registry" + flag);
      rst.next();
      assertEquals("N", rst.getString(1));
    }
  }

  @Test
  public void withOnlyTheSendmailPathSetMailGoesToThisMachinesMailServer() throws Exception
  {
    Properties bbConfig = BbServiceManager.getConfigurationService().getBbProperties();
    String host = bbConfig.getProperty("bbconfig.smtpserver.hostname");
    // An empty hostname sends BbMail down its sendmail path, and the test expects that route to
    // still deliver to the listener on this machine's port 25.
    bbConfig.setProperty("bbconfig.smtpserver.hostname", "");
    try
    {
      BbMail mail = new BbMail();
      mail.setFrom("cardoffice@example.edu");
      mail.setTo("sendmail@example.edu");
      mail.setSubject("Statement");
      mail.setBody("Your statement is available.");
      mail.send();
    }
    finally
    {
      // Restores the shared configuration properties, which other tests in the same JVM read.
      bbConfig.setProperty("bbconfig.smtpserver.hostname", host);
    }
    // Delivery may finish later than send returns, so this polls up to 20 times at 100 ms, about
    // two seconds, before asserting.
    for (int i = 0; i < 20 && mailsTo("sendmail@example.edu").isEmpty(); i++)
    {
      Thread.sleep(100);
    }
    assertEquals(1, mailsTo("sendmail@example.edu").size());
  }
}
