package blackboard.data.gradebook.impl;

/**
 * Utility class.
 * Provides the logic for calculating a score from a raw score.
 * 
 */
public class GradeStatEquation
{
  /**
   * Constructor.
   * Fills data members with the equation and its upper bound.
   * 
   * @param equationStr the equation; null or empty selects the default calculation.
   * @param rawUpperBound the upper bound of the raw score.
   */
  public GradeStatEquation(String equationStr, float rawUpperBound)
  {
    // A null or empty equation selects the default calculation. Any other string is stored but not
    // evaluated.
    _doDefaultCalc = (null == equationStr || 0 == equationStr.length());

    if (!_doDefaultCalc)
      _equationStr = equationStr;

    _rawUpperBound = rawUpperBound;
  }

  /**
   * Do the math. Applies the equation to a score
   * to get a scaled score.
   * 
   * @param score the raw score to scale.
   * @return the scaled score
   */
  public float getScaledScore(float score)
  {
    if (_doDefaultCalc)
      doDefaultCalc(score);
    else
      doCustomCalc(score);

    return _result;
  }

  /**
   * Do the math. Applies the default equation to a score
   * to get a scaled score.
   * 
   * @param rawScore the raw score to scale.
   */
  protected void doDefaultCalc(float rawScore)
  {
    // Example: 45 with an upper bound of 60 gives 0.75. With a zero or negative bound the result
    // is not updated and keeps its previous value.
    if (_rawUpperBound > 0)
      _result = rawScore / _rawUpperBound;
  }

  /**
   * Applies the custom equation to a score. Custom
   * equations are not evaluated; the result is left unchanged.
   * 
   * @param score the raw score to scale.
   */
  protected void doCustomCalc(float score)
  {
  }

  // data members
  private String _equationStr = null;
  private float _rawUpperBound = 0;
  private float _rawLowerBound = 0;
  private boolean _doDefaultCalc = false;

  /**
   * Returned as -1 until a calculation sets it. Custom equations always get this value unless a
   * subclass overrides doCustomCalc.
   */
  private float _result = -1;
}
