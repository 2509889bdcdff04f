/*
 * Models a pause in an archive: an ArchiveEvent that the full constructor stamps with the pausing
 * user, the archive, the time and the PAUSE type, and that exposes a DATA_TYPE built once when the
 * class loads.
 */
package blackboard.collab.vc.data;

import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.Date;

public class PauseEvent extends ArchiveEvent
{

  public static final DataType DATA_TYPE;

  public PauseEvent()
  {
  }

  public PauseEvent(Id sourceUserId, Id archiveId, Date timestamp)
  {
    setSourceUserId(sourceUserId);
    setArchiveId(archiveId);
    setTimestamp(timestamp);
    // The no-argument constructor sets none of these fields, including the PAUSE type.
    setEventType(blackboard.collab.vc.data.ArchiveEvent.Type.PAUSE);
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
    // Resolves the Class by name only while the cached pauseEventClass is null, then builds
    // DATA_TYPE from it once during class initialization.
    Class dataClass = PauseEvent.pauseEventClass;
    if (dataClass == null)
      dataClass = pauseEventClass = classForName("blackboard.collab.vc.data.PauseEvent");
    DATA_TYPE = new DataType(dataClass);
  }

  static Class pauseEventClass;
}
