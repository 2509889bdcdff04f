/*
 * Runs SessionInvalidationTask, either directly or through the TaskManagerService, against rows of
 * the sessions table, then checks which rows remain. Each test initialises the service manager
 * with the standalone configuration, clears the rows whose md5 starts with taskTest and inserts
 * its own. Timestamps are set relative to the database's now(): a row 4 hours old is past the
 * 180-minute limit, and one 1 hour old is within it.
 */
package blackboard.platform.session.impl;

import static org.junit.Assert.assertEquals;

import blackboard.platform.BbServiceManager;
import blackboard.platform.impl.services.task.TaskDescriptor;
import blackboard.platform.impl.services.task.TaskManagerService;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;

import org.junit.Test;

/**
 * The session timer task of config/bb-tasks.xml: sessions idle longer than the limit (180 minutes
 * by default) are removed, others stay.
 */
public class SessionInvalidationTaskTest
{
  @Test
  public void removesOnlySessionsIdleLongerThanTheLimit() throws Exception
  {
    BbServiceManager.init(new File("blackboard/config/service-config-standalone.properties").getAbsolutePath());
    try (Connection con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", ""))
    {
      // Clears leftovers of an earlier failed run, which would change what the query below finds.
      con.createStatement().executeUpdate("delete from sessions where md5 like 'taskTest%'");
      con.createStatement().executeUpdate("insert into sessions (md5, timestamp) values"
          + " ('taskTestOld', now() - interval 4 hour), ('taskTestRecent', now() - interval 1 hour)");
      // run is called without init, so the task works with its default limit.
      new SessionInvalidationTask().run();
      ResultSet rst = con.createStatement().executeQuery("select md5 from sessions where md5 like 'taskTest%'");
      // Exactly one row must remain, and it must be the recent one; the false second next() rules
      // out the old row.
      rst.next();
      assertEquals("taskTestRecent", rst.getString(1));
      assertEquals(false, rst.next());
      con.createStatement().executeUpdate("delete from sessions where md5 like 'taskTest%'");
    }
  }

  @Test
  public void aTaskWithoutTheInvalidPropertyKeepsTheDefaultLimit() throws Exception
  {
    BbServiceManager.init(new File("blackboard/config/service-config-standalone.properties").getAbsolutePath());
    try (Connection con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", ""))
    {
      con.createStatement().executeUpdate("delete from sessions where md5 like 'taskTest%'");
      con.createStatement().executeUpdate("insert into sessions (md5, timestamp) values ('taskTestRecent', now() - interval 1 hour)");
      // A descriptor with empty properties has no limit entry, so init must leave the default in
      // place.
      TaskDescriptor td = new TaskDescriptor();
      td.setTaskProperties(new Properties());
      SessionInvalidationTask task = new SessionInvalidationTask();
      task.init(td);
      task.run();
      ResultSet rst = con.createStatement().executeQuery("select md5 from sessions where md5 like 'taskTest%'");
      // The one-hour-old row survives only if the limit stays above one hour after that init.
      assertEquals(true, rst.next());
      con.createStatement().executeUpdate("delete from sessions where md5 like 'taskTest%'");
    }
  }

  @Test
  public void aTaskWithAnEmptyStartTimeIsScheduledAndRunsAtOnce() throws Exception
  {
    BbServiceManager.init(new File("blackboard/config/service-config-standalone.properties").getAbsolutePath());
    try (Connection con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", ""))
    {
      con.createStatement().executeUpdate("delete from sessions where md5 like 'taskTest%'");
      con.createStatement().executeUpdate("insert into sessions (md5, timestamp) values ('taskTestOld', now() - interval 4 hour)");
      TaskDescriptor td = new TaskDescriptor();
      td.setKey("session-invalidation-now");
      td.setClassName(SessionInvalidationTask.class.getName());
      Properties props = new Properties();
      // An empty delay value is the case under test: registration must still schedule the task and
      // run it at once.
      props.setProperty(TaskManagerService.XML_REGISTERED_DELAY, "");
      td.setTaskProperties(props);
      ((TaskManagerService) BbServiceManager.lookupService(TaskManagerService.class)).registerTask(td);
      // the task runs once, in the service's timer thread
      boolean present = true;
      // Polls up to 50 × 200 ms = 10 s for the timer thread to remove the four-hour-old row.
      for (int i = 0; i < 50 && present; i++)
      {
        Thread.sleep(200);
        present = con.createStatement().executeQuery("select md5 from sessions where md5 = 'taskTestOld'").next();
      }
      assertEquals(false, present);
    }
  }
}
