/*
 * Holds one task as named entries in the inherited _bbAttributes store. The constructor seeds
 * defaults, and each getter and setter reads or writes the same string key. validate() checks the
 * creator and course ids against the task's Type and throws a single ValidationException with
 * every warning found, using messages from the "tasks" resource bundle. The nested Priority and
 * Type classes are BbEnum value sets with fixed defaults. Class objects are resolved lazily
 * through classForName and cached in static fields.
 */
package blackboard.data.task;

import blackboard.base.BbEnum;
import blackboard.base.FormattedText;
import blackboard.base.GenericFieldFilter;
import blackboard.base.ListFilter;
import blackboard.data.BbObject;
import blackboard.data.ValidationException;
import blackboard.data.ValidationWarning;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;

import java.util.Calendar;

public class Task extends BbObject
{
  /**
   * During class initialization taskClass is still null, so the lookup runs and stores its result;
   * the later declaration of taskClass has no initializer, so it does not clear that value.
   */
  public static final DataType DATA_TYPE = new DataType((Task.taskClass == null) ? (Task.taskClass = classForName("blackboard.data.task.Task")) : Task.taskClass);

  /**
   * Cache for the Task Class object, filled by DATA_TYPE's initializer or by createCourseIdFilter,
   * whichever runs first.
   */
  static Class taskClass;
  /**
   * Cache for the BundleManager Class object, filled on the first validate call.
   */
  static Class bundleManagerClass;

  public Task()
  {
    // Both ids start as Id.UNSET_ID, and validate decides whether they are present with isSet() on
    // these values rather than with a null check.
    this._bbAttributes.setId("CreatorUserId", Id.UNSET_ID);
    this._bbAttributes.setId("CourseId", Id.UNSET_ID);

    // Priority starts as NORMAL and Type as PERSONAL, the defaults declared in the nested classes;
    // with PERSONAL, validate requires the course id to stay unset.
    this._bbAttributes.setBbEnum("Priority", Priority.DEFAULT);
    this._bbAttributes.setBbEnum("Type", Type.DEFAULT);

    // Title and due date start as null, while the description starts as a new FormattedText
    // instance.
    this._bbAttributes.setString("Title", null);
    this._bbAttributes.setCalendar("DueDate", null);
    this._bbAttributes.setFormattedText("Description", new FormattedText());
  }

  public Id getCreatorUserId()
  {
    return this._bbAttributes.getSafeId("CreatorUserId");
  }

  public void setCreatorUserId(Id creatorUserId)
  {
    this._bbAttributes.setId("CreatorUserId", creatorUserId);
  }

  public Id getCourseId()
  {
    return this._bbAttributes.getSafeId("CourseId");
  }

  public void setCourseId(Id courseId)
  {
    this._bbAttributes.setId("CourseId", courseId);
  }

  public Priority getPriority()
  {
    return ((Priority)this._bbAttributes.getBbEnum("Priority"));
  }

  public void setPriority(Priority priority)
  {
    this._bbAttributes.setBbEnum("Priority", priority);
  }

  public Type getType()
  {
    return ((Type)this._bbAttributes.getBbEnum("Type"));
  }

  public void setType(Type type)
  {
    this._bbAttributes.setBbEnum("Type", type);
  }

  public String getTitle()
  {
    return this._bbAttributes.getSafeString("Title");
  }

  public void setTitle(String title)
  {
    this._bbAttributes.setString("Title", title);
  }

  public Calendar getDueDate()
  {
    // Unlike Title, Description and the ids, this is read without a safe variant.
    return this._bbAttributes.getCalendar("DueDate");
  }

  public void setDueDate(Calendar dueDate)
  {
    this._bbAttributes.setCalendar("DueDate", dueDate);
  }

  public FormattedText getDescription()
  {
    return this._bbAttributes.getSafeFormattedText("Description");
  }

