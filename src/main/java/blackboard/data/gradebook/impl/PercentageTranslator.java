package blackboard.data.gradebook.impl;

import blackboard.persist.DataType;

import java.text.NumberFormat;
import java.text.ParseException;

/**
 * This class is the same as the FormulaTranslator, but it always adjusts the
 * result for a percentage scale. 
 * It also allows for direct raw2display and display2raw conversions, because we 
 * don't have to allow a completely flexible equation, we can just do a linear test
 * to determine the actual value. 
 */
public class PercentageTranslator extends FormulaTranslator
{
  static Class formulaTranslatorClass;
  public static final DataType DATA_TYPE = new DataType( formulaTranslatorClass == null ? ( formulaTranslatorClass = classForName( "blackboard.data.gradebook.impl.FormulaTranslator" ) ) : formulaTranslatorClass );
  protected OutcomeDefinition _outcomeDefinition = null;


  public PercentageTranslator()
  {
    super();
  } 


  public PercentageTranslator( OutcomeDefinition outcomeDefinition )
  {
    // A null equation is passed on. The base class gets the possible points once, at construction,
    // while raw2display and display2raw read them again on every call.
    this( null, outcomeDefinition );
  }


  public PercentageTranslator( String equation, OutcomeDefinition outcomeDefinition )
  {
    super( equation, outcomeDefinition.getPossible() );
    _outcomeDefinition = outcomeDefinition;
  }                                                      


  /**
   * Convert a raw value to display value based on the fact that we
   * are a linear conversion of possible to hundred. 
   * 
   * Automatically rounds result to two decimal places. 
   * 
   * @param rawValue
   * @return
   */
  public String raw2display( float rawValue )
  {
    // NumberFormat.getInstance follows the default locale, so separators depend on the server.
    // Example: 17 of 20 gives "85", and 2 of 3 gives "66.67".
    NumberFormat f = NumberFormat.getInstance();
    f.setMaximumFractionDigits( 2 );    
    // Zero possible points produce Infinity or NaN here through float division, not an exception.
    float percentage = ( rawValue / _outcomeDefinition.getPossible() ) * 100f;
    return f.format( percentage );
  }                     


  /**
   * Convert a display value to a raw value. 
   * 
   * @param displayValue
   * @return
   */
  public float display2raw( String displayValue )
  {
    NumberFormat f = NumberFormat.getInstance();
    try
    {
      Number n = f.parse(displayValue);
      // This is the inverse of raw2display. Example: "85" with 20 possible points gives 17.0.
      float rawScore = ( ( n.floatValue() * _outcomeDefinition.getPossible() ) / 100f );
      return rawScore;
    }
    catch ( ParseException pe )
    {
    }
    
    // Input that does not parse yields NaN instead of an exception, so callers must test the
    // result with Float.isNaN.
    return Float.NaN;
  }

    public float getScaledScore( float raw )
    {
      float result = super.getScaledScore( raw );
      // The formula result is divided by 100, so 85 becomes 0.85.
      return result / 100f;
    }


  public DataType getDataType()
  {
    return DATA_TYPE;
  } 


  static Class classForName( String className )
  {
    try
    {
      return Class.forName( className );
    }
    catch ( ClassNotFoundException e )
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
