/*
 * Saves a course and two groups with the same title through the group persister. It then asks the
 * multiselect for the groups not yet chosen. With an empty selection both groups must come back,
 * so they must not be merged by title.
 */
package blackboard.servlet.util;

import static org.junit.Assert.assertEquals;

import blackboard.data.DataTestSupport;
import blackboard.data.course.Course;
import blackboard.data.course.Group;
import blackboard.persist.course.GroupDbPersister;

import java.util.Collections;

import org.junit.Test;

/**
 * The widget lists every group of a course, also two that share a title.
 */
public class CourseGroupMultiselectTest
{
  @Test
  public void groupsWithTheSameTitleAreBothListed() throws Exception
  {
    Course course = DataTestSupport.saveCourse(DataTestSupport.tag("Cgm"));
    GroupDbPersister persister = (GroupDbPersister)DataTestSupport.pm().getPersister(GroupDbPersister.TYPE);
    // Two passes persist two separate Group objects under one course, both titled "Team".
    for (int i = 0; i < 2; i++)
    {
      Group group = new Group();
      group.setCourseId(course.getId());
      group.setTitle("Team");
      persister.persist(group);
    }

    CourseGroupMultiselect cgms = CourseGroupMultiselect.createNewInstance("groups", course.getId(), Collections.EMPTY_LIST);
    assertEquals(2, cgms.getUnselectedGroupsAsMultiSelectBeans().size());
  }
}
