/*
 * Builds, once when the class is loaded, the static map between Task properties and the columns of
 * the "tasks" table. Loaders and persisters use this map to generate SQL and read rows. Enum
 * properties are stored as one-letter codes. TaskProgressDbMap reuses the "Priority" mapping from
 * this map.
 */
package blackboard.persist.task.impl;

import blackboard.data.course.Course;
import blackboard.data.task.Task;
import blackboard.data.user.User;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbFormattedTextMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class TaskDbMap
{
  public static DbBbObjectMap MAP = null;
  static Class taskClass;

  /**
   * Turns the checked ClassNotFoundException into an Error so that it can be thrown from the
   * static initializer.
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

  static
  {
    // taskClass is null the first time, so the class is looked up and cached in the same
    // expression.
    MAP = new DbBbObjectMap(taskClass == null ? (TaskDbMap.taskClass = classForName("blackboard.data.task.Task")) : taskClass, "tasks");

    // pk1 is the only mapping here built with OUTPUT and NONE and with the last flag set to true.
    MAP.addMapping(new DbIdMapping("Id", Task.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));

    MAP.addMapping(new DbIdMapping("CreatorUserId", User.DATA_TYPE, "users_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIdMapping("CourseId", Course.DATA_TYPE, "crsmain_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    DbBbEnumMapping mapping = null;
    mapping = new DbBbEnumMapping("Type", "task_type", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    // Task type is stored in task_type as "C" for course tasks or "P" for personal tasks, with
    // Task.Type.DEFAULT set as the default.
    mapping.bind(Task.Type.COURSE, "C");
    mapping.bind(Task.Type.PERSONAL, "P");
    mapping.setDefault(Task.Type.DEFAULT);
    MAP.addMapping(mapping);

    MAP.addMapping(new DbCalendarMapping("DueDate", "duedate", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    mapping = new DbBbEnumMapping("Priority", "priority", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    // Priority is stored as "L", "N" or "H", with NORMAL as the default. The progress map reuses
    // this same mapping object.
    mapping.bind(Task.Priority.LOW, "L");
    mapping.bind(Task.Priority.NORMAL, "N");
    mapping.bind(Task.Priority.HIGH, "H");
    mapping.setDefault(Task.Priority.NORMAL);
    MAP.addMapping(mapping);

    MAP.addMapping(new DbStringMapping("Title", "subject", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    // Description takes two columns: the text in description and its format in text_format_type.
    MAP.addMapping(new DbFormattedTextMapping("Description", "description", "text_format_type", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
  }
}
