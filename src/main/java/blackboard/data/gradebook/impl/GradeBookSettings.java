package blackboard.data.gradebook.impl;

import blackboard.base.BbEnum;
import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

/**
 * This class is used for loading and saving preferences for a Course's GradeBook instance.
 *
 */
public class GradeBookSettings extends BbObject
{
  /**
   * Defaults: no course, names shown last-first with the username, student id hidden, weighting by
   * category.
   */
  public GradeBookSettings()
  {
    _bbAttributes.setId(GradeBookSettingsDef.COURSE_ID, Id.UNSET_ID);
    _bbAttributes.setBoolean(GradeBookSettingsDef.FIRST_LAST_IND, false);
    _bbAttributes.setBoolean(GradeBookSettingsDef.LAST_FIRST_IND, true);
    _bbAttributes.setBoolean(GradeBookSettingsDef.STUDENT_ID_IND, false);
    _bbAttributes.setBoolean(GradeBookSettingsDef.USER_ID_IND, true);
    _bbAttributes.setBbEnum(GradeBookSettingsDef.WEIGHTED_BY, WeightType.DEFAULT);
  }

  /**
   * Enum of how weighted totals are computed. Values are created with the field names "Category"
   * and "Item" and are found by those names.
   */
  public final static class WeightType extends BbEnum
  {
    private WeightType(String fieldName)
    {
      super(fieldName);
    }

    public static WeightType[] getValues()
    {
      return (WeightType[]) getValues(weightTypeClass==null
        ? (weightTypeClass=classForName("blackboard.data.gradebook.impl.GradeBookSettings$WeightType"))
        : weightTypeClass);
    }

    public static WeightType fromFieldName(String fieldName) throws IllegalArgumentException
    {
      return (WeightType) fromFieldName(fieldName, 
        weightTypeClass==null
        ? (weightTypeClass=classForName("blackboard.data.gradebook.impl.GradeBookSettings$WeightType"))
        : weightTypeClass);
    }

    public static final GradeBookSettings.WeightType CATEGORY = new GradeBookSettings.WeightType("Category");
    public static final GradeBookSettings.WeightType ITEM = new GradeBookSettings.WeightType("Item");
    /**
     * DEFAULT is the same instance as CATEGORY, not a third value. It must stay below CATEGORY,
     * because static initializers run in textual order and it would otherwise receive null.
     */
    public static final GradeBookSettings.WeightType DEFAULT = (WeightType) defineDefault(GradeBookSettings.WeightType.CATEGORY);
  }
  
  /**
   * Gets the DataType for GradeBookSettings.
   * @return GradeBookSettings DataType.
   */
  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  /**
   * Get the Course ID.
   * @return A Course ID.
   */
  public Id getCourseId()
  {
    // Returns Id.UNSET_ID until a course is set.
    return _bbAttributes.getId(GradeBookSettingsDef.COURSE_ID);
  }

  /**
   * Set the course ID.
   * @param id A Course ID.
   */
  public void setCourseId(Id id)
  {
    _bbAttributes.setId(GradeBookSettingsDef.COURSE_ID, id);
  }

  /**
   * Get the weight type used in calculating weighted totals for this Course's GradeBook
   * @return Enum value of how a weight is calculated
   */
  public WeightType getWeightType()
  {
    return (WeightType) _bbAttributes.getBbEnum(GradeBookSettingsDef.WEIGHTED_BY);
  }

  /**
   * Set the weight type used to calculate weighted totals for this Course instance.
   * @param weightType
   */
  public void setWeightType(WeightType weightType)
  {
    _bbAttributes.setBbEnum(GradeBookSettingsDef.WEIGHTED_BY, weightType);
  }

  /**
   * Returns whether the first and last name of a user is displayed as firstName lastName.
   * @return If first than last in displayed name
   */
  public boolean isFirstLastDisplayed()
  {
    // First-last and last-first are separate flags. Nothing here keeps them exclusive, so both may
    // be true or both false.
    return _bbAttributes.getBoolean(GradeBookSettingsDef.FIRST_LAST_IND);
  }

  /**
   * Set if the firstName is displayed before the last name in a user's displayed name in the course.
   * @param firstLast
   */
  public void setFirstLastDisplayed(boolean firstLast)
  {
    _bbAttributes.setBoolean(GradeBookSettingsDef.FIRST_LAST_IND, firstLast);
  }

  /**
   * Returns if lastName, firstName is displayed for the User.
   * @return If lastname comes first.
   */
  public boolean isLastFirstDisplayed()
  {
    return _bbAttributes.getBoolean(GradeBookSettingsDef.LAST_FIRST_IND);
  }

  /**
   * Sets if lastName comes first in the User's displayed name.
   * @param lastFirst
   */
  public void setLastFirstDisplayed(boolean lastFirst)
  {
    _bbAttributes.setBoolean(GradeBookSettingsDef.LAST_FIRST_IND, lastFirst);
  }

  /**
   * Returns if a User's studentID is displayed with their name.
   * @return
   */
  public boolean isStudentIdDisplayed()
  {
    return _bbAttributes.getBoolean(GradeBookSettingsDef.STUDENT_ID_IND);
  }

  /**
   * Sets whether a User's studentId is displayed with their name in the GradeBook.
   * @param studentId
   */
  public void setStudentIdDisplayed(boolean studentId)
  {
    _bbAttributes.setBoolean(GradeBookSettingsDef.STUDENT_ID_IND, studentId);
  }

  /**
   * Returns whether the user's username is to be displayed with their name.
   * @return
   */
  public boolean isUserIdDisplayed()
  {
    return _bbAttributes.getBoolean(GradeBookSettingsDef.USER_ID_IND);
  }

  /**
   * Sets whether the user's username is to be displayed with their name.
   * @param userName
   */
  public void setUserIdDisplayed(boolean userName)
  {
    _bbAttributes.setBoolean(GradeBookSettingsDef.USER_ID_IND, userName);
  }

  static Class gradeBookSettingsClass;

  /**
   * Resolved by name during class initialization; a failed lookup surfaces as
   * NoClassDefFoundError.
   */
  public static final DataType DATA_TYPE = new DataType(
                                                        (gradeBookSettingsClass==null
                                                        ? (gradeBookSettingsClass=classForName("blackboard.data.gradebook.impl.GradeBookSettings"))
                                                        : gradeBookSettingsClass));
  /**
   * Returns the Class object for the class with the specified name.
   */
  static Class classForName(String className) {
    try { 
      return Class.forName(className);
    } catch (ClassNotFoundException e) { 
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  /**
   * Cache for the nested WeightType class, filled on the first call to getValues or fromFieldName.
   */
  static Class weightTypeClass;
}
