/*
 * Seeds a MariaDB test database with a course, users and a session, then starts the collab server
 * once for the class on a background thread and exercises it with clients in the same JVM. Client
 * wraps a ClientSessionManager and waits on its own monitor for join callbacks and chat lines;
 * Hands and Questions do the same for user-list and question events. Chat, hand raising, join
 * refusal, archiving, private answers and the client-library servlet run headless. The applet
 * tests are skipped without a display and find Swing components by walking the window tree, and
 * one whiteboard test uses the model alone.
 */
package blackboard.collab.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import blackboard.collab.client.component.ClientSessionListener;
import blackboard.collab.client.component.ClientSessionManager;
import blackboard.collab.lang.ChatEntry;
import blackboard.collab.lang.CollabQuestion;
import blackboard.collab.lang.CollabEntry;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.ModeratorRole;
import blackboard.collab.lang.Role;
import blackboard.collab.lang.StudentRole;
import blackboard.collab.lang.components.ArchiveComponent;
import blackboard.collab.lang.components.ChatComponent;
import blackboard.collab.lang.components.UserListComponent;
import blackboard.collab.lang.components.virtualclassroom.BrowserComponent;
import blackboard.collab.lang.components.virtualclassroom.QuestionComponent;
import blackboard.collab.lang.components.event.virtualclassroom.QuestionComponentListener;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.event.ChatComponentListener;
import blackboard.collab.lang.components.event.UserListComponentListener;
import blackboard.collab.lang.CollabEnum;
import blackboard.collab.client.BaseClassroomApplet;
import blackboard.collab.client.util.ApplicationContext;
import blackboard.collab.client.ui.ComposePrivateMsgWindow;
import blackboard.collab.client.ui.userlist.UserListTableModel;
import blackboard.collab.lang.CollabUser;
import blackboard.collab.lang.intl.BundleFactory;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.SolidColorBackgroundMedia;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbDocument;
import blackboard.plugins.virtualclassroom.tools.whiteboard.gui.WhiteboardControlsPanel;
import blackboard.plugins.virtualclassroom.tools.whiteboard.model.WhiteboardModel;
import blackboard.plugins.virtualclassroom.tools.whiteboard.model.events.InsertDocumentEvent;
import blackboard.plugins.virtualclassroom.tools.whiteboard.model.events.RemoveDocumentEvent;
import blackboard.plugins.virtualclassroom.tools.whiteboard.model.events.SetCurrentDocumentEvent;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.TextArea;
import java.awt.Window;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import browser.AppletLauncher;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The collab server as Server.main starts it (installation tree blackboard/, MariaDB test),
 * with clients in this JVM over loopback: TCP on 8011, HTTP through the embedded Tomcat on 8012.
 */
public class CollabServerTest
{
  /**
   * The same database the tests read archive rows back from, so the server under test is expected
   * to write there too.
   */
  private static final String DB = "jdbc:mariadb://127.0.0.1:3306/test";
  /**
   * The last eight decimal digits of the start time in milliseconds, added to ids, titles and
   * texts so rows from earlier runs in the same database do not collide. For example,
   * 1234567890123 gives 67890123; a remainder with leading zeros gives a shorter string.
   */
  private static String _suffix = Long.toString(System.currentTimeMillis() % 100000000L);
  /**
   * Generated keys of the seeded course and session rows, set once before any test runs.
   */
  private static int _courseId;
  private static int _sessionId;

