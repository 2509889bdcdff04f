/*
 * Integration tests for course copy. They seed a template and a target course with plain JDBC,
 * call CourseSitePersister.clone or the queued course-copy operation with a CloneConfig narrowed
 * to one or a few areas, and read the target back with SQL. The static start, stop and helpers are
 * shared with AdminSoapServicesTest: start initialises the service manager once, sets the
 * localhost context, and opens the connection every helper uses. clean deletes every row tied to
 * courses and users whose batch_uid starts with clonetest, before and after each test. Helpers
 * return rows as text joined with ';', so one assertEquals checks both order and content.
 */
package blackboard.admin.persist.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import blackboard.admin.persist.course.impl.clone.QueuedCloneOperation;
import blackboard.admin.snapshot.config.ConfigurationManager;
import blackboard.data.course.Course;
import blackboard.persist.PkId;
import blackboard.persist.course.CourseDbLoader;
import blackboard.persist.course.CourseDbPersister;
import blackboard.persist.discussionboard.ConferenceDbLoader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.ContextManager;
import blackboard.platform.queue.QueuedOperation;
import blackboard.platform.queue.data.QueueTask;
import blackboard.util.ObjectSerializer;
import blackboard.platform.context.impl.ContextManagerServerImpl;
import blackboard.platform.vxi.service.VirtualInstallationManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.io.File;
import java.util.Properties;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Copies a course into another through CourseSitePersister.clone, as the snapshot COPYINTO action
 * and the queued course copy do, on the MariaDB database .ci/run leaves.
 */
public class CourseCloneTest
{
  /**
   * Opened by start and closed by stop. Every helper and clean runs on it, including when they are
   * called from AdminSoapServicesTest.
   */
  static Connection db;

  @BeforeClass
  public static void start() throws Exception
  {
    // init runs only when the persistence service is not up yet, so a second start in the same
    // JVM, for example through AdminSoapServicesTest, reuses the running services.
    if (!BbServiceManager.isServiceInitialized("blackboard.platform.persistence.PersistenceService"))
    {
      BbServiceManager.init(new File("blackboard/config/service-config-standalone.properties").getAbsolutePath());
    }
    // clone and the loaders work in the context of the localhost virtual host.
    // AdminSoapServicesTest.remoteClone switches away from it and back.
    VirtualInstallationManager vMgr = (VirtualInstallationManager)BbServiceManager.lookupService(VirtualInstallationManager.class);
    ((ContextManagerServerImpl)BbServiceManager.lookupService(ContextManager.class)).setContext(vMgr.getVirtualHost("localhost"));
    // With JDBC's default auto-commit, every insert the helpers make is committed as it runs.
    db = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", "");
  }

  @AfterClass
  public static void stop() throws Exception
  {
    db.close();
  }

  @Before
  @After
  public void clean() throws Exception
  {
    // Child rows go before their parents. Every delete that finds its rows through course_main
    // runs before course_main itself is cleared; once those courses are gone, the subqueries would
    // match nothing and the rows would stay behind.
    Statement stmt = db.createStatement();
    // Links are found through announcements, so they are deleted before the announcement rows.
    stmt.executeUpdate("delete from link where announcements_pk1 in (select a.pk1 from announcements a join course_main c on c.pk1 = a.crsmain_pk1 where c.batch_uid like 'clonetest%')");
    stmt.executeUpdate("delete from announcements where crsmain_pk1 in (select pk1 from course_main where batch_uid like 'clonetest%')");
    // These rows are matched by the clonetest prefix of their own text rather than through a
    // course, as the tests name their threads, replies, attachments and files that way.
    stmt.executeUpdate("delete from gradebook_symbol where symbol like 'clonetest%'");
    stmt.executeUpdate("delete from msg_attachment where attachment like 'clonetest%'");
    stmt.executeUpdate("delete from msg_main where subject like 'clonetest%'");
    // Forums are reached through conference_main, which the loop below clears, so they must go
    // first.
    stmt.executeUpdate("delete from forum_main where confmain_pk1 in (select f.pk1 from conference_main f join course_main c on c.pk1 = f.crsmain_pk1 where c.batch_uid like 'clonetest%')");
    // File links are reached through course_contents, which the loop clears, so they must go first
    // as well.
    stmt.executeUpdate("delete from course_contents_files where course_contents_pk1 in (select t.pk1 from course_contents t join course_main c on c.pk1 = t.crsmain_pk1 where c.batch_uid like 'clonetest%')");
    stmt.executeUpdate("delete from files where file_name like 'clonetest%'");
    // Each table named here is filtered by crsmain_pk1, so one query shape serves all of them.
    String[] tables = { "course_toc", "course_contents", "community_course_categories", "gateway_course_categories", "course_content_handlers",
        "collab_session", "conference_main", "gradebook_main", "gradebook_settings", "gradebook_type", "gradebook_translator", "category", "qti_asi_data",
        "staffinformation" };
    for (int i = 0; i < tables.length; i++)
    {
      stmt.executeUpdate("delete from " + tables[i] + " where crsmain_pk1 in (select pk1 from course_main where batch_uid like 'clonetest%')");
    }
    // item_category rows are matched only by their category no longer existing. After the loop
    // clears the clonetest categories, this drops every such orphaned row, whichever test or data
    // made it.
    stmt.executeUpdate("delete from item_category where category_pk1 not in (select pk1 from category)");
    stmt.executeUpdate("delete from course_users where crsmain_pk1 in (select pk1 from course_main where batch_uid like 'clonetest%')");
    stmt.executeUpdate("delete from course_main where batch_uid like 'clonetest%'");
    // Users go last, after the enrolments that point at them are gone.
    stmt.executeUpdate("delete from users where batch_uid like 'clonetest%'");
    stmt.close();
  }

