package blackboard.data.gradebook.impl;

import blackboard.persist.DataType;

/**
 * Numeric scale
 *
 */
public class OutcomeDefinitionNumericScale extends OutcomeDefinitionGenericScale
{
  public OutcomeDefinitionNumericScale(OutcomeDefinition od)
  {
    // The translator wraps the definition, while the bounds below are copied once from its points
    // possible. Raw scores therefore run from zero to that figure, for example 0 to 50.
    _translator = new FormulaTranslator(od);
    setRawScoreUpperBound(od.getPossible());
    setRawScoreLowerBound(0);
  }

  
  public DataType getDataType()
  {
    return SCALE_TYPE;
  }
  
  public float getScaledScore(float rawScore)
  {
    //need to put in a reasonable placeholder .. since we aren't currently support storing
    //equations for grading-on-a-curve,etc.
    throw new RuntimeException("Need to put in a reasonable placeholder .. since we aren't currently support storing equations for grading-on-a-curve,etc.");
  }
  
  public boolean validateScaledScore(float scaledScore)
  {
    //need to put in a reasonable placeholder .. since we aren't currently support storing
    //equations for grading-on-a-curve,etc.
    throw new RuntimeException("Need to put in a reasonable placeholder .. since we aren't currently support storing equations for grading-on-a-curve,etc.");
  }
  
  /**
   * getDataType returns this constant, so this scale reports its own data type rather than a
   * shared one.
   */
  public static final DataType SCALE_TYPE = new DataType(OutcomeDefinitionNumericScale.class);
}
