/*
 * Builds a course with one gradebook item and one grade per student. It then writes the course's
 * grade report for a reporting period into a byte stream and checks the CSV lines.
 * courseWithGrades does the setup for both tests. GradeRecordDbLoader.loadByCourse must write one
 * line per grade of an item whose type matches the period, and it must throw KeyNotFoundException
 * when the course has no item for that period.
 */
package blackboard.persist.gradebook.impl.bb5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import blackboard.base.BbList;
import blackboard.data.DataTestSupport;
import blackboard.data.course.Course;
import blackboard.data.course.CourseMembership;
import blackboard.data.gradebook.Lineitem;
import blackboard.data.gradebook.Score;
import blackboard.persist.DataType;
import blackboard.persist.gradebook.LineitemDbPersister;
import blackboard.persist.gradebook.ScoreDbLoader;
import blackboard.persist.gradebook.ScoreDbPersister;

import blackboard.data.gradebook.ReportingPeriod;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.gradebook.GradeRecordDbLoader;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Saves a gradebook item with grades and writes the gradebook report of the course as
 * ReportUtility.main does (GradeRecordDbLoader.loadByCourse to a stream), then reads the CSV lines.
 */
public class ReportUtilityTest
{
  /**
   * Saves a course with a batch uid, one 100-point available item whose type is the given period
   * label, and one enrolled user and score for each entry of students and grades; the two arrays
   * must be the same length. Each user name is the course id followed by the student's suffix,
   * which is how the report lines are matched later. Asserts that every score was stored before it
   * returns.
   */
  static Course courseWithGrades(String period, String[] students, String[] grades) throws Exception
  {
    Course course = new Course();
    course.setCourseId(DataTestSupport.tag("Rpt"));
    // The report's first column is the batch uid, so the course needs one.
    course.setBatchUid(course.getCourseId() + "-B");
    course.setTitle("Report");
    // the SYSTEM data source of db/06-admin.sql
    course.setDataSourceId(DataTestSupport.pm().generateId(DataType.NULL_DATA_TYPE, "_1_1"));
    ((blackboard.persist.course.CourseDbPersister)DataTestSupport.pm().getPersister("CourseDbPersister")).persist(course);
    Lineitem item = new Lineitem();
    item.setCourseId(course.getId());
    item.setName("Exam");
    item.setPointsPossible(100);
    // The item type carries the period label. The FINAL test below shows that the report selects
    // items by it.
    item.setType(period);
    item.setIsAvailable(true);
    ((LineitemDbPersister)DataTestSupport.pm().getPersister(LineitemDbPersister.TYPE)).persist(item);
    for (int i = 0; i < students.length; i++)
    {
      CourseMembership membership = DataTestSupport.enrol(course, DataTestSupport.saveUser(course.getCourseId() + students[i]));
      Score score = new Score();
      score.setLineitemId(item.getId());
      score.setCourseMembershipId(membership.getId());
      score.setGrade(grades[i]);
      ((ScoreDbPersister)DataTestSupport.pm().getPersister(ScoreDbPersister.TYPE)).persist(score);
    }
    BbList scores = ((ScoreDbLoader)DataTestSupport.pm().getLoader(ScoreDbLoader.TYPE)).loadByLineitemId(item.getId());
    assertEquals(students.length, scores.size());
    return course;
  }

  @Test
  public void reportWritesOneLinePerGradeOfThePeriod() throws Exception
  {
    Course course = courseWithGrades("Midterm Exam", new String[] { "ann", "bob" }, new String[] { "85", "72" });
    GradeRecordDbLoader loader = (GradeRecordDbLoader)DataTestSupport.pm().getLoader("GradeRecordDbLoader");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    loader.loadByCourse(ReportingPeriod.MIDTERM, course, out);
    // The text is split on any line break (\R), so the count holds whatever line separator the
    // writer uses.
    List lines = Arrays.asList(out.toString().split("\\R"));
    assertEquals(2, lines.size());
    // Each line is batch uid, user name, period label and grade. For ann with 85 that is "<batch
    // uid>,<course id>ann,Midterm Exam,85". contains is used because the order of the lines is not
    // asserted.
    assertTrue(lines.contains(course.getBatchUid() + "," + course.getCourseId() + "ann,Midterm Exam,85"));
    assertTrue(lines.contains(course.getBatchUid() + "," + course.getCourseId() + "bob,Midterm Exam,72"));
  }

  @Test(expected = KeyNotFoundException.class)
  public void periodWithoutGradebookItemIsNotFound() throws Exception
  {
    // The only item is a midterm, so asking for the FINAL period finds no item and must throw.
    Course course = courseWithGrades("Midterm Exam", new String[] { "cid" }, new String[] { "91" });
    GradeRecordDbLoader loader = (GradeRecordDbLoader)DataTestSupport.pm().getLoader("GradeRecordDbLoader");
    loader.loadByCourse(ReportingPeriod.FINAL, course, new ByteArrayOutputStream());
  }
}
