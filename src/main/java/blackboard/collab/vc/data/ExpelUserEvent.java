/*
 * Records that a user was expelled from a session: the source user is the one who acted, and the
 * expelled user goes into the TargetUserId attribute through protected ArchiveEvent accessors,
 * which the public expelled-user methods wrap.
 */
package blackboard.collab.vc.data;

import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.Date;

public class ExpelUserEvent extends ArchiveEvent
{
  /** The DataType associated with this class. */
  public static final DataType DATA_TYPE = new DataType(
      ExpelUserEvent.expelUserEventClass == null ? ExpelUserEvent.expelUserEventClass = 
          loadClass("blackboard.collab.vc.data.ExpelUserEvent")
          : ExpelUserEvent.expelUserEventClass);
  static Class expelUserEventClass;

  public ExpelUserEvent()
  {
    super();
  }
  
  public ExpelUserEvent(Id sourceUserId, Id archiveId,
          Date timestamp, Id expelledUserId)
  {
    super();
    setSourceUserId(sourceUserId);
    setArchiveId(archiveId);
    setTimestamp(timestamp);
    setEventType(Type.EXPEL_USER);
    // The target id is the only extra attribute; TextArg, EventId and ParentEventId keep the null
    // defaults that super() set.
    setTargetUserId(expelledUserId);
  }

  public void setExpelledUserId(Id expelledUserId)
  {
    setTargetUserId(expelledUserId);
  }
  
  public Id getExpelledUserId()
  {
    return getTargetUserId();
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
