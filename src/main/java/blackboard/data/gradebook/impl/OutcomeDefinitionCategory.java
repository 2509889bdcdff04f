package blackboard.data.gradebook.impl;

import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.platform.intl.LocalizationUtil;

import java.util.Calendar;

/**
 * An outcome definition category represents a tag describing the type of item being graded.
 *
 */
public class OutcomeDefinitionCategory
  extends BbObject
{
  /**
   * DATA_TYPE.
   */
  public static final DataType DATA_TYPE = new DataType(OutcomeDefinitionCategory.class);

  /** Uncategorized category */
  public static final OutcomeDefinitionCategory UNCATEGORIZED = new OutcomeDefinitionCategory("Uncategorized");

  /**
   * Category title keys, in the form "Name.name"; getTitle resolves a stored title through
   * RESOURCE_BUNDLE.
   */
  public static final String ASSIGNMENT = "Assignment.name";

  public static final String ATTENDANCE = "Attendance.name";

  public static final String ESSAY = "Essay.name";

  public static final String EXAM = "Exam.name";

  public static final String EXTRA_CREDIT = "ExtraCredit.name";

  public static final String FINAL_EXAM = "FinalExam.name";

  public static final String GROUP_PROJECT = "GroupProject.name";

  public static final String HOMEWORK = "Homework.name";

  public static final String JOURNAL = "Journal.name";

  public static final String LAB = "Lab.name";

  public static final String MIDTERM_EXAM = "MidtermExam.name";

  public static final String OTHER = "Other.name";

  public static final String PAPER = "Paper.name";

  public static final String PRESENTATION = "Presentation.name";

  public static final String PROBLEM_SET = "ProblemSet.name";

  public static final String QUIZ = "Quiz.name";

  public static final String SURVEY = "Survey.name";

  /** Bundle name for categories. */
  public static final String RESOURCE_BUNDLE = "gradebook_type";


  /**
   * Construct a new outcome definition category. This will be used to create categories via the UI.
   */
  public OutcomeDefinitionCategory()
  {
    // The title starts null and getPersistentTitle turns it into a non-null string; it must be set
    // before the category is usable in the UI.
    this(null);
  }

  /**
   * Construct an outcome definition category with a title already set.
   *
   * @param title construct an outcome definition with a title
   */
  public OutcomeDefinitionCategory(String title)
  {
    // The same Calendar instance becomes both the created and the modified date, so the two start
    // equal.
    Calendar now = Calendar.getInstance();

    _bbAttributes.setId(FIELD_COURSE_ID, Id.UNSET_ID);
    _bbAttributes.setString(FIELD_TITLE, title);
    _bbAttributes.setString(FIELD_DESCRIPTION, null);
    _bbAttributes
      .setFloat(FIELD_WEIGHT, 0.0f);
    // New categories are not user-defined, calculated or scorable until set otherwise.
    _bbAttributes.setBoolean(FIELD_IS_USER_DEFINED, Boolean.FALSE);
    _bbAttributes.setBoolean(FIELD_IS_CALCULATED, Boolean.FALSE);
    _bbAttributes.setBoolean(FIELD_IS_SCORABLE, Boolean.FALSE);
    _bbAttributes.setCalendar(FIELD_DATE_CREATED, now);
    _bbAttributes.setCalendar(FIELD_DATE_MODIFIED, now);
  }

  /**
   * @see blackboard.data.BbObject#getDataType()
   */
  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  /**
   * @return external ID
   */
  public String getExternalId()
  {
    // Needs a set id; calling this on a category never given an id depends on what getId returns.
    return getId().toExternalString();
  }

  /**
   * @return courseId
   */
  public Id getCourseId()
  {
    return _bbAttributes.getId(FIELD_COURSE_ID);
  }

  /**
   * @param courseId
   */
  public void setCourseId(Id courseId)
  {
    _bbAttributes.setId(FIELD_COURSE_ID, courseId);
  }

  /**
   * @return the persistent outcome definition category title
   */
  public String getPersistentTitle()
  {
    return _bbAttributes.getSafeString(FIELD_TITLE);
  }

  /**
   * @return outcome definition category title
   */
  public String getTitle()
  {
    // A stored title is treated as a key into RESOURCE_BUNDLE, such as QUIZ, not as display text.
    return LocalizationUtil.getBundleString(RESOURCE_BUNDLE, getPersistentTitle());
  }

  /**
   * @param title of outcome definition category
   */
  public void setTitle(String title)
  {
    _bbAttributes.setString(FIELD_TITLE, title);
  }

  /**
   * @return description
   */
  public String getDescription()
  {
    // A null stored description is passed to the bundle lookup unchanged.
    return LocalizationUtil.getBundleString(RESOURCE_BUNDLE, getPersistentDescription());
  }

  /**
   * @return persistent description
   */
  public String getPersistentDescription()
  {
    return _bbAttributes.getString(FIELD_DESCRIPTION);
  }

  /**
   * @param description of outcome definition category
   */
  public void setDescription(String description)
  {
    _bbAttributes.setString(FIELD_DESCRIPTION, description);
  }

  /**
   * @return weight
   */
  public float getWeight()
  {
    // A missing weight reads as 0.0.
    if (null ==_bbAttributes.getFloat(FIELD_WEIGHT))
    {
      return 0.0f;
    }
    else return _bbAttributes
    .getFloat(FIELD_WEIGHT);
  }

  /**
   * Set the weight of the category.
   *
   * @param weight
   */
  public void setWeight(float weight)
  {
    _bbAttributes.setFloat(FIELD_WEIGHT, weight);
  }

  /**
   * @return date created
   */
  public Calendar getDateCreated()
  {
    return _bbAttributes.getCalendar(FIELD_DATE_CREATED);
  }

  /**
   * @param dateCreated to set
   */
  public void setDateCreated(Calendar dateCreated)
  {
    _bbAttributes.setCalendar(FIELD_DATE_CREATED, dateCreated);
  }

  /**
   * @return date modified
   */
  public Calendar getDateModified()
  {
    return _bbAttributes.getCalendar(FIELD_DATE_MODIFIED);
  }

  /**
   * @param dateModified to set
   */
  public void setDateModified(Calendar dateModified)
  {
    _bbAttributes.setCalendar(FIELD_DATE_MODIFIED, dateModified);
  }

  /**
   * @return Returns the isUserDefined.
   */
  public boolean isUserDefined()
  {
    // The safe getters below read a missing flag as false.
    return _bbAttributes.getSafeBoolean(FIELD_IS_USER_DEFINED);
  }

  /**
   * @param isUserDefined The isUserDefined to set.
   */
  public void setUserDefined(boolean isUserDefined)
  {
    _bbAttributes.setBoolean(FIELD_IS_USER_DEFINED, isUserDefined);
  }

  /**
   * @return Returns the isScorable.
   */
  public boolean isScorable()
  {
    return _bbAttributes.getSafeBoolean(FIELD_IS_SCORABLE);
  }

  /**
   * @param isScorable The isScorable to set.
   */
  public void setScorable(boolean isScorable)
  {
    _bbAttributes.setBoolean(FIELD_IS_SCORABLE, isScorable);
  }

  /**
   * @return Returns the isCalculated.
   */
  public boolean isCalculated()
  {
    return _bbAttributes.getSafeBoolean(FIELD_IS_CALCULATED);
  }

  /**
   * @param isCalculated The isCalculated to set.
   */
  public void setCalculated(boolean isCalculated)
  {
    _bbAttributes.setBoolean(FIELD_IS_CALCULATED, isCalculated);
  }

  private static final String FIELD_COURSE_ID        = "courseId";
  private static final String FIELD_TITLE            = "title";
  private static final String FIELD_DESCRIPTION      = "description";
  private static final String FIELD_WEIGHT           = "weight";
  private static final String FIELD_IS_USER_DEFINED  = "isUserDefined";
  private static final String FIELD_IS_SCORABLE      = "isScorable";
  private static final String FIELD_IS_CALCULATED    = "isCalculated";
  private static final String FIELD_DATE_CREATED     = "dateCreated";
  private static final String FIELD_DATE_MODIFIED    = "dateModified";
}
