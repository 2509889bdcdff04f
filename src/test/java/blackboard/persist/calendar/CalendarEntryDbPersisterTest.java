/*
 * Saves two-hour course calendar entries at whole-day offsets from now and checks which ones the
 * loader returns. The checks cover a course, a user, or a course and user together, with either a
 * start and end date or a start date alone. Every start, end and range bound comes from day(), so
 * each one is the current clock time shifted by whole days.
 */
package blackboard.persist.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import blackboard.data.DataTestSupport;
import blackboard.data.calendar.CalendarEntry;
import blackboard.data.course.Course;
import blackboard.data.user.User;

import java.util.Calendar;

import org.junit.Test;

/**
 * Saves course calendar entries; the date-range load returns only the entries inside the range.
 */
public class CalendarEntryDbPersisterTest
{
  /**
   * Returns the current time moved by offset days; for example, day(-10) is this time of day ten
   * days ago. Only the milliseconds are cleared, so hour, minute and second stay those of the
   * call.
   */
  static Calendar day(int offset)
  {
    Calendar c = Calendar.getInstance();
    c.set(Calendar.MILLISECOND, 0);
    c.add(Calendar.DAY_OF_MONTH, offset);
    return c;
  }

  /** Saves a two-hour course entry for each title, starting the given number of days from now. */
  static void saveEntries(Course course, User user, String[] titles, int[] days) throws Exception
  {
    CalendarEntryDbPersister persister = (CalendarEntryDbPersister)DataTestSupport.pm().getPersister(CalendarEntryDbPersister.TYPE);
    // titles and days are read in step, so days needs at least as many elements as titles.
    for (int i = 0; i < titles.length; i++)
    {
      CalendarEntry entry = new CalendarEntry();
      entry.setCourseId(course.getId());
      entry.setCreatorUserId(user.getId());
      entry.setType(CalendarEntry.Type.COURSE);
      entry.setTitle(titles[i]);
      entry.setStartDate(day(days[i]));
      // A second Calendar is built for the end, so adding two hours doesn't shift the one already
      // set as the start.
      Calendar end = day(days[i]);
      end.add(Calendar.HOUR_OF_DAY, 2);
      entry.setEndDate(end);
      persister.persist(entry);
    }
  }

  @Test
  public void dateRangeLoadReturnsOnlyEntriesInTheRange() throws Exception
  {
    Course course = DataTestSupport.saveCourse(DataTestSupport.tag("Cal"));
    User user = DataTestSupport.saveUser(DataTestSupport.tag("cal"));
    saveEntries(course, user, new String[] { "Lecture", "Exam" }, new int[] { 1, 30 });

    CalendarEntryDbLoader loader = (CalendarEntryDbLoader)DataTestSupport.pm().getLoader(CalendarEntryDbLoader.TYPE);
    assertEquals(2, loader.loadByCourseId(course.getId()).size());
    // Lecture starts at day 1, inside the day 0 to day 7 range, while Exam at day 30 falls outside
    // it, so only Lecture comes back.
    assertEquals("Lecture", DataTestSupport.titles(loader.loadByCourseId(course.getId(), day(0), day(7))));
  }

  @Test
  public void startDateAloneKeepsTheEntriesEndingAfterIt() throws Exception
  {
    Course course = DataTestSupport.saveCourse(DataTestSupport.tag("Cas"));
    User user = DataTestSupport.saveUser(DataTestSupport.tag("cas"));
    DataTestSupport.enrol(course, user);
    // The course id makes these titles unique to this course, which matters because the checks
    // below use contains on the joined titles.
    String[] titles = { "Past " + course.getCourseId(), "Exam " + course.getCourseId() };
    saveEntries(course, user, titles, new int[] { -10, 30 });

    CalendarEntryDbLoader loader = (CalendarEntryDbLoader)DataTestSupport.pm().getLoader(CalendarEntryDbLoader.TYPE);
    // With a null end date only the start bounds the load. Past runs from day -10 for two hours
    // and ends before day(0), so it is left out, while Exam at day 30 is kept.
    String byUser = DataTestSupport.titles(loader.loadByUserId(user.getId(), day(0), null));
    assertTrue(byUser, byUser.contains(titles[1]));
    assertFalse(byUser, byUser.contains(titles[0]));
    String byCourseAndUser = DataTestSupport.titles(loader.loadByCourseIdAndUserId(course.getId(), user.getId(), day(0), null));
    assertTrue(byCourseAndUser, byCourseAndUser.contains(titles[1]));
    assertFalse(byCourseAndUser, byCourseAndUser.contains(titles[0]));
  }
}
