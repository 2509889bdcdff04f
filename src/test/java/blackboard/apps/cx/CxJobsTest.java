/*
 * Runs the CX jobs end to end against a live database and checks the packages and rows they leave.
 * start() initialises the platform services once and opens the shared JDBC connection that every
 * SQL helper uses. Each test saves courses with saveCourse/fillCourse, runs a job through run(),
 * then inspects the zip entries or queries the tables. Every course id begins with RUN, so stop()
 * can delete what the run made. A few tests instead exercise the archive handler and the file
 * utilities that the jobs rely on.
 */
package blackboard.apps.cx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import blackboard.admin.persist.course.CloneConfig;
import blackboard.admin.data.course.CourseSite;
import blackboard.admin.persist.course.CourseSitePersister;
import blackboard.admin.persist.course.impl.mapping.AdminCourseInsertDbMap;
import blackboard.admin.persist.impl.AdminInsertProcedureQuery;
import blackboard.data.course.Course;
import blackboard.data.course.Group;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.DatabaseContainer;
import blackboard.persist.course.CourseDbLoader;
import blackboard.persist.course.CourseDbPersister;
import blackboard.persist.course.GroupDbPersister;
import blackboard.platform.BbServiceManager;
import blackboard.platform.ResultCode;
import blackboard.platform.context.ContextManager;
import blackboard.platform.context.impl.ContextManagerServerImpl;
import blackboard.platform.vxi.service.VirtualInstallationManager;
import blackboard.util.FileUtil;
import blackboard.util.ZipUtil;

import com.melnofen.util.archive.ArchiveHandler;
import com.melnofen.util.archive.ArchiveHandlerDir;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import cartridgeserver.CartridgeServer;

/**
 * Export, archive, import, restore, the 4.x package conversion and the cartridge download, each run
 * from its start (CxConfig as the Application the ApplicationLauncher runs) on courses saved in
 * MariaDB.
 */
public class CxJobsTest
{
  /**
   * The current milliseconds modulo 10^8 are written in base 36 and upper-cased. For example,
   * 46655 becomes "ZZZ", giving "CXTZZZ". The prefix keeps this run's course ids apart from
   * earlier runs and is what the LIKE in stop() matches.
   */
  private static final String RUN = "CXT" + Long.toString(System.currentTimeMillis() % 100000000L, 36).toUpperCase();
  /**
   * Opened in start() and closed in stop(). Every SQL helper here runs on it, next to the
   * persistence service's own connections.
   */
  private static Connection db;

  @BeforeClass
  public static void start() throws Exception
  {
    // Initialise only once per JVM, because another test class may already have started the
    // services.
    if (!BbServiceManager.isServiceInitialized("blackboard.platform.persistence.PersistenceService"))
    {
      BbServiceManager.init(new File("blackboard/config/service-config-standalone.properties").getAbsolutePath());
    }
    VirtualInstallationManager vMgr = (VirtualInstallationManager)BbServiceManager.lookupService(VirtualInstallationManager.class);
    ((ContextManagerServerImpl)BbServiceManager.lookupService(ContextManager.class)).setContext(vMgr.getVirtualHost("localhost"));
    db = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", "");
    // Imported announcements are filed under the administrator (CxUtil.lookupAdministratorId).
    db.createStatement().executeUpdate("insert into users (user_id, batch_uid, row_status, available_ind, firstname, lastname, system_role)"
        + " select 'administrator', 'administrator', 0, 'Y', 'System', 'Administrator', 'Z' from dual"
        + " where not exists (select 1 from users where user_id = 'administrator')");
  }

  @AfterClass
  public static void stop() throws Exception
  {
    // This subquery carries the single "?" of each delete, so every statement below binds just the
    // RUN pattern.
    String courses = "(select pk1 from course_main where course_id like ?)";
    // Rows are deleted children first: messages before forums, forums before boards, question
    // links before questions, and files before their links and contents. course_main comes last,
    // once nothing refers to it.
    List deletes = new ArrayList(Arrays.asList(new String[] {
      "delete from msg_main where forummain_pk1 in (select f.pk1 from forum_main f join conference_main c on c.pk1 = f.confmain_pk1 where c.crsmain_pk1 in " + courses + ")",
      "delete from forum_main where confmain_pk1 in (select pk1 from conference_main where crsmain_pk1 in " + courses + ")",
      "delete from x_qti_asi_data where descendant_pk1 in (select pk1 from qti_asi_data where crsmain_pk1 in " + courses + ")" }));
    deletes.add("delete from files where pk1 in (select cf.files_pk1 from course_contents_files cf join course_contents cc on cc.pk1 = cf.course_contents_pk1 where cc.crsmain_pk1 in " + courses + ")");
    deletes.add("delete from course_contents_files where course_contents_pk1 in (select pk1 from course_contents where crsmain_pk1 in " + courses + ")");
    String[] tables = { "announcements", "conference_main", "gradebook_main", "gradebook_settings", "course_users", "groups", "qti_asi_data", "course_contents" };
    for (int i = 0; i < tables.length; i++)
    {
      deletes.add("delete from " + tables[i] + " where crsmain_pk1 in " + courses);
    }
    deletes.add("delete from course_main where course_id like ?");
    for (int i = 0; i < deletes.size(); i++)
    {
      PreparedStatement stmt = db.prepareStatement((String)deletes.get(i));
      stmt.setString(1, RUN + "%");
      stmt.executeUpdate();
      stmt.close();
    }
    // Student user ids are the lower-cased course ids (see fillCourse), so they are matched with
    // the lower-case prefix.
    PreparedStatement stmt = db.prepareStatement("delete from users where user_id like ?");
    stmt.setString(1, RUN.toLowerCase() + "%");
    stmt.executeUpdate();
    stmt.close();
    db.close();
  }

