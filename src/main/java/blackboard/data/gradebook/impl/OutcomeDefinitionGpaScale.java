package blackboard.data.gradebook.impl;

import blackboard.persist.DataType;

/**
 * Provides a grading scale which maps to the common U.S. GPA scale where scores are located between A and F
 * considered as real values.
 */
public class OutcomeDefinitionGpaScale extends OutcomeDefinitionGenericScale
{
  /** 
   * The upper bound of possible scaled scores.
   * This GPA scale's upper bound.
   */
  public  static final float SCALED_UPPER_BOUND = 4.0f;
  /** This GPA scale's lower bound. */
  public  static final float SCALED_LOWER_BOUND = 0.0f;
  
  private static final float ZERO_LIMIT = 0.0f;
  private static final float ONE_LIMIT = 1.0f;
  private static final float TWO_LIMIT = 2.0f;
  private static final float THREE_LIMIT = 3.0f;

  /** The upper bound of possible raw scores. This is equivalent to the total possible points for the item. */
  private float _rawScoreUpper  = 0.0f;
  /** The lower bound of possible raw scores. This is defaulted to zero for all ordinary cases. */
  private float _rawScoreLower  = 0.0f;
  /** 
   * The translator used to convert between raw and view string.
   */
  private FourPointGpaTranslator _translator = null;
  
  /** This is the data type for the GPA scale. */
  public static final DataType SCALE_TYPE = new DataType(OutcomeDefinitionGpaScale.class);

  /**
   * Construct a new GPA scale. The raw limits are taken from the definition's
   * possible points and zero.
   */
  public OutcomeDefinitionGpaScale(OutcomeDefinition definition, float rawUpperBound, float rawLowerBound)
  {
    // Setup the translator.
    _translator = new FourPointGpaTranslator(definition);
    // Set the limits.
    setRawScoreUpperBound(definition.getPossible());
    setRawScoreLowerBound(0.0f);
  }
  
  /**
   * @see blackboard.data.BbObject#getDataType()
   */
  public DataType getDataType()
  {
    return SCALE_TYPE;
  }
/**
   * Return the scaled score for the given raw score, as computed by the translator.
   */
  public float getScaledScore(float score)
  {
    return _translator.getScaledScore(score);
  }
  
  /**
   * Return true if a scaled score is within range for this grade.
   * A valid scaled score in one which is greater than or equal to the 
   * lower bound of the scale and less than or equal to the upper bound
   * of the scale.
   * <br/>
   * PASSED 2.0 -&gt; true
   * <br/>
   * PASSED 5.0 -&gt; false
   */
  public boolean validateScaledScore(float score)
  {  
    // Inclusive range of 0.0 to 4.0: 4.0 passes and 4.01 does not. getViewString uses this to
    // decide whether to scale a score.
    return score >= SCALED_LOWER_BOUND && score <= SCALED_UPPER_BOUND;
  }
}
