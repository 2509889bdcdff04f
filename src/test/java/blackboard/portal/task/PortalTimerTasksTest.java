/*
 * Puts channel, module, portal_extra_info and layout rows into the MariaDB test database, runs
 * ChannelUpdateTask and IncludeUrlUpdateTask once, and reads back what they stored. Two more tests
 * load module layouts by layout id and round-trip a Module through the XML persister and loader.
 * setUp initialises the services and writes an RSS feed and an HTML page to a temp directory,
 * which the rows reference by file: URI. cleanUp runs both before and after the tests, removing
 * the channels and the module tagged task_test.
 */
package blackboard.portal.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import blackboard.persist.Id;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.ContextManager;
import blackboard.platform.vxi.service.VirtualInstallationManager;
import blackboard.portal.data.Layout;
import blackboard.portal.data.Module;
import blackboard.portal.data.ModuleLayout;
import blackboard.portal.data.PortalExtraInfo;
import blackboard.portal.persist.ModuleLayoutDbLoader;
import blackboard.portal.persist.ModuleXmlLoader;
import blackboard.portal.persist.ModuleXmlPersister;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * The portal timer tasks of config/bb-tasks.xml, run once as the task manager runs them (run() over
 * every virtual installation), on channels and include-URL modules whose sources are local files.
 */
public class PortalTimerTasksTest
{
  /**
   * Temp directory that holds feed.xml and page.html; the rows inserted by the tests point at it
   * through file: URIs.
   */
  private static File _dir;

  @BeforeClass
  public static void setUp() throws Exception
  {
    BbServiceManager.init(new File("blackboard/config/service-config-standalone.properties").getAbsolutePath());
    _dir = Files.createTempDirectory("portal-tasks").toFile();
    // The feed has two items, "First news" and "Second news", which the channel test expects back
    // in that order.
    Files.writeString(new File(_dir, "feed.xml").toPath(), "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Feed</title>"
        + "<item><title>First news</title><link>http://localhost/first</link><description>one</description></item>"
        + "<item><title>Second news</title><link>http://localhost/second</link><description>two</description></item>"
        + "</channel></rss>");
    Files.writeString(new File(_dir, "page.html").toPath(), "<p>Included page</p>");
    // Runs cleanUp here as well, so rows left by an interrupted earlier run are gone before any
    // test.
    cleanUp();
  }

  @AfterClass
  public static void cleanUp() throws Exception
  {
    try (Connection con = connect())
    {
      // Channel items are found through their channel, so they are deleted before the channels.
      con.createStatement().executeUpdate("delete from channel_item where channel_pk1 in (select pk1 from channel where ext_ref like 'task_test%')");
      con.createStatement().executeUpdate("delete from channel where ext_ref like 'task_test%'");
      con.createStatement().executeUpdate("delete from portal_extra_info where module_pk1 in (select pk1 from module where ext_ref = 'task_test')");
      con.createStatement().executeUpdate("delete from module where ext_ref = 'task_test'");
    }
  }

  private static Connection connect() throws Exception
  {
    return DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", "");
  }

  @Test
  public void channelUpdateStoresTheItemsOfTheFeed() throws Exception
  {
    try (Connection con = connect())
    {
      // Inserts one channel whose file exists and one whose file does not. Both have update
      // frequency 1.
      con.createStatement().executeUpdate("insert into channel (title, data_url, ext_ref, update_frequency) values"
          + " ('Task feed', '" + new File(_dir, "feed.xml").toURI() + "', 'task_test_feed', 1),"
          + " ('Task missing', '" + new File(_dir, "missing.xml").toURI() + "', 'task_test_missing', 1)");
      new ChannelUpdateTask().run();
      // Ordering by title makes the two items come back as "First news" then "Second news",
      // whatever order they were stored in.
      ResultSet rst = con.createStatement().executeQuery("select ci.title from channel_item ci join channel c on (ci.channel_pk1 = c.pk1)"
          + " where c.ext_ref = 'task_test_feed' order by ci.title");
      assertTrue(rst.next());
      assertEquals("First news", rst.getString(1));
      assertTrue(rst.next());
      assertEquals("Second news", rst.getString(1));
      // A feed that cannot be read leaves its channel without items and without an update time.
      rst = con.createStatement().executeQuery("select update_date, (select count(*) from channel_item ci where ci.channel_pk1 = c.pk1)"
          + " from channel c where c.ext_ref = 'task_test_missing'");
      assertTrue(rst.next());
      assertEquals(null, rst.getTimestamp(1));
      assertEquals(0, rst.getInt(2));
    }
  }

  @Test
  public void includeUrlUpdateStoresThePage() throws Exception
  {
    try (Connection con = connect())
    {
      con.createStatement().executeUpdate("insert into module (title, ext_ref, module_type_ext_ref, enabled_ind) values ('Task page', 'task_test', 'portal/includeurl', 'Y')");
      // last_insert_id on this connection is the key of the module just inserted. The extra info
      // is XML whose url.url property holds the page's file: URI.
      con.createStatement().executeUpdate("insert into portal_extra_info (module_pk1, extra_info) values (last_insert_id(),"
          + " '<?xml version=\"1.0\" encoding=\"UTF-8\"?><ExtraInfo><property key=\"url.url\" type=\"String\">" + new File(_dir, "page.html").toURI()
          + "</property></ExtraInfo>')");
      new IncludeUrlUpdateTask().run();
      ResultSet rst = con.createStatement().executeQuery("select extra_info from portal_extra_info where module_pk1 in (select pk1 from module where ext_ref = 'task_test')");
      assertTrue(rst.next());
      // After the run, the stored page text and a url.strlastupdated property both appear in the
      // module's extra info.
      assertTrue(rst.getString(1), rst.getString(1).contains("Included page"));
      assertTrue(rst.getString(1), rst.getString(1).contains("url.strlastupdated"));
    }
  }