  /**
   * The course itself goes through the course persister. The announcement is then added with plain
   * SQL, using the given text as both subject and body. It is attached by selecting the course's
   * pk1 through its course id.
   */
  private static void saveCourse(String courseId, String title, String announcement) throws Exception
  {
    Course course = new Course();
    course.setCourseId(courseId);
    course.setBatchUid(courseId);
    course.setTitle(title);
    CourseDbPersister.Default.getInstance().persist(course);
    PreparedStatement stmt = db.prepareStatement("insert into announcements (crsmain_pk1, subject, announcement, permanent_ind, text_format_type, announcement_type)"
        + " select pk1, ?, ?, 'Y', 'P', 'C' from course_main where course_id = ?");
    stmt.setString(1, announcement);
    stmt.setString(2, announcement);
    stmt.setString(3, courseId);
    stmt.executeUpdate();
    stmt.close();
  }

  /**
   * Gives a saved course a forum with a thread on the board the course was made with, a gradebook
   * column and an enrolled student (user id: the course id in lower case).
   */
  private static void fillCourse(String courseId) throws Exception
  {
    // Needs saveCourse to have run first. Otherwise the course and board lookups return null and
    // the inserts fail or attach to nothing. The pk1 values are read as strings and bound as they
    // are.
    String course = value("select pk1 from course_main where course_id = ?", courseId);
    String board = value("select pk1 from conference_main where groups_pk1 is null and crsmain_pk1 = ?", course);
    // The course id in lower case becomes both the student's user id and batch uid. stop() and the
    // archive test find the student that way.
    int student = insert("insert into users (user_id, batch_uid, passwd, firstname, lastname, row_status, data_src_pk1, system_role, available_ind)"
        + " values (?, ?, 'x', 'Ada', 'Binder', 0, 1, 'N', 'Y')", courseId.toLowerCase(), courseId.toLowerCase());
    insert("insert into course_users (users_pk1, crsmain_pk1, data_src_pk1, role, available_ind, row_status) values (?, ?, 1, 'S', 'Y', 0)", student, course);
    int forum = insert("insert into forum_main (confmain_pk1, confmain_sos_id_pk2, row_status, name, description, break_ind, preformat_ind)"
        + " values (?, 1, 0, 'Sewing frames', 'Questions on frames', 'N', 'N')", board);
    insert("insert into msg_main (users_pk1, users_sos_id_pk2, forummain_pk1, forummain_sos_id_pk2, row_status, subject, msg_text, break_ind, preformat_ind, thread_locked, post_as_annon_ind, hit_count)"
        + " values (?, 1, ?, 1, 0, 'Which thread weight?', 'Linen or cotton?', 'N', 'N', 'N', 'N', 0)", student, forum);
    insert("insert into gradebook_main (crsmain_pk1, title, position, possible, weight, visible_ind, ignore_unscored_attempts_ind, calculated_ind, scorable_ind, date_added, date_modified)"
        + " values (?, 'Sewn text block', 1, 10, 0, 'Y', 'N', 'N', 'Y', now(), now())", course);
  }

  /**
   * Binds the arguments in order with setObject. It returns the first generated key, or 0 when the
   * statement made no key, for example an insert-select that matched no rows.
   */
  private static int insert(String sql, Object... args) throws Exception
  {
    PreparedStatement stmt = db.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
    for (int i = 0; i < args.length; i++)
    {
      stmt.setObject(i + 1, args[i]);
    }
    stmt.executeUpdate();
    ResultSet keys = stmt.getGeneratedKeys();
    int key = keys.next() ? keys.getInt(1) : 0;
    stmt.close();
    return key;
  }

