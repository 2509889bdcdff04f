package blackboard.platform.queue.data;

import blackboard.base.BbEnum;
import blackboard.data.BbObject;
import blackboard.data.ValidationException;
import blackboard.data.ValidationWarning;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbLocale;
import blackboard.platform.intl.LocalizationUtil;

import java.util.Calendar;

/**
 * The purpose of this class is to be an object representation of a task placed
 * onto the queue.
 */
public class QueueTask extends BbObject
{

  //
  // Enumerations
  //
  /**
   * The Bb enum used to define the type of a <code>QueueTask</code>.
   * Each value is identified by the name of the class that carries out the task.
   */
  public static final class Type extends BbEnum
  {

    // queued operation runnables
    /** Course copy (blackboard.admin.persist.course.impl.clone.QueuedCloneOperation). */
    public static final Type COURSE_COPY =
        new Type("blackboard.admin.persist.course.impl.clone.QueuedCloneOperation");

    /** Course copy triggered by the course creation wizard (blackboard.wizard.coursecreation.QueuedWizardCloneOperation). */
    public static final Type CCWIZARD =
        new Type("blackboard.wizard.coursecreation.QueuedWizardCloneOperation");

    /** Post course clone processing (blackboard.admin.persist.course.impl.clone.PostCourseCloneOperation). */
    public static final Type CC_POST_EVENT =
        new Type("blackboard.admin.persist.course.impl.clone.PostCourseCloneOperation");

    /** Post course creation processing (blackboard.admin.persist.course.impl.PostCourseCreateOperation). */
    public static final Type COURSE_CREATE =
        new Type("blackboard.admin.persist.course.impl.PostCourseCreateOperation");

    /** The default type. */
    public static final Type DEFAULT = (Type)defineDefault(COURSE_COPY);

    /**
     * Create an instance using the string as the identifier in external
     * operations.
     *
     * @param enumFieldName the string value for this enum
     */
    private Type(String enumFieldName)
    {
      // The string passed here is the fully qualified name of the class that runs the task.
      // fromExternalString matches on this exact text, so renaming that class or this string stops
      // older strings from resolving and raises IllegalArgumentException.
      super(enumFieldName);
    }

    /**
     * Gets the values for this enum.
     *
     * @return the enum values
     */
    public static Type[] getValues()
    {
      // The first call loads the nested class by name and stores it in queueTaskTypeClass, and
      // later calls reuse it. The literal must be the binary name with '$'; a wrong name surfaces
      // as NoClassDefFoundError from classForName.
      return (Type[])BbEnum.getValues(queueTaskTypeClass == null ? (queueTaskTypeClass = classForName("blackboard.platform.queue.data.QueueTask$Type"))
                                                                : queueTaskTypeClass);
    }

    /**
     * Gets the appropriate enumeration value for the given external string.
     *
     * @param externalString the string to use in the lookup
     * @return the enum value for the external string
     * @throws IllegalArgumentException if the external string can not be mapped
     * to an enum value
     */
    public static Type fromExternalString(String externalString)
      throws IllegalArgumentException
    {
      // The lookup uses the same cached Class as getValues. A string that matches no defined Type
      // throws IllegalArgumentException rather than falling back to DEFAULT.
      return (Type)BbEnum.fromExternalString(externalString,
                                             queueTaskTypeClass == null ? (queueTaskTypeClass =
                                             classForName("blackboard.platform.queue.data.QueueTask$Type"))
                                                                        : queueTaskTypeClass);
    }
  }


  // all possible states a QueueTask can be in
  /**
   * The Bb enum used to define the status a <code>QueueTask</code> can be in.
   */
  public static final class Status extends BbEnum
  {

    /** The QueueTask is waiting in the queue. */
    public static final Status WAITING = new Status("WAITING");

    /** The QueueTask has been assigned for processing. */
    public static final Status ASSIGNED = new Status("ASSIGNED");

