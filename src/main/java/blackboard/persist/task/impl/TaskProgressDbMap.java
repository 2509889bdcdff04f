/*
 * Builds the static map for the "tasks_users" table, which holds one user's progress on one task:
 * the task id, the user id, the status and the user's own priority. Loaders, persisters and the
 * task queries use this map for generated SQL and for table names.
 */
package blackboard.persist.task.impl;

import blackboard.data.task.Task;
import blackboard.data.task.TaskProgress;
import blackboard.data.user.User;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;

public class TaskProgressDbMap
{
  public static DbBbObjectMap MAP = null;
  static Class taskProgressClass;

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
    // taskProgressClass is null the first time, so the class is looked up and cached in the same
    // expression.
    MAP = new DbBbObjectMap(taskProgressClass == null ? (TaskProgressDbMap.taskProgressClass = classForName("blackboard.data.task.TaskProgress")) : taskProgressClass, "tasks_users");

    MAP.addMapping(new DbIdMapping("Id", TaskProgress.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));

    MAP.addMapping(new DbIdMapping("TaskId", Task.DATA_TYPE, "tasks_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIdMapping("UserId", User.DATA_TYPE, "users_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    DbBbEnumMapping mapping = null;
    mapping = new DbBbEnumMapping("Status", "status", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    // Status is stored as "N", "I" or "C", with TaskProgress.Status.DEFAULT as the default. The
    // task queries exclude "C" rows to find active tasks.
    mapping.bind(TaskProgress.Status.NOT_STARTED, "N");
    mapping.bind(TaskProgress.Status.IN_PROGRESS, "I");
    mapping.bind(TaskProgress.Status.COMPLETED, "C");
    mapping.setDefault(TaskProgress.Status.DEFAULT);
    MAP.addMapping(mapping);

    // Reuses the same mapping object as TaskDbMap, so progress priority has the same column name,
    // codes and NORMAL default. Reading TaskDbMap.MAP here makes TaskDbMap initialize first.
    MAP.addMapping(TaskDbMap.MAP.getMapping("Priority"));
  }
}
