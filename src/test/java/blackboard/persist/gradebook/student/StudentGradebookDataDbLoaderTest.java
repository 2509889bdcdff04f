/*
 * Saves one 50-point quiz item in a fresh course, with grades 40 and 30 from two newly enrolled
 * students. It then loads the gradebook rows for the first student's membership. That student's
 * row must carry their own score and the item's class average, and OutcomeDefinitionDbLoader must
 * compute the same average for the item.
 */
package blackboard.persist.gradebook.student;

import static org.junit.Assert.assertEquals;

import blackboard.data.DataTestSupport;
import blackboard.data.course.Course;
import blackboard.data.course.CourseMembership;
import blackboard.data.gradebook.Lineitem;
import blackboard.data.gradebook.Score;
import blackboard.data.gradebook.student.StudentGradebookData;
import blackboard.persist.gradebook.LineitemDbPersister;
import blackboard.persist.gradebook.ScoreDbPersister;
import blackboard.persist.gradebook.impl.OutcomeDefinitionDbLoader;

import java.util.List;

import org.junit.Test;

/**
 * A student's gradebook rows carry the student's latest score and the class average of the item.
 */
public class StudentGradebookDataDbLoaderTest
{
  @Test
  public void itemRowHasOwnScoreAndClassAverage() throws Exception
  {
    Course course = DataTestSupport.saveCourse(DataTestSupport.tag("Sgd"));
    Lineitem item = new Lineitem();
    item.setCourseId(course.getId());
    item.setName("Quiz");
    item.setPointsPossible(50);
    item.setType("Quiz");
    item.setIsAvailable(true);
    ((LineitemDbPersister)DataTestSupport.pm().getPersister(LineitemDbPersister.TYPE)).persist(item);
    String[] grades = { "40", "30" };
    CourseMembership first = null;
    for (int i = 0; i < grades.length; i++)
    {
      CourseMembership membership = DataTestSupport.enrol(course, DataTestSupport.saveUser(DataTestSupport.tag("sgd")));
      // Keeps the first membership, whose grade is 40, for the row load below.
      first = (first == null) ? membership : first;
      Score score = new Score();
      score.setLineitemId(item.getId());
      score.setCourseMembershipId(membership.getId());
      score.setGrade(grades[i]);
      ((ScoreDbPersister)DataTestSupport.pm().getPersister(ScoreDbPersister.TYPE)).persist(score);
    }

    // loadItems takes a membership id, not a user id, so the rows belong to that one enrolment.
    List rows = ((StudentGradebookDataDbLoader)DataTestSupport.pm().getLoader(StudentGradebookDataDbLoader.TYPE)).loadItems(first.getId());
    assertEquals(1, rows.size());
    StudentGradebookData row = (StudentGradebookData)rows.get(0);
    assertEquals("Quiz", row.getTitle());
    // The row's score is a Float object, so it is compared with a Float of 40, not with a
    // primitive.
    assertEquals(new Float(40), row.getScore());
    // The class average is the mean of both grades: (40 + 30) / 2 = 35.
    assertEquals(new Float(35), row.getClassAverage());
    // The delta is zero, so the second loader must also give exactly 35.
    assertEquals(35f, ((OutcomeDefinitionDbLoader)DataTestSupport.pm().getLoader(OutcomeDefinitionDbLoader.TYPE)).loadClassAverageById(item.getId()), 0f);
  }
}