  @BeforeClass
  public static void startServer() throws Exception
  {
    Connection con = DriverManager.getConnection(DB, "root", "");
    try
    {
      // The suffix keeps course_id unique per run; clients are given the generated primary key,
      // not course_id.
      _courseId = insert(con, "INSERT INTO course_main (course_id, course_name, available_ind, row_status) VALUES (?, ?, 'Y', 0)",
                         new Object[] { "COLLAB" + _suffix, "Collab test course" });
      // Each prefix yields one moderator and one student account, so tests can join as users of
      // their own; for example, prefix d gives dmod and dstu plus the suffix. The empty prefix
      // gives the plain mod and stu used by the first chat test and the unknown-session test.
      String[] prefixes = { "", "h", "a", "b", "c", "d", "e", "f", "g", "i" };
      for (int i = 0; i < prefixes.length; i++)
      {
        insertUser(con, prefixes[i] + "mod" + _suffix, "Mona", "Moderator");
        insertUser(con, prefixes[i] + "stu" + _suffix, "Sam", "Student");
      }
      // A session tied to the new course, with collab_tool_pk1 set to 1; its generated key is the
      // session id clients join.
      _sessionId = insert(con, "INSERT INTO collab_session (title, is_available, collab_tool_pk1, crsmain_pk1) VALUES (?, 'Y', 1, ?)",
                          new Object[] { "Collab test session", new Integer(_courseId) });
    }
    finally
    {
      con.close();
    }
    // Server.main stays in Tomcat's await loop, so it runs on its own thread; the test goes on
    // once the embedded Tomcat answers.
    Thread server = new Thread(new Runnable()
    {
      public void run()
      {
        try
        {
          // Server.main does not return while the server runs, so an exception it throws is only
          // printed on this thread and reaches the test as the startup timeout below.
          Server.main(new String[] { "blackboard" });
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }, "collab server");
    // Daemon, so the server thread does not keep the test JVM alive after the tests end.
    server.setDaemon(true);
    server.start();
    // Polls for up to 60 seconds, every half second, for a TCP connection to the HTTP port 8012;
    // the first connection that opens ends the setup.
    long end = System.currentTimeMillis() + 60000;
    while (System.currentTimeMillis() < end)
    {
      try
      {
        new java.net.Socket("127.0.0.1", 8012).close();
        return;
      }
      catch (java.io.IOException notYet)
      {
        Thread.sleep(500);
      }
    }
    // Reached only if the port never accepted a connection before the deadline; every test of the
    // class then fails with this exception.
    throw new IllegalStateException("the collab server did not start");
  }

  private static void insertUser(Connection con, String userId, String first, String last) throws Exception
  {
    insert(con, "INSERT INTO users (user_id, firstname, lastname, email, available_ind, row_status) VALUES (?, ?, ?, ?, 'Y', 0)",
           new Object[] { userId, first, last, userId + "@example.com" });
  }

  /**
   * Binds the values in order from parameter index 1, runs one INSERT and returns the first
   * generated key as an int. An insert that yields no key leaves keys.next() false, and getInt
   * then throws.
   */
  private static int insert(Connection con, String sql, Object[] values) throws Exception
  {
    PreparedStatement stmt = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
    for (int i = 0; i < values.length; i++)
      stmt.setObject(i + 1, values[i]);
    stmt.executeUpdate();
    ResultSet keys = stmt.getGeneratedKeys();
    keys.next();
    return keys.getInt(1);
  }

  /** A client as the applets and BasicChatTestScript make it: a session manager and its chat. */
  private static class Client implements ApplicationContext, ClientSessionListener, ChatComponentListener
  {
    ClientSessionManager _mgr;
    /**
     * Reason passed to joinSessionFailed, null until a join fails; tests use it as the assertion
     * message.
     */
    String _failure;
    boolean _joined;
    /**
     * Texts of the chat entries received, in arrival order, added under this client's monitor.
     */
    List _received = new ArrayList();

    /**
     * The listener is registered before init, so join callbacks are seen however soon they arrive.
     * tcpPort is the TCP port to use, while HTTP always goes to 8012. The course is passed as
     * course: followed by the seeded course key.
     */
    Client(String userId, Role role, String sessionId, String appName, String clientType, int tcpPort) throws Exception
    {
      _mgr = new ClientSessionManager(this);
      _mgr.registerSessionListener(this);
      _mgr.init("localhost", "127.0.0.1", tcpPort, 8012, role, sessionId, "course:" + _courseId, appName,
                userId, clientType, "_1_1");
    }

    /**
     * Waits on this monitor in 200 ms steps, for at most 20 seconds, until joinSession or
     * joinSessionFailed wakes it. Returns false on refusal or timeout, and _failure tells the two
     * apart.
     */
    synchronized boolean waitForJoin() throws Exception
    {
      long end = System.currentTimeMillis() + 20000;
      while (!_joined && _failure == null && System.currentTimeMillis() < end)
        wait(200);
      return _joined;
    }

    /**
     * Same waiting pattern for one chat text; a text received before the call also counts.
     */
    synchronized boolean waitForText(String text) throws Exception
    {
      long end = System.currentTimeMillis() + 20000;
      while (!_received.contains(text) && System.currentTimeMillis() < end)
        wait(200);
      return _received.contains(text);
    }

    ChatComponent chat()
    {
      return (ChatComponent) _mgr.getComponent("chat");
    }

    void close()
    {
      _mgr.close();
    }

    public synchronized void joinSession(ClientSessionManager mgr)
    {
      // The chat listener is attached before the join is flagged, so a waiter woken by notifyAll
      // can send at once and still see replies.
      chat().addChatComponentListener(this);
      _joined = true;
      notifyAll();
    }

    public synchronized void joinSessionFailed(ClientSessionManager mgr, String reason)
    {
      _failure = reason;
      notifyAll();
    }

    public void leaveSession(ClientSessionManager mgr) {}

    public void connectionLost(ClientSessionManager mgr) {}

    public synchronized void chatMessageAdded(CollabEntry entry)
    {
      // Only ChatEntry lines with text are kept, but any entry wakes the waiters, which then test
      // their condition again.
      if (entry instanceof ChatEntry && ((ChatEntry) entry).getText() != null)
        _received.add(((ChatEntry) entry).getText());
      notifyAll();
    }

    public void chatCleared(UserAddress from) {}

    public void privateMsgDisplayChanged(Boolean displayed) {}

    public void showNumMessagesChanged(int maxEntries) {}

    /**
     * The ApplicationContext methods give fixed answers for a headless client: no frames or
     * documents are shown, hosts are loopback, ports are 8011 and 8012, and the locale is en_US.
     */
    public void showDocInNewFrame(URL aURL) {}

    public void showDocInNewFrame(String aURL) {}

    public void showDocInFrame(URL target, String frameName) {}

    public void showDocInFrame(String target, String frameName) {}

    public void openEmailLink(URL emailLink) {}

    public Frame getApplicationFrame() { return null; }

    public Dimension getPreferredLocation(Component baseComponent, Component dialog) { return new Dimension(0, 0); }

    public void setStatus(String message) {}

    public void closeApplicationWindow() {}

    public boolean isAccessibleVersion() { return false; }

    public boolean isJava11Version() { return false; }

    public String getCollabHostname() { return "127.0.0.1"; }

    public String getBbHostname() { return "localhost"; }

    public String getTcpPort() { return "8011"; }

    public int getHttpPort() { return 8012; }

    public String getReturnBaseUrl() { return "http://localhost"; }

    public String getLocaleString() { return "en_US"; }
  }

  @Test
  public void chatOverTcpReachesTheOtherMember() throws Exception
  {
    Client moderator = new Client("mod" + _suffix, new ModeratorRole(), Integer.toString(_sessionId), "lwchat", "chatTool", 8011);
    Client student = new Client("stu" + _suffix, new StudentRole(), Integer.toString(_sessionId), "lwchat", "chatTool", 8011);
    try
    {
      assertTrue(moderator._failure, moderator.waitForJoin());
      assertTrue(student._failure, student.waitForJoin());
      // The student sends and the moderator must receive it, so the line has crossed the server
      // between two members.
      student.chat().broadcastChatMessage(ChatComponent.SERIAL, "hello over tcp " + _suffix, CallerInfo.CLIENT);
      assertTrue(moderator.waitForText("hello over tcp " + _suffix));
    }
    finally
    {
      moderator.close();
      student.close();
    }
  }

  @Test
  public void chatOverHttpWhenTcpIsClosed() throws Exception
  {
    // Nothing listens on 8019, so the clients fall back to HttpMessageServlet in the embedded Tomcat.
    Client moderator = new Client("hmod" + _suffix, new ModeratorRole(), Integer.toString(_sessionId), "vchat", "vcTool", 8019);
    Client student = new Client("hstu" + _suffix, new StudentRole(), Integer.toString(_sessionId), "vchat", "vcTool", 8019);
    try
    {
      assertTrue(moderator._failure, moderator.waitForJoin());
      assertTrue(student._failure, student.waitForJoin());
      // The moderator sends this time, and the student must receive it over the HTTP path.
      moderator.chat().broadcastChatMessage(ChatComponent.SERIAL, "hello over http " + _suffix, CallerInfo.CLIENT);
      assertTrue(student.waitForText("hello over http " + _suffix));
    }
    finally
    {
      moderator.close();
      student.close();
    }
  }

  /** Records the moderator's user-list events: removals and the last hand queue. */
  private static class Hands implements UserListComponentListener
  {
    /**
     * The number of userRemoved calls, and the student list from the last hand-status update; the
     * list is null until an update arrives, and the test resets it to await the next one.
     */
    int _removed;
    UserAddress[] _queue;

    /**
     * With removal true, waits until at least count removals were seen; with false, waits for any
     * hand-queue update and ignores count.
     */
    synchronized boolean waitFor(boolean removal, int count) throws Exception
    {
      long end = System.currentTimeMillis() + 20000;
      while ((removal ? _removed < count : _queue == null) && System.currentTimeMillis() < end)
        wait(200);
      return removal ? _removed >= count : _queue != null;
    }

    public synchronized void userRemoved(CollabUser removedUser, CollabEnum.Reason reason) { _removed++; notifyAll(); }

    public synchronized void studentHandStatusUpdated(UserAddress[] students) { _queue = students; notifyAll(); }

    public void userAdded(CollabUser addedUser) {}

    public void userActiveStatusUpdated(UserAddress[] user, boolean active) {}

    public void sessionControlStatusUpdated(UserAddress userAddress, boolean controlled) {}

    public void privateMsgAccessUpdated(UserAddress sender, CollabEnum.Access access) {}

    public void sessionEnded(CollabUser endUser) {}
  }

  @Test
  public void aStudentWhoLeavesWithARaisedHandLeavesTheHandQueue() throws Exception
  {
    Client moderator = new Client("dmod" + _suffix, new ModeratorRole(), Integer.toString(_sessionId), "lwchat", "chatTool", 8011);
    Client student = new Client("dstu" + _suffix, new StudentRole(), Integer.toString(_sessionId), "lwchat", "chatTool", 8011);
    Client other = null;
    try
    {
      assertTrue(moderator._failure, moderator.waitForJoin());
      assertTrue(student._failure, student.waitForJoin());
      Hands hands = new Hands();
      ((UserListComponent) moderator._mgr.getComponent("userList")).addUserListComponentListener(hands);
      ((UserListComponent) student._mgr.getComponent("userList")).updateStudentHandStatus(Boolean.TRUE, CallerInfo.CLIENT);
      // The raised hand reaches the moderator as a hand-queue update.
      assertTrue(hands.waitFor(false, 0));
      student.close();
      // Closing the student's connection must show up at the moderator as one removal.
      assertTrue(hands.waitFor(true, 1));

      other = new Client("estu" + _suffix, new StudentRole(), Integer.toString(_sessionId), "lwchat", "chatTool", 8011);
      assertTrue(other._failure, other.waitForJoin());
      // Cleared so the next wait sees only the update caused by the new student.
      hands._queue = null;
      ((UserListComponent) other._mgr.getComponent("userList")).updateStudentHandStatus(Boolean.TRUE, CallerInfo.CLIENT);
      assertTrue(hands.waitFor(false, 0));
      // One entry in the queue: the departed student's hand is gone and only the newcomer's
      // remains.
      assertEquals(1, hands._queue.length);
    }
    finally
    {
      moderator.close();
      // The student may already be closed in the try; it is closed here as well for the case where
      // the test stopped earlier.
      student.close();
      if (other != null)
        other.close();
    }
  }

  @Test
  public void joinToAnUnknownSessionIsRefused() throws Exception
  {
    // Uses a session id that this class did not seed, expecting 99999999 to match no session row.
    Client client = new Client("mod" + _suffix, new ModeratorRole(), "99999999", "lwchat", "chatTool", 8011);
    try
    {
      // The join must end through joinSessionFailed with a reason, not merely time out.
      assertTrue(!client.waitForJoin());
      assertNotNull(client._failure);
    }
    finally
    {
      client.close();
    }
  }

  @Test
  public void archiveStartAndStopWriteTheirRows() throws Exception
  {
    Client moderator = new Client("amod" + _suffix, new ModeratorRole(), Integer.toString(_sessionId), "vchat", "vcTool", 8011);
    try
    {
      assertTrue(moderator._failure, moderator.waitForJoin());
      ArchiveComponent archive = (ArchiveComponent) moderator._mgr.getComponent("archive");
      // Start, a chat line, then stop: the line awaited below has passed through the server before
      // the archive is stopped.
      archive.startArchive("Archive " + _suffix, CallerInfo.CLIENT);
      moderator.chat().broadcastChatMessage(ChatComponent.SERIAL, "archived " + _suffix, CallerInfo.CLIENT);
      assertTrue(moderator.waitForText("archived " + _suffix));
      archive.stopArchive(CallerInfo.CLIENT);
      // Gives the server time to write the archive rows before they are queried; no completion
      // signal is awaited.
      Thread.sleep(2000);

      Connection con = DriverManager.getConnection(DB, "root", "");
      try
      {
        PreparedStatement stmt = con.prepareStatement(
            "SELECT pk1, end_date FROM collab_archive_descriptor WHERE collab_session_pk1 = ? AND title = ?");
        stmt.setInt(1, _sessionId);
        stmt.setString(2, "Archive " + _suffix);
        ResultSet rs = stmt.executeQuery();
        assertTrue("no archive row", rs.next());
        int archiveId = rs.getInt(1);
        // A non-null end_date marks the archive as stopped.
        assertNotNull("archive not stopped", rs.getTimestamp(2));
        stmt = con.prepareStatement(
            "SELECT COUNT(*) FROM vc_archive_event WHERE collab_archive_descriptor_pk1 = ? AND vc_archive_event_type_pk1 = 8");
        stmt.setInt(1, archiveId);
        rs = stmt.executeQuery();
        rs.next();
        assertEquals(1, rs.getInt(1));
      }
      finally
      {
        con.close();
      }
    }
    finally
    {
      moderator.close();
    }
  }

  @Test
  public void startingAnArchiveAgainEndsTheOpenOne() throws Exception
  {
    Client moderator = new Client("fmod" + _suffix, new ModeratorRole(), Integer.toString(_sessionId), "vchat", "vcTool", 8011);
    try
    {
      assertTrue(moderator._failure, moderator.waitForJoin());
      ArchiveComponent archive = (ArchiveComponent) moderator._mgr.getComponent("archive");
      archive.startArchive("First " + _suffix, CallerInfo.CLIENT);
      // A second start with no stop between them must end the first archive, so the single stop
      // below leaves both with an end_date.
      archive.startArchive("Second " + _suffix, CallerInfo.CLIENT);
      archive.stopArchive(CallerInfo.CLIENT);
      Thread.sleep(2000);

      Connection con = DriverManager.getConnection(DB, "root", "");
      try
      {
        PreparedStatement stmt = con.prepareStatement("SELECT COUNT(*) FROM collab_archive_descriptor"
            + " WHERE collab_session_pk1 = ? AND title IN (?, ?) AND end_date IS NOT NULL");
        stmt.setInt(1, _sessionId);
        stmt.setString(2, "First " + _suffix);
        stmt.setString(3, "Second " + _suffix);
        ResultSet rs = stmt.executeQuery();
        rs.next();
        // Two rows with end_date set: the first ended by the second start, the second by the stop.
        assertEquals(2, rs.getInt(1));
      }
      finally
      {
        con.close();
      }
    }
    finally
    {
      moderator.close();
    }
  }

  @Test
  public void clientLibraryIsServedAndBadPathsRefused() throws Exception
  {
    // The file is written under the installation tree from which the server answers client-lib
    // requests, named with the suffix, and deleted again in the finally block.
    java.io.File jar = new java.io.File("blackboard/apps/collab-server/http/webapps/client-lib/test" + _suffix + ".jar");
    jar.getParentFile().mkdirs();
    java.io.FileOutputStream out = new java.io.FileOutputStream(jar);
    out.write("client library".getBytes("UTF-8"));
    out.close();
    try
    {
      // The path with a v1 segment after client-lib must return the file's bytes with status 200.
      HttpURLConnection con = (HttpURLConnection) new URL(
          "http://127.0.0.1:8012/collabserver/client-lib/v1/test" + _suffix + ".jar").openConnection();
      assertEquals(200, con.getResponseCode());
      InputStream in = con.getInputStream();
      assertEquals("client library", new String(in.readAllBytes(), "UTF-8"));
      in.close();

      // The same file requested without that segment must be answered with 500, not with the file.
      con = (HttpURLConnection) new URL("http://127.0.0.1:8012/collabserver/client-lib/test" + _suffix + ".jar").openConnection();
      assertEquals(500, con.getResponseCode());
    }
    finally
    {
      jar.delete();
    }
  }

  /** The text of every chat pane under the given windows or applets, one string. */
  private static String chatPaneText(Component[] roots) throws Exception
  {
    StringBuffer text = new StringBuffer();
    for (int i = 0; i < roots.length; i++)
      appendPaneText(roots[i], text);
    return text.toString();
  }

  private static void appendPaneText(Component c, StringBuffer text) throws Exception
  {
    // Takes the whole document text of each text pane; containers are walked recursively, so panes
    // at any depth are included.
    if (c instanceof JTextPane)
      text.append(((JTextPane) c).getDocument().getText(0, ((JTextPane) c).getDocument().getLength()));
    if (c instanceof Container)
    {
      Component[] children = ((Container) c).getComponents();
      for (int i = 0; i < children.length; i++)
        appendPaneText(children[i], text);
    }
  }

  private static boolean waitForPaneText(Component[] roots, String text) throws Exception
  {
    long end = System.currentTimeMillis() + 20000;
    // Re-reads every pane each 200 ms for up to 20 seconds; a match in any pane under the roots
    // counts.
    while (chatPaneText(roots).indexOf(text) < 0 && System.currentTimeMillis() < end)
      Thread.sleep(200);
    return chatPaneText(roots).indexOf(text) >= 0;
  }

  /** Every component of the given type under c. */
  private static List components(Component c, Class type, List found)
  {
    // The root itself counts when it matches, and the walk still descends into a matching
    // container's children, depth first.
    if (type.isInstance(c))
      found.add(c);
    if (c instanceof Container)
    {
      Component[] children = ((Container) c).getComponents();
      for (int i = 0; i < children.length; i++)
        components(children[i], type, found);
    }
    return found;
  }

  /** The showing button under c whose tool tip is the ToolTipText value of key. */
  private static JButton button(Component c, String key)
  {
    // Matches buttons by tool tip, looked up under the key in the ToolTipText bundle, and takes
    // only a button that is showing, so hidden copies are skipped. If none is found, the test
    // fails with an AssertionError.
    String tip = new BundleFactory().getBundle("ToolTipText.properties").getString(key);
    List buttons = components(c, JButton.class, new ArrayList());
    for (int i = 0; i < buttons.size(); i++)
    {
      JButton b = (JButton) buttons.get(i);
      if (b.isShowing() && tip.equals(b.getToolTipText()))
        return b;
    }
    throw new AssertionError("no button " + key);
  }

  private static void click(final JButton b) throws Exception
  {
    // Clicks on the Swing event thread and returns only after the click's handlers have run.
    SwingUtilities.invokeAndWait(new Runnable() { public void run() { b.doClick(); } });
  }

  @Test
  public void appletChatPaneShowsHistoryAndMessagesAfterLaterJoins() throws Exception
  {
    // Skipped rather than failed when the JVM has no display.
    Assume.assumeFalse("the applets need a display (Xvfb)", GraphicsEnvironment.isHeadless());
    // A group-browser link goes into the session's history before the applet opens.
    Client moderator = new Client("bmod" + _suffix, new ModeratorRole(), Integer.toString(_sessionId), "vchat", "vcTool", 8011);
    Client student = null;
    AppletLauncher launcher = null;
    AppletLauncher second = null;
    try
    {
      assertTrue(moderator._failure, moderator.waitForJoin());
      ((BrowserComponent) moderator._mgr.getComponent("browser")).broadcastURL("http://localhost/page" + _suffix + ".html", CallerInfo.CLIENT);
      moderator.chat().broadcastChatMessage(ChatComponent.SERIAL, "before applet " + _suffix, CallerInfo.CLIENT);
      assertTrue(moderator.waitForText("before applet " + _suffix));

      Properties page = appletPage("cstu" + _suffix, "student", "en_US");
      launcher = new AppletLauncher(page);
      launcher.launch("blackboard.plugins.virtualclassroom.ui.LwChat", 0, 0);
      // Searches the panes of all open windows for the URL; on timeout, the assertion message is
      // the panes' text.
      assertTrue(chatPaneText(Window.getWindows()), waitForPaneText(Window.getWindows(), "http://localhost/page" + _suffix + ".html"));

      // The applet plays the "user entered" sound on this join and must go on receiving.
      student = new Client("bstu" + _suffix, new StudentRole(), Integer.toString(_sessionId), "vchat", "vcTool", 8011);
      assertTrue(student._failure, student.waitForJoin());
      student.chat().broadcastChatMessage(ChatComponent.SERIAL, "hello applet " + _suffix, CallerInfo.CLIENT);
      assertTrue(chatPaneText(Window.getWindows()), waitForPaneText(Window.getWindows(), "hello applet " + _suffix));

      // A second applet joins. The first selects it in the user list, clicks "private msg" and
      // sends a line from the private-message window: the addressee's pane shows it, and a member
      // it was not sent to never gets it.
      Properties secondPage = new Properties(page);
      secondPage.setProperty("userid", "cmod" + _suffix);
      secondPage.setProperty("role", "moderator");
      second = new AppletLauncher(secondPage);
      second.launch("blackboard.plugins.virtualclassroom.ui.LwChat", 640, 0);
      // Takes each launcher's first applet; only the addressee's applet is searched for the
      // private line, so text in other windows does not count.
      Applet sender = (Applet) launcher.getApplets().nextElement();
      Component[] addressee = { (Applet) second.getApplets().nextElement() };
      List tables = components(sender, JTable.class, new ArrayList());
      JTable userTable = null;
      // The user table is the JTable whose model is a UserListTableModel; if there are several,
      // the last one found is used.
      for (int i = 0; i < tables.size(); i++)
        if (((JTable) tables.get(i)).getModel() instanceof UserListTableModel)
          userTable = (JTable) tables.get(i);
      final JTable users = userTable;
      int row = -1;
      // Polls the table for up to 20 seconds until the second applet's user appears, since that
      // join reaches the sender later; row stays -1 if the user never appears.
      for (long end = System.currentTimeMillis() + 20000; row < 0 && System.currentTimeMillis() < end; Thread.sleep(200))
        for (int i = 0; i < users.getRowCount(); i++)
          if (("cmod" + _suffix).equals(((CollabUser) users.getValueAt(i, 0)).getUserId()))
            row = i;
      final int addresseeRow = row;
      // The selection is set on the event thread, so the private-message button sees the addressee
      // as selected.
      SwingUtilities.invokeAndWait(new Runnable() { public void run() { users.setRowSelectionInterval(addresseeRow, addresseeRow); } });
      click(button(sender, "private_msg_btn"));
      ComposePrivateMsgWindow window = null;
      Window[] windows = Window.getWindows();
      // Finds the showing ComposePrivateMsgWindow among all windows; if several are showing, the
      // last one wins.
      for (int i = 0; i < windows.length; i++)
        if (windows[i] instanceof ComposePrivateMsgWindow && windows[i].isShowing())
          window = (ComposePrivateMsgWindow) windows[i];
      assertNotNull("no private-message window", window);
      ((TextArea) components(window, TextArea.class, new ArrayList()).get(0)).setText("private line " + _suffix);
      click(button(window, "send_btn"));
      assertTrue(chatPaneText(addressee), waitForPaneText(addressee, "private line " + _suffix));
      // The moderator receiving this later broadcast shows that its stream has moved past the
      // point of the private line, so not holding the private line means it was never sent there.
      student.chat().broadcastChatMessage(ChatComponent.SERIAL, "after private " + _suffix, CallerInfo.CLIENT);
      assertTrue(moderator.waitForText("after private " + _suffix));
      assertFalse(moderator._received.contains("private line " + _suffix));
    }
    finally
    {
      AppletLauncher[] launchers = { launcher, second };
      // Stops every applet of both launchers, skipping launchers that were never created.
      for (int i = 0; i < launchers.length; i++)
        if (launchers[i] != null)
          for (Enumeration e = launchers[i].getApplets(); e.hasMoreElements();)
            ((Applet) e.nextElement()).stop();
      // A window whose constructor threw is listed too, and its dispose would hide the failure.
      Window[] windows = Window.getWindows();
      for (int i = 0; i < windows.length; i++)
        if (windows[i].isShowing())
          windows[i].dispose();
      moderator.close();
      if (student != null)
        student.close();
    }
  }

  @Test
  public void whiteboardRemovalsLeaveTheShownDocumentCurrent() throws Exception
  {
    // The model runs without a server: events are applied to it directly through
    // handleModelChangeEvent.
    WhiteboardModel model = new WhiteboardModel("wb" + _suffix);
    // With a null context, the model already holds one document after init, and its guid is kept
    // as first.
    model.localInit(null, true);
    String first = model.getCurrentDocument().getGuid();
    // Inserts b at index 1 and c at index 2, after the initial document, then shows b.
    model.handleModelChangeEvent(new InsertDocumentEvent(model, new WbDocument("b", new SolidColorBackgroundMedia(Color.white)), 1));
    model.handleModelChangeEvent(new InsertDocumentEvent(model, new WbDocument("c", new SolidColorBackgroundMedia(Color.white)), 2));
    model.handleModelChangeEvent(new SetCurrentDocumentEvent(model, "b"));
    // Removing a document before the shown one keeps the shown one.
    model.handleModelChangeEvent(new RemoveDocumentEvent(model, first));
    assertEquals("b", model.getCurrentDocument().getGuid());
    // Once the last document is gone, the next one inserted is shown.
    model.handleModelChangeEvent(new RemoveDocumentEvent(model, "b"));
    model.handleModelChangeEvent(new RemoveDocumentEvent(model, "c"));
    model.handleModelChangeEvent(new InsertDocumentEvent(model, new WbDocument("d", new SolidColorBackgroundMedia(Color.white)), 0));
    assertEquals("d", model.getCurrentDocument().getGuid());
  }

  @Test
  public void appletStartsWithALanguageOnlyLocale() throws Exception
  {
    Assume.assumeFalse("the applets need a display (Xvfb)", GraphicsEnvironment.isHeadless());
    AppletLauncher launcher = new AppletLauncher(appletPage("emod" + _suffix, "moderator", "en"));
    try
    {
      launcher.launch("blackboard.plugins.virtualclassroom.ui.LwChat", 0, 0);
      Applet applet = (Applet) launcher.getApplets().nextElement();
      // A locale parameter of en alone must give a Locale with an empty country.
      assertEquals(new Locale("en", ""), ((BaseClassroomApplet) applet).getLocale());
      // The applet joins: its user list shows the local user.
      List tables = components(applet, JTable.class, new ArrayList());
      boolean listed = false;
      // Polls all user tables for up to 20 seconds until one lists the applet's own user, which
      // shows the join went through.
      for (long end = System.currentTimeMillis() + 20000; !listed && System.currentTimeMillis() < end; Thread.sleep(200))
        for (int t = 0; t < tables.size(); t++)
          for (int i = 0; i < ((JTable) tables.get(t)).getRowCount(); i++)
            if (((JTable) tables.get(t)).getModel() instanceof UserListTableModel
                && ("emod" + _suffix).equals(((CollabUser) ((JTable) tables.get(t)).getValueAt(i, 0)).getUserId()))
              listed = true;
      assertTrue(listed);
    }
    finally
    {
      for (Enumeration e = launcher.getApplets(); e.hasMoreElements();)
        ((Applet) e.nextElement()).stop();
      Window[] windows = Window.getWindows();
      for (int i = 0; i < windows.length; i++)
        if (windows[i].isShowing())
          windows[i].dispose();
    }
  }

  /** The page parameters of a vchat applet of the test session on the local collab server. */
  private static Properties appletPage(String userId, String role, String locale)
  {
    Properties page = new Properties();
    page.setProperty("codebase", "http://127.0.0.1:8012/collabserver/");
    page.setProperty("userid", userId);
    page.setProperty("sessionId", Integer.toString(_sessionId));
    page.setProperty("courseId", Integer.toString(_courseId));
    page.setProperty("role", role);
    page.setProperty("appName", "vchat");
    page.setProperty("clientType", "vcTool");
    page.setProperty("tcpPort", "8011");
    page.setProperty("bbhostname", "localhost");
    page.setProperty("returnBaseUrl", "http://localhost");
    page.setProperty("viId", "_1_1");
    page.setProperty("locale", locale);
    return page;
  }

  /** Records the questions and the private responses a member's question component receives. */
  private static class Questions implements QuestionComponentListener
  {
    List _asked = new ArrayList();
    List _privateResponses = new ArrayList();

    synchronized CollabQuestion waitFor(List list) throws Exception
    {
      long end = System.currentTimeMillis() + 20000;
      while (list.isEmpty() && System.currentTimeMillis() < end)
        wait(200);
      // Returns the first entry of the given list, or null if none arrived within 20 seconds;
      // callers pass one of this object's two lists.
      return list.isEmpty() ? null : (CollabQuestion) list.get(0);
    }

    public synchronized void questionReceived(CollabQuestion question) { _asked.add(question); notifyAll(); }

    /**
     * Public responses are not recorded; only private ones are checked.
     */
    public void questionResponseReceived(CollabQuestion response) {}

    public synchronized void privateQuestionResponseReceived(CollabQuestion response) { _privateResponses.add(response); notifyAll(); }
  }

  @Test
  public void aPrivateResponseGoesToTheAskerAndTheResponderOnly() throws Exception
  {
    Client moderator = new Client("gmod" + _suffix, new ModeratorRole(), Integer.toString(_sessionId), "vchat", "vcTool", 8011);
    Client asker = new Client("gstu" + _suffix, new StudentRole(), Integer.toString(_sessionId), "vchat", "vcTool", 8011);
    Client other = new Client("istu" + _suffix, new StudentRole(), Integer.toString(_sessionId), "vchat", "vcTool", 8011);
    try
    {
      assertTrue(moderator._failure, moderator.waitForJoin());
      assertTrue(asker._failure, asker.waitForJoin());
      assertTrue(other._failure, other.waitForJoin());
      Client[] clients = { moderator, asker, other };
      Questions[] questions = new Questions[clients.length];
      // questions[i] listens for clients[i]: 0 is the moderator, 1 the asker and 2 the other
      // student.
      for (int i = 0; i < clients.length; i++)
        ((QuestionComponent) clients[i]._mgr.getComponent("question")).addQuestionComponentListener(questions[i] = new Questions());
      ((QuestionComponent) asker._mgr.getComponent("question")).askQuestion("question " + _suffix, CallerInfo.CLIENT);
      // Waits until the moderator has the question, then answers it privately with a response
      // built from the question received.
      CollabQuestion asked = questions[0].waitFor(questions[0]._asked);
      assertNotNull(asked);
      ((QuestionComponent) moderator._mgr.getComponent("question")).privateRespondToQuestion(
          new CollabQuestion(asked, moderator._mgr.getLocalUserAddress(), "Mona Moderator", "private answer " + _suffix, true), CallerInfo.CLIENT);
      // Both the asker and the moderator who answered must get the private response.
      assertNotNull(questions[1].waitFor(questions[1]._privateResponses));
      assertNotNull(questions[0].waitFor(questions[0]._privateResponses));
      // A chat line sent after the response reaches the other student behind anything sent before it.
      moderator.chat().broadcastChatMessage(ChatComponent.SERIAL, "after response " + _suffix, CallerInfo.CLIENT);
      assertTrue(other.waitForText("after response " + _suffix));
      // Checked without waiting: once the later chat line has arrived, a private response sent to
      // this student before it would already be recorded.
      assertTrue(questions[2]._privateResponses.isEmpty());
    }
    finally
    {
      moderator.close();
      asker.close();
      other.close();
    }
  }

  @Test
  public void everyWhiteboardDocumentButtonLiesInsideTheScrolledPanel() throws Exception
  {
    Assume.assumeFalse("the applets need a display (Xvfb)", GraphicsEnvironment.isHeadless());
    AppletLauncher launcher = new AppletLauncher(appletPage("imod" + _suffix, "moderator", "en_US"));
    try
    {
      launcher.launch("blackboard.plugins.virtualclassroom.ui.Tools", 0, 0);
      Applet applet = (Applet) launcher.getApplets().nextElement();
      List panels = components(applet, WhiteboardControlsPanel.class, new ArrayList());
      for (long end = System.currentTimeMillis() + 20000; panels.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(200))
        panels = components(applet, WhiteboardControlsPanel.class, new ArrayList());
      final WhiteboardControlsPanel controls = (WhiteboardControlsPanel) panels.get(0);
      // The scrolled view of the first JScrollPane in the controls is the panel holding one button
      // per document.
      final JPanel buttons = (JPanel) ((JScrollPane) components(controls, JScrollPane.class, new ArrayList()).get(0)).getViewport().getView();
      // As many documents as the controls allow: 99.
      int before = buttons.getComponentCount();
      // Inserts from the current count up to 99 on the event thread, one insert at a time.
      for (int i = before; i < 99; i++)
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { controls.insertDocument(); } });
      // The loop body is empty; all the checking happens in the condition.
      for (long end = System.currentTimeMillis() + 20000; buttons.getComponentCount() < 99 && System.currentTimeMillis() < end; Thread.sleep(200))
        ;
      assertEquals(99, buttons.getComponentCount());
      // Laid out at the panel's own size (168 wide: three buttons to a row), as in a narrow tool pane.
      final int[] bottom = new int[2];
      SwingUtilities.invokeAndWait(new Runnable() { public void run()
      {
        // Sizes the panel to its preferred size and lays it out again, so the last button's bottom
        // edge is compared with the height the panel asks for.
        buttons.setSize(buttons.getPreferredSize());
        buttons.doLayout();
        Component last = buttons.getComponent(buttons.getComponentCount() - 1);
        bottom[0] = last.getY() + last.getHeight();
        bottom[1] = buttons.getHeight();
      } });
      // The last button must end within the panel's height, or it would lie below the area the
      // scroll pane can show.
      assertTrue(bottom[0] + " > " + bottom[1], bottom[0] <= bottom[1]);
    }
    finally
    {
      for (Enumeration e = launcher.getApplets(); e.hasMoreElements();)
        ((Applet) e.nextElement()).stop();
      Window[] windows = Window.getWindows();
      for (int i = 0; i < windows.length; i++)
        if (windows[i].isShowing())
          windows[i].dispose();
    }
  }
}
