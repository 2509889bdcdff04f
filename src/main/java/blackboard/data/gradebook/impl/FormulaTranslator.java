package blackboard.data.gradebook.impl;

import blackboard.data.BbObject;
import blackboard.persist.DataType;

/**
 * Scales raw scores through a GradeStatEngine. raw2display and display2raw return null and -1.0
 * here; FourPointGpaTranslator overrides them.
 */
public class FormulaTranslator extends BbObject implements ScoreTranslator
{
  /**
   * Leaves _engine null, so getScaledScore needs one of the other constructors.
   */
  public FormulaTranslator()
  {

  }

  public FormulaTranslator(OutcomeDefinition outcomeDefinition)
  {
    // No equation is passed, so the engine works only from the definition's possible points as
    // upper bound.
    this(null, ((OutcomeDefinition) outcomeDefinition).getPossible());
  }

  /**
   * Constructor.
   * Creates a stat engine with a given formula and an upper bound.
   * 
   * @param equation Formula to parse through statEngine.
   */
  public FormulaTranslator(String equation, float upperBound)
  {
    _engine = new GradeStatEngine(equation, upperBound);
  }

  public String raw2display(float rawScore)
  {
    return null;
  }

  public float display2raw(String string)
  {
    return -1.0f;
  }

  public float getScaledScore(float score)
  {
    return _engine.getScaledScore(score);
  }

  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  // data members
  private GradeStatEngine _engine = null;

  static Class formulaTranslatorClass;
  
  /**
   * The Class is resolved by name once and cached in formulaTranslatorClass; a failed lookup
   * surfaces as NoClassDefFoundError.
   */
  public static DataType DATA_TYPE = new DataType((Class) 
                                                  (formulaTranslatorClass==null
                                                  ? (formulaTranslatorClass=classForName("blackboard.data.gradebook.impl.FormulaTranslator"))
                                                  : formulaTranslatorClass));

  /**
   * Returns the Class object for the class with the specified name.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
