/*
 * Represents the archived moment when all students were deactivated, the counterpart of the
 * activation event: it sets type ALL_STUDENTS_DEACTIVATED and fills only the source user, archive
 * and timestamp.
 */
package blackboard.collab.vc.data;

import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.Date;

public class AllStudentsDeactivatedEvent extends ArchiveEvent
{
  /** The DataType associated with this class. */
  public static final DataType DATA_TYPE = new DataType(
      AllStudentsDeactivatedEvent.allStudentsDeactivatedEventClass == null ? AllStudentsDeactivatedEvent.allStudentsDeactivatedEventClass = 
          loadClass("blackboard.collab.vc.data.AllStudentsDeactivatedEvent")
          : AllStudentsDeactivatedEvent.allStudentsDeactivatedEventClass);
  static Class allStudentsDeactivatedEventClass;

  public AllStudentsDeactivatedEvent()
  {
    super();
  }
  
  public AllStudentsDeactivatedEvent(Id sourceUserId, Id archiveId,
      Date timestamp)
  {
    // super() resets every shared attribute to its unset or null default before these setters run;
    // a null timestamp makes setTimestamp throw from Calendar.setTime.
    super();
    setSourceUserId(sourceUserId);
    setArchiveId(archiveId);
    setTimestamp(timestamp);
    setEventType(Type.ALL_STUDENTS_DEACTIVATED);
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
