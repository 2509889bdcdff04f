package blackboard.data.gradebook.impl;

import java.text.NumberFormat;
import java.text.ParseException;

/**
 * This class represents a scale that has a fixed number of defined symbols. 
 * Each symbol has an upper bound and a lower bound, and a raw score will map to 
 * a specific symbol. 
 */
public class OutcomeDefinitionScaleTabular extends OutcomeDefinitionScale
{
  public OutcomeDefinitionScaleTabular() 
  {
    super();
    
    _bbAttributes.setBbEnum("Type", OutcomeDefinitionScale.Type.TABULAR);
  } 

  
  public String getHTMLGrade( String grade, float score, float pointsPossible )
  {
    return getSymbolicGrade( grade, score, pointsPossible );
  }
  
  
  public String getTextGrade( String grade, float score, float pointsPossible )
  {
    return getSymbolicGrade( grade, score, pointsPossible );
  }
  
  
  /**
   * Symbols are matched against a percentage of pointsPossible, not against the raw score, so
   * symbol bounds are read as percentages.
   */
  private String getSymbolicGrade( String grade, float score, float pointsPossible )
  {
    // A zero pointsPossible would divide by zero, so the symbol lookup is skipped and the grade
    // string is shown instead.
    if ( pointsPossible != 0.0F )
    {
      // Example: 18 of 20 points gives 90.0, which is then checked against each symbol's range.
      float percentage = ( score / pointsPossible ) * 100F;
      OutcomeDefinitionScaleSymbol symbol = getSymbolForScore( percentage );
      if ( symbol != null )
      {
        return symbol.getSymbol();
      }      
    }

    // When no symbol applies, the grade is reformatted as points, or returned unchanged if it does
    // not parse.
    if ( grade == null )
    {
      return grade;
    }
    try
    {
      NumberFormat formatter = _gf.getPointFormat();
      Number number = formatter.parse( grade );
      return formatter.format( number.floatValue() );
    }
    catch ( ParseException pe )
    {
      return grade;
    }
  }
  
  
  /**
   * The first symbol whose inRange accepts the score wins, so overlapping ranges resolve by array
   * order. Returns null when none matches.
   */
  private OutcomeDefinitionScaleSymbol getSymbolForScore( float rawScore )
  {
    OutcomeDefinitionScaleSymbol[] symbols = getSymbols();
    for ( int i = 0; i < symbols.length; i++ )
    {
      if ( symbols[ i ].inRange( rawScore ) )
      {
        return symbols[ i ];
      }
    }
    return null;
  }
}
