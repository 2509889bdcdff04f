/*
 * Checks that the course registry returns the caller's default for a key that was never stored,
 * and that two stores to the same key leave one entry holding the latest value.
 */
package blackboard.data.registry;

import static org.junit.Assert.assertEquals;

import blackboard.data.DataTestSupport;
import blackboard.data.course.Course;
import blackboard.persist.registry.CourseRegistryEntryDbLoader;

import org.junit.Test;

/**
 * A course registry value falls back to the default until it is stored; storing again updates the
 * one entry (table course_registry).
 */
public class CourseRegistryUtilTest
{
  @Test
  public void valueFallsBackToDefaultUntilStoredAndIsUpdatedInPlace() throws Exception
  {
    Course course = DataTestSupport.saveCourse(DataTestSupport.tag("Reg"));
    assertEquals("1024", CourseRegistryUtil.getString(course.getId(), "disk_usage", "1024"));

    CourseRegistryUtil.setString(course.getId(), "disk_usage", "2048");
    CourseRegistryUtil.setString(course.getId(), "disk_usage", "4096");

    assertEquals("4096", CourseRegistryUtil.getString(course.getId(), "disk_usage", "1024"));
    Registry registry = ((CourseRegistryEntryDbLoader)DataTestSupport.pm().getLoader(CourseRegistryEntryDbLoader.TYPE)).loadRegistryByCourseId(course.getId());
    int count = 0;
    // Counts every entry in the registry of the course created above, where disk_usage is the only
    // key written, so a second stored row instead of an update would make this 2.
    for (java.util.Enumeration e = registry.entries(); e.hasMoreElements(); e.nextElement())
      count++;
    assertEquals(1, count);
  }
}
