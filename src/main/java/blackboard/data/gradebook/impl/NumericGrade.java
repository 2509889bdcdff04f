package blackboard.data.gradebook.impl;

import blackboard.persist.DataType;

/**
 * NumericGrade is an special subclass of Grade that has any numeric grades.
 * 
 */
public class NumericGrade
    extends GenericGrade
{
  public NumericGrade(Grade grade)
  {
    super(grade);
  }

  /**
   * Already numeric, so this returns itself.
   */
  public Grade asNumber()
  {
    return this;
  }

  /**
   * @see blackboard.data.gradebook.impl.Grade#getValidScaleType() 
   */
  public DataType getValidScaleType()
  {
    return OutcomeDefinitionNumericScale.SCALE_TYPE;
  }
}
