/*
 * A registry entry tied to one course by a CourseId attribute, with an integer RowStatus added.
 * CourseRegistryUtil loads these entries by key and course id.
 */
package blackboard.data.registry;

import blackboard.persist.DataType;
import blackboard.persist.Id;

/**
 * Entry of the registry of a course (table course_registry).
 */
public class CourseRegistryEntry extends RegistryEntry
{
  public static final DataType DATA_TYPE = new DataType(CourseRegistryEntry.class);

  public static final String COURSE_ID = "CourseId";
  public static final String ROW_STATUS = "RowStatus";

  public CourseRegistryEntry()
  {
    super();
    // The course id starts as Id.UNSET_ID, so the entry needs setCourseId before it belongs to a
    // course. CourseRegistryUtil.setString does this for a key that is not yet stored.
    _bbAttributes.setId(COURSE_ID, Id.UNSET_ID);
    // A new entry has a RowStatus of 0 unless setRowStatus changes it.
    _bbAttributes.setInteger(ROW_STATUS, 0);
  }

  public CourseRegistryEntry(String strKey, String strValue)
  {
    this();
    setKey(strKey);
    setValue(strValue);
  }

  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  public Id getCourseId()
  {
    return _bbAttributes.getSafeId(COURSE_ID);
  }

  public void setCourseId(Id value)
  {
    _bbAttributes.setId(COURSE_ID, value);
  }

  public int getRowStatus()
  {
    return _bbAttributes.getSafeInteger(ROW_STATUS).intValue();
  }

  public void setRowStatus(int value)
  {
    _bbAttributes.setInteger(ROW_STATUS, value);
  }
}