  static int course(String batchUid) throws Exception
  {
    // The course is written straight to course_main, with course id, batch uid and name all equal
    // to batchUid. Unlike platformCourse, only this one row is created.
    PreparedStatement stmt = db.prepareStatement("insert into course_main (course_id, batch_uid, course_name, row_status, service_level, data_src_pk1, available_ind) values (?, ?, ?, 0, 'F', 1, 'Y')", Statement.RETURN_GENERATED_KEYS);
    stmt.setString(1, batchUid);
    stmt.setString(2, batchUid);
    stmt.setString(3, batchUid);
    stmt.executeUpdate();
    ResultSet keys = stmt.getGeneratedKeys();
    keys.next();
    // The generated pk1 is the value the other helpers and queries use as crsmain_pk1.
    int pk1 = keys.getInt(1);
    stmt.close();
    return pk1;
  }

  /** A course the platform makes (course_main_cr), with its own empty discussion board. */
  static int platformCourse(String batchUid) throws Exception
  {
    Course course = new Course();
    course.setCourseId(batchUid);
    course.setBatchUid(batchUid);
    course.setTitle(batchUid);
    // Persisting through CourseDbPersister sets the course's Id, and the pk1 part of that Id is
    // returned.
    CourseDbPersister.Default.getInstance().persist(course);
    return ((PkId)course.getId()).getPk1();
  }

  /** The course-level boards of a course, each with its forums. */
  static String boards(int course) throws Exception
  {
    // Only boards with groups_pk1 null count. Each row is the board name followed by its forum
    // names in pk1 order, comma-joined. concat_ws skips nulls, so a board without forums yields
    // just its name, while the queued test's target reads 'clonetest_tgt own,forum;'.
    return rows("select concat_ws(' ', c.name, group_concat(f.name order by f.pk1)) from conference_main c left join forum_main f on f.confmain_pk1 = c.pk1"
        + " where c.groups_pk1 is null and c.crsmain_pk1 = ? group by c.pk1 order by c.pk1", course);
  }

  static int announcement(int course, String subject) throws Exception
  {
    PreparedStatement stmt = db.prepareStatement("insert into announcements (crsmain_pk1, subject, announcement) values (?, ?, 'text')", Statement.RETURN_GENERATED_KEYS);
    stmt.setInt(1, course);
    stmt.setString(2, subject);
    stmt.executeUpdate();
    ResultSet keys = stmt.getGeneratedKeys();
    keys.next();
    int pk1 = keys.getInt(1);
    stmt.close();
    return pk1;
  }

  static String subjects(int course) throws Exception
  {
    // Ordering by subject makes the result independent of insert order. Two announcements give
    // 'first;second;', and none gives an empty string.
    PreparedStatement stmt = db.prepareStatement("select subject from announcements where crsmain_pk1 = ? order by subject");
    stmt.setInt(1, course);
    ResultSet rst = stmt.executeQuery();
    StringBuffer sb = new StringBuffer();
    while (rst.next())
    {
      sb.append(rst.getString(1)).append(';');
    }
    stmt.close();
    return sb.toString();
  }

