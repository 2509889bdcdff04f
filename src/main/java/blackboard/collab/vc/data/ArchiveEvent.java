package blackboard.collab.vc.data;

import blackboard.base.BbEnum;
import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.Calendar;
import java.util.Date;

/**
 * Base record for one event in a recorded session. Subclasses map their own getters onto the
 * shared TextArg, EventId and TargetUserId slots, so the meaning of each slot depends on
 * EventType.
 */
public class ArchiveEvent extends BbObject
{
  /** The DataType associated with this class. */
  public static final DataType DATA_TYPE = new DataType(
      ArchiveEvent.archiveEventClass == null ? ArchiveEvent.archiveEventClass = 
          loadClass("blackboard.collab.vc.data.ArchiveEvent")
          : ArchiveEvent.archiveEventClass);
  static Class archiveEventClass;
  /**
   * Caches ArchiveEvent.Type for Type.getValues and Type.fromExternalString. It is filled on the
   * first call to either.
   */
  static Class archiveEventTypeClass;

  public ArchiveEvent()
  {
    super();
    // Registers every attribute with an empty value. Source and archive start as UNSET_ID and the
    // rest as null, so an event from the no-argument constructor has no type until setEventType is
    // called.
    _bbAttributes.setId("SourceUserId", Id.UNSET_ID);
    _bbAttributes.setId("ArchiveId", Id.UNSET_ID);
    _bbAttributes.setCalendar("Timestamp", null);
    _bbAttributes.setBbEnum("EventType", (BbEnum)null);
    _bbAttributes.setInteger("EventId", null);
    _bbAttributes.setId("TargetUserId", (Id)null);
    _bbAttributes.setString("TextArg", null);
    _bbAttributes.setInteger("ParentEventId", null);
  }

  /**
   * Gets the Id of the user who generated this event.  If no user was involved
   * in the event, this Id will be {@link Id#UNSET_ID}.
   * 
   * @return The id of the source user, if any.
   */
  public Id getSourceUserId()
  {
    return _bbAttributes.getSafeId("SourceUserId");
  }

  public void setSourceUserId(final Id sourceUserId)
  {
    _bbAttributes.setId("SourceUserId", sourceUserId);
  }

  /**
   * Gets the date and time when this event occurred.
   * 
   * @return the timestamp
   */
  public Date getTimestamp()
  {
    Calendar c = _bbAttributes.getCalendar("Timestamp");
    // A missing timestamp never yields null. A cleared calendar gives midnight at the start of
    // 1970 in the default time zone.
    if (c == null)
    {
      c = Calendar.getInstance();
      c.clear();
    }
    return c.getTime();
  }

  public void setTimestamp(final Date timestamp)
  {
    // Only the date's millisecond value is copied into a fresh calendar, so later changes to the
    // caller's Date are not seen. A null date throws NullPointerException.
    Calendar c = Calendar.getInstance();
    c.setTime(timestamp);
    _bbAttributes.setCalendar("Timestamp", c);
  }

  /**
   * Gets the Id of the recorded session that generated this event.
   * 
   * @return the Id of the archive
   */
  public Id getArchiveId()
  {
    return _bbAttributes.getSafeId("ArchiveId");
  }

  public void setArchiveId(Id archiveId)
  {
    _bbAttributes.setId("ArchiveId", archiveId);
  }

  /**
   * Gets the event type.  Event type determines the meaning of the details.
   * 
   * @return the event type.
   */
  public Type getEventType()
  {
    // The cast holds because EventType is only stored through setEventType, which accepts nothing
    // but Type.
    return (ArchiveEvent.Type)_bbAttributes.getBbEnum("EventType");
  }

  public void setEventType(Type eventType)
  {
    _bbAttributes.setBbEnum("EventType", eventType);
  }

  /**
   * Gets the event identifier, if any.  Event-specific, e.g. the question
   * ID of an {@link AskQuestionEvent}.
   * 
   * @return the event id, if any.
   */
  public int getEventId()
  {
    return _bbAttributes.getSafeInteger("EventId");
  }

  public void setEventId(int eventId)
  {
    // The int is boxed on the way in, so once this is called EventId is no longer null.
    _bbAttributes.setInteger("EventId", eventId);
  }
  
