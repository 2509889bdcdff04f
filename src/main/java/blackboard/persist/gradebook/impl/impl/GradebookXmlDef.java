/*
 * XML tag and attribute names for gradebook data, added to the shared names in CommonXmlDef. They
 * are grouped as container tags, settings flags, outcome definition and scale fields, attempt
 * fields, and the key and value attribute names.
 */
package blackboard.persist.gradebook.impl.impl;

import blackboard.persist.impl.CommonXmlDef;

public interface GradebookXmlDef extends CommonXmlDef
{
  /**
   * The outermost gradebook element name.
   */
  static final String STR_XML_GRADEBOOK = "GRADEBOOK";

  /**
   * Names for each kind of gradebook record, each with its list wrapper.
   */
  static final String STR_XML_ATTEMPT = "ATTEMPT";
  static final String STR_XML_ATTEMPTS = "ATTEMPTS";
  static final String STR_XML_CATEGORIES = "CATEGORIES";
  static final String STR_XML_CATEGORY = "CATEGORY";
  static final String STR_XML_OUTCOME = "OUTCOME";
  static final String STR_XML_OUTCOMEDEFINITION = "OUTCOMEDEFINITION";
  static final String STR_XML_OUTCOMEDEFINITIONS = "OUTCOMEDEFINITIONS";
  static final String STR_XML_OUTCOMES = "OUTCOMES";
  static final String STR_XML_SCALE = "SCALE";
  static final String STR_XML_SCALES = "SCALES";
  static final String STR_XML_SETTINGS = "SETTINGS";
  static final String STR_XML_SYMBOL = "SYMBOL";
  static final String STR_XML_SYMBOLS = "SYMBOLS";
  /**
   * Settings tags. Their names line up with the four display flags and the weight type mapped in
   * GradeBookSettingsDbMap.
   */
  static final String STR_XML_SHOWFIRSTLAST = "SHOWFIRSTLAST";
  static final String STR_XML_SHOWLASTFIRST = "SHOWLASTFIRST";
  static final String STR_XML_SHOWSTUDENTID = "SHOWSTUDENTID";
  static final String STR_XML_SHOWUSERID = "SHOWUSERID";
  static final String STR_XML_WEIGHTTYPE = "WEIGHTTYPE";

  /**
   * Field tags for outcome definitions, scales and symbols.
   */
  static final String STR_XML_ABSOLUTE_TRANSLATION = "ABSOLUTETRANSLATION";
  static final String STR_XML_AGGREGATIONMODEL = "AGGREGATIONMODEL";
  static final String STR_XML_ANALYSISURL = "ANALYSISURL";
  static final String STR_XML_ASIDATAID = "ASIDATAID";
  static final String STR_XML_CALCULATION_TYPE = "CALCULATIONTYPE";
  static final String STR_XML_CATEGORYID = "CATEGORYID";
  static final String STR_XML_CONTENTID = "CONTENTID";
  static final String STR_XML_COURSEMEMBERSHIPID = "COURSEMEMBERSHIPID";
  static final String STR_XML_DESCRIPTION = "DESCRIPTION";
  static final String STR_XML_DUE = "DUE";
  static final String STR_XML_EXTERNALREF = "EXTERNALREF";
  static final String STR_XML_HANDLERURL = "HANDLERURL";
  static final String STR_XML_IS_CALCULATED = "ISCALCULATED";
  static final String STR_XML_IS_NUMERIC_SCALE = "ISNUMERIC";
  static final String STR_XML_IS_PERCENTAGE_SCALE = "ISPERCENTAGE";
  static final String STR_XML_IS_SCORABLE = "ISSCORABLE";
  static final String STR_XML_IS_TABULAR_SCALE = "ISTABULARSCALE";
  static final String STR_XML_IS_USER_DEFINED = "ISUSERDEFINED";
  static final String STR_XML_IS_VISIBLE = "ISVISIBLE";
  static final String STR_XML_LOWER_BOUND = "LOWERBOUND";
  /**
   * Unlike the other constants these two values are mixed case. XML names are case-sensitive, so
   * they match only tags spelled exactly this way.
   */
  static final String STR_XML_OLDDATECREATED  = "dateCreated";
  static final String STR_XML_OLDDATEMODIFIED = "dateModified";
  static final String STR_XML_POINTS_POSSIBLE = "POINTSPOSSIBLE";
  static final String STR_XML_SCALEID = "SCALEID";
  static final String STR_XML_TITLE = "TITLE";
  static final String STR_XML_TYPE = "TYPE";
  static final String STR_XML_UPPER_BOUND = "UPPERBOUND";
  static final String STR_XML_WEIGHT = "WEIGHT";

  /**
   * Field tags for attempts.
   */
  static final String STR_XML_DATEATTEMPTED = "DATEATTEMPTED";
  static final String STR_XML_GRADE = "GRADE";
  static final String STR_XML_INSTRUCTORCOMMENTS = "INSTRUCTORCOMMENTS";
  static final String STR_XML_INSTRUCTORNOTES = "INSTRUCTORNOTES";
  static final String STR_XML_RESULTOBJECTID = "RESULTOBJECTID";
  static final String STR_XML_SCORE = "SCORE";
  static final String STR_XML_STATUS = "STATUS";
  static final String STR_XML_STUDENTCOMMENTS = "STUDENTCOMMENTS";

  /**
   * Attribute names are lowercase, unlike the tag names. The attempt-file persister writes its
   * mapped attempt id to an attribute spelled "value", the same text as STR_XML_ATTR_VALUE.
   */
  static final String STR_XML_ATTR_KEY = "key";
  static final String STR_XML_ATTR_VALUE = "value";
  
  
}
