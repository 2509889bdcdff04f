package blackboard.data.gradebook.impl;

import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

/**
 *
 * Representation of a Table row within a conversion for translating between
 * raw scores and letter grades, etc.
 *
 */
public class OutcomeDefinitionScaleSymbol extends BbObject
{

  public static final DataType DATA_TYPE = new DataType(OutcomeDefinitionScaleSymbol.class);

  /**
   * Constructor defaults the symbol to null and the range to 0 through 100.
   */
  public OutcomeDefinitionScaleSymbol()
  {
    // A new symbol has no scale and no text, covers 0 to 100 percent, and has an unset NaN
    // translation.
    _bbAttributes.setId("ScaleId", Id.UNSET_ID);
    _bbAttributes.setString("Symbol", null);
    _bbAttributes.setFloat("LowerBound", LOWER_BOUND);
    _bbAttributes.setFloat("UpperBound", UPPER_BOUND);
    _bbAttributes.setFloat("AbsoluteTranslation", ABSOLUTE_TRANSLATION);
  }

  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  /**
   * Returns the table id associated with this symbol
   */
  public Id getScaleId()
  {
    return _bbAttributes.getId("ScaleId");
  }

  /**
   * Associates this symbol with a table id
   */
  public void setScaleId(Id id)
  {
    _bbAttributes.setId("ScaleId", id);
  }

  /**
   * Checks whether the given value (score) is contained in this symbol's range
   * @param score The score to check for in the symbol
   * @return boolean TRUE if the score exists in this symbol
   */
  public boolean inRange(float score)
  {
    float lower = getLowerBound();
    float upper = getUpperBound();

    // Both bounds are inclusive, so adjacent symbols sharing a boundary both contain it. For
    // example, 80 is in 70 to 80 and in 80 to 90. A NaN score is never in range.
    if (score >= lower && score <= upper)
      return true;
    return false;
  }


  /**
   * Returns the symbol
   *
   * @return - The symbol text
   */
  public String getSymbol()
  {
    return _bbAttributes.getString("Symbol");
  }

  /**
   * Sets the symbol and default threshold range.
   *
   * @param symbol
   */
  public void setSymbol(String symbol)
  {
    // This resets the range to 0 to 100 and clears the translation, so it later becomes the
    // midpoint, 50.
    setSymbol(symbol, LOWER_BOUND, UPPER_BOUND, Float.NaN);
  }

  /**
   * Sets the symbol and default absolute translation.
   *
   * @param symbol - The textual representation of the symbol (eg. B+, A, Pass, etc)
   * @param lower The lower percentage bound (0 to 100)
   * @param upper The upper percentage bound (0 to 100)
   */
  public void setSymbol(String symbol, float lower, float upper)
  {
    // The translation is cleared to NaN, so the next getAbsoluteTranslation recomputes it from
    // these bounds.
    setSymbol(symbol, lower, upper, Float.NaN);
  }

  /**
   * Sets the symbol and all attributes.
   *
   * @param symbol The textual representation of the symbol (eg. B+, A, Pass, etc)
   * @param lower The lower bound on the threshold
   * @param upper The upper bound on the threshold
   * @param absolute The absolute translation of the symbol, as a percentage.
   */
  public void setSymbol(String symbol, float lower, float upper, float absolute)
  {
    _bbAttributes.setString("Symbol", symbol);
    _bbAttributes.setFloat("LowerBound", lower);
    _bbAttributes.setFloat("UpperBound", upper);
    _bbAttributes.setFloat("AbsoluteTranslation", absolute);
  }

  /**
   * Returns the lower bound of the symbol threshold.
   * @return lowerBound
   */
  public float getLowerBound()
  {
    return _bbAttributes.getFloat("LowerBound");
  }

  /**
   * Sets the lower bound of the symbol threshold
   * @param lowerBound The percent value (0,100) for this bound
   */
  public void setLowerBound(float lowerBound)
  {
    // Changing a bound does not clear a translation already stored. A cached midpoint keeps its
    // old value.
    _bbAttributes.setFloat("LowerBound", lowerBound);
  }

  /**
   * Returns the symbol's upper bound
   *
   * @return - The upper bound
   */
  public float getUpperBound()
  {
    return _bbAttributes.getFloat("UpperBound");
  }

  /**
   * Sets the symbol's upper bound
   * @param upperBound The upper bound (expressed as a percentage)
   */
  public void setUpperBound(float upperBound)
  {
    _bbAttributes.setFloat("UpperBound", upperBound);
  }

  /**
   * Returns the percentage this symbol translates to, calculated from the bounds if unset
   * @return
   */
  public float getAbsoluteTranslation()
  {
    // NaN marks an unset translation. The first read computes the midpoint and stores it, and
    // later reads return that stored value.
    if (_bbAttributes.getFloat("AbsoluteTranslation").isNaN())
      calculateAbsoluteTranslation();
    return _bbAttributes.getFloat("AbsoluteTranslation").floatValue();
  }

  /**
   * Sets the percentage this symbol translates to
   * @param value -
   */
  public void setAbsoluteTranslation(float value)
  {
    // Passing NaN restores the midpoint calculation on the next read.
    _bbAttributes.setFloat("AbsoluteTranslation", value);
  }

  /**
   * Sets the absolute translation to the midpoint of the bounds.
   */
  public void calculateAbsoluteTranslation()
  {
    // The translation is the midpoint of the bounds. For example, bounds 80 and 90 give 85, and
    // the default 0 and 100 give 50.
    float lower = getLowerBound();
    float upper = getUpperBound();

    //average the lower and upper percentage bounds (0,100=50) should yield 50th
    //  percentage point translation
    float absolute = (lower + upper) / 2;

    _bbAttributes.setFloat("AbsoluteTranslation", absolute);
  }

  /**
   * Smallest lower bound for the symbol
   */
  protected static final float LOWER_BOUND = 0.0f;

  /**
   * Upper most value for the symbol
   */
  protected static final float UPPER_BOUND = 100.0f;

  /**
   * Default absolute translation, unset until calculated from the bounds
   */
  protected static final float ABSOLUTE_TRANSLATION = Float.NaN;

}
