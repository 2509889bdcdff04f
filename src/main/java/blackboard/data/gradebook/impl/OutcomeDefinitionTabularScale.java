package blackboard.data.gradebook.impl;

import blackboard.persist.DataType;

/**
 * This class represents a scale that has a fixed number of defined symbols. 
 * Each symbol has an upper bound and a lower bound, and a raw score will map to 
 * a specific symbol. 
 */
public class OutcomeDefinitionTabularScale extends OutcomeDefinitionGenericScale
{
  static Class outcomeDefinitionTabularScaleClass;
  /**
   * SCALE_TYPE is built from this class, which is looked up once by name through classForName and then
   * cached in the static field.
   */
  public static final DataType SCALE_TYPE = new DataType( outcomeDefinitionTabularScaleClass == null ? ( outcomeDefinitionTabularScaleClass = classForName( "blackboard.data.gradebook.impl.OutcomeDefinitionTabularScale" )) : outcomeDefinitionTabularScaleClass                      );
  SymbolDefinition[]                       _symbolDefs; 


  /**
   * Raw scores run from 0 up to the definition's possible points. _symbolDefs keeps the caller's
   * array itself, but the translator copies the elements into its own list.
   */
  public OutcomeDefinitionTabularScale( OutcomeDefinition outcomeDefinition, SymbolDefinition[] definitions ) 
  {
    super();
    _translator = new SymbolTranslator( definitions );
    setRawScoreUpperBound( outcomeDefinition.getPossible() );
    setRawScoreLowerBound( 0.0F );
    _symbolDefs = definitions;
  } 


  public DataType getDataType()
  {
    return SCALE_TYPE;
  }
  
  
  public float getScaledScore( float rawScore )
  {
    int index = -1;
    int limit = _symbolDefs.length;
    String symbol = null;
    for ( int i = 0 ; i < limit ; i++ )
    {
      symbol = _translator.raw2display( rawScore );
      if ( symbol != null && symbol.equals( _symbolDefs[ i ].getSymbol() ) )
      {
        index = i;
        break;
      }
    }
    return index;
  }


  /**
   * A missing class surfaces as NoClassDefFoundError, which is unchecked, so static field
   * initializers need no checked-exception handling.
   */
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