  static CloneConfig announcementsOnly()
  {
    CloneConfig cfg = new CloneConfig();
    // Every Area value is excluded first, so only areas included afterwards are copied, and an
    // Area added to the enum later is also left out.
    CloneConfig.Area[] areas = (CloneConfig.Area[])blackboard.base.BbEnum.getValues(CloneConfig.Area.class);
    for (int i = 0; i < areas.length; i++)
    {
      cfg.excludeArea(areas[i]);
    }
    cfg.includeArea(CloneConfig.Area.ANNOUNCEMENT);
    // Events end up suppressed in every CloneConfig these tests build, since all of them start
    // here.
    cfg.setSuppressEvents(true);
    return cfg;
  }

  @Test
  public void cloneCopiesTheAnnouncementsOfTheTemplateIntoTheTarget() throws Exception
  {
    int template = course("clonetest_tpl");
    int target = course("clonetest_tgt");
    announcement(template, "first");
    announcement(template, "second");

    CourseSitePersister.Default.getInstance().clone("clonetest_tpl", "clonetest_tgt", announcementsOnly());

    assertEquals("first;second;", subjects(target));
    // The template must keep its own announcements: the clone is a copy, not a move.
    assertEquals("first;second;", subjects(template));
  }

  @Test
  public void cloneMapsTheLinksOfCopiedAnnouncementsToTheNewAnnouncements() throws Exception
  {
    int template = course("clonetest_tpl");
    int target = course("clonetest_tgt");
    int announcement = announcement(template, "linked");
    PreparedStatement stmt = db.prepareStatement("insert into link (title, announcements_pk1) values ('clonetest link', ?)");
    stmt.setInt(1, announcement);
    stmt.executeUpdate();
    stmt.close();

    CourseSitePersister.Default.getInstance().clone("clonetest_tpl", "clonetest_tgt", announcementsOnly());

    // Ordered by link pk1, the first row is the template's original link. The second is the copy
    // the clone made, which must hang on the target's announcement rather than the template's.
    stmt = db.prepareStatement("select a.crsmain_pk1 from link l join announcements a on a.pk1 = l.announcements_pk1 where l.title = 'clonetest link' order by l.pk1");
    ResultSet rst = stmt.executeQuery();
    assertTrue(rst.next());
    assertEquals(template, rst.getInt(1));
    assertTrue(rst.next());
    assertEquals(target, rst.getInt(1));
    stmt.close();
  }

  @Test
  public void cloneIntoTheTemplateItselfIsRefused() throws Exception
  {
    int template = course("clonetest_tpl");
    announcement(template, "only");
    try
    {
      CourseSitePersister.Default.getInstance().clone("clonetest_tpl", "clonetest_tpl", announcementsOnly());
      fail("copied a course into itself");
    }
    catch (PersistenceException e)
    {
      assertEquals("The target course of the copy is not valid", e.getMessage());
    }
    // The refused copy leaves the template's announcement in place.
    assertEquals("only;", subjects(template));
  }

  @Test
  public void theQueuedCourseCopyOperationCopiesFromItsSerializedArguments() throws Exception
  {
    int template = course("clonetest_tpl");
    // platformCourse gives the target the board the platform makes for a new course, and the forum
    // insert below fills that board.
    int target = platformCourse("clonetest_tgt");
    announcement(template, "queued");
    int board = insert("insert into conference_main (crsmain_pk1, name) values (?, ?)", template, "clonetest board");
    int forum = insert("insert into forum_main (confmain_pk1, name) values (?, ?)", board, "forum");
    insert("insert into msg_main (forummain_pk1, subject) values (?, ?)", forum, "clonetest thread");
    // insert ... select adds a forum named own to every board of the target. text is null, so only
    // the course placeholder is bound.
    insert("insert into forum_main (confmain_pk1, name) select pk1, 'own' from conference_main where crsmain_pk1 = ?", target, null);
    CloneConfig cfg = announcementsOnly();
    cfg.includeArea(CloneConfig.Area.DISCUSSION_BOARD);
    cfg.includeArea(CloneConfig.Area.MEMBERSHIP);
    // The operation reads source, target and config from this map, which travels as the serialized
    // string that execute takes.
    HashMap args = new HashMap();
    args.put(QueuedCloneOperation.SOURCE_ARG, "clonetest_tpl");
    args.put(QueuedCloneOperation.TARGET_ARG, "clonetest_tgt");
    args.put(QueuedCloneOperation.CONFIG_ARG, cfg);
    // The operation class is looked up by the name COURSE_COPY gives and built with its
    // no-argument constructor.
    QueuedOperation operation = (QueuedOperation)Class.forName(QueueTask.Type.COURSE_COPY.toFieldName()).newInstance();

    String result = operation.execute(ObjectSerializer.serializeObject(args));

    // The result string joins copy and the success message key with '|'.
    assertEquals("copy|copy.msg.clone.operation.success", result);
    assertEquals("queued;", subjects(target));
    // The target has a forum of its own: it keeps its one board, which takes the copied forum and
    // thread, and its loader finds that board.
    assertEquals("clonetest_tgt own,forum;", boards(target));
    assertEquals("clonetest thread;", rows("select m.subject from msg_main m join forum_main f on f.pk1 = m.forummain_pk1 join conference_main c on c.pk1 = f.confmain_pk1 where c.crsmain_pk1 = ?", target));
    // The target's board, as the loader returns it, is titled after the target course id.
    assertEquals("clonetest_tgt", ConferenceDbLoader.Default.getInstance().loadByCourseId(CourseDbLoader.Default.getInstance().loadByCourseId("clonetest_tgt").getId()).getTitle());
  }