  /** The course's threads, its gradebook columns by calculation type and its gradebook settings rows. */
  private static String boardAndGradebook(String courseId) throws Exception
  {
    // Joins three parts with " | ": thread subjects, calculated_ind values in sorted order, and
    // the settings row count. A course from fillCourse reads "Which thread weight? | N,T,W | 1",
    // where N is the column fillCourse adds.
    return value("select concat_ws(' | ', (select group_concat(m.subject) from msg_main m join forum_main f on f.pk1 = m.forummain_pk1"
        + " join conference_main b on b.pk1 = f.confmain_pk1 where b.crsmain_pk1 = c.pk1),"
        + " (select group_concat(calculated_ind order by calculated_ind) from gradebook_main where crsmain_pk1 = c.pk1),"
        + " (select count(*) from gradebook_settings where crsmain_pk1 = c.pk1)) from course_main c where c.course_id = ?", courseId);
  }

  private static String title(String courseId) throws Exception
  {
    return value("select course_name from course_main where course_id = ?", courseId);
  }

  private static String announcements(String courseId) throws Exception
  {
    return value("select group_concat(a.subject order by a.subject) from announcements a join course_main c on c.pk1 = a.crsmain_pk1 where c.course_id = ?", courseId);
  }

  /**
   * Despite the parameter's name, it binds any single string, such as a pk1 turned into text. It
   * returns the first column of the first row, or null when no row matches.
   */
  private static String value(String sql, String courseId) throws Exception
  {
    PreparedStatement stmt = db.prepareStatement(sql);
    stmt.setString(1, courseId);
    ResultSet rs = stmt.executeQuery();
    String value = rs.next() ? rs.getString(1) : null;
    stmt.close();
    return value;
  }

  /**
   * Prepends the launcher options that pick the config service, CxConfig as the application, and
   * the virtual host. Then it hands the whole line to init() and returns execute()'s result code.
   */
  private static ResultCode run(String... args) throws Exception
  {
    List all = new ArrayList(Arrays.asList(new String[] { "-S", "config", "-A", CxConfig.class.getName(), "-V", "localhost" }));
    all.addAll(Arrays.asList(args));
    CxConfig config = new CxConfig();
    config.init(BbServiceManager.getConfigurationService(), (String[])all.toArray(new String[all.size()]));
    return config.execute();
  }

  private static File newPackage(String name) throws Exception
  {
    // Each call makes a fresh temporary directory, so packages from different tests never share a
    // path. The file itself is not created here.
    return new File(Files.createTempDirectory("cxjobs").toFile(), name);
  }

  /** The text of every file of a package. */
  private static String contents(File zip) throws Exception
  {
    // Decodes every entry as UTF-8 and appends the entries in zip order, so tests can search all
    // package files with contains or split.
    StringBuffer text = new StringBuffer();
    ZipFile file = new ZipFile(zip);
    for (Enumeration e = file.entries(); e.hasMoreElements();)
    {
      text.append(new String(file.getInputStream((ZipEntry)e.nextElement()).readAllBytes(), "UTF-8"));
    }
    file.close();
    return text.toString();
  }

  private static Set entries(File zip) throws Exception
  {
    Set names = new HashSet();
    ZipFile file = new ZipFile(zip);
    for (Enumeration e = file.entries(); e.hasMoreElements();)
    {
      names.add(((ZipEntry)e.nextElement()).getName());
    }
    file.close();
    return names;
  }

  @Test
  public void exportedPackageImportsIntoANewCourse() throws Exception
  {
    saveCourse(RUN + "E1", "Printing Press", "Welcome to week one");
    fillCourse(RUN + "E1");
    // A new course has its board, its gradebook settings and its Total and Weighted Total columns.
    assertEquals("Which thread weight? | N,T,W | 1", boardAndGradebook(RUN + "E1"));
    File pkg = newPackage("export.zip");
    // Any code other than FAILURE is accepted here.
    assertTrue(ResultCode.FAILURE != run("export", RUN + "E1", pkg.getPath()));

    Set names = entries(pkg);
    // The entry set is the failure message, so a missing manifest shows what the zip does hold.
    assertTrue(names.toString(), names.contains("imsmanifest.xml"));
    assertTrue(names.contains(".bb-package-info"));
    assertTrue(names.contains(".bb-package-sig"));
    assertTrue(names.contains("res00001.dat"));
    String text = contents(pkg);
    assertTrue(text.contains("resource/x-bb-discussionboard"));
    assertTrue(text.contains("<TITLE value=\"Which thread weight?\"/>"));

    // RUN + "I1" does not exist yet; the title check shows the import creates it.
    run("import", RUN + "I1", pkg.getPath());
    assertEquals("Printing Press", title(RUN + "I1"));
    assertEquals("Welcome to week one", announcements(RUN + "I1"));
    // The thread lands on the new course's board, the totals merge into its own.
    assertEquals("Which thread weight? | N,T,W | 1", boardAndGradebook(RUN + "I1"));
  }

