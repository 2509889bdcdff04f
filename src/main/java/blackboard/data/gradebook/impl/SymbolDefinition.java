package blackboard.data.gradebook.impl;

/**
 * Represents the range of raw scores that translate into a single
 * symbolic score.
 *
 */
public class SymbolDefinition
{
  /**
   * The actual display score
   */
  private String _symbol = null;
  
  
  /**
   * The lower limit of raw grades that can be used for this symbol. 
   */
  private float _lowerBound = Float.NEGATIVE_INFINITY;
  
  
  /**
   * The upper limit of raw grades that can be used for this symbol. 
   */
  private float _upperBound = Float.POSITIVE_INFINITY;
  
  
  /**
   * A midpoint value that will be used when converting this raw score to a 
   * symbolic score, if a flat mathematical translation is required instead 
   * of one that simply calculates the value from the equation. 
   * 
   * Needed because some scalar scores can have different lower bound numerics 
   * relative to their absolute translation, very common in point scales. 
   */
  private float _absoluteTranslation = Float.NaN;
  
  
  /**
   * The translator that will be used to map raw values to this 
   * symbol. 
   */
  private FormulaTranslator _translator = null;


  /**
   * Only subclasses and classes of this package may instantiate this class. 
   */
  protected SymbolDefinition()
  {
  } 


  /**
   * Determine whether we can determine a displayable score for the raw score
   * 
   * @param rawScore
   * @return
   */
  public boolean inRange( float rawScore )
  {
    // Both bounds are inclusive, so a score on a boundary shared by adjacent symbols matches both,
    // and scans in list order take the first. With the default infinite bounds every score except
    // NaN is in range.
    if ( rawScore >= _lowerBound && rawScore <= _upperBound )
    {
      return true;
    }
    return false;
  }

  /**
   * Gets the symbol
   * @return
   */
  public String getSymbol()
  {
    return _symbol;
  } 


  /**
   * Sets the symbol
   * @param symbol
   */
  public void setSymbol( String symbol )
  {
    _symbol = symbol;
  }


  /**
   * Set everything for this symbol. 
   * @param symbol
   * @param lowerBound
   * @param upperBound
   */
  public void setSymbol( String symbol, float lowerBound, float upperBound )
  {
    // This leaves _absoluteTranslation unchanged, so a value set or computed earlier survives a
    // change of bounds.
    _symbol = symbol;
    _lowerBound = lowerBound;
    _upperBound = upperBound;
  } 


  /**
   * Set everything for this symbol. 
   * @param symbol
   * @param lowerBound
   * @param upperBound
   * @param absoluteTranslation
   */
  public void setSymbol( String symbol, float lowerBound, float upperBound, float absoluteTranslation )
  {
    _symbol = symbol;
    _lowerBound = lowerBound;
    _upperBound = upperBound;
    _absoluteTranslation = absoluteTranslation;
  } 


  /**
   * Get the lower bound
   * @return
   */
  public float getLowerBound()
  {
    return _lowerBound;
  }


  /**
   * Set the lower bound
   * @param bound
   */
  public void setLowerBound( float bound )
  {
    _lowerBound = bound;
  }


  /**
   * Get the upper bound
   * @return
   */
  public float getUpperBound()
  {
    return _upperBound;
  }


  /**
   * Set the upper bound
   * @param bound
   */
  public void setUpperBound( float bound )
  {
    _upperBound = bound;
  }


  /**
   * Get the explicit absolute translation value. 
   * 
   * @return
   */
  public float getAbsoluteTranslation()
  {
    // NaN means unset. The first read stores the midpoint, and later bound changes do not update
    // it.
    if ( Float.isNaN( _absoluteTranslation ) )
    {
      calculateAbsoluteTranslation();
    }
    return _absoluteTranslation;
  }


  /**
   * Set the actual absolute translation of this score. 
   * @param absoluteTranslation
   */
  public void setAbsoluteTranslation( float absoluteTranslation )
  {
    _absoluteTranslation = absoluteTranslation;
  }


  /**
   * Calculate the absolute translation value by taking the midpoint
   * between the upper and lower bounds. 
   */
  public void calculateAbsoluteTranslation()
  {
    // Example: bounds 80 and 90 give 85. With both default infinite bounds the sum is NaN, so the
    // value stays unset and is recomputed on every read.
    _absoluteTranslation = ( _lowerBound + _upperBound ) / 2f;
  }
  
}
