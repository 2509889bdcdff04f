/*
 * Holds the XML element and attribute names for writing or reading task progress records: one
 * element per record, a list wrapper, and child names for task id, user id, status and priority.
 */
package blackboard.persist.task.impl;

import blackboard.persist.impl.CommonXmlDef;

public abstract interface TaskProgressXmlDef
  extends CommonXmlDef
{
  public static final String STR_XML_TASKPROGRESS = "TASKPROGRESS";
  public static final String STR_XML_TASKPROGRESSLIST = "TASKPROGRESSLIST";
  /**
   * "value" is an attribute name, not an element name like the other constants.
   */
  public static final String STR_XML_ATTR_VALUE = "value";
  public static final String STR_XML_TASKID = "TASKID";
  public static final String STR_XML_USERID = "USERID";
  public static final String STR_XML_STATUS = "STATUS";
  public static final String STR_XML_PRIORITY = "PRIORITY";
}
