/*
 * Records a student joining an archive: an ArchiveEvent that the full constructor stamps with the
 * joining user, the archive, the time and the STUDENT_JOIN type.
 */
package blackboard.collab.vc.data;

import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.Date;

public class StudentJoinEvent extends ArchiveEvent
{

  public static final DataType DATA_TYPE;

  public StudentJoinEvent()
  {
  }

  public StudentJoinEvent(Id sourceUserId, Id archiveId, Date timestamp)
  {
    setSourceUserId(sourceUserId);
    setArchiveId(archiveId);
    setTimestamp(timestamp);
    // The no-argument constructor sets none of these fields, including the STUDENT_JOIN type.
    setEventType(blackboard.collab.vc.data.ArchiveEvent.Type.STUDENT_JOIN);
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
    // Resolves the Class by name only while studentJoinEventClass is null, then builds DATA_TYPE
    // from it once during class initialization.
    Class dataClass = StudentJoinEvent.studentJoinEventClass;
    if (dataClass == null)
      dataClass = studentJoinEventClass = classForName("blackboard.collab.vc.data.StudentJoinEvent");
    DATA_TYPE = new DataType(dataClass);
  }

  static Class studentJoinEventClass;
}
