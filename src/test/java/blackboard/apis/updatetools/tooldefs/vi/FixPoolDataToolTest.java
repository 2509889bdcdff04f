/*
 * Builds courses, pools, tests with random blocks and a recorded answer through the assessment API
 * and direct SQL, then runs FixPoolDataTool in a separate process and checks where each block
 * points. Three courses cover the cases: a block whose pool is in another course, a block whose
 * pool reference is set to 0, and a course that already holds a pool of the same name and size.
 * All rows carry TAG, so removeRows can delete them after the class. BeforeClass must run first:
 * it initializes services, sets the default virtual installation as context and opens the shared
 * connection that every helper uses.
 */
package blackboard.apis.updatetools.tooldefs.vi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import blackboard.apis.assessment.AssessmentWrapper;
import blackboard.apis.assessment.EssayQuestionWrapper;
import blackboard.apis.assessment.QuestionWrapper;
import blackboard.apis.assessment.RandomBlockWrapper;
import blackboard.base.FormattedText;
import blackboard.data.course.Course;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.persist.course.CourseDbPersister;
import blackboard.apis.updatetools.UpdateToolsTest;
import blackboard.platform.ApplicationLauncherTest;
import blackboard.platform.BbServiceManager;
import blackboard.platform.vxi.service.VirtualInstallationManager;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * FixPoolDataTool run as the README starts it, on random blocks whose pool is in another course or
 * is gone.
 */
public class FixPoolDataToolTest
{
  /**
   * nanoTime modulo 1000000 gives up to six digits, with a sign when negative, so repeated runs
   * use different course ids; for example 123456789 gives H9Pool456789.
   */
  private static final String TAG = "H9Pool" + (System.nanoTime() % 1000000);

  /**
   * Shared connection, opened before the first test and closed after the last cleanup statement.
   */
  private static Connection _db;

  @BeforeClass
  public static void initServices() throws Exception
  {
    BbServiceManager.init(new File(ApplicationLauncherTest.SERVICES).getAbsolutePath());
    // The default virtual installation becomes the context before any course or assessment is
    // persisted here.
    BbServiceManager.getContextManager().setContext(((VirtualInstallationManager)BbServiceManager
        .lookupService(VirtualInstallationManager.class)).getDefaultVirtualInstallation());
    _db = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", "");
  }

  @AfterClass
  public static void removeRows() throws Exception
  {
    // Deletes the assessments of tagged courses, then result rows with their x rows, then
    // gradebook rows with attempts, and the courses last.
    UpdateToolsTest.update(_db, "DELETE q FROM qti_asi_data q JOIN course_main c ON c.pk1 = q.crsmain_pk1 WHERE c.course_id LIKE ?", TAG + "%");
    UpdateToolsTest.update(_db, "DELETE r, x FROM qti_result_data r JOIN x_qti_result_data x ON x.descendant_pk1 = r.pk1 WHERE r.asi_title = ?", TAG);
    UpdateToolsTest.update(_db, "DELETE a, gg, gm FROM gradebook_main gm JOIN gradebook_grade gg ON gg.gradebook_main_pk1 = gm.pk1 "
                                + "JOIN attempt a ON a.gradebook_grade_pk1 = gg.pk1 WHERE gm.title = ?", TAG);
    UpdateToolsTest.update(_db, "DELETE FROM course_main WHERE course_id LIKE ?", TAG + "%");
    _db.close();
  }

  private static Course course(String suffix) throws Exception
  {
    Course course = new Course();
    course.setCourseId(TAG + suffix);
    course.setBatchUid(TAG + suffix);
    course.setTitle(TAG + suffix);
    CourseDbPersister.Default.getInstance().persist(course);
    return course;
  }

  /**
   * A pool holding two essay questions, Explain. first and Describe. second, so a copy can be
   * checked for size and order.
   */
  private static AssessmentWrapper pool(Course course, String name) throws Exception
  {
    AssessmentWrapper pool = AssessmentWrapper.create(course.getId(), AsiMetadata.BbmdAssessmentType.POOL);
    pool.setName(name);
    pool.persist();
    EssayQuestionWrapper essay = (EssayQuestionWrapper)QuestionWrapper.create(pool.getMainSection(),
        AsiMetadata.BbmdQuestionType.ESSAY);
    essay.setFormattedText(new FormattedText("Explain.", FormattedText.Type.PLAIN_TEXT));
    essay.persist();
    EssayQuestionWrapper second = (EssayQuestionWrapper)QuestionWrapper.create(pool.getMainSection(),
        AsiMetadata.BbmdQuestionType.ESSAY);
    second.setFormattedText(new FormattedText("Describe.", FormattedText.Type.PLAIN_TEXT));
    second.persist();
    return pool;
  }

  /**
   * A test in the given course whose random block draws one question from the given pool.
   */
  private static RandomBlockWrapper block(Course course, String testName, AssessmentWrapper pool) throws Exception
  {
    AssessmentWrapper test = AssessmentWrapper.create(course.getId(), AsiMetadata.BbmdAssessmentType.TEST);
    test.setName(testName);
    test.persist();
    RandomBlockWrapper block = RandomBlockWrapper.create(test.getId());
    block.setSourceId(pool.getId());
    block.setNumberOfQuestions(1);
    block.persist();
    return block;
  }

  private static int insert(String sql, Object... values) throws Exception
  {
    return UpdateToolsTest.insert(_db, sql, values);
  }

