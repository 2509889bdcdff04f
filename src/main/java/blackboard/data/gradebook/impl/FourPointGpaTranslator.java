package blackboard.data.gradebook.impl;

import blackboard.persist.DataType;

import java.text.NumberFormat;
import java.text.ParseException;

public class FourPointGpaTranslator extends FormulaTranslator
{
  public FourPointGpaTranslator()
  {

  }

  public FourPointGpaTranslator(OutcomeDefinition outcomeDefinition)
  {
    // No equation; the bounds come only from the outcome definition.
    this(null, outcomeDefinition);
  }

  /**
   * Constructor.
   * Creates a stat engine with an outcome bounds.
   * 
   * @param outcomeDefinition where to get the bounds of the translator.
   */
  public FourPointGpaTranslator(String equation, OutcomeDefinition outcomeDefinition)
  {
    super(equation, outcomeDefinition.getPossible());
    _outcomeDefinition = outcomeDefinition;
  }

  /**
   * Converts a raw score into a 4 Point GPA scale,
   * relative to the outcome definition's possible points,
   * up to 3 decimal places.
   * 
   * @param rawScore the raw score out of the possible points.
   */
  public String raw2display(float rawScore)
  {
    NumberFormat f = NumberFormat.getInstance();
    f.setMaximumFractionDigits(3);
    // Example: 45 of 60 possible gives 45 / 60 * 4 = 3.0. Zero possible yields Infinity or NaN
    // from the float division.
    float gpa = (((float) rawScore / _outcomeDefinition.getPossible()) * 4);

    return f.format(gpa);
  }

  /**
   * Converts display score, SHOULD be between 0.0 and 4.0,
   * into a raw score out of the outcome definition's possible points.
   */
  public float display2raw(String displayScore)
  {
    NumberFormat f = NumberFormat.getInstance();
    try
    {
      Number n = f.parse(displayScore);
      // Inverse of raw2display: "3.0" with 60 possible gives 3.0 * 60 / 4 = 45. Parsing uses the
      // default locale and accepts a numeric prefix, so "3.0x" reads as 3.0; text with no number
      // gives NaN.
      float rawScore = (n.floatValue() * _outcomeDefinition.getPossible()) / 4.0f;

      return rawScore;
    }
    catch (ParseException pe)
    {
      return Float.NaN;
    }
  }

  public float getScaledScore(float rawScore)
  {
    float result = super.getScaledScore(rawScore);

    // The engine's scaled value is divided by 4.
    return (result / 4.0f);
  }

  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  // data members
  protected OutcomeDefinition _outcomeDefinition = null;

  static Class formulaTranslatorClass;
  
  /**
   * Hides the parent's DATA_TYPE but resolves FormulaTranslator's class, so both classes report
   * the same data type.
   */
  public static final DataType DATA_TYPE = new DataType((Class) 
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
