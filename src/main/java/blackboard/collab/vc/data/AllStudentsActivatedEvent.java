/*
 * Represents the archived moment when all students were activated: an ArchiveEvent whose type is
 * fixed to ALL_STUDENTS_ACTIVATED and which carries only a source user, an archive and a
 * timestamp.
 */
package blackboard.collab.vc.data;

import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.Date;

public class AllStudentsActivatedEvent extends ArchiveEvent
{
  /** The DataType associated with this class. */
  public static final DataType DATA_TYPE = new DataType(
      AllStudentsActivatedEvent.allStudentsActivatedEventClass == null ? AllStudentsActivatedEvent.allStudentsActivatedEventClass = 
          loadClass("blackboard.collab.vc.data.AllStudentsActivatedEvent")
          : AllStudentsActivatedEvent.allStudentsActivatedEventClass);
  /**
   * Still null when DATA_TYPE is built, since it is declared later with no initializer, so
   * loadClass fills it and this declaration keeps that value.
   */
  static Class allStudentsActivatedEventClass;

  public AllStudentsActivatedEvent()
  {
    super();
  }
  
  public AllStudentsActivatedEvent(Id sourceUserId, Id archiveId,
      Date timestamp)
  {
    super();
    setSourceUserId(sourceUserId);
    setArchiveId(archiveId);
    setTimestamp(timestamp);
    setEventType(Type.ALL_STUDENTS_ACTIVATED);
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