  /** An attempt on the block's test in its course, with one answer to the question. */
  private static int answer(RandomBlockWrapper block, String questionPk1) throws Exception
  {
    // Takes the second '_'-separated part of the external id, the pk1; for an id of the form
    // _123_1 this is 123.
    String test = block.getAssessment().getId().toExternalString().split("_")[1];
    String course = block.getAssessment().getCourseId().toExternalString().split("_")[1];
    // Chains gradebook column, grade, root result and attempt, then an item result for the
    // question, linked to the root in x_qti_result_data.
    int gm = insert("INSERT INTO gradebook_main (qti_asi_data_pk1, crsmain_pk1, title) VALUES (?, ?, ?)", test, course, TAG);
    int gg = insert("INSERT INTO gradebook_grade (gradebook_main_pk1) VALUES (?)", gm);
    int root = insert("INSERT INTO qti_result_data (qti_asi_data_pk1, asi_title) VALUES (?, ?)", test, TAG);
    insert("INSERT INTO attempt (qti_result_data_pk1, gradebook_grade_pk1) VALUES (?, ?)", root, gg);
    int item = insert("INSERT INTO qti_result_data (parent_pk1, qti_asi_data_pk1, asi_title) VALUES (?, ?, ?)", root, questionPk1, TAG);
    UpdateToolsTest.update(_db, "INSERT INTO x_qti_result_data VALUES (?, ?, 1)", root, item);
    return item;
  }

  private static String poolOf(RandomBlockWrapper block) throws Exception
  {
    // The block's pool data, or an empty string when its pool is missing or lies in another
    // course.
    PreparedStatement stmt = UpdateToolsTest.prepare(_db, "SELECT p.data FROM qti_asi_data b JOIN qti_asi_data p ON p.pk1 = b.objectbank_pk1 "
                                                     + "WHERE b.pk1 = ? AND p.crsmain_pk1 = b.crsmain_pk1", block.getId().toExternalString().split("_")[1]);
    ResultSet rs = stmt.executeQuery();
    String data = rs.next() ? rs.getString(1) : "";
    stmt.close();
    return data;
  }

  @Test
  public void blocksOfPoolsInOtherCoursesOrGoneArePointedAtPoolsOfTheirOwnCourse() throws Exception
  {
    Course owner = course("A");
    Course copier = course("B");
    Course matcher = course("C");
    AssessmentWrapper bank = pool(owner, "Shared bank");
    RandomBlockWrapper copied = block(copier, "Quiz B", bank);
    RandomBlockWrapper lost = block(copier, "Quiz B2", bank);
    AssessmentWrapper sameBank = pool(matcher, "Shared bank");
    RandomBlockWrapper matched = block(matcher, "Quiz C", bank);
    // An objectbank_pk1 of 0 makes the block's pool count as gone.
    UpdateToolsTest.update(_db, "UPDATE qti_asi_data SET objectbank_pk1 = 0 WHERE pk1 = ?", lost.getId().toExternalString().split("_")[1]);
    String question = ((QuestionWrapper)bank.getMainSection().getContents().get(0)).getId().toExternalString().split("_")[1];
    // The answer names the original bank's question, so the tool must move it to the copy.
    int result = answer(copied, question);

    ApplicationLauncherTest.Run run = ApplicationLauncherTest.runJava("blackboard.platform.ApplicationLauncher", new String[] {
        "-S", ApplicationLauncherTest.SERVICES, "-A", "blackboard.apis.updatetools.CommandLineToolInvokerApp",
        "blackboard.apis.updatetools.tooldefs.vi.FixPoolDataTool", "localhost" });
    assertEquals(run.output, 0, run.status);

    // no match in course B: the pool is copied there; C has a pool of that name and size
    assertTrue(poolOf(copied).contains("Shared bank[Repaired]"));
    // the copy holds one copy of each question, and the answer now names the copy of its question
    String copiedQuestions = "FROM qti_asi_data q JOIN qti_asi_data b ON b.pk1 = ? "
                             + "JOIN x_qti_asi_data x ON x.ancestor_pk1 = b.objectbank_pk1 AND x.descendant_pk1 = q.pk1 WHERE q.bbmd_asi_type = '3'";
    String copiedPk1 = copied.getId().toExternalString().split("_")[1];
    assertEquals(2, UpdateToolsTest.count(_db, "SELECT COUNT(*) " + copiedQuestions, copiedPk1));
    // Exactly one copied question is the Explain. essay, and it is the one the answer now names.
    assertEquals(1, UpdateToolsTest.count(_db, "SELECT COUNT(*) " + copiedQuestions + " AND q.data LIKE '%Explain.%' AND q.pk1 = "
                                                     + "(SELECT qti_asi_data_pk1 FROM qti_result_data WHERE pk1 = ?)", copiedPk1, result));
    // A block with no pool gets an empty pool in its own course.
    assertTrue(poolOf(lost).contains("Empty Pool"));
    // Course C already has a pool of the same name and size, so its block is pointed at it instead
    // of a copy.
    assertEquals(sameBank.getId(), RandomBlockWrapper.loadById(matched.getId()).getAsiWrapper().getObjectBankId());
  }

  @Test
  public void anArgumentBesidesTheHostIsRefused() throws Exception
  {
    ApplicationLauncherTest.Run run = ApplicationLauncherTest.runJava("blackboard.platform.ApplicationLauncher", new String[] {
        "-S", ApplicationLauncherTest.SERVICES, "-A", "blackboard.apis.updatetools.CommandLineToolInvokerApp",
        "blackboard.apis.updatetools.tooldefs.vi.FixPoolDataTool", "localhost", "all" });
    assertEquals(run.output, ApplicationLauncherTest.FAILURE_STATUS, run.status);
    assertTrue(run.output, run.output.contains("Usage Error: run-tool {virtual-host}"));
  }
}