  static int member(int course, String userId) throws Exception
  {
    // user_id and batch_uid both take userId, so clean's batch_uid prefix match removes these
    // users.
    PreparedStatement stmt = db.prepareStatement("insert into users (user_id, batch_uid, firstname, lastname, row_status, data_src_pk1, system_role, available_ind) values (?, ?, 'First', 'Last', 0, 1, 'N', 'Y')", Statement.RETURN_GENERATED_KEYS);
    stmt.setString(1, userId);
    stmt.setString(2, userId);
    stmt.executeUpdate();
    ResultSet keys = stmt.getGeneratedKeys();
    keys.next();
    int user = keys.getInt(1);
    stmt.close();
    // The new user is enrolled in course with role 'S' before its pk1 is returned.
    enrol(course, user);
    return user;
  }

  static void enrol(int course, int user) throws Exception
  {
    PreparedStatement stmt = db.prepareStatement("insert into course_users (users_pk1, crsmain_pk1, role, available_ind, row_status, data_src_pk1) values (?, ?, 'S', 'Y', 0, 1)");
    stmt.setInt(1, user);
    stmt.setInt(2, course);
    stmt.executeUpdate();
    stmt.close();
  }

  @Test
  public void cloneWithMembershipsEnrolsTheTemplateMembersOnceInTheTarget() throws Exception
  {
    int template = course("clonetest_tpl");
    int target = course("clonetest_tgt");
    member(template, "clonetest_u1");
    int both = member(template, "clonetest_u2");
    // clonetest_u2 is already in the target, so a copy that enrolled template members without
    // checking would list it twice.
    enrol(target, both);
    CloneConfig cfg = announcementsOnly();
    // Swapping ANNOUNCEMENT for MEMBERSHIP on the announcementsOnly base copies only enrolments.
    cfg.excludeArea(CloneConfig.Area.ANNOUNCEMENT);
    cfg.includeArea(CloneConfig.Area.MEMBERSHIP);

    CourseSitePersister.Default.getInstance().clone("clonetest_tpl", "clonetest_tgt", cfg);

    PreparedStatement stmt = db.prepareStatement("select u.user_id from course_users cu join users u on u.pk1 = cu.users_pk1 where cu.crsmain_pk1 = ? order by u.user_id");
    stmt.setInt(1, target);
    ResultSet rst = stmt.executeQuery();
    StringBuffer members = new StringBuffer();
    while (rst.next())
    {
      members.append(rst.getString(1)).append(';');
    }
    stmt.close();
    // Each user appears once, sorted by user id.
    assertEquals("clonetest_u1;clonetest_u2;", members.toString());
  }

  static CloneConfig only(CloneConfig.Area area)
  {
    // The base is announcementsOnly, with all areas off and events suppressed, and ANNOUNCEMENT is
    // swapped for area. Callers may include more areas on the result.
    CloneConfig cfg = announcementsOnly();
    cfg.excludeArea(CloneConfig.Area.ANNOUNCEMENT);
    cfg.includeArea(area);
    return cfg;
  }

  /**
   * The first placeholder always gets the int, whatever it names (a course, board, forum or
   * content pk1). The second is bound only when text is non-null, so SQL with a single placeholder
   * passes null. Returns the first generated key, which for the insert ... select form is the key
   * of its one inserted row.
   */
  static int insert(String sql, int course, String text) throws Exception
  {
    PreparedStatement stmt = db.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
    stmt.setInt(1, course);
    if (text != null)
    {
      stmt.setString(2, text);
    }
    stmt.executeUpdate();
    ResultSet keys = stmt.getGeneratedKeys();
    keys.next();
    int pk1 = keys.getInt(1);
    stmt.close();
    return pk1;
  }

