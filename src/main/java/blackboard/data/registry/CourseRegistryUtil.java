package blackboard.data.registry;

import blackboard.base.NestedRuntimeException;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.registry.CourseRegistryEntryDbLoader;
import blackboard.persist.registry.CourseRegistryEntryDbPersister;

/**
 * Reads and writes single values of a course's registry. Persistence failures are rethrown
 * unchecked.
 */
public class CourseRegistryUtil
{
  /**
   * @return the value stored under the key for the course, or strDefault when there is none
   */
  public static String getString(Id courseId, String strKey, String strDefault)
  {
    try
    {
      return CourseRegistryEntryDbLoader.Default.getInstance().loadByKeyAndCourseId(strKey, courseId).getValue();
    }
    catch (KeyNotFoundException e)
    {
      return strDefault;
    }
    catch (Exception e)
    {
      throw new NestedRuntimeException(e);
    }
  }

  /**
   * Stores the value under the key for the course, updating the entry if there is one.
   */
  public static void setString(Id courseId, String strKey, String strValue)
  {
    try
    {
      CourseRegistryEntry entry = null;
      try
      {
        entry = CourseRegistryEntryDbLoader.Default.getInstance().loadByKeyAndCourseId(strKey, courseId);
      }
      catch (KeyNotFoundException e)
      {
        entry = new CourseRegistryEntry(strKey, strValue);
        entry.setCourseId(courseId);
      }
      entry.setValue(strValue);
      CourseRegistryEntryDbPersister.Default.getInstance().persist(entry);
    }
    catch (Exception e)
    {
      throw new NestedRuntimeException(e);
    }
  }
}
