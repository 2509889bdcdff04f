package blackboard.collab.vc.data;

import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.Date;

/**
 * Records content opened from the course map. Its URL is kept in the TextArg slot, the same slot
 * other events use for text.
 */
public class CourseMapEvent extends ArchiveEvent
{
  /** The DataType associated with this class. */
  public static final DataType DATA_TYPE = new DataType(
      CourseMapEvent.courseMapEventClass == null ? CourseMapEvent.courseMapEventClass = 
          loadClass("blackboard.collab.vc.data.CourseMapEvent")
          : CourseMapEvent.courseMapEventClass);
  /**
   * Must keep no initializer, or the class cached while DATA_TYPE is built would be reset to null.
   */
  static Class courseMapEventClass;

  public CourseMapEvent()
  {
    // Leaves EventType null until setEventType is called.
    super();
  }
  
  public CourseMapEvent(Id sourceUserId, Id archiveId,
      Date timestamp, String url)
  {
    super();
    setSourceUserId(sourceUserId);
    setArchiveId(archiveId);
    setTimestamp(timestamp);
    setEventType(Type.COURSE_MAP);
    setTextArg(url);
  }

  /**
   * Gets the URL of the content that was opened.
   *
   * @return the URL of the content
   */
  public String getContentUrl()
  {
    return getTextArg();
  }

  public void setContentUrl(String url)
  {
    setTextArg(url);
  }

  /**
   * Loads the class with the given name.
   */
  static Class loadClass(final String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException cnfe)
    {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
}// public class