  /**
   * Reads the first column of each row as text and appends ';' after each, so an empty result
   * gives an empty string. Without an order by clause, row order is whatever the database returns.
   */
  static String rows(String sql, int course) throws Exception
  {
    PreparedStatement stmt = db.prepareStatement(sql);
    stmt.setInt(1, course);
    ResultSet rst = stmt.executeQuery();
    StringBuffer sb = new StringBuffer();
    while (rst.next())
    {
      sb.append(rst.getString(1)).append(';');
    }
    stmt.close();
    return sb.toString();
  }

  @Test
  public void eachAreaCopiesOnlyItsOwnRowsOfTheTemplate() throws Exception
  {
    int template = course("clonetest_tpl");
    int target = course("clonetest_tgt");
    // Two menu entries with different target types let the SETTING copy show that it takes only
    // the APPLICATION one.
    insert("insert into course_toc (crsmain_pk1, label, target_type, internal_handle) values (?, ?, 'APPLICATION', 'tools')", template, "tools");
    insert("insert into course_toc (crsmain_pk1, label, target_type, internal_handle) values (?, ?, 'STAFF', 'staff')", template, "staff");
    insert("insert into course_content_handlers (crsmain_pk1, content_handlers_pk1, available_ind) values (?, 7, ?)", template, "Y");
    insert("insert into gateway_course_categories (crsmain_pk1, gatewaycat_pk1) values (?, 3)", template, null);
    insert("insert into community_course_categories (crsmain_pk1, commcat_pk1) values (?, 4)", template, null);
    insert("insert into collab_session (crsmain_pk1, title) values (?, ?)", template, "course chat");
    // Rows with groups_pk1 set belong to a group, and the course-level copies below must leave
    // them out.
    insert("insert into collab_session (crsmain_pk1, title, groups_pk1) values (?, ?, 99)", template, "group chat");
    insert("insert into conference_main (crsmain_pk1, name) values (?, ?)", template, "course board");
    insert("insert into conference_main (crsmain_pk1, name, groups_pk1) values (?, ?, 99)", template, "group board");

    // Each clone below copies one more area into the same target, and the asserts after it check
    // the rows that area added.
    CourseSitePersister.Default.getInstance().clone("clonetest_tpl", "clonetest_tgt", only(CloneConfig.Area.SETTING));
    assertEquals("tools;", rows("select label from course_toc where crsmain_pk1 = ?", target));
    assertEquals("7;", rows("select content_handlers_pk1 from course_content_handlers where crsmain_pk1 = ?", target));
    // Staff rows are added only after the SETTING copy: a folder, plus one entry whose parent_pk1
    // is that folder.
    int staff = insert("insert into staffinformation (crsmain_pk1, title, folder_ind) values (?, ?, 'Y')", template, "staff folder");
    PreparedStatement stmt = db.prepareStatement("insert into staffinformation (crsmain_pk1, parent_pk1, title, folder_ind) values (?, ?, 'teacher', 'N')");
    stmt.setInt(1, template);
    stmt.setInt(2, staff);
    stmt.executeUpdate();
    stmt.close();
    CourseSitePersister.Default.getInstance().clone("clonetest_tpl", "clonetest_tgt", only(CloneConfig.Area.STAFF_INFORMATION));
    // The STAFF_INFORMATION copy adds the STAFF menu entry after the tools entry already there.
    assertEquals("tools;staff;", rows("select label from course_toc where crsmain_pk1 = ? order by pk1", target));
    // Joining on the same crsmain_pk1 proves the copied entry's parent is the target's copy of the
    // folder, not the template row.
    assertEquals("teacher staff folder;", rows("select concat(s.title, ' ', p.title) from staffinformation s join staffinformation p on p.pk1 = s.parent_pk1"
        + " and p.crsmain_pk1 = s.crsmain_pk1 where s.crsmain_pk1 = ?", target));
    CourseSitePersister.Default.getInstance().clone("clonetest_tpl", "clonetest_tgt", only(CloneConfig.Area.CATEGORY_MEMBERSHIP));
    assertEquals("3;", rows("select gatewaycat_pk1 from gateway_course_categories where crsmain_pk1 = ?", target));
    assertEquals("4;", rows("select commcat_pk1 from community_course_categories where crsmain_pk1 = ?", target));
    CourseSitePersister.Default.getInstance().clone("clonetest_tpl", "clonetest_tgt", only(CloneConfig.Area.CHAT_SESSION));
    // Only the course chat is copied; the group chat is not.
    assertEquals("course chat;", rows("select title from collab_session where crsmain_pk1 = ?", target));
    CourseSitePersister.Default.getInstance().clone("clonetest_tpl", "clonetest_tgt", only(CloneConfig.Area.DISCUSSION_BOARD));
    assertEquals("course board;", rows("select name from conference_main where crsmain_pk1 = ?", target));
  }