  @Test
  public void exportOfACopyIntoACourseWithItsOwnForumListsOneBoardWithAllForums() throws Exception
  {
    saveCourse(RUN + "E3", "Marbling", "Comb the size");
    fillCourse(RUN + "E3");
    saveCourse(RUN + "K3", "Marbling again", "Copied course");
    insert("insert into forum_main (confmain_pk1, confmain_sos_id_pk2, row_status, name, description, break_ind, preformat_ind) select b.pk1, 1, 0, 'Own questions', 'Ours', 'N', 'N'"
        + " from conference_main b join course_main c on c.pk1 = b.crsmain_pk1 where b.groups_pk1 is null and c.course_id = ?", RUN + "K3");
    // Copies E3's board and membership into K3, whose own board already has the "Own questions"
    // forum.
    CloneConfig cfg = new CloneConfig();
    cfg.includeArea(CloneConfig.Area.DISCUSSION_BOARD);
    cfg.includeArea(CloneConfig.Area.MEMBERSHIP);
    cfg.setSuppressEvents(true);
    CourseSitePersister.Default.getInstance().clone(RUN + "E3", RUN + "K3", cfg);
    File pkg = newPackage("copy.zip");
    assertTrue(ResultCode.FAILURE != run("export", RUN + "K3", pkg.getPath(), "-area", "DISCUSSION"));

    String text = contents(pkg);
    // The split count minus one is the number of "<CONFERENCE id=" occurrences. Exactly one board
    // must hold both the copied and the own forums.
    assertEquals(text, 1, text.split("<CONFERENCE id=").length - 1);
    assertTrue(text.contains("<TITLE value=\"Sewing frames\"/>") && text.contains("<TITLE value=\"Which thread weight?\"/>"));
    assertTrue(text, text.contains("<TITLE value=\"Own questions\"/>"));
  }

  @Test
  public void forumsImportOntoTheBoardOfACourseTheSnapshotMade() throws Exception
  {
    saveCourse(RUN + "E4", "Gilding", "Size the edges");
    fillCourse(RUN + "E4");
    File pkg = newPackage("forums.zip");
    run("export", RUN + "E4", pkg.getPath());
    // The snapshot's insert_course_proc makes the course (as the admin course persister's insert runs it).
    CourseSite site = new CourseSite();
    site.setBatchUid(RUN + "S4");
    site.setCourseId(RUN + "S4");
    site.setTitle("Gilding again");
    BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
    // The course is made by the insert procedure alone, not by the course persister that
    // saveCourse uses.
    AdminInsertProcedureQuery insert = new AdminInsertProcedureQuery(AdminCourseInsertDbMap.MAP, site);
    insert.init(((DatabaseContainer)pm.getContainer()).getBbDatabase(), pm.getContainer());
    insert.executeQuery(null);

    run("import", RUN + "S4", pkg.getPath());
    assertEquals("Which thread weight? | N,T,W | 1", boardAndGradebook(RUN + "S4"));
  }

  @Test
  public void aGroupsForumImportsOntoTheBoardOfTheImportedGroup() throws Exception
  {
    saveCourse(RUN + "E5", "Sewing", "Groups meet on Friday");
    String course = value("select pk1 from course_main where course_id = ?", RUN + "E5");
    // The group, its board and its forum are all written with plain SQL, so the board's groups_pk1
    // is what ties the forum to the group.
    int group = insert("insert into groups (crsmain_pk1, group_name, available_ind, db_ind) values (?, 'Stitchers', 'Y', 'Y')", course);
    int board = insert("insert into conference_main (crsmain_pk1, crsmain_sos_id_pk2, groups_pk1, groups_sos_id_pk2, name, available_ind, row_status)"
        + " values (?, 1, ?, 1, 'Stitchers', 'Y', 0)", course, group);
    insert("insert into forum_main (confmain_pk1, confmain_sos_id_pk2, row_status, name, description, break_ind, preformat_ind)"
        + " values (?, 1, 0, 'Kettle stitch', 'Group forum', 'N', 'N')", board);
    File pkg = newPackage("group.zip");
    run("export", RUN + "E5", pkg.getPath());

    run("import", RUN + "I5", pkg.getPath());
    // One row is expected: the imported group's name followed by its forum's name, with the
    // forum's board pointing at that group.
    assertEquals("Stitchers Kettle stitch", value("select group_concat(concat_ws(' ', g.group_name, f.name)) from forum_main f join conference_main b on b.pk1 = f.confmain_pk1"
        + " join groups g on g.pk1 = b.groups_pk1 join course_main c on c.pk1 = g.crsmain_pk1 where c.course_id = ?", RUN + "I5"));
  }

