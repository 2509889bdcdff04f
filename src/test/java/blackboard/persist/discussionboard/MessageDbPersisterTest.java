/*
 * Builds a discussion board (a Conference) for a fresh course, two forums under it and one message
 * in the second forum, then reads them back through the loaders. Each persist assigns the id that
 * the next object uses as its parent key, so the saves must run in this order: board, forums,
 * message.
 */
package blackboard.persist.discussionboard;

import static org.junit.Assert.assertEquals;

import blackboard.base.BbList;
import blackboard.base.FormattedText;
import blackboard.data.DataTestSupport;
import blackboard.data.course.Course;
import blackboard.data.discussionboard.Conference;
import blackboard.data.discussionboard.Forum;
import blackboard.data.discussionboard.Message;
import blackboard.data.user.User;

import org.junit.Test;

/**
 * Saves a course's board with two forums and a message, and loads them back.
 */
public class MessageDbPersisterTest
{
  @Test
  public void forumsAndTheirMessagesLoadBack() throws Exception
  {
    Course course = DataTestSupport.saveCourse(DataTestSupport.tag("Brd"));
    User user = DataTestSupport.saveUser(DataTestSupport.tag("brd"));
    Conference board = new Conference();
    board.setCourseId(course.getId());
    board.setTitle("Board");
    ((ConferenceDbPersister)DataTestSupport.pm().getPersister(ConferenceDbPersister.TYPE)).persist(board);
    // There are two forums so the checks can show that a message is scoped to its own forum.
    Forum[] forums = new Forum[2];
    for (int i = 0; i < forums.length; i++)
    {
      forums[i] = new Forum();
      forums[i].setConferenceId(board.getId());
      forums[i].setTitle("Forum " + (i + 1));
      ((ForumDbPersister)DataTestSupport.pm().getPersister(ForumDbPersister.TYPE)).persist(forums[i]);
    }
    Message message = new Message();
    message.setForumId(forums[1].getId());
    message.setUserId(user.getId());
    message.setSubject("Question");
    message.setBody(new FormattedText("When is the exam?", FormattedText.Type.PLAIN_TEXT));
    ((MessageDbPersister)DataTestSupport.pm().getPersister(MessageDbPersister.TYPE)).persist(message);

    // The forum titles are expected in creation order, joined with commas by
    // DataTestSupport.titles.
    assertEquals("Forum 1,Forum 2", DataTestSupport.titles(((ForumDbLoader)DataTestSupport.pm().getLoader(ForumDbLoader.TYPE)).loadByConferenceId(board.getId())));
    BbList messages = ((MessageDbLoader)DataTestSupport.pm().getLoader(MessageDbLoader.TYPE)).loadByForumId(forums[1].getId());
    assertEquals(1, messages.size());
    assertEquals("Question", ((Message)messages.get(0)).getSubject());
    // The first forum holds no message, so it must load an empty list rather than the second
    // forum's message.
    assertEquals(0, ((MessageDbLoader)DataTestSupport.pm().getLoader(MessageDbLoader.TYPE)).loadByForumId(forums[0].getId()).size());
  }
}