    /** The QueueTask is running. */
    public static final Status RUNNING = new Status("RUNNING");

    /** The QueueTask has completed. */
    public static final Status COMPLETE = new Status("COMPLETE");

    /** The QueueTask has completed with errors. */
    public static final Status COMPLETE_ERRORS = new Status("COMPLETE_ERRORS");

    /** The QueueTask did not complete. */
    public static final Status INCOMPLETE = new Status("INCOMPLETE");

    /** The default status. */
    public static final Status DEFAULT = (Status)defineDefault(WAITING);

    /**
     * Create an instance using the string as the identifier in external
     * operations.
     *
     * @param enumFieldName the string value for this enum
     */
    private Status(String enumFieldName)
    {
      // The string is both the display-independent identifier and the key that fromExternalString
      // matches, so it must stay unique among the Status values.
      super(enumFieldName);
    }

    /**
     * Gets the values for this enum.
     *
     * @return the enum values
     */
    public static Status[] getValues()
    {
      // This shares the lazy cache pattern with Type, but through its own field,
      // queueTaskStatusClass.
      return (Status[])BbEnum.getValues(queueTaskStatusClass == null ? (queueTaskStatusClass = classForName("blackboard.platform.queue.data.QueueTask$Status"))
                                                                    : queueTaskStatusClass);
    }

    /**
     * Gets the appropriate enumeration value for the given external string.
     *
     * @param externalString the string to use in the lookup
     * @return the enum value for the external string
     * @throws IllegalArgumentException if the external string can not be mapped
     * to an enum value
     */
    public static Status fromExternalString(String externalString)
      throws IllegalArgumentException
    {
      // A string that is not one of the six defined names throws IllegalArgumentException.
      return (Status)BbEnum.fromExternalString(externalString,
                                               queueTaskStatusClass == null ? (queueTaskStatusClass =
                                               classForName("blackboard.platform.queue.data.QueueTask$Status"))
                                                                            : queueTaskStatusClass);
    }
  }


  //
  // Constants
  //
  /** A reference to the data type for the queue task class. */
  public static final DataType DATA_TYPE = new DataType(QueueTask.queueTaskClass == null ? (queueTaskClass = classForName("blackboard.platform.queue.data.QueueTask"))
                                                                              : QueueTask.queueTaskClass);


  /**
   * Creates a <code>QueueTask</code> object with default attribute values.
   */
  public QueueTask()
  {
    super();

    // Every attribute is registered here under the exact key that the accessors below use. A key
    // spelled differently in a getter or setter reads or writes a different attribute.
    _bbAttributes.setString("Title", null);
    _bbAttributes.setBbEnum("Type", Type.DEFAULT);
    _bbAttributes.setBbEnum("Status", Status.DEFAULT);
    // The initiator starts as UNSET_ID, not null, until the enqueuing code sets it.
    _bbAttributes.setId("InitiatorUserId", Id.UNSET_ID);
    _bbAttributes.setString("EntryNode", null);
    _bbAttributes.setString("ProcessNode", null);
    // StartDate and EndDate stay null until processing begins or ends. getDisplayableStartDate and
    // getDisplayableEndDate show the caller's fallback text in that case.
    _bbAttributes.setCalendar("StartDate", null);
    _bbAttributes.setCalendar("EndDate", null);
    _bbAttributes.setString("Arguments", null);
    _bbAttributes.setString("Results", null);
  }


  //
  // Public business methods
  //
  /**
   * Gets the <code>Title</code> as persisted with this
   * <code>QueueTask</code>.
   *
   * @return the persisted <code>Title</code> of this <code>QueueTask</code>
   */
  public String getPersistentTitle()
  {
    return _bbAttributes.getSafeString("Title");
  }

  /**
   * Gets the localized title of this <code>QueueTask</code>.
   *
   * @return the <code>Title</code> of this <code>QueueTask</code>
   */
  public String getTitle()
  {
    // The persisted title may be an embedded bundle reference, which is resolved for the current
    // locale on each call. validate() checks this resolved value, not the raw one.
    return LocalizationUtil.getEmbeddedBundleString(getPersistentTitle());
  }