  @Test
  public void aRemovedGroupsBoardIsNeitherExportedNorImported() throws Exception
  {
    saveCourse(RUN + "E6", "Folding", "Bone folders needed");
    fillCourse(RUN + "E6");
    // The group persister makes the group (groups_cr gives it its board) and removes it.
    Group group = new Group();
    group.setCourseId(CourseDbLoader.Default.getInstance().loadByCourseId(RUN + "E6").getId());
    group.setTitle("Folders");
    GroupDbPersister groups = (GroupDbPersister)BbServiceManager.getPersistenceService().getDbPersistenceManager().getPersister(GroupDbPersister.TYPE);
    groups.persist(group);
    // groups_pk1 not null picks the board the group persister made for the new group, not the
    // course board.
    String board = value("select b.pk1 from conference_main b join course_main c on c.pk1 = b.crsmain_pk1 where b.groups_pk1 is not null and c.course_id = ?", RUN + "E6");
    int forum = insert("insert into forum_main (confmain_pk1, confmain_sos_id_pk2, row_status, name, description, break_ind, preformat_ind)"
        + " values (?, 1, 0, 'French fold', 'Group forum', 'N', 'N')", board);
    // The message author is the student that fillCourse made, selected by the lower-cased course
    // id.
    insert("insert into msg_main (users_pk1, users_sos_id_pk2, forummain_pk1, forummain_sos_id_pk2, row_status, subject, msg_text, break_ind, preformat_ind, thread_locked, post_as_annon_ind, hit_count)"
        + " select pk1, 1, ?, 1, 0, 'Which grain?', 'Long or short?', 'N', 'N', 'N', 'N', 0 from users where user_id = ?", forum, (RUN + "E6").toLowerCase());
    groups.deleteById(group.getId());
    assertNull(value("select pk1 from conference_main where pk1 = ?", board));
    // forum is an int, so "" + forum turns it into the string that value() binds.
    assertNull(value("select pk1 from forum_main where pk1 = ?", "" + forum));
    assertNull(value("select pk1 from msg_main where forummain_pk1 = ?", "" + forum));

    File pkg = newPackage("nogroup.zip");
    // Unlike the other exports, this one must report SUCCESS exactly.
    assertEquals(ResultCode.SUCCESS, run("export", RUN + "E6", pkg.getPath()));
    String text = contents(pkg);
    // Only the course board is written; the removed group's board is absent.
    assertEquals(text, 1, text.split("<CONFERENCE id=").length - 1);
    run("import", RUN + "I6", pkg.getPath());
    assertEquals("Which thread weight? | N,T,W | 1", boardAndGradebook(RUN + "I6"));
  }

  @Test
  public void areasLeftOutOfAnExportAreNotImported() throws Exception
  {
    saveCourse(RUN + "E2", "Typefounding", "Casting starts at nine");
    File pkg = newPackage("settings.zip");
    // Only COURSESETTING is exported, so the package carries the title but no announcement.
    run("export", RUN + "E2", pkg.getPath(), "-area", "COURSESETTING");
    run("import", RUN + "I2", pkg.getPath());
    assertEquals("Typefounding", title(RUN + "I2"));
    // group_concat over no rows yields null, so value() returns null.
    assertNull(announcements(RUN + "I2"));
  }

  @Test
  public void archiveRestoresIntoANewCourseButNotOverAnExistingOne() throws Exception
  {
    saveCourse(RUN + "A1", "Movable Type", "Lab moved to room 4");
    fillCourse(RUN + "A1");
    File pkg = newPackage("archive.zip");
    run("archive", RUN + "A1", pkg.getPath());
    // The archive carries the student's user record, with the user name followed by its password
    // element.
    assertTrue(contents(pkg).contains("<USERNAME value=\"" + RUN.toLowerCase() + "a1\"/><PASSWORD"));

    // The restore makes the student again, with the default portal role, and the membership.
    String[] deletes = { "delete from course_users where users_pk1 in (select pk1 from users where user_id = ?)", "delete from users where user_id = ?" };
    for (int i = 0; i < deletes.length; i++)
    {
      PreparedStatement stmt = db.prepareStatement(deletes[i]);
      stmt.setString(1, RUN.toLowerCase() + "a1");
      stmt.executeUpdate();
      stmt.close();
    }
    run("restore", RUN + "R1", pkg.getPath());
    assertEquals("Movable Type", title(RUN + "R1"));
    assertEquals("Lab moved to room 4", announcements(RUN + "R1"));
    assertEquals("Which thread weight? | N,T,W | 1", boardAndGradebook(RUN + "R1"));
    // Expects one membership: the student's user id, role S and portal role row 1.
    assertEquals(RUN.toLowerCase() + "a1 S 1", value("select concat_ws(' ', u.user_id, cu.role, u.institution_roles_pk1) from course_users cu"
        + " join users u on u.pk1 = cu.users_pk1 join course_main c on c.pk1 = cu.crsmain_pk1 where c.course_id = ?", RUN + "R1"));
    // The restored course has the default classification, so it loads again.
    assertEquals("113", value("select classifications_pk1 from course_main where course_id = ?", RUN + "R1"));
    assertTrue(ResultCode.FAILURE != run("export", RUN + "R1", newPackage("again.zip").getPath()));

    // A restore into an existing course fails and leaves its announcement as it was.
    assertEquals(ResultCode.FAILURE, run("restore", RUN + "A1", pkg.getPath()));
    assertEquals("Lab moved to room 4", announcements(RUN + "A1"));
  }

