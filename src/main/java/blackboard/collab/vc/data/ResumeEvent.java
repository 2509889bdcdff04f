/*
 * Models the resumption of an archive after a pause: an ArchiveEvent that the full constructor
 * stamps with the resuming user, the archive, the time and the RESUME type.
 */
package blackboard.collab.vc.data;

import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.Date;

public class ResumeEvent extends ArchiveEvent
{

  public static final DataType DATA_TYPE;

  public ResumeEvent()
  {
  }

  public ResumeEvent(Id sourceUserId, Id archiveId, Date timestamp)
  {
    setSourceUserId(sourceUserId);
    setArchiveId(archiveId);
    setTimestamp(timestamp);
    // The no-argument constructor sets none of these fields, including the RESUME type.
    setEventType(blackboard.collab.vc.data.ArchiveEvent.Type.RESUME);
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
    // Resolves the Class by name only while resumeEventClass is null, then builds DATA_TYPE from
    // it once during class initialization.
    Class dataClass = ResumeEvent.resumeEventClass;
    if (dataClass == null)
      dataClass = resumeEventClass = classForName("blackboard.collab.vc.data.ResumeEvent");
    DATA_TYPE = new DataType(dataClass);
  }

  static Class resumeEventClass;
}
