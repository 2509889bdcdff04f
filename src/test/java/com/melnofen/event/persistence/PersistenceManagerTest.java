/*
 * Tests the event entity API against a MariaDB database. Class setup loads the API's properties,
 * starts its DIRECT persister and opens one JDBC connection that all tests share. Each test
 * inserts course rows whose batch_uid starts with eventtest, and clean deletes those rows before
 * and after every test. The tests drive a group copy, a person insert, a course key change and
 * group loads through the API or through the administrator procedure queries. They then read the
 * resulting rows back over the shared connection.
 */
package com.melnofen.event.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import blackboard.admin.persist.course.impl.mapping.AdminCoursePersisterDbMap;
import blackboard.admin.persist.impl.AdminSaveProcedureQuery;
import blackboard.admin.persist.impl.AdminUpdateProcedureQuery;
import blackboard.data.course.Course;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.DatabaseContainer;
import blackboard.persist.course.CourseDbPersister;
import blackboard.persist.impl.Query;
import blackboard.platform.BbServiceManager;

import com.melnofen.event.dbimpl.GroupPersisterDBImpl;
import com.melnofen.event.entity.Group;
import com.melnofen.event.entity.Key;
import com.melnofen.event.entity.Person;
import com.melnofen.exceptions.InitializationException;

import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The event entity API started with the shipped settings and its direct persisters, which work
 * through the administrator persisters on the MariaDB database .ci/run leaves.
 */
public class PersistenceManagerTest
{
  /**
   * Shared by every test and helper; start opens it and stop closes it, so the helpers only work
   * between those two calls.
   */
  static Connection db;

  @BeforeClass
  public static void start() throws Exception
  {
    Properties props = new Properties();
    FileInputStream in = new FileInputStream("blackboard/apps/snapshot/config/event-api.properties");
    props.load(in);
    in.close();
    // Setup and tests all reach the API through PersistenceManager.getInstance(), so the state
    // that init and initPersister set here carries into every test; the second call picks the
    // DIRECT persister and gives it no extra properties.
    PersistenceManager.getInstance().init(props);
    PersistenceManager.getInstance().initPersister(PersistenceManager.DIRECT, new Properties());
    // The tests' own inserts, checks and cleanup go through this root connection (empty password)
    // on the local test schema, not through the persisters.
    db = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", "");
  }

  @AfterClass
  public static void stop() throws Exception
  {
    db.close();
  }

  /**
   * Running both before and after each test also removes rows that a failed earlier test left
   * behind. Announcements are deleted first because they are found through their course's pk1, so
   * those course rows must still exist when the subquery runs.
   */
  @Before
  @After
  public void clean() throws Exception
  {
    Statement stmt = db.createStatement();
    stmt.executeUpdate("delete from announcements where crsmain_pk1 in (select pk1 from course_main where batch_uid like 'eventtest%')");
    stmt.executeUpdate("delete from course_main where batch_uid like 'eventtest%'");
    // The title pattern matches only queued copy tasks that name an eventtest course, so tasks for
    // other courses stay.
    stmt.executeUpdate("delete from queued_tasks where title like 'copy|copy.msg.postclone.event|eventtest%'");
    stmt.close();
  }

  /**
   * Inserts a minimal available course whose course_id, batch_uid and name are all batchUid, and
   * returns the generated pk1; batchUid must start with eventtest for clean to remove the row.
   */
  static int course(String batchUid) throws Exception
  {
    PreparedStatement stmt = db.prepareStatement("insert into course_main (course_id, batch_uid, course_name, row_status, service_level, data_src_pk1, available_ind) values (?, ?, ?, 0, 'F', 1, 'Y')", Statement.RETURN_GENERATED_KEYS);
    stmt.setString(1, batchUid);
    stmt.setString(2, batchUid);
    stmt.setString(3, batchUid);
    stmt.executeUpdate();
    ResultSet keys = stmt.getGeneratedKeys();
    // The result of next() is not checked because exactly one row is inserted, so exactly one
    // generated key is expected.
    keys.next();
    int pk1 = keys.getInt(1);
    stmt.close();
    return pk1;
  }

  @Test
  public void copyingAGroupIntoAnotherCopiesTheChosenAreas() throws Exception
  {
    int template = course("eventtest_tpl");
    int target = course("eventtest_tgt");
    PreparedStatement stmt = db.prepareStatement("insert into announcements (crsmain_pk1, subject, announcement) values (?, 'event news', 'text')");
    stmt.setInt(1, template);
    stmt.executeUpdate();
    stmt.close();
    // Only announcements are switched on in the copy config. The copy names both courses by
    // batch_uid, while the check below finds the target's announcement by its pk1.
    GroupCopyConfig config = new GroupCopyConfig();
    config.setAnnouncements(true);

    ((GroupPersisterDBImpl)PersistenceManager.getInstance().getGroupPersister()).copyInto(config, "eventtest_tpl", "eventtest_tgt");

    stmt = db.prepareStatement("select subject from announcements where crsmain_pk1 = ?");
    stmt.setInt(1, target);
    ResultSet rst = stmt.executeQuery();
    assertTrue(rst.next());
    assertEquals("event news", rst.getString(1));
    stmt.close();
  }

