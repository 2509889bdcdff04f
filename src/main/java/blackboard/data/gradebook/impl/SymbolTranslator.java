package blackboard.data.gradebook.impl;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class makes it possible to have any symbol scale that describes the min and max raw values 
 * it translates to, so that symbolic scores can be processed generically. 
 */
public class SymbolTranslator implements ScoreTranslator
{
  /**
   * The definitions that define the symbol translation based on the raw ranges
   */
  private ArrayList _translations = null;
  
  
  /**
   * Default constructor
   */
  public SymbolTranslator()
  {
    _translations = new ArrayList();
  }
  
  
  /**
   * Set the symbolic score definitions for this conversion. 
   * @param defs
   */
  public SymbolTranslator( SymbolDefinition[] defs )
  {
    // The elements are copied into a list of this translator's own, so replacing array slots later
    // has no effect here. The SymbolDefinition objects themselves are shared.
    _translations = new ArrayList();
    int limit = defs.length;
    for ( int i = 0 ; i < limit ; i++ )
    {
      _translations.add( defs[ i ] );
    }
  }
  
  
  /**
   * Convert a raw value to a display value (just returns the symbol).
   *  
   * @param rawValue
   * @return
   */
  public String raw2display( float rawValue )
  {
    // The first definition in list order whose inclusive range holds the value wins. Returns null
    // when none does.
    Iterator i = _translations.iterator();
    SymbolDefinition sd = null;
    while ( i.hasNext() )
    {
      sd = ( SymbolDefinition )i.next();
      if ( sd.inRange( rawValue ) )
      {
        return sd.getSymbol();
      }
    }
    return null;
  }

  
  /**
   * Convert the display value to a raw value.
   * 
   * @param displayValue
   * @return
   */
  public float display2raw( String displayValue )
  {
    Iterator i = _translations.iterator();
    SymbolDefinition sd = null;
    while ( i.hasNext() )
    {
      sd = ( SymbolDefinition )i.next();
      // This is an exact, case-sensitive match, and the first match returns its absolute
      // translation, which is the midpoint unless set. Returns NaN when no symbol matches.
      if ( sd.getSymbol().equals( displayValue ) )
      {
        return sd.getAbsoluteTranslation();
      }
    }
    return Float.NaN;
  }

  
  /**
   * Get the scaled score for this raw value. Because we aren't using a formula
   * in this translator, this method will just return the raw score directly.
   * 
   * @param rawScore
   * @return
   */  
  public float getScaledScore( float rawScore )
  {
    return rawScore;
  }
}
