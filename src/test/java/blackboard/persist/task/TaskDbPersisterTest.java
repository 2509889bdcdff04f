/*
 * Saves tasks through TaskDbPersister and loads them back by id with TaskDbLoader. A course task
 * keeps its title and course. A task saved with a null priority loads as NORMAL. A COURSE task
 * with no course id is refused with ValidationException.
 */
package blackboard.persist.task;

import static org.junit.Assert.assertEquals;

import blackboard.data.DataTestSupport;
import blackboard.data.ValidationException;
import blackboard.data.course.Course;
import blackboard.data.task.Task;
import blackboard.data.user.User;

import org.junit.Test;

public class TaskDbPersisterTest
{
  @Test
  public void courseTaskLoadsBack() throws Exception
  {
    Course course = DataTestSupport.saveCourse(DataTestSupport.tag("Tsk"));
    User user = DataTestSupport.saveUser(DataTestSupport.tag("tsk"));
    Task task = new Task();
    task.setType(Task.Type.COURSE);
    task.setCourseId(course.getId());
    task.setCreatorUserId(user.getId());
    task.setTitle("Read chapter 2");
    ((TaskDbPersister)DataTestSupport.pm().getPersister(TaskDbPersister.TYPE)).persist(task);

    // The reload uses the id that persist assigned to the task object.
    Task loaded = ((TaskDbLoader)DataTestSupport.pm().getLoader(TaskDbLoader.TYPE)).loadById(task.getId());
    assertEquals("Read chapter 2", loaded.getTitle());
    assertEquals(course.getId(), loaded.getCourseId());
  }

  @Test
  public void taskWithoutPriorityLoadsWithNormalPriority() throws Exception
  {
    User user = DataTestSupport.saveUser(DataTestSupport.tag("tsk"));
    Task task = new Task();
    task.setCreatorUserId(user.getId());
    task.setTitle("No priority");
    // The priority is set to null explicitly, so the load must supply NORMAL rather than null.
    task.setPriority(null);
    ((TaskDbPersister)DataTestSupport.pm().getPersister(TaskDbPersister.TYPE)).persist(task);

    Task loaded = ((TaskDbLoader)DataTestSupport.pm().getLoader(TaskDbLoader.TYPE)).loadById(task.getId());
    assertEquals(Task.Priority.NORMAL, loaded.getPriority());
  }

  @Test(expected = ValidationException.class)
  public void courseTaskWithoutCourseIsRefused() throws Exception
  {
    User user = DataTestSupport.saveUser(DataTestSupport.tag("tsk"));
    Task task = new Task();
    // A COURSE type with no setCourseId is the only change from the first test's valid task, so
    // the expected ValidationException points at the missing course.
    task.setType(Task.Type.COURSE);
    task.setCreatorUserId(user.getId());
    task.setTitle("No course");
    ((TaskDbPersister)DataTestSupport.pm().getPersister(TaskDbPersister.TYPE)).persist(task);
  }
}
