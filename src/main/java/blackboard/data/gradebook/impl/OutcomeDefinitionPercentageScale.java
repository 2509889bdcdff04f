/*
 * Percentage scale whose raw scores run from 0 up to the definition's points possible and whose
 * scaled scores are fractions from 0.0 to 1.0. Conversion from raw to scaled is handed to a
 * PercentageTranslator built from the same definition, and scaled values are checked against the
 * two bounds declared at the end.
 */
package blackboard.data.gradebook.impl;

import blackboard.persist.DataType;

/**
 * Percentage scale class
 *
 */
public class OutcomeDefinitionPercentageScale extends
    OutcomeDefinitionGenericScale
{
  /**
   * Constructor for building a percentage scale. Sets the translator accordingly
   * 
   * @param od
   */
  public OutcomeDefinitionPercentageScale(OutcomeDefinition od)
  {
    // The inherited translator field is set first so that getScaledScore can delegate to it.
    _translator = new PercentageTranslator(od);
    setRawScoreUpperBound(od.getPossible());
    setRawScoreLowerBound(0);
  }

  public DataType getDataType()
  {
    return SCALE_TYPE;
  }

  public float getScaledScore(float rawScore)
  {
    return _translator.getScaledScore(rawScore);
  }

  public boolean validateScaledScore(float scaledScore)
  {
     // Both bounds are inclusive, so 0.85 and 1.0 pass while 1.2 fails.
     if(scaledScore >= SCALED_LOWER_BOUND && scaledScore <= SCALED_UPPER_BOUND)
       return true;
     return false;    
  }

  public static final DataType SCALE_TYPE = new DataType(
      OutcomeDefinitionPercentageScale.class);

  public static final float SCALED_UPPER_BOUND = 1.0f;
  public static final float SCALED_LOWER_BOUND = 0.0f;
}
