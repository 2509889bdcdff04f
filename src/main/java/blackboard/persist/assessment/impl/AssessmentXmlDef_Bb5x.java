/*
 * Gathers the element names of the Bb 5.x assessment XML format as string constants. Any class
 * that implements this interface inherits them together with those of CommonXmlDef. The 5.x
 * assessment SAX handler compares incoming element names against them, ignoring case.
 */
package blackboard.persist.assessment.impl;

import blackboard.persist.impl.CommonXmlDef;

public interface AssessmentXmlDef_Bb5x extends CommonXmlDef
{
  /**
   * Interface fields are implicitly static, so these are compile-time constants. Each value is the
   * exact tag spelling, which can differ from the field name: STR_XML_ANONYMOUS holds
   * "ISANONYMOUS".
   */
  public final String STR_XML_ALLOWMULTIPLE = "ALLOWMULTIPLE";
  public final String STR_XML_ANONYMOUS = "ISANONYMOUS";
  public final String STR_XML_ASSESSMENT = "ASSESSMENT";
  public final String STR_XML_ASSMNTTYPE = "ASSESSMENTTYPE";
  public final String STR_XML_CORRECTANSWER = "CORRECTANSWER";
  public final String STR_XML_DESCRIPTION = "DESCRIPTION";
  public final String STR_XML_GIVEFEEDBACK = "GIVEFEEDBACK";
  /**
   * The value is spelled "GRADABLE", without the E in the field name. Changing either spelling
   * breaks matching of existing files.
   */
  public final String STR_XML_GRADEABLE = "GRADABLE";
  public final String STR_XML_INSTRUCTIONS = "INSTRUCTIONS";
  public final String STR_XML_SHOWCORRECT = "SHOWCORRECT";
  public final String STR_XML_SHOWRESULTS = "SHOWRESULTS";
  public final String STR_XML_TEXT = "TEXT";
  public final String STR_XML_TIMELIMIT = "TIMELIMIT";
  public final String STR_XML_TITLE = "TITLE";

  public final String STR_XML_COURSEID = "COURSEID";
  public final String STR_XML_QUESTIONLIST = "QUESTIONLIST";
  public final String STR_XML_QUESTION = "QUESTION";
  /**
   * Question element names share the QUESTION_ prefix followed by the question kind, as in
   * QUESTION_TRUEFALSE.
   */
  public final String STR_XML_QUESTION_FILLINBLANK = "QUESTION_FILLINBLANK";
  public final String STR_XML_BODY = "BODY";
  public final String STR_XML_ISHTML = "ISHTML";
  public final String STR_XML_ISNEWLINELITERAL = "ISNEWLINELITERAL";
  public final String STR_XML_IMAGE = "IMAGE";
  public final String STR_XML_URL = "URL";
  public final String STR_XML_ANSWER = "ANSWER";
  public final String STR_XML_FILES = "FILES";
  public final String STR_XML_FILEREF = "FILEREF";
  public final String STR_XML_RELFILE = "RELFILE";
  public final String STR_XML_CONTENTTYPE = "CONTENTTYPE";
  public final String STR_XML_CONTENTID = "CONTENTID";
  public final String STR_XML_FEEDBACK_WHEN_CORRECT = "FEEDBACK_WHEN_CORRECT";
  public final String STR_XML_FEEDBACK_WHEN_INCORRECT = "FEEDBACK_WHEN_INCORRECT";
  public final String STR_XML_QUESTION_MATCH = "QUESTION_MATCH";
  public final String STR_XML_CHOICE = "CHOICE";
  public final String STR_XML_QUESTION_MULTIPLEANSWER = "QUESTION_MULTIPLEANSWER";
  public final String STR_XML_QUESTION_MULTIPLECHOICE = "QUESTION_MULTIPLECHOICE";
  public final String STR_XML_QUESTION_ORDER = "QUESTION_ORDER";
  public final String STR_XML_QUESTION_ESSAY = "QUESTION_ESSAY";
  public final String STR_XML_QUESTION_TRUEFALSE = "QUESTION_TRUEFALSE";
  public final String STR_XML_RANDOMBLOCK = "RANDOMBLOCK";

  public final String STR_XML_PASSWORD = "PASSWORD";
  public final String STR_XML_UPDATED = "UPDATED";
  
  public final String STR_XML_POOL = "POOL";
  
  /**
   * SURVEY is compared against the "value" attribute of ASSESSMENTTYPE, not against a tag name.
   * When it matches, the handler swaps its default test for a survey.
   */
  public final String STR_XML_SURVEY = "SURVEY";

}
