/*
 * Tests announcement persistence through the persistence manager from DataTestSupport. A saved
 * announcement must load back with its title, plain-text body and course. The
 * available-announcements query for an enrolled user must filter by start date and by an optional
 * window of days. The by-type query must find a course announcement. Each test creates its own
 * course and user, and the by-type test asserts only containment because that query is not limited
 * to one course.
 */
package blackboard.persist.announcement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import blackboard.base.FormattedText;
import blackboard.data.DataTestSupport;
import blackboard.data.announcement.Announcement;
import blackboard.data.course.Course;
import blackboard.data.user.User;

import java.util.Calendar;

import org.junit.Test;

public class AnnouncementDbPersisterTest
{
  @Test
  public void savedAnnouncementLoadsWithItsBody() throws Exception
  {
    Course course = DataTestSupport.saveCourse(DataTestSupport.tag("Ann"));
    User author = DataTestSupport.saveUser(DataTestSupport.tag("ann"));
    Announcement announcement = new Announcement();
    announcement.setCourseId(course.getId());
    announcement.setCreatorUserId(author.getId());
    announcement.setTitle("Exam moved");
    announcement.setBody(new FormattedText("Now on Friday.", FormattedText.Type.PLAIN_TEXT));
    ((AnnouncementDbPersister)DataTestSupport.pm().getPersister(AnnouncementDbPersister.TYPE)).persist(announcement);

    Announcement loaded = ((AnnouncementDbLoader)DataTestSupport.pm().getLoader(AnnouncementDbLoader.TYPE)).loadById(announcement.getId());
    assertEquals("Exam moved", loaded.getTitle());
    // The body is stored as plain text, so getText returns exactly what was stored.
    assertEquals("Now on Friday.", loaded.getBody().getText());
    assertEquals(course.getId(), loaded.getCourseId());
  }

  @Test
  public void availableAnnouncementsOfTheLastDays() throws Exception
  {
    Course course = DataTestSupport.saveCourse(DataTestSupport.tag("Anw"));
    User user = DataTestSupport.saveUser(DataTestSupport.tag("anw"));
    // Enrolment is what makes the course's announcements available to this user.
    DataTestSupport.enrol(course, user);
    String[] titles = { "Today", "Last week", "Next week" };
    // Start dates relative to now: today, six days ago and a week ahead. The announcement a week
    // ahead has not started, and none of the queries below lists it.
    int[] days = { 0, -6, 7 };
    for (int i = 0; i < titles.length; i++)
    {
      Announcement announcement = new Announcement();
      announcement.setCourseId(course.getId());
      announcement.setCreatorUserId(user.getId());
      announcement.setTitle(titles[i]);
      announcement.setBody(new FormattedText("-", FormattedText.Type.PLAIN_TEXT));
      Calendar start = Calendar.getInstance();
      start.add(Calendar.DAY_OF_MONTH, days[i]);
      // Backdating by one minute keeps today's start in the past when the query runs.
      start.add(Calendar.MINUTE, -1);
      announcement.setRestrictionStartDate(start);
      ((AnnouncementDbPersister)DataTestSupport.pm().getPersister(AnnouncementDbPersister.TYPE)).persist(announcement);
    }

    AnnouncementDbLoader loader = (AnnouncementDbLoader)DataTestSupport.pm().getLoader(AnnouncementDbLoader.TYPE);
    // With no day count, both announcements that have started are listed and Next week is not.
    assertEquals("Today,Last week", DataTestSupport.titles(loader.loadAvailableByUserId(user.getId())));
    // A window of 0 or 3 days includes only Today, because Last week started 6 days ago.
    assertEquals("Today", DataTestSupport.titles(loader.loadAvailableByUserId(user.getId(), 0)));
    assertEquals("Today", DataTestSupport.titles(loader.loadAvailableByUserId(user.getId(), 3)));
    // A 10-day window reaches back past 6 days, so Last week is listed again.
    assertEquals("Today,Last week", DataTestSupport.titles(loader.loadAvailableByUserId(user.getId(), 10)));
  }

  @Test
  public void availableByTypeReturnsTheRequestedType() throws Exception
  {
    Course course = DataTestSupport.saveCourse(DataTestSupport.tag("Ant"));
    User author = DataTestSupport.saveUser(DataTestSupport.tag("ant"));
    Announcement announcement = new Announcement();
    announcement.setCourseId(course.getId());
    announcement.setCreatorUserId(author.getId());
    announcement.setType(Announcement.Type.COURSE);
    announcement.setTitle("News " + course.getCourseId());
    announcement.setBody(new FormattedText("-", FormattedText.Type.PLAIN_TEXT));
    Calendar start = Calendar.getInstance();
    start.add(Calendar.MINUTE, -1);
    announcement.setRestrictionStartDate(start);
    ((AnnouncementDbPersister)DataTestSupport.pm().getPersister(AnnouncementDbPersister.TYPE)).persist(announcement);

    // The query lists course announcements that are not limited to this course, so the check is
    // only that this course's title is among them.
    String titles = DataTestSupport.titles(((AnnouncementDbLoader)DataTestSupport.pm().getLoader(AnnouncementDbLoader.TYPE)).loadAvailableByType(Announcement.Type.COURSE));
    assertTrue(titles, titles.contains("News " + course.getCourseId()));
  }
}
