/*
 * Exercises the course and course-membership persisters and loaders against the database. Every
 * persister and loader comes from the shared persistence manager returned by DataTestSupport.pm()
 * and is cast to its concrete Db type. Each test builds its own rows from ids made by
 * DataTestSupport.tag. The tests cover lookup by course id in any letter case, refusal of a taken
 * course id on insert and on update, a community course loading as Organization, a missing course
 * id, membership lookup, and favorite links that have an empty slot.
 */
package blackboard.persist.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import blackboard.base.BbList;
import blackboard.data.BbLink;
import blackboard.data.DataTestSupport;
import blackboard.data.course.Course;
import blackboard.data.course.CourseMembership;
import blackboard.data.course.Organization;
import blackboard.data.user.User;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.util.ExceptionUtil;

import org.junit.Test;

/**
 * Saves courses and memberships through the persistence service and loads them back (MariaDB).
 */
public class CourseDbPersisterTest
{
  @Test
  public void savedCourseLoadsByCourseIdInAnyCase() throws Exception
  {
    String id = DataTestSupport.tag("Crs");
    DataTestSupport.saveCourse(id);
    CourseDbLoader loader = (CourseDbLoader)DataTestSupport.pm().getLoader(CourseDbLoader.TYPE);
    // Upper-casing the id before the lookup shows that loadByCourseId matches in any case. The
    // assertions expect saveCourse to title the course "Course " plus its id and to use the id as
    // the batch uid.
    Course loaded = loader.loadByCourseId(id.toUpperCase());
    assertEquals("Course " + id, loaded.getTitle());
    // The exact class is checked because a plain course must not come back as a subclass such as
    // Organization.
    assertEquals(Course.class, loaded.getClass());
    assertEquals(id, loader.loadByBatchUid(id).getCourseId());
  }

  @Test
  public void aSecondCourseWithATakenCourseIdIsRefused() throws Exception
  {
    String id = DataTestSupport.tag("Twn");
    DataTestSupport.saveCourse(id);
    CourseDbPersister persister = (CourseDbPersister)DataTestSupport.pm().getPersister(CourseDbPersister.TYPE);
    CourseDbLoader loader = (CourseDbLoader)DataTestSupport.pm().getLoader(CourseDbLoader.TYPE);
    Course twin = new Course();
    twin.setCourseId(id);
    // The batch uid is distinct, so the only clash is on the course id, which the COURSE_MAIN_AK1
    // check below pins down.
    twin.setBatchUid(id + "b");
    twin.setTitle("Twin");
    try
    {
      persister.persist(twin);
      fail("a second course was saved with the course id " + id);
    }
    catch (PersistenceException e)
    {
      assertTrue(ExceptionUtil.isSqlConstraintViolation(e, "COURSE_MAIN_AK1"));
    }
    try
    {
      // The refused insert must leave no row. Looking it up by its batch uid has to throw
      // KeyNotFoundException, and the empty catch is the passing path.
      loader.loadByBatchUid(id + "b");
      fail("the refused course was saved");
    }
    catch (KeyNotFoundException e)
    {
    }
    // So is a course renamed to it (an update): it keeps its own id; a free id and its own are saved.
    Course other = DataTestSupport.saveCourse(id + "o");
    other.setCourseId(id);
    try
    {
      persister.persist(other);
      fail("a course was renamed to the course id " + id);
    }
    catch (PersistenceException e)
    {
      assertTrue(ExceptionUtil.isSqlConstraintViolation(e, "COURSE_MAIN_AK1"));
    }
    // After the failed rename, the stored row still has its old course id, even though the object
    // in memory was changed.
    assertEquals(id + "o", loader.loadByBatchUid(id + "o").getCourseId());
    // Renaming to a free id, and then saving again with the course's own unchanged id, must both
    // succeed, so the uniqueness check does not clash with the row itself.
    other.setCourseId(id + "n");
    persister.persist(other);
    other.setTitle("Kept");
    persister.persist(other);
    assertEquals("Kept", loader.loadByCourseId(id + "n").getTitle());
  }

  @Test
  public void communityCourseLoadsAsOrganization() throws Exception
  {
    CourseDbPersister persister = (CourseDbPersister)DataTestSupport.pm().getPersister(CourseDbPersister.TYPE);
    Course org = new Course();
    org.setCourseId(DataTestSupport.tag("Org"));
    org.setTitle("Club");
    // The COMMUNITY service level is what makes loadById return an Organization rather than a
    // plain Course.
    org.setServiceLevelType(Course.ServiceLevel.COMMUNITY);
    persister.persist(org);
    Course loaded = ((CourseDbLoader)DataTestSupport.pm().getLoader(CourseDbLoader.TYPE)).loadById(org.getId());
    assertTrue(loaded instanceof Organization);
  }

  @Test(expected = KeyNotFoundException.class)
  public void unknownCourseIdIsNotFound() throws Exception
  {
    ((CourseDbLoader)DataTestSupport.pm().getLoader(CourseDbLoader.TYPE)).loadByCourseId(DataTestSupport.tag("None"));
  }

  @Test
  public void membershipLoadsByCourseAndUser() throws Exception
  {
    Course course = DataTestSupport.saveCourse(DataTestSupport.tag("Mem"));
    User user = DataTestSupport.saveUser(DataTestSupport.tag("mem"));
    DataTestSupport.enrol(course, user);
    CourseMembershipDbLoader loader = (CourseMembershipDbLoader)DataTestSupport.pm().getLoader(CourseMembershipDbLoader.TYPE);
    CourseMembership loaded = loader.loadByCourseAndUserId(course.getId(), user.getId());
    assertEquals(CourseMembership.Role.STUDENT, loaded.getRole());
    // Exactly one membership on the fresh course shows that enrol created a single row.
    assertEquals(1, loader.loadByCourseId(course.getId()).size());
  }

  @Test
  public void aLinkAfterAnEmptySlotKeepsItsSlotWhenTheMembershipIsSavedAgain() throws Exception
  {
    Course course = DataTestSupport.saveCourse(DataTestSupport.tag("Lnk"));
    CourseMembership membership = DataTestSupport.enrol(course, DataTestSupport.saveUser(DataTestSupport.tag("lnk")));
    BbList links = new BbList();
    // A null first element leaves slot 0 empty, so the link sits in slot 1.
    links.add(null);
    links.add(new BbLink("Two", "http://two.example/", "second"));
    membership.setFavoriteLinks(links);
    CourseMembershipDbPersister persister = (CourseMembershipDbPersister)DataTestSupport.pm().getPersister(CourseMembershipDbPersister.TYPE);
    persister.persist(membership);
    CourseMembershipDbLoader loader = (CourseMembershipDbLoader)DataTestSupport.pm().getLoader(CourseMembershipDbLoader.TYPE);
    // A freshly loaded copy is saved, not the object in memory, so the second save starts from
    // what the loader rebuilt from the stored slots.
    persister.persist(loader.loadById(membership.getId()));
    BbList loaded = loader.loadById(membership.getId()).getFavoriteLinks();
    // A size of 2 with the link at index 1 means the empty slot survived both saves, and the link
    // did not shift down to index 0.
    assertEquals(2, loaded.size());
    assertEquals("Two", ((BbLink)loaded.get(1)).getName());
  }
}
