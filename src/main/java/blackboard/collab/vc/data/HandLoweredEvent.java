/*
 * Records that a user lowered a raised hand in an archive, with type HAND_LOWERED and only the
 * source user, archive and timestamp set; it carries no text, target or event id.
 */
package blackboard.collab.vc.data;

import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.Date;

public class HandLoweredEvent extends ArchiveEvent
{
  /** The DataType associated with this class. */
  public static final DataType DATA_TYPE = new DataType(
      HandLoweredEvent.handLoweredEventClass == null ? HandLoweredEvent.handLoweredEventClass = 
          loadClass("blackboard.collab.vc.data.HandLoweredEvent")
          : HandLoweredEvent.handLoweredEventClass);
  static Class handLoweredEventClass;

  public HandLoweredEvent()
  {
    super();
  }
  
  public HandLoweredEvent(Id sourceUserId, Id archiveId, Date timestamp)
  {
    // super() must run first because it seeds every attribute with its default; the setters after
    // it then replace four of them.
    super();
    setSourceUserId(sourceUserId);
    setArchiveId(archiveId);
    setTimestamp(timestamp);
    setEventType(Type.HAND_LOWERED);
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
