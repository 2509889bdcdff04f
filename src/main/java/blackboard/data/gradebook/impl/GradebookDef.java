/*
 * Shared string constants naming gradebook objects and their properties. The first group gives
 * each related object a singular name, an id name and a plural name, and some also get a Plirid
 * name. Later groups cover descriptive fields, calculation and visibility flags, comment fields
 * and link data. The interface declares nothing but constants.
 */
package blackboard.data.gradebook.impl;

import blackboard.data.BbObjectDef;

public abstract interface GradebookDef extends BbObjectDef
{
  /**
   * Each object name comes as a singular key, an Id key and a plural key, so code handling one
   * object and a list of them uses matching names.
   */
  public static final String ASI_OBJECT = "asiObject";
  public static final String ASI_OBJECT_ID = "asiObjectId";
  public static final String ASI_OBJECT_PLIRID = "asiObjectPlirid";
  public static final String ASI_OBJECTS = "asiObjects";
  public static final String ATTEMPT = "attempt";
  public static final String ATTEMPT_ID = "attemptId";
  public static final String ATTEMPTS = "attempts";
  public static final String CATEGORY = "category";
  public static final String CATEGORY_ID = "categoryId";
  public static final String CATEGORIES = "categories";
  public static final String CONTENT_ID = "contentId";
  public static final String COURSE = "course";
  /**
   * Lower-case "courseId" differs from the "CourseId" keys in GradeBookSettingsDef and
   * GradeSheetDef; string keys compare case-sensitively, so the two cannot be swapped.
   */
  public static final String COURSE_ID = "courseId";
  public static final String COURSE_KEY = "courseKey";
  public static final String COURSES = "courses";
  public static final String COURSE_MEMBERSHIP = "courseMembership";
  public static final String COURSE_MEMBERSHIP_ID = "courseMembershipId";
  public static final String COURSE_MEMBERSHIPS = "courseMemberships";
  public static final String OUTCOME = "outcome";
  public static final String OUTCOME_ID = "outcomeId";
  public static final String OUTCOMES = "outcomes";
  public static final String OUTCOME_DEFINITION = "outcomeDefinition";
  public static final String OUTCOME_DEFINITIONS = "outcomeDefinitions";
  public static final String OUTCOME_DEFINITION_ID = "outcomeDefinitionId";
  public static final String RESULT_OBJECT = "resultObject";
  public static final String RESULT_OBJECT_ID = "resultObjectId";
  public static final String RESULT_OBJECT_PLIRID = "resultObjectPlirid";
  public static final String RESULT_OBJECTS = "resultObjects";
  public static final String SCALE = "scale";
  public static final String SCALE_ID = "scaleId";
  public static final String SCALES = "scales";
  public static final String SCORE_PROVIDER_HANDLE = "scoreProviderHandle";
  public static final String USER = "user";
  public static final String USER_ID = "userId";
  public static final String USER_NAME = "userName";
  public static final String USERS = "users";

  /**
   * Descriptive properties shared by gradebook objects, such as dates, title, score, possible
   * points and weight.
   */
  public static final String AGGREGATION_MODEL = "aggregationModel";
  public static final String DATE = "date";
  public static final String DATE_ADDED = "dateAdded";
  public static final String DATE_ATTEMPTED = "dateAttempted";
  public static final String DATE_CREATED = "dateCreated";
  public static final String DATE_MODIFIED = "dateModified";
  public static final String DESCRIPTION = "description";
  public static final String GRADE = "grade";
  public static final String POSITION = "position";
  public static final String POSSIBLE = "possible";
  public static final String SCORE = "score";
  public static final String STATUS = "status";
  public static final String TITLE = "title";
  public static final String WEIGHT = "weight";

  /**
   * Keys for calculation type and boolean-style properties; IGNORE_UNSCORED_ATTEMPTS names the
   * setting that CalculatedOutcome checks before grading from its own possible points.
   */
  public static final String CALCULATION_TYPE = "calculationType";
  public static final String IS_CALCULATED = "isCalculated";
  public static final String IS_SCORABLE = "isScorable";
  public static final String IS_USER_DEFINED = "isUserDefined";
  public static final String IS_VISIBLE = "isVisible";
  public static final String IGNORE_UNSCORED_ATTEMPTS = "ignoreUnscoredAttempts";

  public static final String S_COMMENTS = "sComments";
  public static final String I_COMMENTS = "iComments";
  public static final String I_NOTES = "iNotes";

  /**
   * Unlike every other value here, "LinkRefId" begins with a capital letter, and it differs from
   * LINK_ID's "linkId", so lookups must use each string exactly as written.
   */
  public static final String LINKREFID = "LinkRefId";
  public static final String LINK_ID = "linkId";
  public static final String HANDLER_URL = "handlerUrl";
  public static final String ANALYSIS_URL = "analysisUrl";
  public static final String QTI_ID = "qtiId";

}
