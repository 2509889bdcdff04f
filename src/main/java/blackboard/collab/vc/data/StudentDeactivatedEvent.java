/*
 * Records one user deactivating another within an archive. The acting user goes into the
 * source-user slot and the deactivated user into the target-user slot, with the event type set to
 * STUDENT_DEACTIVATED.
 */
package blackboard.collab.vc.data;

import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.Date;

public class StudentDeactivatedEvent extends ArchiveEvent
{

  public static final DataType DATA_TYPE;

  public StudentDeactivatedEvent()
  {
  }

  public StudentDeactivatedEvent(Id deactivatedByUserId, Id archiveId, Date timestamp, Id deactivatedUserId)
  {
    setSourceUserId(deactivatedByUserId);
    setArchiveId(archiveId);
    setTimestamp(timestamp);
    setEventType(blackboard.collab.vc.data.ArchiveEvent.Type.STUDENT_DEACTIVATED);
    // This call goes through this class's override, which forwards straight to ArchiveEvent.
    setTargetUserId(deactivatedUserId);
  }

  /**
   * Both target-user accessors only forward to ArchiveEvent; the setter's parameter is named
   * activatedUserId, but here it holds the deactivated user.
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
    Class dataClass = StudentDeactivatedEvent.studentDeactivatedEventClass;
    if (dataClass == null)
      dataClass = studentDeactivatedEventClass = classForName("blackboard.collab.vc.data.StudentDeactivatedEvent");
    DATA_TYPE = new DataType(dataClass);
  }

  static Class studentDeactivatedEventClass;
}
