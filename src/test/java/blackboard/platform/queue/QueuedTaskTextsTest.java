package blackboard.platform.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import blackboard.platform.ApplicationLauncherTest;
import blackboard.platform.BbServiceManager;
import blackboard.platform.queue.data.QueueTask;
import blackboard.platform.queue.persist.QueueTaskDbLoader;
import blackboard.platform.vxi.service.VirtualInstallationManager;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/**
 * The texts of queued course copy tasks: a follow-up task left running is marked incomplete when
 * the task manager starts, and its title and results, like those of a finished copy, read as text.
 */
public class QueuedTaskTextsTest
{
  private static int insert(Statement stmt, String sql) throws Exception
  {
    stmt.executeUpdate(sql, Statement.RETURN_GENERATED_KEYS);
    ResultSet rs = stmt.getGeneratedKeys();
    rs.next();
    return rs.getInt(1);
  }

  private static QueueTask load(int pk1) throws Exception
  {
    return QueueTaskDbLoader.Default.getInstance().loadById(BbServiceManager.getPersistenceService()
        .getDbPersistenceManager().generateId(QueueTask.DATA_TYPE, pk1, 1));
  }

  @Test
  public void copyTaskLeftRunningIsMarkedIncompleteAndItsTitleAndResultsReadAsText() throws Exception
  {
    Connection con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", "");
    Statement stmt = con.createStatement();
    try
    {
      int running = insert(stmt, "INSERT INTO queued_tasks (title, task_type, status, entry_node) "
                                 + "VALUES ('copy|copy.msg.postclone.event|H18COPY', 'P', 'R', 'localhost')");
      int copied = insert(stmt, "INSERT INTO queued_tasks (title, task_type, status, entry_node, results) "
                                + "VALUES ('H18 copy', 'C', 'C', 'h18-node', 'copy|copy.msg.clone.operation.success')");
      BbServiceManager.init(new File(ApplicationLauncherTest.SERVICES).getAbsolutePath());
      BbServiceManager.getContextManager().setContext(((VirtualInstallationManager)BbServiceManager
          .lookupService(VirtualInstallationManager.class)).getDefaultVirtualInstallation());

      QueueTask task = load(running);
      assertEquals(QueueTask.Status.INCOMPLETE, task.getStatus());
      assertEquals("Follow-up of the course copy to H18COPY", task.getTitle());
      assertEquals("The task did not finish: its server stopped while it was running.", task.getResults());
      assertEquals("The course was copied.", load(copied).getResults());
      // the texts of the mail that tells the task's user
      String[] notify = { "to", "subject.course-copy", "message.course-copy", "subject.failed.course-copy", "message.failed.course-copy",
                          "subject.cc-wizard", "message.cc-wizard", "subject.failed.cc-wizard", "message.failed.cc-wizard", "results" };
      for (int i = 0; i < notify.length; i++)
      {
        String text = BbServiceManager.getBundleManager().getBundle("platform").getString("platform.queuetask.notify." + notify[i], new Object[] { "x" });
        assertFalse(text, text.startsWith("Error"));
      }
    }
    finally
    {
      stmt.executeUpdate("DELETE FROM queued_tasks WHERE title IN ('copy|copy.msg.postclone.event|H18COPY', 'H18 copy')");
      con.close();
    }
  }
}