  @Test
  public void version5PackageWithAnAreaOfItsOwnImports() throws Exception
  {
    saveCourse(RUN + "E7", "Binding", "Glue the spine");
    File pkg = newPackage("bb6.zip");
    run("export", RUN + "E7", pkg.getPath());
    // Without package info the package reads as 5.x; its organization has an area the 5.x
    // defaults do not name.
    File dir = newPackage("bb5");
    // The package is unpacked into a directory so that single files can be removed or rewritten
    // before the import.
    ZipUtil.unzip(pkg, dir);
    new File(dir, CxPackageInfo.PACKAGE_INFO_FILE_NAME).delete();
    File manifest = new File(dir, "imsmanifest.xml");
    Files.write(manifest.toPath(), new String(Files.readAllBytes(manifest.toPath()), "UTF-8")
        .replace("<organization identifier=\"toc00001\"/>", "<organization identifier=\"toc00001\"><item identifier=\"itm00001\" title=\"Week 1\"/></organization>").getBytes("UTF-8"));
    // The import reads the package straight from the directory.
    run("import", RUN + "I7", dir.getPath());
    assertEquals("Glue the spine", announcements(RUN + "I7"));
  }

  @Test
  public void version5DocumentKeepsAFileThatNamesNoAction() throws Exception
  {
    saveCourse(RUN + "E8", "Endbands", "Bring silk");
    File pkg = newPackage("bb6.zip");
    run("export", RUN + "E8", pkg.getPath());
    File dir = newPackage("bb5");
    ZipUtil.unzip(pkg, dir);
    new File(dir, CxPackageInfo.PACKAGE_INFO_FILE_NAME).delete();
    File manifest = new File(dir, "imsmanifest.xml");
    Files.write(manifest.toPath(), new String(Files.readAllBytes(manifest.toPath()), "UTF-8")
        .replace("<organization identifier=\"toc00001\"/>", "<organization identifier=\"toc00001\"><item identifier=\"itm00001\" title=\"Course Documents\">"
            + "<item identifier=\"itm00002\" identifierref=\"res00009\" title=\"Syllabus\"/></item></organization>")
        .replace("</resources>", "<resource bb:file=\"res00009.dat\" bb:title=\"Syllabus\" identifier=\"res00009\" type=\"resource/x-bb-document\" xml:base=\"res00009\"/></resources>")
        .getBytes("UTF-8"));
    // a 5.x document whose FILEREF has no FILEACTION
    Files.write(new File(dir, "res00009.dat").toPath(), ("<CONTENT id=\"_1_1\"><TITLE value=\"Syllabus\"/>"
        + "<FILES><FILEREF><RELFILE value=\"syllabus.txt\"/><LINKNAME value=\"The syllabus\"/></FILEREF></FILES></CONTENT>").getBytes("UTF-8"));
    // The folder named by the resource's xml:base holds the file that RELFILE names.
    new File(dir, "res00009").mkdirs();
    Files.write(new File(dir, "res00009/syllabus.txt").toPath(), "Week 1: sewing".getBytes("UTF-8"));
    run("import", RUN + "I8", dir.getPath());
    // The left joins keep the content row even without a file. The expected text then holds only
    // when the file and its link name were attached.
    assertEquals("Syllabus syllabus.txt The syllabus", value("select concat_ws(' ', cc.title, f.file_name, f.link_name) from course_contents cc"
        + " join course_main c on c.pk1 = cc.crsmain_pk1 left join course_contents_files cf on cf.course_contents_pk1 = cc.pk1 left join files f on f.pk1 = cf.files_pk1"
        + " where cc.title = 'Syllabus' and c.course_id = ?", RUN + "I8"));
  }

  @Test
  public void exportOfAMissingCourseFails() throws Exception
  {
    // The failed export must not create the course either.
    assertEquals(ResultCode.FAILURE, run("export", RUN + "NONE", newPackage("none.zip").getPath()));
    assertNull(title(RUN + "NONE"));
  }

  /**
   * Writes each [name, text] pair as one UTF-8 entry, in array order.
   */
  private static void zip(File zip, String[][] files) throws Exception
  {
    ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
    for (int i = 0; i < files.length; i++)
    {
      out.putNextEntry(new ZipEntry(files[i][0]));
      out.write(files[i][1].getBytes("UTF-8"));
      out.closeEntry();
    }
    out.close();
  }

