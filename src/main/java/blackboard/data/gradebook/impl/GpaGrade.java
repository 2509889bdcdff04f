/*
 * Keeps its source's scale only if it is a GPA scale; asGpa returns this instance rather than
 * copying.
 */
package blackboard.data.gradebook.impl;

import blackboard.persist.DataType;

/**
 * GPA grade implementation.
 * 
 */
public class GpaGrade extends GenericGrade
{
  public GpaGrade(Grade source)
  {
    super(source);
  }

  public Grade asGpa()
  {
    return this;
  }

  public DataType getValidScaleType()
  {
    return OutcomeDefinitionGpaScale.SCALE_TYPE;
  }
}