  /**
   * Modifies this task's title.
   *
   * @param strTitle the new <code>QueueTask</code> title
   */
  public void setTitle(String strTitle)
  {
    _bbAttributes.setString("Title", strTitle);
  }

  /**
   * Gets this task's <code>Type</code>.
   *
   * @return this task's <code>Type</code>
   */
  public Type getType()
  {
    return (Type)_bbAttributes.getBbEnum("Type");
  }

  /**
   * Modifies this task's <code>Type</code>.
   *
   * @param eType this task's <code>Type</code>
   */
  public void setType(Type eType)
  {
    _bbAttributes.setBbEnum("Type", eType);
  }

  /**
   * Gets the <code>Status</code> of this <code>QueueTask</code>.
   *
   * @return this task's <code>Status</code>
   */
  public Status getStatus()
  {
    return (Status)_bbAttributes.getBbEnum("Status");
  }

  /**
   * Modifies the <code>Status</code> of this <code>QueueTask</code>.
   *
   * @param eStatus the new state of this <code>QueueTask</code>
   */
  public void setStatus(Status eStatus)
  {
    _bbAttributes.setBbEnum("Status", eStatus);
  }

  /**
   * Gets the <code>InitiatorUserId</code> of the user that put this
   * <code>QueueTask</code> onto the queue.
   *
   * @return this task's <code>InitiatorUserId</code>
   */
  public Id getInitiatorUserId()
  {
    return _bbAttributes.getSafeId("InitiatorUserId");
  }

  /**
   * Modifies the <code>InitiatorUserId</code> of this task.
   *
   * @param iInitiatorUserId the new <code>InitiatorUserId</code>
   */
  public void setInitiatorUserId(Id iInitiatorUserId)
  {
    _bbAttributes.setId("InitiatorUserId", iInitiatorUserId);
  }

  /**
   * Gets the <code>EntryNode</code>, which denotes the queue where this task
   * lives.
   *
   * @return the queue node this task is found in
   */
  public String getEntryNode()
  {
    return _bbAttributes.getSafeString("EntryNode");
  }

  /**
   * Modifies the queue node for this task.
   *
   * @param strEntryNode the new <code>EntryNode</code>
   */
  public void setEntryNode(String strEntryNode)
  {
    _bbAttributes.setString("EntryNode", strEntryNode);
  }

  /**
   * Gets the name of the node that was handling this <code>QueueTask</code>.
   *
   * @return the name of the node that is / was processing this task
   */
  public String getProcessNode()
  {
    return _bbAttributes.getSafeString("ProcessNode");
  }

  /**
   * Modifies who's processing this task.
   *
   * @param strProcessNode the name of the node that processed this task
   */
  public void setProcessNode(String strProcessNode)
  {
    _bbAttributes.setString("ProcessNode", strProcessNode);
  }

  /**
   * Gets the <code>Calendar</code> instance that represents when this task
   * started processing.
   *
   * @return the <code>Calendar</code> this task started processing
   */
  public Calendar getStartDate()
  {
    // This uses getCalendar rather than a "safe" getter, so callers must handle null.
    return _bbAttributes.getCalendar("StartDate");
  }

  /**
   * Modifies the <code>StartDate</code> attribute.
   *
   * @param cStartDate the datetime this task started processing (or null)
   */
  public void setStartDate(Calendar cStartDate)
  {
    _bbAttributes.setCalendar("StartDate", cStartDate);
  }

  /**
   * Gets the <code>Calendar</code> instance that represents when this
   * task finished processing.
   *
   * @return the <code>Calendar</code> instance that represents when this
   * task finished processing
   */
  public Calendar getEndDate()
  {
    return _bbAttributes.getCalendar("EndDate");
  }

