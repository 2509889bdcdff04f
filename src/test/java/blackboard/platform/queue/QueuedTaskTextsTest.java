/*
 * Checks how queued course copy tasks read once the service stack starts on rows put straight into
 * the database. The rows are a follow-up task left in status R, a finished copy whose results are
 * stored as pipe-separated text, and four tasks queued by a user with an address. After
 * BbServiceManager.init, the follow-up must read as incomplete with plain-text title and results.
 * An SMTP stub must receive four notification mails. The finally block restores the
 * administrator's address and deletes every inserted task and user, so the shared database is left
 * as found.
 */
package blackboard.platform.queue;

import static blackboard.apis.updatetools.UpdateToolsTest.insert;
import static blackboard.apis.updatetools.UpdateToolsTest.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import blackboard.ecomm.config.EmailNotificationTaskTest;
import blackboard.platform.ApplicationLauncherTest;
import blackboard.platform.BbServiceManager;
import blackboard.platform.queue.data.QueueTask;
import blackboard.platform.queue.persist.QueueTaskDbLoader;
import blackboard.platform.vxi.service.VirtualInstallationManager;

import java.io.File;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;

import org.junit.Test;

/**
 * The texts of queued course copy tasks: a follow-up task left running is marked incomplete when
 * the task manager starts, and its title and results, like those of a finished copy, read as text;
 * the user who queued a copy or wizard task gets a mail when it ends or is marked incomplete.
 */
public class QueuedTaskTextsTest
{
  private static QueueTask load(int pk1) throws Exception
  {
    // The Id is built from the raw pk1 through the persistence manager, so rows inserted by SQL
    // can be loaded as QueueTask objects. It works only after BbServiceManager.init.
    return QueueTaskDbLoader.Default.getInstance().loadById(BbServiceManager.getPersistenceService()
        .getDbPersistenceManager().generateId(QueueTask.DATA_TYPE, pk1, 1));
  }

  @Test
  public void copyTaskLeftRunningIsMarkedIncompleteAndItsTitleAndResultsReadAsTextAndUsersAreMailed() throws Exception
  {
    Connection con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", "");
    ServerSocket smtp = null;
    // The administrator's address is read before it is overwritten, so the finally block can put
    // it back.
    ResultSet admin = con.createStatement().executeQuery("SELECT email FROM users WHERE pk1 = 1");
    admin.next();
    String adminEmail = admin.getString(1);
    try
    {
      // Both H18 rows are inserted before the services start, because leftover running tasks are
      // only marked incomplete when the task manager starts.
      int running = insert(con, "INSERT INTO queued_tasks (title, task_type, status, entry_node) "
                                + "VALUES ('copy|copy.msg.postclone.event|H18COPY', 'P', 'R', 'localhost')");
      int copied = insert(con, "INSERT INTO queued_tasks (title, task_type, status, entry_node, results) "
                               + "VALUES ('H18 copy', 'C', 'C', 'h18-node', 'copy|copy.msg.clone.operation.success')");
      // a copy and a wizard task left running and two waiting ones that the worker runs (their arguments
      // are missing, so they end with an error text), queued by a user with an address; the mails come
      // from the administrator's address
      int user = insert(con, "INSERT INTO users (user_id, firstname, lastname, email, row_status) "
                             + "VALUES ('h26notify', 'Nell', 'Otis', ?, 0)", "nell@example.edu");
      update(con, "UPDATE users SET email = ? WHERE pk1 = 1", "admin@example.edu");
      // One task per type and status. The titles H26 CR, H26 CW, H26 WR and H26 WW are the ones
      // the mail assertions look for.
      for (String type : new String[] { "C", "W" })
      {
        for (String status : new String[] { "R", "W" })
        {
          insert(con, "INSERT INTO queued_tasks (title, task_type, status, users_pk1, entry_node) VALUES (?, ?, ?, ?, 'localhost')",
                 "H26 " + type + status, type, status, user);
        }
      }
      // The stub listens before init, so mails sent while the task manager starts find a server.
      smtp = EmailNotificationTaskTest.startSmtp();
      BbServiceManager.init(new File(ApplicationLauncherTest.SERVICES).getAbsolutePath());
      BbServiceManager.getContextManager().setContext(((VirtualInstallationManager)BbServiceManager
          .lookupService(VirtualInstallationManager.class)).getDefaultVirtualInstallation());

      QueueTask task = load(running);
      assertEquals(QueueTask.Status.INCOMPLETE, task.getStatus());
      assertEquals("Follow-up of the course copy to H18COPY", task.getTitle());
      assertEquals("The task did not finish: its server stopped while it was running.", task.getResults());
      assertEquals("The course was copied.", load(copied).getResults());

      List<String> mails = EmailNotificationTaskTest.mailsTo("nell@example.edu");
      // Polls once a second for up to 120 seconds until four mails arrive, since the waiting tasks
      // are mailed only after the worker has run them.
      for (int i = 0; i < 120 && mails.size() < 4; i++)
      {
        Thread.sleep(1000);
        mails = EmailNotificationTaskTest.mailsTo("nell@example.edu");
      }
      String all = String.join("", mails);
      // Exactly four mails: one for each H26 task. The H18 rows name no user.
      assertEquals(all, 4, mails.size());
      for (String mail : mails)
      {
        assertTrue(mail, mail.contains("Dear Nell Otis,") && mail.contains("Results:"));
      }
      assertTrue(all, all.contains("Subject: Course copy not complete") && all.contains("The course copy task \"H26 CR\" did not complete.")
                      && all.contains("The task did not finish: its server stopped while it was running."));
      assertTrue(all, all.contains("Subject: Course creation not complete") && all.contains("The course creation task \"H26 WR\" did not complete."));
      assertTrue(all, all.contains("Subject: Course copy complete") && all.contains("The course copy task \"H26 CW\" is complete.")
                      && all.contains("The course could not be copied completely. See the logs for details."));
      assertTrue(all, all.contains("Subject: Course creation complete") && all.contains("The course creation task \"H26 WW\" is complete.")
                      && all.contains("The course copy failed."));
    }
    finally
    {
      // smtp is still null when setup failed before the stub started. The restore and deletes
      // below run either way.
      if (smtp != null)
      {
        smtp.close();
      }
      update(con, "UPDATE users SET email = ? WHERE pk1 = 1", adminEmail);
      update(con, "DELETE FROM queued_tasks WHERE title IN ('copy|copy.msg.postclone.event|H18COPY', 'H18 copy') OR title LIKE 'H26 %'");
      update(con, "DELETE FROM users WHERE user_id = 'h26notify'");
      con.close();
    }
  }
}