  @Test
  public void cloneWithContentKeepsTheTreeAndPointsTheMenuAtTheCopies() throws Exception
  {
    int template = course("clonetest_tpl");
    int target = course("clonetest_tgt");
    int folder = insert("insert into course_contents (crsmain_pk1, title, folder_ind) values (?, ?, 'Y')", template, "folder");
    PreparedStatement stmt = db.prepareStatement("insert into course_contents (crsmain_pk1, parent_pk1, title, main_data) values (?, ?, 'item', 'body')");
    stmt.setInt(1, template);
    stmt.setInt(2, folder);
    stmt.executeUpdate();
    stmt.close();
    stmt = db.prepareStatement("insert into course_toc (crsmain_pk1, course_contents_pk1, label, target_type) values (?, ?, 'Documents', 'CONTENT_LINK')");
    stmt.setInt(1, template);
    stmt.setInt(2, folder);
    stmt.executeUpdate();
    stmt.close();

    CourseSitePersister.Default.getInstance().clone("clonetest_tpl", "clonetest_tgt", only(CloneConfig.Area.CONTENT));

    assertEquals("folder;item;", rows("select title from course_contents where crsmain_pk1 = ? order by title", target));
    // The parent must sit in the target course, so the item's parent_pk1 was remapped to the
    // copied folder.
    assertEquals("folder;", rows("select p.title from course_contents c join course_contents p on p.pk1 = c.parent_pk1 where c.crsmain_pk1 = ? and p.crsmain_pk1 = c.crsmain_pk1", target));
    // The copied menu entry points at the target's folder rather than the template's.
    assertEquals("folder;", rows("select c.title from course_toc t join course_contents c on c.pk1 = t.course_contents_pk1 and c.crsmain_pk1 = t.crsmain_pk1 where t.crsmain_pk1 = ?", target));
  }

  @Test
  public void cloneWithContentMapsTheFileIdsInItsTextAndKeepsTheRestOfTheText() throws Exception
  {
    int template = course("clonetest_tpl");
    int target = course("clonetest_tgt");
    int file = insert("insert into files (file_size, file_name) values (?, ?)", 1, "clonetest.txt");
    // With file pk1 5, the text reads 'Café _5_1 and _5_10'. It holds one exact file id, one
    // longer id that only shares its prefix, and a non-ASCII character.
    int item = insert("insert into course_contents (crsmain_pk1, title, main_data) values (?, 'item', ?)", template, "Café _" + file + "_1 and _" + file + "_10");
    // The file pk1 goes in as the text argument, so it is bound with setString as the second
    // placeholder.
    insert("insert into course_contents_files (course_contents_pk1, files_pk1) values (?, ?)", item, String.valueOf(file));

    CourseSitePersister.Default.getInstance().clone("clonetest_tpl", "clonetest_tgt", only(CloneConfig.Area.CONTENT));

    // The query replaces the id of the target's own file link, written as _id_1, with 'new'. With
    // file 5, the asserted result shows the text names that linked id, while '_5_10' and 'Café'
    // come through unchanged.
    assertEquals("Café new and _" + file + "_10;", rows("select replace(c.main_data, concat('_', f.files_pk1, '_1'), 'new') from course_contents c"
        + " join course_contents_files f on f.course_contents_pk1 = c.pk1 where c.crsmain_pk1 = ?", target));
  }

  @Test
  public void cloneWithGradebookReplacesTheTargetGradebookAndMapsItsColumns() throws Exception
  {
    int template = course("clonetest_tpl");
    int target = course("clonetest_tgt");
    // The target starts with a column of its own, which the copy must not keep.
    insert("insert into gradebook_main (crsmain_pk1, title) values (?, ?)", target, "old column");
    int type = insert("insert into gradebook_type (crsmain_pk1, name) values (?, ?)", template, "Quiz");
    PreparedStatement stmt = db.prepareStatement("insert into gradebook_main (crsmain_pk1, title, gradebook_type_pk1) values (?, 'new column', ?)");
    stmt.setInt(1, template);
    stmt.setInt(2, type);
    stmt.executeUpdate();
    stmt.close();

    CourseSitePersister.Default.getInstance().clone("clonetest_tpl", "clonetest_tgt", only(CloneConfig.Area.GRADEBOOK));

    // Only the template's column is left in the target.
    assertEquals("new column;", rows("select title from gradebook_main where crsmain_pk1 = ?", target));
    // Joining on crsmain_pk1 checks that the column's type points at the target's copy of Quiz.
    assertEquals("Quiz;", rows("select t.name from gradebook_main g join gradebook_type t on t.pk1 = g.gradebook_type_pk1 and t.crsmain_pk1 = g.crsmain_pk1 where g.crsmain_pk1 = ?", target));
  }

