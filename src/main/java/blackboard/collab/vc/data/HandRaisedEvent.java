/*
 * Records that a user raised a hand during an archived session; only the source user, archive,
 * timestamp and type HAND_RAISED are set, leaving the other inherited attributes at their
 * defaults.
 */
package blackboard.collab.vc.data;

import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.Date;

public class HandRaisedEvent extends ArchiveEvent
{
  /** The DataType associated with this class. */
  public static final DataType DATA_TYPE = new DataType(
      HandRaisedEvent.handRaisedEventClass == null ? HandRaisedEvent.handRaisedEventClass = 
          loadClass("blackboard.collab.vc.data.HandRaisedEvent")
          : HandRaisedEvent.handRaisedEventClass);
  static Class handRaisedEventClass;

  /**
   * Leaves the event type null as well as the ids and timestamp; getTimestamp then returns the
   * time of a cleared Calendar.
   */
  public HandRaisedEvent()
  {
    super();
  }

  public HandRaisedEvent(Id sourceUserId, Id archiveId, Date timestamp)
  {
    super();
    setSourceUserId(sourceUserId);
    setArchiveId(archiveId);
    setTimestamp(timestamp);
    setEventType(Type.HAND_RAISED);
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
