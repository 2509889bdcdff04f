/*
 * Builds the column mapping once, at class load, that ties QueueTask properties to the
 * queued_tasks table, and exposes it as MAP for the queue task loader and persister. Each property
 * gets a typed mapping (id, calendar, string or enum) that names its column, and the two enum
 * properties are stored as one-letter codes. Because the mapping is built in a static initializer,
 * a failure to find the QueueTask class surfaces when this class is first initialized.
 */
package blackboard.platform.queue.persist.impl;

import blackboard.data.user.User;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;
import blackboard.platform.queue.data.QueueTask;

public class QueueTaskDbMap
{
  public static DbBbObjectMap MAP = null;
   
  /**
   * Caches the class looked up for MAP; it is filled on first use in the initializer below.
   */
  static Class queueTaskClass;
  
  static 
  {  
    MAP = new DbBbObjectMap( queueTaskClass==null?queueTaskClass = classForName("blackboard.platform.queue.data.QueueTask"):queueTaskClass, "queued_tasks" );
                                          
    MAP.addMapping(new DbIdMapping("Id",QueueTask.DATA_TYPE,"pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    MAP.addMapping(new DbCalendarMapping("CreatedDate", "dtcreated", DbMapping.Use.NONE, DbMapping.Use.NONE, false));
    MAP.addMapping(new DbCalendarMapping("ModifiedDate", "dtmodified",  DbMapping.Use.NONE, DbMapping.Use.NONE, false));
    MAP.addMapping(new DbStringMapping("Title", "title",  DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // Task types are stored as single-letter codes, and setDefault names Type.DEFAULT as the
    // fallback value for this column.
    DbBbEnumMapping emapping = new DbBbEnumMapping("Type", "task_type", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    emapping.bind(QueueTask.Type.COURSE_CREATE,"N");
    emapping.bind(QueueTask.Type.COURSE_COPY,"C");
    emapping.bind(QueueTask.Type.CCWIZARD,"W");
    emapping.bind(QueueTask.Type.CC_POST_EVENT,"P");
    emapping.setDefault(QueueTask.Type.DEFAULT);
    MAP.addMapping(emapping);
    // The same variable is reused for the status column; its codes are separate from the type
    // codes, so W means WAITING here but CCWIZARD in task_type.
    emapping = new DbBbEnumMapping("Status", "status", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    emapping.bind(QueueTask.Status.WAITING,"W");
    emapping.bind(QueueTask.Status.ASSIGNED,"A");
    emapping.bind(QueueTask.Status.RUNNING,"R");
    emapping.bind(QueueTask.Status.COMPLETE,"C");
    emapping.bind(QueueTask.Status.COMPLETE_ERRORS,"E");
    emapping.bind(QueueTask.Status.INCOMPLETE,"I");

    emapping.setDefault(QueueTask.Status.DEFAULT);
    MAP.addMapping(emapping);
    MAP.addMapping(new DbIdMapping("InitiatorUserId", User.DATA_TYPE, "users_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("EntryNode", "entry_node", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("ProcessNode", "process_node", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbCalendarMapping("StartDate", "start_date", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbCalendarMapping("EndDate", "end_date", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("Arguments", "arguments",  DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("Results", "results",  DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));                                        
  }
  
  static Class classForName(String s) 
  {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException e) {
      // Turns the checked lookup failure into an Error so it can be thrown from the static
      // initializer.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
}