  @Test
  public void cloneWithAssessmentsPointsItemCategoriesAtTheCopiedQuestionAndCategory() throws Exception
  {
    int template = course("clonetest_tpl");
    int target = course("clonetest_tgt");
    int category = insert("insert into category (crsmain_pk1, category) values (?, ?)", template, "Algebra");
    int question = insert("insert into qti_asi_data (crsmain_pk1, plirid) values (?, ?)", template, "q1");
    PreparedStatement stmt = db.prepareStatement("insert into item_category (qti_asi_data_pk1, category_pk1) values (?, ?)");
    stmt.setInt(1, question);
    stmt.setInt(2, category);
    stmt.executeUpdate();
    stmt.close();

    CourseSitePersister.Default.getInstance().clone("clonetest_tpl", "clonetest_tgt", only(CloneConfig.Area.ASSESSMENT));

    // The join requires the category to share the copied question's course, so the item_category
    // row was re-pointed at both copies.
    assertEquals("q1 Algebra;", rows("select concat(q.plirid, ' ', c.category) from item_category i join qti_asi_data q on q.pk1 = i.qti_asi_data_pk1"
        + " join category c on c.pk1 = i.category_pk1 and c.crsmain_pk1 = q.crsmain_pk1 where q.crsmain_pk1 = ?", target));
  }

  @Test
  public void cloneOfOneMenuEntryCopiesTheContentBelowIt() throws Exception
  {
    int template = course("clonetest_tpl");
    int target = course("clonetest_tgt");
    int folder = insert("insert into course_contents (crsmain_pk1, title, folder_ind, cnthndlr_handle) values (?, ?, 'Y', 'resource/x-bb-folder')", template, "folder");
    PreparedStatement stmt = db.prepareStatement("insert into course_contents (crsmain_pk1, parent_pk1, title, cnthndlr_handle) values (?, ?, 'item', 'resource/x-bb-document')");
    stmt.setInt(1, template);
    stmt.setInt(2, folder);
    stmt.executeUpdate();
    stmt.close();
    stmt = db.prepareStatement("insert into course_toc (crsmain_pk1, course_contents_pk1, label, target_type, internal_handle) values (?, ?, 'Documents', 'CONTENT_LINK', 'documents')", Statement.RETURN_GENERATED_KEYS);
    stmt.setInt(1, template);
    stmt.setInt(2, folder);
    stmt.executeUpdate();
    ResultSet keys = stmt.getGeneratedKeys();
    keys.next();
    // The menu entry's id in text form, so pk1 42 gives '_42_1', which generateId turns into a
    // CourseToc Id.
    String toc = "_" + keys.getInt(1) + "_1";
    stmt.close();
    CloneConfig cfg = only(CloneConfig.Area.COURSE_TOC);
    // Besides COURSE_TOC, the config includes this one entry's Id.
    cfg.includeArea(BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId(blackboard.data.navigation.CourseToc.DATA_TYPE, toc));

    CourseSitePersister.Default.getInstance().clone("clonetest_tpl", "clonetest_tgt", cfg);

    // The entry, its folder and the item inside the folder all arrive in the target, with both
    // links pointing at target rows.
    assertEquals("Documents folder;", rows("select concat(t.label, ' ', c.title) from course_toc t join course_contents c on c.pk1 = t.course_contents_pk1 and c.crsmain_pk1 = t.crsmain_pk1 where t.crsmain_pk1 = ?", target));
    assertEquals("item folder;", rows("select concat(c.title, ' ', p.title) from course_contents c join course_contents p on p.pk1 = c.parent_pk1 and p.crsmain_pk1 = c.crsmain_pk1 where c.crsmain_pk1 = ?", target));
  }