  /**
   * The manifest lists three packs (course, announcement, pool), each naming a meta file and a
   * data file. Those files follow as entries of their own.
   */
  private static final String[][] V4_PACKAGE = {
    { "META-INF/MANIFEST.IMS", "<MANIFEST><PACK id=\"p1\"><META type=\"course/x-bb-course\" name=\"c.meta\"/><DATA name=\"c.dat\"/></PACK>"
                               + "<PACK id=\"p2\"><META type=\"resource/x-bb-announcement\" name=\"a.meta\"/><DATA name=\"a.dat\"/></PACK>"
                               + "<PACK id=\"p3\"><META type=\"assessment/x-bb-pool\" name=\"p.meta\"/><DATA name=\"p.dat\"/></PACK></MANIFEST>" },
    { "c.meta", "<COURSE id=\"c1\"><COURSEKEY value=\"V4\"/><TITLE>Papermaking</TITLE><ISAVAILABLE value=\"true\"/></COURSE>" },
    { "c.dat", "<COURSEDATA/>" },
    { "a.meta", "<ANNOUNCEMENT id=\"a1\"><TITLE>Vats are filled</TITLE><DESCRIPTION>Bring aprons.</DESCRIPTION></ANNOUNCEMENT>" },
    { "a.dat", "<ANNOUNCEMENTDATA/>" },
    { "p.meta", "<POOL id=\"pl1\"><TITLE>Sheet forming</TITLE></POOL>" },
    { "p.dat", "<POOLDATA><QUESTION_ESSAY id=\"q1\"><TEXT>Why couch a sheet?</TEXT><CORRECT_TEXT>To lift it off the mould.</CORRECT_TEXT></QUESTION_ESSAY></POOLDATA>" } };

  @Test
  public void version4PackageIsConvertedOnImport() throws Exception
  {
    File pkg = newPackage("v4.zip");
    zip(pkg, V4_PACKAGE);
    run("import", RUN + "V4", pkg.getPath());
    assertEquals("Papermaking", title(RUN + "V4"));
    assertEquals("Vats are filled", announcements(RUN + "V4"));
    // The essay keeps its model answer.
    String pool = value("select group_concat(q.data) from qti_asi_data q join course_main c on c.pk1 = q.crsmain_pk1 where c.course_id = ?", RUN + "V4");
    // The essay's CORRECT_TEXT must appear as a text element in the stored question data.
    assertTrue(pool, pool.contains("<text>To lift it off the mould.</text>"));
  }

  @Test
  public void version4PackageInADirectoryIsConvertedAndKept() throws Exception
  {
    File dir = newPackage("v4");
    // Writes the same entries as plain files. The META-INF folder is created for the manifest.
    for (int i = 0; i < V4_PACKAGE.length; i++)
    {
      File file = new File(dir, V4_PACKAGE[i][0]);
      file.getParentFile().mkdirs();
      Files.write(file.toPath(), V4_PACKAGE[i][1].getBytes("UTF-8"));
    }
    run("import", RUN + "V5", dir.getPath());
    assertEquals("Vats are filled", announcements(RUN + "V5"));
    // The directory is the user's own package, used in place: the import leaves it as it was.
    assertTrue(new File(dir, "META-INF/MANIFEST.IMS").exists());
  }

  @Test
  public void anElementWhoseBufferFileCannotBeWrittenIsNotAdded() throws Exception
  {
    // createEmptyElement returns the path of the element's buffer file. The test relies on those
    // names being consecutive numbers.
    ArchiveHandler archive = new ArchiveHandlerDir();
    File first = new File(archive.createEmptyElement("first.txt"));
    // The next element's buffer file name is taken by a folder, so its data cannot be written.
    File taken = new File(first.getParentFile(), "" + (Integer.parseInt(first.getName()) + 1));
    taken.mkdir();
    try
    {
      archive.addElement("second.txt", "Deckle edges".getBytes("UTF-8"));
      // A null actual file name means the element was not registered.
      assertNull(archive.getActualFilename("second.txt"));
    }
    finally
    {
      // The folder is removed before the elements are cleared, whether or not the assertion held.
      taken.delete();
      archive.removeAllElements();
    }
  }

