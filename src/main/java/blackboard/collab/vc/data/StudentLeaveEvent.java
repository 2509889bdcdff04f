/*
 * Records a student leaving an archive: an ArchiveEvent that the full constructor stamps with the
 * leaving user, the archive, the time and the STUDENT_LEAVE type.
 */
package blackboard.collab.vc.data;

import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.Date;

public class StudentLeaveEvent extends ArchiveEvent
{

  public static final DataType DATA_TYPE;

  public StudentLeaveEvent()
  {
  }

  public StudentLeaveEvent(Id sourceUserId, Id archiveId, Date timestamp)
  {
    setSourceUserId(sourceUserId);
    setArchiveId(archiveId);
    setTimestamp(timestamp);
    // The no-argument constructor sets none of these fields, including the STUDENT_LEAVE type.
    setEventType(blackboard.collab.vc.data.ArchiveEvent.Type.STUDENT_LEAVE);
  }

  static Class classForName(String classname)
  {
    try
    {
      return Class.forName(classname);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static 
  {
    // Resolves the Class by name only while studentLeaveEventClass is null, then builds DATA_TYPE
    // from it once during class initialization.
    Class dataClass = StudentLeaveEvent.studentLeaveEventClass;
    if (dataClass == null)
      dataClass = studentLeaveEventClass = classForName("blackboard.collab.vc.data.StudentLeaveEvent");
    DATA_TYPE = new DataType(dataClass);
  }

  static Class studentLeaveEventClass;
}
