/*
 * Declares string constants naming attempt properties, adding them to the definitions inherited
 * from BbObjectDef.
 */
package blackboard.data.gradebook.impl;

import blackboard.data.BbObjectDef;

public interface AttemptDef
    extends BbObjectDef
{
  public static final String OUTCOME_ID = "OutcomeId";
  public static final String GRADE = "Grade";
  public static final String IS_VISIBLE = "IsVisible";
  public static final String COMMENTS = "Comments";
  public static final String SCORE = "Score";
  public static final String LINKREFID = "LinkRefId";
  /**
   * Holds the same value as LINKREFID, so either constant yields "LinkRefId", the key Attempt also
   * uses for its link reference.
   */
  public static final String LINK_REF_ID = "LinkRefId";
  public static final String ASI_RESULT_ID = "AsiResultId";
  public static final String ATTEMPT_DATE = "AttemptDate";
  public static final String STATUS = "Status";
  public static final String HANDLER_URL = "HandlerUrl";
  public static final String CTIME = "ctime";
  public static final String MTIME = "mtime";
  /**
   * These three values match the attribute keys under which Attempt stores student comments,
   * instructor comments and instructor notes.
   */
  public static final String S_COMMENTS = "sComments";
  public static final String I_COMMENTS = "iComments";
  public static final String I_NOTES = "iNotes";
}
