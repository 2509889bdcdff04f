/*
 * Holds one progress record as named attributes in the inherited _bbAttributes store, read and
 * written through typed getters and setters keyed by fixed strings such as "TaskId" and "Status".
 * The constructor seeds all four keys, so the getters have a stored value before any setter runs.
 * validate() looks up the "tasks" resource bundle, gathers a warning for each unset id into one
 * ValidationException and throws it only when at least one was added. Class objects for DATA_TYPE
 * and the bundle service are cached lazily in static fields through classForName.
 */
package blackboard.data.task;

import blackboard.base.BbEnum;
import blackboard.data.BbObject;
import blackboard.data.ValidationException;
import blackboard.data.ValidationWarning;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;

/**
 * One user's progress on one task, with its own priority taken from Task.Priority. validate()
 * requires both the task id and the user id.
 */
public class TaskProgress extends BbObject
{
  /**
   * This runs at class load before the cache field's declaration is reached, and because that
   * field has no initializer, the Class stored here is kept.
   */
  public static final DataType DATA_TYPE = new DataType((TaskProgress.taskProgressClass == null) ? (TaskProgress.taskProgressClass = classForName("blackboard.data.task.TaskProgress")) : TaskProgress.taskProgressClass);

  static Class taskProgressClass;
  static Class bundleManagerClass;

  /**
   * Ids start unset, so a fresh record fails validate() until both are assigned. Status starts as
   * NOT_STARTED.
   */
  public TaskProgress()
  {
    this._bbAttributes.setId("TaskId", Id.UNSET_ID);
    this._bbAttributes.setId("UserId", Id.UNSET_ID);

    this._bbAttributes.setBbEnum("Status", Status.DEFAULT);
    // Priority reuses Task's enum, so a new record starts at Task.Priority.DEFAULT, which is
    // NORMAL.
    this._bbAttributes.setBbEnum("Priority", Task.Priority.DEFAULT);
  }

  public Id getTaskId()
  {
    return this._bbAttributes.getSafeId("TaskId");
  }

  public void setTaskId(Id taskId)
  {
    this._bbAttributes.setId("TaskId", taskId);
  }

  public Id getUserId()
  {
    return this._bbAttributes.getSafeId("UserId");
  }

  public void setUserId(Id userId)
  {
    this._bbAttributes.setId("UserId", userId);
  }

  public Task.Priority getPriority()
  {
    return ((Task.Priority)this._bbAttributes.getBbEnum("Priority"));
  }

  public void setPriority(Task.Priority priority)
  {
    this._bbAttributes.setBbEnum("Priority", priority);
  }

  public Status getStatus()
  {
    return ((Status)this._bbAttributes.getBbEnum("Status"));
  }

  public void setStatus(Status status)
  {
    this._bbAttributes.setBbEnum("Status", status);
  }

  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  /**
   * Both checks run before any throw, so a record missing both ids reports two warnings.
   */
  public void validate() throws ValidationException
  {
    // The cached Class saves repeated Class.forName calls, and the "tasks" bundle must hold every
    // message key used below or getString fails.
    BbResourceBundle resourceBundle = ((BundleManager)BbServiceManager.safeLookupService((bundleManagerClass == null) ? (bundleManagerClass = classForName("blackboard.platform.intl.BundleManager")) : bundleManagerClass)).getBundle("tasks");

    ValidationException ve = new ValidationException();

    if (!getTaskId().isSet())
    {
      // The first string gives the kind of warning, shared by both checks, and the second names
      // the missing field.
      ve.addWarning(new ValidationWarning(resourceBundle.getString("tasks.validation.warning.fieldNotSet"), resourceBundle.getString("tasks.validation.warning4")));
    }

    if (!getUserId().isSet())
    {
      ve.addWarning(new ValidationWarning(resourceBundle.getString("tasks.validation.warning.fieldNotSet"), resourceBundle.getString("tasks.validation.warning5")));
    }

    // For example, a record with a task id but no user id has one warning here, so size is 1 and
    // the exception is thrown with that single entry.
    if (ve.getWarnings().size() > 0)
    {
      throw ve;
    }
  }

  /**
   * Turns a failed lookup of a fixed class name into an Error.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // Only the message of the ClassNotFoundException is carried over, not the exception itself
      // as a cause.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Progress state. DEFAULT is NOT_STARTED.
   */
  public static final class Status extends BbEnum
  {
    public static final TaskProgress.Status NOT_STARTED = new Status("NOT_STARTED");
    public static final TaskProgress.Status IN_PROGRESS = new Status("IN_PROGRESS");
    public static final TaskProgress.Status COMPLETED = new Status("COMPLETED");

    /**
     * defineDefault takes the already built NOT_STARTED, so this line must follow the constants
     * above it.
     */
    public static final TaskProgress.Status DEFAULT = (TaskProgress.Status)BbEnum.defineDefault(NOT_STARTED);

    static Class taskProgressStatusClass;

    private Status(String enumFieldName)
    {
      super(enumFieldName);
    }

    public static TaskProgress.Status[] getValues() {
      // The "$" form is the binary name Class.forName needs for a nested class, so renaming or
      // moving Status breaks this lookup with NoClassDefFoundError.
      return ((TaskProgress.Status[])BbEnum.getValues((taskProgressStatusClass == null) ? (taskProgressStatusClass = TaskProgress.classForName("blackboard.data.task.TaskProgress$Status")) : taskProgressStatusClass));
    }

    /**
     * Throws IllegalArgumentException for a string that names no Status.
     */
    public static TaskProgress.Status fromExternalString(String externalString)
    throws IllegalArgumentException
    {
      return ((TaskProgress.Status)BbEnum.fromExternalString(externalString, (taskProgressStatusClass == null) ? (taskProgressStatusClass = TaskProgress.classForName("blackboard.data.task.TaskProgress$Status")) : taskProgressStatusClass));
    }
  }
}
