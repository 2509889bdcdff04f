/*
 * Holds the element and attribute names shared by the XML loader and the XML persister, which both
 * implement this interface. As a result, the names they write and read always match.
 */
package blackboard.persist.assessment.impl;

import blackboard.persist.impl.CommonXmlDef;

/**
 * CourseAssessment specific XML tag constants.
 *
 */
public interface CourseAssessmentXmlDef extends CommonXmlDef
{
  /** The top level course assessment element */
  static final String STR_XML_COURSEASSESSMENT = "COURSEASSESSMENT";
  /**
   * ASMTID holds the QTI assessment id; the persister writes it into the attribute named by
   * STR_XML_ATTR_VALUE.
   */
  static final String STR_XML_ASMTID = "ASMTID";
  static final String STR_XML_ATTR_VALUE = "value";
  static final String STR_XML_DELIVERYTYPE = "DELIVERYTYPE";
  static final String STR_XML_FEEDBACKTYPE = "FEEDBACKTYPE";
  static final String STR_XML_PASSWORD = "PASSWORD";
  static final String STR_XML_TIMELIMIT = "TIMELIMIT";
  /**
   * The six flag elements below sit inside a child element whose name, "FLAGS", is written as a
   * literal in both the loader and the persister.
   */
  static final String STR_XML_ALLOWMULTIPLEATTEMPTS = "ALLOWMULTIPLEATTEMPTS";
  static final String STR_XML_ISPASSWORDPROTECTED = "ISPASSWORDPROTECTED";
  static final String STR_XML_LAUNCHINNEWWINDOW = "LAUNCHINNEWWINDOW";
  static final String STR_XML_FORCECOMPLETION = "FORCECOMPLETION";
  static final String STR_XML_ISBACKTRACKPROHIBITED = "ISBACKTRACKPROHIBITED";
  static final String STR_XML_RANDOMIZEQUESTIONS= "RANDOMIZEQUESTIONS";
}
