/*
 * Models one tracked activity whose fields all live in the inherited _bbAttributes store, keyed by
 * the TrackingEventDef constants, so each getter and setter is a one-line read or write of one
 * attribute. The constructor seeds every key with a default. The nested Type and Status classes
 * supply the allowed event kinds and outcomes. Status is kept in the store as an Integer, which
 * getStatus and setStatus convert through the Status helpers, and DATA_TYPE links the class to the
 * persistence layer.
 */
package blackboard.platform.tracking.data;

import blackboard.base.BbEnum;
import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.Calendar;

/**
 * <p>
 * Handles double duty as a persistent object that can be stored in the
 * database and as a generic java bean that can be populated by events that are
 * previously persisted.
 * </p>
 */

public class TrackingEvent extends BbObject {

  /**
   * Caches the Class object for this type; it has no initializer, so it is null until the
   * DATA_TYPE initializer below fills it.
   */
  static Class trackingEventClass;

  /**
   * Built once when the class is initialized; trackingEventClass is still null at this point, so
   * loadClass runs here and its result is cached.
   */
  public static DataType DATA_TYPE = new DataType(
      ((trackingEventClass == null) ? (trackingEventClass = loadClass("blackboard.platform.tracking.data.TrackingEvent"))
          : trackingEventClass));

