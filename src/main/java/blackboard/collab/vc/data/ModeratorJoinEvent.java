/*
 * Records a moderator joining an archived session as an ArchiveEvent of type MODERATOR_JOIN
 * holding the joining user as source user, plus the archive and timestamp.
 */
package blackboard.collab.vc.data;

import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.Date;

public class ModeratorJoinEvent extends ArchiveEvent
{
  /** The DataType associated with this class. */
  public static final DataType DATA_TYPE = new DataType(
      ModeratorJoinEvent.moderatorJoinEventClass == null ? ModeratorJoinEvent.moderatorJoinEventClass = 
          loadClass("blackboard.collab.vc.data.ModeratorJoinEvent")
          : ModeratorJoinEvent.moderatorJoinEventClass);
  static Class moderatorJoinEventClass;

  public ModeratorJoinEvent()
  {
    super();
  }
  
  public ModeratorJoinEvent(Id sourceUserId, Id archiveId, Date timestamp)
  {
    // Each argument is stored in the inherited attribute map, where the base-class getters read it
    // back; the timestamp is wrapped in a fresh Calendar first.
    super();
    setSourceUserId(sourceUserId);
    setArchiveId(archiveId);
    setTimestamp(timestamp);
    setEventType(Type.MODERATOR_JOIN);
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
