/*
 * Covers two course-scoped navigation features. The first deletes every navigation item of one
 * course by its course id. The second reads a map-style course menu's tool-panel setting from the
 * course registry. Each test makes its own courses, so the counts and values refer only to rows it
 * created.
 */
package blackboard.persist.navigation;

import static org.junit.Assert.assertEquals;

import blackboard.data.DataTestSupport;
import blackboard.data.course.Course;
import blackboard.data.navigation.CourseMenu;
import blackboard.data.navigation.CourseNavigationItem;
import blackboard.data.registry.CourseRegistryUtil;
import blackboard.persist.BbPersistenceManager;

import org.junit.Test;

/**
 * Deletes the navigation items of one course by its course id: all items of that course go, those
 * of another course stay.
 */
public class CourseNavigationItemDbPersisterTest
{
  @Test
  public void deleteByCourseIdRemovesOnlyThatCoursesItems() throws Exception
  {
    BbPersistenceManager pm = DataTestSupport.pm();
    Course first = DataTestSupport.saveCourse(DataTestSupport.tag("nav"));
    Course second = DataTestSupport.saveCourse(DataTestSupport.tag("nav"));
    CourseNavigationItemDbPersister persister = (CourseNavigationItemDbPersister)pm.getPersister(CourseNavigationItemDbPersister.TYPE);
    CourseNavigationItemDbLoader loader = (CourseNavigationItemDbLoader)pm.getLoader(CourseNavigationItemDbLoader.TYPE);
    // Two items of the first course: a delete by pk1 could remove at most one of them.
    Course[] courses = { first, first, second };
    // Each pass saves one enabled announcements item for the course at that index: two items for
    // the first course and one for the second.
    for (int i = 0; i < courses.length; i++)
    {
      CourseNavigationItem item = new CourseNavigationItem();
      item.setCourseId(courses[i].getId());
      item.setInternalHandle("cp_announcements");
      item.setIsEnabled(true);
      persister.persist(item);
    }

    // Only the first course's id is passed, so the second course's item acts as the control.
    persister.deleteByCourseId(first.getId());

    // Both of the first course's items must be gone, and the second course's single item must be
    // kept.
    assertEquals(0, loader.loadByCourseId(first.getId()).size());
    assertEquals(1, loader.loadByCourseId(second.getId()).size());
  }

  @Test
  public void aCourseInTheMapViewReadsItsMapToolPanelSettings() throws Exception
  {
    // The returned manager is discarded; the call is made only for its setup before the registry
    // is used.
    DataTestSupport.pm();
    Course course = DataTestSupport.saveCourse(DataTestSupport.tag("menu"));
    // Setting the menu style to the map value is what puts the course in the map view.
    CourseRegistryUtil.setString(course.getId(), CourseMenu._keyMenuStyle, CourseMenu._strKeyMap);
    // The colour is stored under the key built by buildMapSummaryKey with false. The menu must
    // find it when asked by the plain attribute key.
    CourseRegistryUtil.setString(course.getId(), CourseMenu.buildMapSummaryKey(CourseMenu._keyToolPanelHeaderBgColor, false), "000000");

    CourseMenu menu = new CourseMenu(course);

    assertEquals("000000", menu.getToolPanelStringAttribute(CourseMenu._keyToolPanelHeaderBgColor));
  }
}
