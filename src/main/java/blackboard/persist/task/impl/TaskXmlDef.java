/*
 * Names the elements and the value attribute that both the Task XML loader and the Task XML
 * persister use, so any change here alters what each of them writes and expects.
 */
package blackboard.persist.task.impl;

import blackboard.persist.impl.CommonXmlDef;

/***
 * Definitions for the public XML schema for Task.
 *
 */
public interface TaskXmlDef extends CommonXmlDef
{
  static final String STR_XML_TASK = "TASK";
  static final String STR_XML_TITLE = "TITLE";
  static final String STR_XML_DESCRIPTION = "DESCRIPTION";
  static final String STR_XML_TEXT = "TEXT";
  /**
   * TYPE is used in two places: for the text format inside DESCRIPTION and for the task type
   * directly under TASK.
   */
  static final String STR_XML_TYPE = "TYPE";
  static final String STR_XML_USERID = "USERID";
  static final String STR_XML_PRIORITY = "PRIORITY";

  static final String STR_XML_DUE = "DUE";

  static final String STR_XML_ATTR_VALUE = "value";
}