  @Test
  public void cloneWithMembersButNotExactlyCopiesOnlyTheThreadStartingMessages() throws Exception
  {
    int template = course("clonetest_tpl");
    int target = platformCourse("clonetest_tgt");
    // This board sets crsmain_sos_id_pk2 to 1 and row_status to 0 explicitly, unlike the board of
    // the queued test.
    int conference = insert("insert into conference_main (crsmain_pk1, crsmain_sos_id_pk2, row_status, name) values (?, 1, 0, ?)", template, "clonetest board");
    int forum = insert("insert into forum_main (confmain_pk1, name) values (?, ?)", conference, "forum");
    int thread = insert("insert into msg_main (forummain_pk1, subject) values (?, ?)", forum, "clonetest thread");
    // A reply: its msgmain_pk1 points at the thread message.
    PreparedStatement stmt = db.prepareStatement("insert into msg_main (forummain_pk1, msgmain_pk1, subject) values (?, ?, 'clonetest reply')");
    stmt.setInt(1, forum);
    stmt.setInt(2, thread);
    stmt.executeUpdate();
    stmt.close();
    insert("insert into msg_attachment (msgmain_pk1, attachment) values (?, ?)", thread, "clonetest file");
    CloneConfig cfg = only(CloneConfig.Area.DISCUSSION_BOARD);
    cfg.includeArea(CloneConfig.Area.MEMBERSHIP);

    CourseSitePersister.Default.getInstance().clone("clonetest_tpl", "clonetest_tgt", cfg);

    String messages = "select m.subject from msg_main m join forum_main f on f.pk1 = m.forummain_pk1 join conference_main c on c.pk1 = f.confmain_pk1 where c.crsmain_pk1 = ? order by m.subject";
    // Only the thread-starting message reaches the target, while the template keeps its reply.
    assertEquals("clonetest thread;", rows(messages, target));
    assertEquals("clonetest reply;clonetest thread;", rows(messages, template));
    // The attachment of the copied thread comes along with it.
    assertEquals("clonetest file;", rows("select a.attachment from msg_attachment a join msg_main m on m.pk1 = a.msgmain_pk1 join forum_main f on f.pk1 = m.forummain_pk1 join conference_main c on c.pk1 = f.confmain_pk1 where c.crsmain_pk1 = ?", target));
    // The new course keeps one board, the copied one, and its loader finds it.
    assertEquals("clonetest board forum;", boards(target));
    assertEquals("clonetest board", ConferenceDbLoader.Default.getInstance().loadByCourseId(CourseDbLoader.Default.getInstance().loadByCourseId("clonetest_tgt").getId()).getTitle());
  }

  @Test
  public void theSnapshotSettingSuppressesTheCloneEvents() throws Exception
  {
    Properties settings = new Properties();
    settings.setProperty("suppress.clone.events", "Y");
    // The value Y for suppress.clone.events must turn on getSuppressEvents in the CloneConfig
    // built from these settings.
    assertTrue(ConfigurationManager.getCloneConfiguration(settings).getSuppressEvents());
  }

  @Test
  public void aContentDirectoryMovedToAPathNotYetMadeTakesThatPath() throws Exception
  {
    // CloneOperator.renameFile moves a directory it cannot rename to its new name with FileUtil.
    File root = java.nio.file.Files.createTempDirectory("clonetest").toFile();
    File source = new File(root, "_12_1");
    new File(source, "sub").mkdirs();
    java.nio.file.Files.write(new File(source, "sub/a.txt").toPath(), "a".getBytes());
    // copy, the parent of the target, does not exist yet, so the move must create it.
    File target = new File(root, "copy/_34_1");

    blackboard.util.FileUtil.moveDirectory(source, target);

    assertTrue(new File(target, "sub/a.txt").isFile());
    // A move leaves nothing behind at the source.
    assertFalse(source.exists());
    blackboard.util.FileUtil.delete(root);
  }

  @Test
  public void aDirectoryCopiedToAnotherNameFillsThatDirectory() throws Exception
  {
    // AdminCourseCloneOperator copies a course's folders with FileUtil.
    File root = java.nio.file.Files.createTempDirectory("clonetest").toFile();
    File source = new File(root, "_12_1");
    new File(source, "sub").mkdirs();
    java.nio.file.Files.write(new File(source, "sub/a.txt").toPath(), "a".getBytes());
    File target = new File(root, "copy/_34_1");

    blackboard.util.FileUtil.copyDirectory(source, target);

    assertTrue(new File(target, "sub/a.txt").isFile());
    // The copy fills target itself and does not nest a _12_1 directory inside copy.
    assertFalse(new File(root, "copy/_12_1").exists());
    blackboard.util.FileUtil.delete(root);
  }
}