  public void setDescription(FormattedText desc)
  {
    this._bbAttributes.setFormattedText("Description", desc);
  }

  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  public void validate() throws ValidationException
  {
    // The bundle is looked up again on every call; only the BundleManager Class object is cached.
    BbResourceBundle resourceBundle = ((BundleManager)BbServiceManager.safeLookupService((bundleManagerClass == null) ? (bundleManagerClass = classForName("blackboard.platform.intl.BundleManager")) : bundleManagerClass)).getBundle("tasks");

    // Warnings collect in one exception, so the caller sees every problem at once rather than only
    // the first.
    ValidationException ve = new ValidationException();

    // A creator id is required whatever the type.
    if (!getCreatorUserId().isSet())
    {
      ve.addWarning(new ValidationWarning(resourceBundle.getString("tasks.validation.warning.fieldNotSet"), resourceBundle.getString("tasks.validation.warning1")));
    }

    // The course id must be set exactly when Type is COURSE: a COURSE task without one gets a
    // fieldNotSet warning, and a PERSONAL task with one gets an invalidField warning.
    if (getType() == Type.COURSE)
    {
      if (!getCourseId().isSet())
      {
        ve.addWarning(new ValidationWarning(resourceBundle.getString("tasks.validation.warning.fieldNotSet"), resourceBundle.getString("tasks.validation.warning2")));
      }
    }
    else if (getCourseId().isSet())
    {
      ve.addWarning(new ValidationWarning(resourceBundle.getString("tasks.validation.warning.invalidField"), resourceBundle.getString("tasks.validation.warning3")));
    }

    // The exception is thrown only when at least one warning was added; otherwise validate returns
    // normally.
    if (ve.getWarnings().size() > 0)
    {
      throw ve;
    }
  }

  public static final ListFilter createCourseIdFilter(Id targetCourseId)
  {
    // The getter is named by a string, so this text must match the getCourseId method in Task;
    // each task's course id is compared with targetCourseId by EQUALS.
    return new GenericFieldFilter("getCourseId", (taskClass == null) ? (taskClass = classForName("blackboard.data.task.Task")) : taskClass, targetCourseId, GenericFieldFilter.Comparison.EQUALS);
  }

  /**
   * Turns a missing class into NoClassDefFoundError, an unchecked error, so static initializers
   * and callers need no handling for a checked exception.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Has three priority levels, and defineDefault registers NORMAL as the default. getValues and
   * fromExternalString defer to BbEnum and pass this class's Class object, which is cached in
   * taskPriorityClass.
   */
  public static final class Priority extends BbEnum
  {
    public static final Task.Priority LOW = new Priority("LOW");
    public static final Task.Priority NORMAL = new Priority("NORMAL");
    public static final Task.Priority HIGH = new Priority("HIGH");

    public static final Task.Priority DEFAULT = (Task.Priority)BbEnum.defineDefault(NORMAL);

    static Class taskPriorityClass;

    /**
     * The constructor is private, so code outside Task cannot add priority values.
     */
    private Priority(String enumFieldName)
    {
      super(enumFieldName);
    }

    public static Task.Priority[] getValues() {
      return ((Task.Priority[])BbEnum.getValues((taskPriorityClass == null) ? (taskPriorityClass = Task.classForName("blackboard.data.task.Task$Priority")) : taskPriorityClass));
    }

    /**
     * IllegalArgumentException is declared for a string that BbEnum cannot map to a Priority.
     */
    public static Task.Priority fromExternalString(String externalString)
    throws IllegalArgumentException
    {
      return ((Task.Priority)BbEnum.fromExternalString(externalString, (taskPriorityClass == null) ? (taskPriorityClass = Task.classForName("blackboard.data.task.Task$Priority")) : taskPriorityClass));
    }
  }

  /**
   * Has two task kinds with PERSONAL as the default; validate ties COURSE to having a course id
   * set.
   */
  public static final class Type extends BbEnum
  {
    public static final Task.Type COURSE = new Type("COURSE");
    public static final Task.Type PERSONAL = new Type("PERSONAL");

    public static final Task.Type DEFAULT = (Task.Type)BbEnum.defineDefault(PERSONAL);

    static Class taskTypeClass;

    private Type(String enumFieldName)
    {
      super(enumFieldName);
    }

    public static Task.Type[] getValues() {
      return ((Task.Type[])BbEnum.getValues((taskTypeClass == null) ? (taskTypeClass = Task.classForName("blackboard.data.task.Task$Type")) : taskTypeClass));
    }

    public static Task.Type fromExternalString(String externalString)
    throws IllegalArgumentException
    {
      return ((Task.Type)BbEnum.fromExternalString(externalString, (taskTypeClass == null) ? (taskTypeClass = Task.classForName("blackboard.data.task.Task$Type")) : taskTypeClass));
    }
  }
}
