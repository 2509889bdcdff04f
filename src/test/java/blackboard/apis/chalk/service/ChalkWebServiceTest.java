/*
 * Saves one chalk line item for a course inserted by SQL, then checks that reading it by key and
 * listing the course's line items give the same attempt handler URI. start boots the standalone
 * services if needed, sets the localhost virtual host as the context, opens a JDBC connection,
 * clears leftovers and inserts the course. clean removes the gradebook rows and the course after
 * each test.
 */
package blackboard.apis.chalk.service;

import static org.junit.Assert.assertEquals;

import blackboard.apis.chalk.data.ChalkLineitem;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.ContextManager;
import blackboard.platform.context.impl.ContextManagerServerImpl;
import blackboard.platform.vxi.service.VirtualInstallationManager;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The line item calls of the chalk web service, on a course made for the test.
 */
public class ChalkWebServiceTest
{
  Connection db;

  @Before
  public void start() throws Exception
  {
    if (!BbServiceManager.isServiceInitialized("blackboard.platform.persistence.PersistenceService"))
    {
      BbServiceManager.init(new File("blackboard/config/service-config-standalone.properties").getAbsolutePath());
    }
    VirtualInstallationManager vMgr = (VirtualInstallationManager)BbServiceManager.lookupService(VirtualInstallationManager.class);
    ((ContextManagerServerImpl)BbServiceManager.lookupService(ContextManager.class)).setContext(vMgr.getVirtualHost("localhost"));
    db = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", "");
    // Clearing first means a course left behind by an aborted run does not collide with the insert
    // below.
    clean();
    db.createStatement().executeUpdate("insert into course_main (course_id, batch_uid, course_name, row_status, service_level, data_src_pk1, available_ind)"
        + " values ('chalkwstest', 'chalkwstest', 'chalkwstest', 0, 'F', 1, 'Y')");
  }

  @After
  public void clean() throws Exception
  {
    Statement stmt = db.createStatement();
    // gradebook_main and gradebook_type rows are found through the course's pk1, so they are
    // deleted before the course_main row.
    stmt.executeUpdate("delete from gradebook_main where crsmain_pk1 in (select pk1 from course_main where batch_uid = 'chalkwstest')");
    stmt.executeUpdate("delete from gradebook_type where crsmain_pk1 in (select pk1 from course_main where batch_uid = 'chalkwstest')");
    stmt.executeUpdate("delete from course_main where batch_uid = 'chalkwstest'");
    stmt.close();
  }

  @Test
  public void aLineitemReadsBackItsAttemptHandlerAsTheCourseListGivesIt() throws Exception
  {
    ChalkWebService service = new ChalkWebService();
    ChalkServiceContext.setProviderUID("chalkwstest-provider");
    ChalkLineitem item = new ChalkLineitem();
    item.setExternalCourseKey("chalkwstest");
    item.setName("Quiz 1");
    item.setType("Quiz");
    item.setPointsPossible(10);
    item.setAssessmentId("quiz1");
    item.setAttemptHandlerURI("quiz1");
    String key = service.saveLineitem(item);

    // Index 0 of the course list is this item, because clean left the course with no other line
    // items.
    assertEquals(service.lookupLineitemsByCourse("chalkwstest")[0].getAttemptHandlerURI(), service.getLineitem(key).getAttemptHandlerURI());
  }
}