  @Test
  public void cartridgeIsDownloadedAndProtectsItsCourse() throws Exception
  {
    // Binding the port and closing it again checks that it is free. If the bind is refused, the
    // test is skipped rather than failed.
    boolean free = true;
    try
    {
      new ServerSocket(80).close();
    }
    catch (Exception e)
    {
      free = false;
    }
    Assume.assumeTrue("the cartridge server needs port 80 of this machine", free);

    File dir = Files.createTempDirectory("carts").toFile();
    saveCourse(RUN + "C0", "Letterpress", "Ink the rollers");
    run("export", RUN + "C0", new File(dir, RUN.toLowerCase() + "a.zip").getPath());
    // Two copies of one package serve as two sessions, "a" and "b", each described as its own
    // cartridge.
    Files.copy(new File(dir, RUN.toLowerCase() + "a.zip").toPath(), new File(dir, RUN.toLowerCase() + "b.zip").toPath());
    cartridge(dir, RUN.toLowerCase() + "a", "CART-A-" + RUN);
    cartridge(dir, RUN.toLowerCase() + "b", "CART-B-" + RUN);

    com.sun.net.httpserver.HttpServer server = new CartridgeServer(dir).start(80);
    try
    {
      // Restoring from a cartridge session fails, even for the known session "a".
      assertEquals(ResultCode.FAILURE, run("restore", RUN + "C1", "CCAP://localhost/sid=" + RUN.toLowerCase() + "a"));
      // The server answers an unknown session with 404: the download fails cleanly.
      assertEquals(ResultCode.FAILURE, run("import", RUN + "C1", "CCAP://localhost/sid=" + RUN.toLowerCase() + "x"));
      // Import from session "a" creates C1 and links it to cartridge A.
      run("import", RUN + "C1", "CCAP://localhost/sid=" + RUN.toLowerCase() + "a");
      assertEquals("CART-A-" + RUN, value("select cr.cartridge_id from course_main c join cartridge cr on cr.pk1 = c.cartridge_pk1 where c.course_id = ?", RUN + "C1"));
      assertEquals("Ink the rollers", announcements(RUN + "C1"));

      // A course that holds one cartridge takes no package of another.
      assertEquals(ResultCode.FAILURE, run("import", RUN + "C1", "CCAP://localhost/sid=" + RUN.toLowerCase() + "b"));
      // The failed import of cartridge B leaves C1 linked to cartridge A.
      assertEquals("CART-A-" + RUN, value("select cr.cartridge_id from course_main c join cartridge cr on cr.pk1 = c.cartridge_pk1 where c.course_id = ?", RUN + "C1"));
    }
    finally
    {
      // Stops the server with no delay, even when an assertion failed.
      server.stop(0);
    }
  }

  /**
   * Writes the properties file for a session id into the served directory, giving the cartridge
   * id, title and publisher.
   */
  private static void cartridge(File dir, String sid, String id) throws Exception
  {
    Properties props = new Properties();
    props.setProperty("id", id);
    props.setProperty("title", "Cartridge " + id);
    props.setProperty("publisher", "Test Press");
    FileOutputStream out = new FileOutputStream(new File(dir, sid + ".properties"));
    props.store(out, null);
    out.close();
  }

  /**
   * The folder names "res00001" and "my file" stay as given. Only the last part is encoded and
   * marked with "@".
   */
  @Test
  public void aPackagePathEncodesOnlyItsFileNameAndKeepsItsFolders()
  {
    // PackageEntry.getFile and the export modules look a file up under this encoded path.
    assertEquals("res00001/my file/@6d792066696c65", FileUtil.encodeFilePath("res00001/my file/my file"));
  }

  @Test
  public void anEncodedFileLookupFindsOnlyThatFile() throws Exception
  {
    // The export and import modules look each course file up this way before copying it.
    File dir = Files.createTempDirectory("lookup").toFile();
    new File(dir, "eport.txt").createNewFile();
    new File(dir, "6d792066696c65.txt").createNewFile();
    // "eport.txt" shares a suffix with "report.txt" but is not found, and ".keep" finds nothing.
    assertNull(FileUtil.findEncodedFileName(dir, "report.txt"));
    assertNull(FileUtil.findEncodedFileName(dir, ".keep"));
    // The lookup returns the stored encoded name, which keeps the ".txt" extension of the name
    // asked for.
    assertEquals("6d792066696c65.txt", FileUtil.findEncodedFileName(dir, "my file.txt"));
    FileUtil.delete(dir);
  }

  @Test
  public void aPropertyFileUpdateKeepsEveryOtherLine() throws Exception
  {
    File f = File.createTempFile("update", ".properties");
    FileUtil.writeStringToFile("# ports\n\nport=80\nportal=on\nhost:example\n", f);
    // The value is replaced in place. The comment, the blank line, "portal", which shares the
    // key's prefix, and the colon-separated line all stay.
    FileUtil.updatePropertiesFile(f, "port", "81");
    assertEquals("# ports\n\nport=81\nportal=on\nhost:example\n", FileUtil.readStringFromFile(f));
    // Appending drops the existing "port" line and adds the new value at the end.
    FileUtil.appendToPropertiesFile(f, "port", "82");
    assertEquals("# ports\n\nportal=on\nhost:example\nport=82\n", FileUtil.readStringFromFile(f));
    Properties props = new Properties();
    props.setProperty("port", "83");
    // With a Properties object and false, the "port" value is replaced where it now stands, at the
    // end.
    FileUtil.updatePropertiesFile(f, props, false);
    assertEquals("# ports\n\nportal=on\nhost:example\nport=83\n", FileUtil.readStringFromFile(f));
    f.delete();
  }
}