  /**
   * Modifies the <code>EndDate</code> attribute.
   *
   * @param cEndDate the new <code>EndDate</code> for this <code>QueueTask</code>
   */
  public void setEndDate(Calendar cEndDate)
  {
    _bbAttributes.setCalendar("EndDate", cEndDate);
  }

  /**
   * Gets the <code>String</code> that represents the arguments of this task.
   *
   * @return the arguments of this task
   */
  public String getArguments()
  {
    return _bbAttributes.getSafeString("Arguments");
  }

  /**
   * Modifies the <code>Arguments</code> attribute of the <code>QueueTask</code>.
   *
   * @param strArguments the new <code>Arguments</code> of this task
   */
  public void setArguments(String strArguments)
  {
    _bbAttributes.setString("Arguments", strArguments);
  }

  /**
   * Gets the results as persisted with this <code>QueueTask</code>.
   *
   * @return the persisted Results of this <code>QueueTask</code>
   */
  public String getPersistentResults()
  {
    return _bbAttributes.getSafeString("Results");
  }

  /**
   * Gets the localized results of this <code>QueueTask</code>.
   *
   * @return the results of this <code>QueueTask</code>
   */
  public String getResults()
  {
    // Results, like Title, is stored raw and resolved through LocalizationUtil only when read.
    return LocalizationUtil.getEmbeddedBundleString(getPersistentResults());
  }

  /**
   * Modifies the <code>Results</code> attribute.
   *
   * @param strResults the new <code>Results</code> of this task
   */
  public void setResults(String strResults)
  {
    _bbAttributes.setString("Results", strResults);
  }

  /**
   * Gets the translated <code>Type</code>.
   *
   * @return the translated <code>Type</code> of this <code>QueueTask</code>
   */
  public String getDisplayableType()
  {
    final Type eType = getType();

    // Type's constructor is private, so only the four constants exist and identity comparison is
    // enough. A newly added Type needs its own branch here, or it is shown as unknown.
    if (eType == Type.COURSE_COPY)
    {
      return buildMessage("platform.queuetask.type.course-copy");

    }
    else if (eType == Type.CCWIZARD)
    {
      return buildMessage("platform.queuetask.type.cc-wizard");

    }
    else if (eType == Type.CC_POST_EVENT)
    {
      return buildMessage("platform.queuetask.type.cc-post-event");

    }
    else if (eType == Type.COURSE_CREATE)
    {
      return buildMessage("platform.queuetask.type.course-create");
    }

    // This covers a null type and any Type without a branch above.
    return buildMessage("platform.queuetask.type.unknown");
  }

  /**
   * Gets the translated <code>Status</code>.
   *
   * @return the translated <code>Status</code> of this <code>QueueTask</code>
   */
  public String getDisplayableStatus()
  {
    final Status eStatus = getStatus();

    // As with Type, identity comparison relies on the private constructor, so each new Status
    // needs a branch here.
    if (eStatus == Status.WAITING)
    {
      return buildMessage("platform.queuetask.status.waiting");

    }
    else if (eStatus == Status.ASSIGNED)
    {
      return buildMessage("platform.queuetask.status.assigned");

    }
    else if (eStatus == Status.RUNNING)
    {
      return buildMessage("platform.queuetask.status.running");

    }
    else if (eStatus == Status.COMPLETE)
    {
      return buildMessage("platform.queuetask.status.complete");

    }
    else if (eStatus == Status.INCOMPLETE)
    {
      return buildMessage("platform.queuetask.status.incomplete");

    }
    else if (eStatus == Status.COMPLETE_ERRORS)
    {
      return buildMessage("platform.queuetask.status.complete.errors");
    }

    // This is reached for a null status or a Status not listed above.
    return buildMessage("platform.queuetask.status.unknown");
  }

  /**
   * Gets the localized creation date of this task.
   *
   * @return the textual representation of the creation date, or an empty
   * string if there is none
   */
  public String getDisplayableCreatedDate()
  {
    // The created date falls back to an empty string; there is no caller-supplied default.
    return getDisplayableCalendar(getCreatedDate(), "");
  }


