package blackboard.persist.announcement;

import static org.junit.Assert.assertEquals;

import blackboard.base.FormattedText;
import blackboard.data.DataTestSupport;
import blackboard.data.announcement.Announcement;
import blackboard.data.course.Course;
import blackboard.data.user.User;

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
    assertEquals("Now on Friday.", loaded.getBody().getText());
    assertEquals(course.getId(), loaded.getCourseId());
  }
}
