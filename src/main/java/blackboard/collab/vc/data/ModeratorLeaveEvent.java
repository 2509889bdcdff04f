/*
 * Records a moderator leaving an archived session, the counterpart of the join event, as an
 * ArchiveEvent of type MODERATOR_LEAVE with source user, archive and timestamp.
 */
package blackboard.collab.vc.data;

import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.Date;

public class ModeratorLeaveEvent extends ArchiveEvent
{
  /** The DataType associated with this class. */
  public static final DataType DATA_TYPE = new DataType(
      ModeratorLeaveEvent.moderatorLeaveEventClass == null ? ModeratorLeaveEvent.moderatorLeaveEventClass = 
          loadClass("blackboard.collab.vc.data.ModeratorLeaveEvent")
          : ModeratorLeaveEvent.moderatorLeaveEventClass);
  /**
   * Caches the class object; instances still report ArchiveEvent.DATA_TYPE because getDataType is
   * inherited and not overridden here.
   */
  static Class moderatorLeaveEventClass;

  public ModeratorLeaveEvent()
  {
    super();
  }
  
  public ModeratorLeaveEvent(Id sourceUserId, Id archiveId, Date timestamp)
  {
    super();
    setSourceUserId(sourceUserId);
    setArchiveId(archiveId);
    setTimestamp(timestamp);
    setEventType(Type.MODERATOR_LEAVE);
  }

  /**
   * Loads the class with the given name.
   */
  static Class loadClass(final String className)
  {
    try
    {
      // forName on this class's own name runs while the class is already initialising, so it
      // returns the same class object that DATA_TYPE wraps.
      return Class.forName(className);
    }
    catch (ClassNotFoundException cnfe)
    {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
}// public class