  @Test
  public void savingAPersonStopsAtTheLicenceCheck() throws Exception
  {
    Person person = new Person();
    person.setKey("eventtest1");
    person.setUserName("eventtest1");
    try
    {
      // Passes only if insert throws InitializationException naming the integration.apis licence;
      // a normal return reaches fail, and any other exception type fails the test as an error.
      person.insert();
      fail("a person was saved without the integration.apis licence");
    }
    catch (InitializationException e)
    {
      assertTrue(e.getMessage(), e.getMessage().contains("integration.apis"));
    }
  }

  @Test
  public void aCourseKeyChangeToTheKeyOfAnotherCourseIsRefused() throws Exception
  {
    course("eventtest_k1");
    course("eventtest_k2");
    // k1 asks for k2's batch_uid as its replacement, so the course_main unique key named below has
    // to refuse the change.
    blackboard.admin.data.course.CourseSite course = new blackboard.admin.data.course.CourseSite();
    course.setBatchUid("eventtest_k1");
    course.setReplacementBatchUid("eventtest_k2");
    // Group.changeKey reaches CourseSiteDbPersister.changeKey, which stops at the integration.apis
    // licence check and behind it runs this update; the constraint named is one that persister
    // reports as ConstraintViolationException, and this API as DuplicateKeyException.
    // A save with the replacement key (the snapshot's path, CourseSiteDbPersister.save) is refused alike.
    BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
    // The update and the save procedure are each tried on the same CourseSite, and each is bound
    // to the platform's database and container by init before it runs.
    Query[] queries = { new AdminUpdateProcedureQuery(AdminCoursePersisterDbMap.MAP, course), new AdminSaveProcedureQuery(AdminCoursePersisterDbMap.MAP, course) };
    for (int i = 0; i < queries.length; i++)
    {
      queries[i].init(((DatabaseContainer)pm.getContainer()).getBbDatabase(), pm.getContainer());
      try
      {
        queries[i].executeQuery(null);
        fail("a course took the key of another");
      }
      catch (SQLException e)
      {
        assertTrue(e.getMessage(), e.getMessage().contains("COURSE_MAIN_AK2"));
      }
      // The keys are checked after every refusal, so a query that threw but still wrote a row
      // fails here as well.
      assertEquals("eventtest_k1=eventtest_k1,eventtest_k2=eventtest_k2", courseKeys());
    }
    // With an unused replacement key the same save procedure succeeds and changes k1's batch_uid
    // to eventtest_k3. This shows the earlier refusals came from the duplicate key and not from
    // the query as such.
    course.setReplacementBatchUid("eventtest_k3");
    Query save = new AdminSaveProcedureQuery(AdminCoursePersisterDbMap.MAP, course);
    save.init(((DatabaseContainer)pm.getContainer()).getBbDatabase(), pm.getContainer());
    save.executeQuery(null);
    assertEquals("eventtest_k1=eventtest_k3,eventtest_k2=eventtest_k2", courseKeys());
  }

  /**
   * Returns the eventtest_k courses as course_id=batch_uid pairs joined by commas in course_id
   * order, for example eventtest_k1=eventtest_k1,eventtest_k2=eventtest_k2; group_concat yields
   * null when no row matches.
   */
  static String courseKeys() throws Exception
  {
    PreparedStatement stmt = db.prepareStatement("select group_concat(concat(course_id, '=', batch_uid) order by course_id) from course_main where course_id like ?");
    stmt.setString(1, "eventtest_k%");
    ResultSet rst = stmt.executeQuery();
    rst.next();
    String keys = rst.getString(1);
    stmt.close();
    return keys;
  }

  @Test
  public void loadingAGroupFindsACourseThePlatformMade() throws Exception
  {
    // The course is saved through the platform's CourseDbPersister rather than the course helper,
    // so the load below shows the group persister finds rows the platform itself writes; the
    // eventtest prefix lets clean delete the course.
    Course course = new Course();
    course.setCourseId("eventtest_made");
    course.setBatchUid("eventtest_made");
    course.setTitle("Made by the platform");
    CourseDbPersister.Default.getInstance().persist(course);

    Group group = PersistenceManager.getInstance().getGroupPersister().load(new Key("eventtest_made"));

    assertEquals("Made by the platform", group.getTitle());
  }

  @Test
  public void loadingAGroupGivesTheCourseLockoutNotTheDefault() throws Exception
  {
    Course course = new Course();
    course.setCourseId("eventtest_lock");
    course.setBatchUid("eventtest_lock");
    course.setTitle("Not locked out");
    // Lockout is set to false explicitly, so the group must report exactly Boolean.FALSE and not
    // some other value.
    course.setIsLockedOut(false);
    CourseDbPersister.Default.getInstance().persist(course);

    Group group = PersistenceManager.getInstance().getGroupPersister().load(new Key("eventtest_lock"));

    assertEquals(Boolean.FALSE, group.getLockoutIndicator());
  }
}