  /**
   * Gets the Id of the target user (if any), e.g. the expelled user of an
   * {@link ExpelUserEvent}.
   * 
   * @return the Id of the target user, if any
   */
  protected Id getTargetUserId()
  {
    // Protected, like the text and parent slots. Subclasses expose it under a name that fits their
    // event.
    return _bbAttributes.getSafeId("TargetUserId");
  }

  protected void setTargetUserId(Id targetUserId)
  {
    _bbAttributes.setId("TargetUserId", targetUserId);
  }

  /**
   * Gets the text argument.  Context-specific: it might be the chat text,
   * the question text, a bookmark name or a URL, depending on the event.
   * 
   * @return the text argument
   */
  protected String getTextArg()
  {
    return _bbAttributes.getSafeString("TextArg");
  }

  protected void setTextArg(String textArg)
  {
    _bbAttributes.setString("TextArg", textArg);
  }

  /**
   * Gets the id of the parent event, if any.
   * 
   * @return the id of the parent event, if any.
   */
  protected int getParentEventId()
  {
    return _bbAttributes.getSafeInteger("ParentEventId");
  }

  protected void setParentEventId(int parentEventId)
  {
    _bbAttributes.setInteger("ParentEventId", parentEventId);
  }

  /**
   * {@inheritDoc}
   */
  public DataType getDataType()
  {
    return DATA_TYPE;
  }
  
  /**
   * Loads the class with the given name.
   */
  static Class loadClass(final String className)
  {
    try
    {
      // Turns the checked ClassNotFoundException into an Error so static initializers can call
      // this. Only the message is kept, not the cause.
      return Class.forName(className);
    }
    catch (ClassNotFoundException cnfe)
    {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

  /**
   * Each constant's external string equals its field name. Renaming one changes which strings
   * fromExternalString accepts.
   */
  public static final class Type extends BbEnum
  {
    private Type(String externalString)
    {
      super(externalString);
    }

    public static Type[] getValues()
    {
      // Loads the class by name only on the first call. Later calls reuse the cached value shared
      // with fromExternalString.
      return (Type[])BbEnum.getValues(archiveEventTypeClass == null ?
          archiveEventTypeClass = loadClass("blackboard.collab.vc.data.ArchiveEvent$Type")
          : archiveEventTypeClass);
    }

    public static Type fromExternalString(String externalString) throws IllegalArgumentException
    {
      return (Type)fromExternalString(externalString, archiveEventTypeClass == null ?
          archiveEventTypeClass = loadClass("blackboard.collab.vc.data.ArchiveEvent$Type")
          : archiveEventTypeClass);
    }

    public static final Type HAND_RAISED = new Type("HAND_RAISED");
    public static final Type HAND_LOWERED = new Type("HAND_LOWERED");
    public static final Type MODERATOR_JOIN = new Type("MODERATOR_JOIN");
    public static final Type STUDENT_JOIN = new Type("STUDENT_JOIN");
    public static final Type MODERATOR_LEAVE = new Type("MODERATOR_LEAVE");
    public static final Type STUDENT_LEAVE = new Type("STUDENT_LEAVE");
    public static final Type EXPEL_USER = new Type("EXPEL_USER");
    public static final Type CHAT = new Type("CHAT");
    public static final Type BOOKMARK = new Type("BOOKMARK");
    public static final Type PAUSE = new Type("PAUSE");
    public static final Type RESUME = new Type("RESUME");
    public static final Type ASK_QUESTION = new Type("ASK_QUESTION");
    public static final Type QUESTION_RESPONSE = new Type("QUESTION_RESPONSE");
    public static final Type COURSE_MAP = new Type("COURSE_MAP");
    public static final Type WHITEBOARD = new Type("WHITEBOARD");
    public static final Type GROUP_BROWSER = new Type("GROUP_BROWSER");
    public static final Type STUDENT_ACTIVATED = new Type("STUDENT_ACTIVATED");
    public static final Type ALL_STUDENTS_ACTIVATED = new Type("ALL_STUDENTS_ACTIVATED");
    public static final Type STUDENT_DEACTIVATED = new Type("STUDENT_DEACTIVATED");
    public static final Type ALL_STUDENTS_DEACTIVATED = new Type("ALL_STUDENTS_DEACTIVATED");
  }// public final static class

}// public class
