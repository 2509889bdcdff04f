/*
 * Shows a text-scale grade the same way for HTML and plain text: null becomes an empty string, a
 * grade the point format can parse is reformatted by it, and any other grade is returned as
 * entered.
 */
package blackboard.data.gradebook.impl;

import java.text.NumberFormat;
import java.text.ParseException;

/**
 * This class represents a scale whose grades are shown as entered; numeric 
 * grades are reformatted as points. 
 */
public class OutcomeDefinitionScaleTextual extends OutcomeDefinitionScale 
{
  public OutcomeDefinitionScaleTextual() 
  {
    super();
    _bbAttributes.setBbEnum("Type", OutcomeDefinitionScale.Type.TEXT);
  } 

  
  public String getHTMLGrade( String grade, float score, float pointsPossible )
  {
    return getTextualGrade( grade );
  }
  
  
  public String getTextGrade( String grade, float score, float pointsPossible )
  {
    return getTextualGrade( grade );
  }
  
  
  private String getTextualGrade( String grade )
  {
    if ( grade == null )
    {
      return "";
    }    
    
    try
    {
      NumberFormat formatter = _gf.getPointFormat();
      // parse reads only a leading number, so a grade such as "85abc" is reformatted as 85 and the
      // trailing text is dropped.
      Number number = formatter.parse( grade );
      return formatter.format( number.floatValue() );
    }
    catch ( ParseException pe )
    {
      return grade;
    }
  }
}