  /**
   * @throws NoClassDefFoundError
   */
  static Class loadClass(String className)
  {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      // Rethrown as an Error so static field initializers can call this without handling a checked
      // exception; the message is kept but the original exception is not attached as the cause.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  /**
   * Seeds every attribute key so reads before any setter see a defined value: ids are Id.UNSET_ID,
   * strings, type and timestamp are null, and session id is 0.
   */
  public TrackingEvent() {
    _bbAttributes.setId("Id", Id.UNSET_ID);
    _bbAttributes.setBbEnum(TrackingEventDef.EVENT_TYPE, null);
    _bbAttributes.setString(TrackingEventDef.EVENT_DATA, null);
    _bbAttributes.setId(TrackingEventDef.USER_ID, Id.UNSET_ID);
    _bbAttributes.setId(TrackingEventDef.COURSE_ID, Id.UNSET_ID);
    _bbAttributes.setId(TrackingEventDef.CONTENT_ID, Id.UNSET_ID);
    _bbAttributes.setId(TrackingEventDef.FORUM_ID, Id.UNSET_ID);
    _bbAttributes.setId(TrackingEventDef.GROUP_ID, Id.UNSET_ID);
    _bbAttributes.setString(TrackingEventDef.INTERNAL_HANDLE, null);
    _bbAttributes.setString(TrackingEventDef.MESSAGES, null);
    // Status is stored as its Integer code, so a new event reads back as SUCCESS (code 1) until
    // setStatus is called.
    _bbAttributes
        .setInteger(TrackingEventDef.STATUS, Status.getIntegerValue(Status.SUCCESS));
    _bbAttributes.setInteger(TrackingEventDef.SESSION_ID, 0);
    _bbAttributes.setCalendar(TrackingEventDef.TIME_STAMP, null);
  }

  public Type getType()
  {
    return (Type) _bbAttributes.getBbEnum(TrackingEventDef.EVENT_TYPE);
  }

  public void setType(Type eType)
  {
    _bbAttributes.setBbEnum(TrackingEventDef.EVENT_TYPE, eType);
  }

  public String getData()
  {
    return _bbAttributes.getSafeString(TrackingEventDef.EVENT_DATA);
  }

  public void setData(String strData)
  {
    _bbAttributes.setString(TrackingEventDef.EVENT_DATA, strData);
  }

  public Id getUserId()
  {
    return _bbAttributes.getSafeId(TrackingEventDef.USER_ID);
  }

  public void setUserId(Id iUserId)
  {
    _bbAttributes.setId(TrackingEventDef.USER_ID, iUserId);
  }

  public Id getCourseId()
  {
    return _bbAttributes.getSafeId(TrackingEventDef.COURSE_ID);
  }

  public void setCourseId(Id iCourseId)
  {
    _bbAttributes.setId(TrackingEventDef.COURSE_ID, iCourseId);
  }

  public Id getContentId()
  {
    return _bbAttributes.getSafeId(TrackingEventDef.CONTENT_ID);
  }

  public void setContentId(Id iContentId)
  {
    _bbAttributes.setId(TrackingEventDef.CONTENT_ID, iContentId);
  }

  public Id getForumId()
  {
    return _bbAttributes.getSafeId(TrackingEventDef.FORUM_ID);
  }

  public void setForumId(Id iForumId)
  {
    _bbAttributes.setId(TrackingEventDef.FORUM_ID, iForumId);
  }

  public Id getGroupId()
  {
    return _bbAttributes.getSafeId(TrackingEventDef.GROUP_ID);
  }

  public void setGroupId(Id iGroupId)
  {
    _bbAttributes.setId(TrackingEventDef.GROUP_ID, iGroupId);
  }

  public String getInternalHandle()
  {
    return _bbAttributes.getSafeString(TrackingEventDef.INTERNAL_HANDLE);
  }

  public void setInternalHandle(String strHandle)
  {
    _bbAttributes.setString(TrackingEventDef.INTERNAL_HANDLE, strHandle);
  }

  public String getMessages()
  {
    return _bbAttributes.getSafeString(TrackingEventDef.MESSAGES);
  }

  public void setMessages(String strMessages)
  {
    _bbAttributes.setString(TrackingEventDef.MESSAGES, strMessages);
  }

  /**
   * Reads the stored Integer and maps it back: 1 gives SUCCESS, 0 gives FAILURE, and any other
   * value such as 2 makes Status.getStatus throw a RuntimeException.
   */
  public Status getStatus()
  {
    return (Status.getStatus(_bbAttributes
        .getSafeInteger(TrackingEventDef.STATUS)));
  }

  /**
   * Passing null or any Status other than the two constants throws a RuntimeException from
   * getIntegerValue before setInteger runs, so the stored value is left unchanged.
   */
  public void setStatus(Status status)
  {
    _bbAttributes.setInteger(TrackingEventDef.STATUS, Status
        .getIntegerValue(status));
  }

  public int getSessionId()
  {
    return (_bbAttributes.getSafeInteger(TrackingEventDef.SESSION_ID));
  }

  public void setSessionId(int sessionId)
  {
    _bbAttributes.setInteger(TrackingEventDef.SESSION_ID, sessionId);
  }

  public Calendar getTimestamp()
  {
    return (_bbAttributes.getCalendar(TrackingEventDef.TIME_STAMP));
  }

  public void setTimestamp(Calendar timestamp)
  {
    _bbAttributes.setCalendar(TrackingEventDef.TIME_STAMP, timestamp);
  }

  /**
   * Every instance returns the same shared DATA_TYPE built in the static initializer.
   */
  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  /**
   * Fixed set of event kinds; the constructor is private, so the twelve constants below are the
   * only instances this class creates.
   */
  public static class Type extends BbEnum {
    private Type(String enumFieldName)
    {
      super(enumFieldName);
    }

    public static final Type PAGE_ACCESS = new Type("PAGE_ACCESS");
    public static final Type MODULE_ACCESS = new Type("MODULE_ACCESS");
    public static final Type LOGIN_ATTEMPT = new Type("LOGIN_ATTEMPT");
    public static final Type LOGOUT = new Type("LOGOUT");
    public static final Type SESSION_TIMEOUT = new Type("SESSION_TIMEOUT");
    public static final Type COURSE_ACCESS = new Type("COURSE_ACCESS");
    public static final Type CONTENT_ACCESS = new Type("CONTENT_ACCESS");
    public static final Type SESSION_INIT = new Type("SESSION_INIT");
    public static final Type TAB_ACCESS = new Type("TAB_ACCESS");
    public static final Type COMMAND_LINE_TOOL = new Type("COMMAND_LINE_TOOL");
    public static final Type STORED_PROCEDURE = new Type("STORED_PROCEDURE");
    public static final Type SCHEDULED_TASK = new Type("SCHEDULED_TASK");

    /**
     * Lists the Type constants through BbEnum, resolving the nested class by name and caching it
     * in typeClass on first use.
     */
    public static Type[] getValues()
    {
      return (Type[]) (BbEnum.getValues((typeClass == null) ? (typeClass = loadClass("blackboard.platform.tracking.data.TrackingEvent$Type"))
          : typeClass));
    }

    static Class typeClass;

    /**
     * Maps an external string back to one of the Type constants through BbEnum, using the same
     * lazily cached typeClass as getValues.
     */
    public static Type fromExternalString(String externalString)
        throws IllegalArgumentException
    {
      return (Type) BbEnum
          .fromExternalString(
              externalString,
              (typeClass == null) ? (typeClass = loadClass("blackboard.platform.tracking.data.TrackingEvent$Type"))
                  : typeClass);
    }
  }

  /**
   * Two outcomes, each paired with an Integer code for storage: SUCCESS is 1 and FAILURE is 0.
   */
  public static class Status extends BbEnum {
    private Status(String enumFieldName)
    {
      super(enumFieldName);
    }

    public static final Status SUCCESS = new Status("SUCCESS");
    public static final Status FAILURE = new Status("FAILURE");

    private static final Integer SUCCESS_VALUE = new Integer(1);
    private static final Integer FAILURE_VALUE = new Integer(0);

    /**
     * Matches with equals on the boxed value, so null or any code other than 0 and 1 ends in a
     * RuntimeException rather than a default.
     */
    public static Status getStatus(Integer statusValue)
    {
      if (SUCCESS_VALUE.equals(statusValue)) {
        return SUCCESS;
      }
      else if (FAILURE_VALUE.equals(statusValue)) {
        return FAILURE;
      }
      else {
        throw new RuntimeException("Invalid status value.");
      }
    }

    /**
     * Inverse of getStatus: setStatus(FAILURE) stores 0, and getStatus(0) then returns FAILURE
     * again.
     */
    public static Integer getIntegerValue(Status s)
    {
      if (SUCCESS.equals(s)) {
        return SUCCESS_VALUE;
      }
      else if (FAILURE.equals(s)) {
        return FAILURE_VALUE;
      }
      else {
        throw new RuntimeException("Invalid Status");
      }
    }

    /**
     * Same lazy class lookup and caching as Type.getValues, kept here in statusClass.
     */
    public static Status[] getValues()
    {
      return (Status[]) (BbEnum.getValues((statusClass == null) ? (statusClass = loadClass("blackboard.platform.tracking.data.TrackingEvent$Status"))
          : statusClass));
    }

    static Class statusClass;

    public static Status fromExternalString(String externalString)
        throws IllegalArgumentException
    {
      return (Status) BbEnum
          .fromExternalString(
              externalString,
              (statusClass == null) ? (statusClass = loadClass("blackboard.platform.tracking.data.TrackingEvent$Status"))
                  : statusClass);
    }
  }
}
