/*
 * Records one user activating another within an archive. The acting user goes into the source-user
 * slot and the activated user into the target-user slot, with the event type set to
 * STUDENT_ACTIVATED.
 */
package blackboard.collab.vc.data;

import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.Date;

public class StudentActivatedEvent extends ArchiveEvent
{

  public static final DataType DATA_TYPE;

  public StudentActivatedEvent()
  {
  }

  public StudentActivatedEvent(Id activatedByUserId, Id archiveId, Date timestamp, Id activatedUserId)
  {
    setSourceUserId(activatedByUserId);
    setArchiveId(archiveId);
    setTimestamp(timestamp);
    setEventType(blackboard.collab.vc.data.ArchiveEvent.Type.STUDENT_ACTIVATED);
    // This call goes through this class's override, which forwards straight to ArchiveEvent.
    setTargetUserId(activatedUserId);
  }

  /**
   * Both target-user accessors only forward to ArchiveEvent and add no logic of their own.
   */
  public Id getTargetUserId()
  {
    return super.getTargetUserId();
  }

  public void setTargetUserId(Id activatedUserId)
  {
    super.setTargetUserId(activatedUserId);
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
    // Resolves the Class by name only while the cached field is null, then builds DATA_TYPE once
    // during class initialization.
    Class dataClass = StudentActivatedEvent.studentActivatedEventClass;
    if (dataClass == null)
      dataClass = studentActivatedEventClass = classForName("blackboard.collab.vc.data.StudentActivatedEvent");
    DATA_TYPE = new DataType(dataClass);
  }

  static Class studentActivatedEventClass;
}
