package blackboard.collab.data;

import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.Calendar;

/**
 * Every field lives in _bbAttributes under a string key. The constructor, getter and setter of a
 * field must use the same key, or reads miss what was written.
 */
public class CollabSession extends BbObject
{
  /**
   * DATA_TYPE is built from this class, resolved by name and cached in sessionClass. If the lookup
   * fails, it surfaces as NoClassDefFoundError during class initialization.
   */
  public static final DataType DATA_TYPE = new DataType(
      (CollabSession.sessionClass == null) ? (CollabSession.sessionClass = loadClass("blackboard.collab.data.CollabSession")) : CollabSession.sessionClass);
  static Class sessionClass;

  /**
   * Constructor
   */
  public CollabSession()
  {
    // Title and both dates start null, so getStartDate and getEndDate return null until set and
    // callers must check before calling getTime.
    this._bbAttributes.setString("Title", null);

    this._bbAttributes.setCalendar("StartDate", null);

    this._bbAttributes.setCalendar("EndDate", null);

    // A new session starts unavailable and without archives, the reverse of
    // CollabArchiveDescriptor, which defaults to available.
    this._bbAttributes.setBoolean("IsAvailable", false);

    this._bbAttributes.setBoolean("HasArchives", false);

    this._bbAttributes.setBoolean("DateCheck", null);

    // All four ids start as Id.UNSET_ID rather than null until a setter replaces them.
    this._bbAttributes.setId("ToolTypeId", Id.UNSET_ID);

    // Per the getter's doc this may hold a course or a group container, alongside the separate
    // GroupId below.
    this._bbAttributes.setId("CourseId", Id.UNSET_ID);

    this._bbAttributes.setId("GroupId", Id.UNSET_ID);

    this._bbAttributes.setId("VcServerId", Id.UNSET_ID);
  }

  /**
   * Gets the title of the CourseCollabSession.
   * 
   * @return the title
   */
  public String getTitle()
  {
    return this._bbAttributes.getSafeString("Title");
  }

  /**
   * Sets the title of the collaboration session.
   * 
   * @param strTitle the title
   */
  public void setTitle(String strTitle)
  {
    this._bbAttributes.setString("Title", strTitle);
  }

  /**
   * Gets the start date of the CourseCollabSession. Value is the date and time of the session
   * 
   * @return Date and time session started
   */
  public Calendar getStartDate()
  {
    return this._bbAttributes.getCalendar("StartDate");
  }

  /**
   * Sets the start date of the CourseCollabSession as a calendar value.
   * 
   * @param startDate
   */
  public void setStartDate(Calendar startDate)
  {
    this._bbAttributes.setCalendar("StartDate", startDate);
  }

  /**
   * Gets the end date of a session. Value is the date and time of the session ending.
   * 
   * @return the end date of the session
   */
  public Calendar getEndDate()
  {
    return this._bbAttributes.getCalendar("EndDate");
  }

  /**
   * Sets the ending date of a previous session. Value is the date and time of the session ending.
   * 
   * @param endDate
   */
  public void setEndDate(Calendar endDate)
  {
    this._bbAttributes.setCalendar("EndDate", endDate);
  }

  /**
   * Gets the boolean indicating whether the session is currently available for use
   * 
   * @return true if the session is available
   */
  public boolean getIsAvailable()
  {
    return this._bbAttributes.getSafeBoolean("IsAvailable");
  }

  /**
   * Sets boolean indicating that the session is available.
   * 
   * @param isAvailable
   */
  public void setIsAvailable(boolean isAvailable)
  {
    this._bbAttributes.setBoolean("IsAvailable", isAvailable);
  }

  /**
   * Gets the boolean indicating if session has archives available to view
   * 
   * @return true if archives are available for viewing
   */
  public boolean getHasArchives()
  {
    return this._bbAttributes.getSafeBoolean("HasArchives");
  }

  /**
   * Sets the boolean if session has archives available to view
   * 
   * @param hasArchives
   */
  public void setHasArchives(boolean hasArchives)
  {
    this._bbAttributes.setBoolean("HasArchives", hasArchives);
  }

  /**
   * Gets the Id of the tool type associated with this session. Indicates which tool is associated
   * with this session.
   * 
   * @return the Id of the tool type associated with this session
   */
  public Id getToolTypeId()
  {
    return this._bbAttributes.getSafeId("ToolTypeId");
  }

  /**
   * Sets the toolTypeId to associate this session with
   * 
   * @param toolTypeId the toolTypeId to associate with this session
   */
  public void setToolTypeId(Id toolTypeId)
  {
    this._bbAttributes.setId("ToolTypeId", toolTypeId);
  }

  /**
   * Gets the course Id that this session belongs to.
   * 
   * @return Id of the Course or Group container
   */
  public Id getCourseId()
  {
    return this._bbAttributes.getSafeId("CourseId");
  }

  /**
   * Sets the course Id that this session belongs to.
   * 
   * @param courseId of the Course or Group container
   */
  public void setCourseId(Id courseId)
  {
    this._bbAttributes.setId("CourseId", courseId);
  }

  /**
   * Gets the group container that this session belongs to.
   * 
   * @return Id of the group container
   */
  public Id getGroupId()
  {
    return this._bbAttributes.getSafeId("GroupId");
  }

  /**
   * Sets the group container that this session belongs to.
   * 
   * @param groupId Id of the group container
   */
  public void setGroupId(Id groupId)
  {
    this._bbAttributes.setId("GroupId", groupId);
  }

  /**
   * @return the Id of the VcServer for this session.
   */
  public Id getVcServerId()
  {
    return this._bbAttributes.getSafeId("VcServerId");
  }

  /**
   * @param vcServerId The Id of the VcServer servicing this session.
   */
  public void setVcServerId(Id vcServerId)
  {
    this._bbAttributes.setId("VcServerId", vcServerId);
  }

  /**
   * @see blackboard.data.BbObject#getDataType()
   */
  @Override
  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  /**
   * Loads the class specified in the given argument introducing it to the Java virtual machine if
   * it has not already been loaded.
   * 
   * @param className - name of the Class to be loaded
   * @return Class a newly loaded Class
   * @throws NoClassDefFoundError if class not found
   */
  static Class loadClass(String className)
  {
    // Wraps the checked ClassNotFoundException in an Error, because the DATA_TYPE initializer
    // cannot throw checked exceptions.
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException cnf)
    {
      throw new NoClassDefFoundError(cnf.getMessage());
    }
  }

}