  @Test
  public void includeUrlUpdateGoesOnPastAModuleWithABlankCacheSetting() throws Exception
  {
    try (Connection con = connect())
    {
      try
      {
        // Inserts a module with a blank url.hourscached first, then one with "1". The ext_refs are
        // task_test_hours and task_test_hours1.
        for (String hours : new String[] {"", "1"})
        {
          con.createStatement().executeUpdate("insert into module (title, ext_ref, module_type_ext_ref, enabled_ind) values ('Task page', 'task_test_hours" + hours + "', 'portal/includeurl', 'Y')");
          con.createStatement().executeUpdate("insert into portal_extra_info (module_pk1, extra_info) values (last_insert_id(),"
              + " '<?xml version=\"1.0\" encoding=\"UTF-8\"?><ExtraInfo><property key=\"url.hourscached\" type=\"String\">" + hours + "</property>"
              + "<property key=\"url.url\" type=\"String\">" + new File(_dir, "page.html").toURI() + "</property></ExtraInfo>')");
        }
        new IncludeUrlUpdateTask().run();
        // The module with "1" must still get the page, which shows the run went past the blank
        // setting.
        ResultSet rst = con.createStatement().executeQuery("select extra_info from portal_extra_info where module_pk1 in (select pk1 from module where ext_ref = 'task_test_hours1')");
        assertTrue(rst.next());
        assertTrue(rst.getString(1), rst.getString(1).contains("Included page"));
      }
      finally
      {
        // Both modules match the like pattern; cleanUp would not catch them, since it only removes
        // ext_ref 'task_test'.
        con.createStatement().executeUpdate("delete from portal_extra_info where module_pk1 in (select pk1 from module where ext_ref like 'task_test_hours%')");
        con.createStatement().executeUpdate("delete from module where ext_ref like 'task_test_hours%'");
      }
    }
  }

  @Test
  public void aModuleLayoutKnowsItsLayout() throws Exception
  {
    // The loader below runs under the default virtual installation's context, which the finally
    // block releases.
    ContextManager cm = (ContextManager)BbServiceManager.lookupService(ContextManager.class);
    cm.setContext(((VirtualInstallationManager)BbServiceManager.lookupService(VirtualInstallationManager.class)).getDefaultVirtualInstallation());
    try (Connection con = connect())
    {
      // Starts at 0, so if the layout insert fails, the finally deletes keyed on it match nothing.
      int layoutPk = 0;
      try
      {
        con.createStatement().executeUpdate("insert into layout (default_ind) values ('N')");
        ResultSet rst = con.createStatement().executeQuery("select last_insert_id()");
        rst.next();
        layoutPk = rst.getInt(1);
        con.createStatement().executeUpdate("insert into module (title, ext_ref, module_type_ext_ref, enabled_ind) values ('Task layout', 'task_test_layout', 'portal/text', 'Y')");
        // Here last_insert_id is the module inserted just before, which gets column 1, position 1
        // in the new layout.
        con.createStatement().executeUpdate("insert into module_layout (module_pk1, layout_pk1, column_number, position, manually_added_ind, minimized_ind)"
            + " values (last_insert_id(), " + layoutPk + ", 1, 1, 'N', 'N')");
        // Builds the layout's Id from its data type and the database key, the way the loader's
        // results carry it.
        Id layoutId = Id.generateId(Layout.DATA_TYPE, layoutPk);

        List layouts = ModuleLayoutDbLoader.Default.getInstance().loadByLayoutId(layoutId);

        assertEquals(1, layouts.size());
        // The single result must point back at the same layout id.
        assertEquals(layoutId, ((ModuleLayout)layouts.get(0)).getLayoutId());
      }
      finally
      {
        con.createStatement().executeUpdate("delete from module_layout where layout_pk1 = " + layoutPk);
        con.createStatement().executeUpdate("delete from module where ext_ref = 'task_test_layout'");
        con.createStatement().executeUpdate("delete from layout where pk1 = " + layoutPk);
        cm.releaseContext();
      }
    }
  }

  @Test
  public void aModuleWrittenToXmlLoadsBackWithItsDescription() throws Exception
  {
    Module module = new Module();
    module.setTitle("Campus news");
    module.setDescription("What happens on campus");
    module.setPortalExtraInfo(new PortalExtraInfo());
    // The round trip stays in memory: persist writes into this empty DOM document, and load reads
    // back what persist returns.
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

    Module loaded = ((ModuleXmlLoader)BbServiceManager.getPersistenceService().getXmlPersistenceManager().getLoader(ModuleXmlLoader.TYPE))
        .load(((ModuleXmlPersister)BbServiceManager.getPersistenceService().getXmlPersistenceManager().getPersister(ModuleXmlPersister.TYPE)).persist(module, doc));

    // Title and description must both survive the round trip.
    assertEquals("Campus news", loaded.getTitle());
    assertEquals("What happens on campus", loaded.getDescription());
  }
}
