package blackboard.data.gradebook.impl;

import blackboard.persist.DataType;

/**
 * Encapsulates the percentage format and provides automatic
 * conversion from other types. 
 * 
 */
public class PercentageGrade extends GenericGrade
{
  public PercentageGrade(Grade g)
  {
    super(g);
  }
  
  /**
   * A percentage grade needs no conversion, so the same instance is returned.
   */
  public Grade asPercentage()
  {
    return this;
  }
  
  /**
   * A percentage grade takes a percentage scale.
   */
  public DataType getValidScaleType()
  {
    return OutcomeDefinitionPercentageScale.SCALE_TYPE;
  }
}