  /**
   * Gets the localized start date of this task.
   *
   * @param strIfNull the default value when Calendar is (still) null
   * @return the textual representation of the start date
   */
  public String getDisplayableStartDate(String strIfNull)
  {
    return getDisplayableCalendar(getStartDate(), strIfNull);
  }

  /**
   * Gets the localized end date of this task.
   *
   * @param strIfNull the default value when Calendar is (still) null
   * @return the Task's end date
   */
  public String getDisplayableEndDate(String strIfNull)
  {
    return getDisplayableCalendar(getEndDate(), strIfNull);
  }

  /**
   * This method returns a localized, textual representation of the given Calendar.
   *
   * @param cal the Calendar instance to display
   * @param strIfNull the default value when Calendar is null or can't be formatted
   * @return the localized, textual calendar date value
   */
  private String getDisplayableCalendar(Calendar cal, String strIfNull)
  {
    // A null calendar returns before the locale manager is consulted, so an unstarted task never
    // reaches the formatting path.
    if (cal == null)
    {
      return strIfNull;
    }

    try
    {
      // The text uses the current locale with short date and short time styles, so the output
      // changes with the user's locale.
      return BbServiceManager.getLocaleManager().getLocale().formatDateTime(
        cal.getTime(),
        BbLocale.Date.SHORT,
        BbLocale.Time.SHORT);
    }
    catch (Exception ign)
    {
      // fall back to the default on any formatting failure
      return strIfNull;

    }
  }

  /**
   * Looks up a message in the "platform" bundle.
   *
   * @param strResourceKey the key used to uniquely identify this resource
   * @return the localized message this key identifies
   */
  private String buildMessage(String strResourceKey)
  {
    // Every key passed in must exist in the "platform" bundle.
    return BbServiceManager.getBundleManager().getBundle("platform").getString(strResourceKey);
  }


  //
  // Methods inherited from BbObject
  //
  /**
   * Returns the <code>DataType</code> of this object.
   *
   * @return <code>QueueTask.DATA_TYPE</code>
   */
  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  /**
   * Validates the contents of this object.
   *
   * @throws ValidationException if the title or entry node is not set
   */
  public void validate()
    throws ValidationException
  {
    final ValidationException ve = new ValidationException();

    // An empty or missing title adds a warning instead of throwing, so both required fields are
    // reported together.
    if (getTitle() == null || getTitle().length() == 0)
    {
      ve.addWarning(new ValidationWarning("Required field not set.", "Title value must be set."));
    }

    // there has to be an entry node to know where to put this
    if (getEntryNode() == null || getEntryNode().length() == 0)
    {
      ve.addWarning(new ValidationWarning("Required field not set.", "EntryNode value must be set."));
    }

    // The exception is thrown only after every check has run, carrying all collected warnings at
    // once.
    if (ve.getWarnings().size() > 0)
    {
      throw ve;
    }
  }

  /**
   * Loads a class by name, rethrowing a missing class as a
   * <code>NoClassDefFoundError</code>.
   *
   * @param strClassName class to load
   * @return the class that is loaded
   */
  static Class classForName(String strClassName)
  {
    try
    {
      // The class is resolved through the class loader of QueueTask.
      return Class.forName(strClassName);
    }
    catch (ClassNotFoundException cnfe)
    {
      // The checked exception becomes an Error, so the static initialisers and enum helpers need
      // no throws clause. Only the message is kept; the original exception is not attached as a
      // cause.
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }


  //
  // Static caches
  //
  /** A cache for the <code>Class</code> instance of the Type enum. */
  static Class queueTaskTypeClass;

  /** A cache for the <code>Class</code> instance of the Status enum. */
  static Class queueTaskStatusClass;

  /** A cache for the <code>Class</code> instance of this data bean. */
  static Class queueTaskClass;

}
