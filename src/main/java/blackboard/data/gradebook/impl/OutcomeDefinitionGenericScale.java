package blackboard.data.gradebook.impl;

import blackboard.data.BbObject;
import blackboard.persist.DataType;

/**
 * An abstract base grading scale providing some common ability.
 */
public abstract class OutcomeDefinitionGenericScale extends BbObject implements IOutcomeDefinitionScale
{
  /** The upper bound of scaled scores. */
  public static final float SCALED_UPPER_BOUND = 4.0f;
  /** The lower bound of scaled scores. */
  public static final float SCALED_LOWER_BOUND = 0.0f;
  
  private static final float ZERO_LIMIT = 0.0f;
  private static final float ONE_LIMIT = 1.0f;
  private static final float TWO_LIMIT = 2.0f;
  private static final float THREE_LIMIT = 3.0f;

  /** The title of the score scale. */
  protected String _title = null;
  /** 
   * The upper bound of possible raw scores.
   *  This is equivalent to the total possible points for the item.
   */
  protected float _rawScoreUpper = 0.0f;
  /** 
   * The lower bound of possible raw scores.
   *  This is defaulted to zero for all ordinary cases.
   */
  protected float _rawScoreLower = 0.0f;
  /**
   * A score translator.
   *  This is the translator used to convert a raw score (eg: 13.1) into some textual representation (eg: B)
   *  and vice versa.
   */
  protected ScoreTranslator _translator = null;

  /**
   * Subclasses must also set _translator, because getViewString relies on it.
   */
  public abstract DataType getDataType();

  /** Return the title of the scale. */
  public String getTitle()
  {
    return _title;
  }
  /** Set the title of the scale. */
  public void setTitle(String title)
  {
    _title = title;
  }

  /** Return the maximum raw score that may be received. */
  public float getRawScoreUpperBound()
  {
    return _rawScoreUpper;
  }
  /** Set the maximum raw score that may be received. */
  public void setRawScoreUpperBound(float upperBound)
  {
    _rawScoreUpper = upperBound;
  }

  /** Return the minimum raw score that may be received. */
  public float getRawScoreLowerBound()
  {
    return _rawScoreLower;
  }
  /** Set the minimum raw score that may be received. */
  public void setRawScoreLowerBound(float lowerBound)
  {
    _rawScoreLower = lowerBound;
  }

  public abstract float getScaledScore(float score);
  /**
   * Return a view string from a score.
   * A score that is not a valid scaled score is scaled first; the result
   * is then rendered by the score translator.
   */
  public String getViewString(float score)
  {
    // A score already inside the scaled range is rendered as is, so a raw score that falls in that
    // range is not rescaled. The default validateScaledScore returns true, so by default nothing
    // is scaled.
    if (!validateScaledScore(score))
      score = getScaledScore(score);
    
    return _translator.raw2display(score);
  }
  /** 
   * Return true if a raw score is within range for this grade. 
   * A valid raw score in one which is greater than or equal to the lower bound and
   * less than or equal to the upper bound. This can be used to validate user input
   * to ensure data integrity.
   */
  public boolean validateRawScore(float score)
  {
    // Both bounds are inclusive. With the default bounds of 0 and 0, only 0 passes.
    return score >= getRawScoreLowerBound() && score <= getRawScoreUpperBound();
  }
  /**
   * Return true if a scaled score is within range for this grade.
   * This is expected to be overridden.
   */
  public boolean validateScaledScore(float score)
  {  
    return true;
  }
  /**
   * Return true if a view score parses as a number that is a valid raw score.
   */
  public boolean validateScoreView(String scoreView)
  {
    boolean result = false;
    try
    {
      // Unparseable text reads as invalid, and "NaN" fails both comparisons. A null string throws
      // NullPointerException, which is not caught here.
      result = validateRawScore(Float.parseFloat(scoreView));
    }
    catch(NumberFormatException nfe)
    {
    }
    return result;
  }
}
