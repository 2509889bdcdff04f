/*
 * Wraps a QTI item as a calculated (formula) question, keeping all formula, unit, tolerance,
 * variable-definition and variable-set data in one CalculatedItemProcExtensionElement that each
 * constructor either takes from the item's extension or creates and installs. Accessors delegate
 * to that element. reconcileVariables brings the definitions in line with the names from
 * getVariables, then regenerates variable sets filled with random values drawn between each
 * definition's min and max and cut to its scale. Static helpers derive the tolerance band, test
 * whether a given answer falls inside it, and build localized answer-format and range strings from
 * the assessment resource bundle.
 */
package blackboard.apis.assessment;

import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.asi.item.Item;
import blackboard.data.qti.asi.item.ItemProcExtension;
import blackboard.data.qti.asi.item.RenderFib;
import blackboard.data.qti.asi.item.Response;
import blackboard.data.qti.asi.item.ResponseStr;
import blackboard.data.qti.asi.item.calculated.CalculatedItemProcExtensionElement;
import blackboard.data.qti.asi.item.calculated.Tolerance;
import blackboard.data.qti.asi.item.calculated.VariableDefinition;
import blackboard.data.qti.asi.item.calculated.VariableDefinitionMap;
import blackboard.data.qti.asi.item.calculated.VariableSet;
import blackboard.data.qti.asi.item.calculated.VariableSetMap;
import blackboard.data.qti.asi.item.calculated.VariableValue;
import blackboard.data.qti.asi.outcomes.conditions.Condition;
import blackboard.data.qti.results.ResultObject;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.LocalizationUtil;
import blackboard.util.StringUtil;

import java.awt.Frame;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import webeq3.app.Handler;
import webeq3.eval.Evaluator;

public class CalculatedQuestionWrapper extends QuestionWrapper
{
  /**
   * Compared with compareTo, which ignores scale, so a zero tolerance of any scale counts as
   * zero.
   */
  public static final BigDecimal BIG_DECIMAL_ZERO = new BigDecimal("0");
  public static final int DEFAULT_VARIABLE_SETS_COUNT = 10;

  /**
   * The element every accessor reads and writes; each constructor assigns it, so it is set once
   * construction finishes.
   */
  private CalculatedItemProcExtensionElement _calculatedItem;

  /**
   * Evaluates a MathML formula through the webeq3 Evaluator, using one Handler built per instance.
   */
  protected static class FormulaEvaluator
  {
    private Handler _handler;

    protected FormulaEvaluator()
    {
      // The Handler is configured once with a new AWT Frame and is reused by every evaluate call
      // on this instance.
      _handler = new Handler();
      _handler.setParameters(new Frame(), null);
    }

    /**
     * Tries to evaluate the MathML formula that's passed in, binding the
     * given variables during evaluation.
     *
     * @param mathMl the formula as MathML
     * @param variables the variables to bind; the last one is the J value
     * @return the evaluated result
     * @throws Exception if the formula cannot be evaluated
     */
    protected double evaluate(String mathMl, VariableValue[] variables)
      throws Exception
    {
      // Each call creates its own Evaluator on the shared handler, so bindings are made on a fresh
      // evaluator every time.
      Evaluator evaluator = new Evaluator(_handler);
      evaluator.setMathML(mathMl);
      // The last entry is passed as the J value rather than bound. With three entries, two are
      // bound and the third goes to evalAtJ. With one, nothing is bound and it goes to evalAtJ.
      // With none, J is 0.0.
      int size = variables.length - 1;
      // The last variable is reserved for the J value if supplied
      // Bind the variables
      for (int i = 0; i < size; i++)
      {
        evaluator.bindVariable(variables[i].getName(),
          variables[i].getValue().doubleValue());
      }

      // Try to evaluate
      if (!evaluator.canEvaluate())
      {
        // Fails with the evaluator's own error text when the formula cannot be evaluated with the
        // bound variables.
        throw new Exception(evaluator.getError());
      }

      return evaluator.evalAtJ(size >= 0 ? variables[size].getValue()
          .doubleValue() : 0.0);
    }
  }

  public CalculatedQuestionWrapper(Item qtiItem)
  {
    super(qtiItem);
    ItemProcExtension extension = qtiItem.getExtension();
    // An item that already has extension elements is expected to carry the calculated element at
    // index 0; the cast throws ClassCastException otherwise.
    if (extension.getElementCount() > 0)
    {
      _calculatedItem =
        (CalculatedItemProcExtensionElement)extension.getElement(0);
    }
    else
    {
      makeCalculatedItem();
    }
  }

  /**
   * A question built from a section always starts with a fresh, empty calculated element.
   */
  public CalculatedQuestionWrapper(SectionWrapper section)
  {
    super(section);
    makeCalculatedItem();
  }

  public AsiMetadata.BbmdQuestionType getQuestionType()
  {
    return AsiMetadata.BbmdQuestionType.CALCULATED;
  }

  public VariableSet getRandomVariableSet()
  {
    return _calculatedItem.getVariableSetMap().getRandom();
  }

  /**
   * Definitions are updated before sets are rebuilt, because makeVariableSet reads the definition
   * map for names, ranges and scales. Duplicate names from getVariables collapse in the set. A new
   * name gets a definition holding only the name, while an existing definition keeps its range and
   * scale.
   */
  public void reconcileVariables()
    throws Exception
  {
    VariableDefinitionMap variables =
      _calculatedItem.getVariableDefinitionMap();
    Set varNames = new HashSet(getVariables());

    if (varNames.size() == 0)
    {
      // Clear out the variables, and then we're done
      variables.clear();
      return;
    }

    // Match the variables passed in
    Iterator i = varNames.iterator();
    // Example: definitions {a, b} and referenced names {b, c} give c added here and a removed
    // below, leaving {b, c}.
    while (i.hasNext())
    {
      String varName = (String)i.next();
      if (variables.containsKey(varName))
      {
        continue;
      }

      VariableDefinition variable = new VariableDefinition();
      variable.setName(varName);
      variables.put(variable);
    }

    // Remove the variables that are no longer referenced
    Iterator keysIterator = variables.keySet().iterator();
    while (keysIterator.hasNext())
    {
      String varName = (String)keysIterator.next();
      if (!varNames.contains(varName))
      {
        keysIterator.remove();
      }
    }

    // Update the number of variable sets if necessary
    VariableSetMap variableSets = _calculatedItem.getVariableSetMap();
    // Only the first set is compared. With zero sets nothing is regenerated, so an empty map stays
    // empty here.
    int variableSetCount = variableSets.size();
    // Existing sets hold values for the old variable list. When their names differ from the
    // definitions, every set is discarded and the same number is regenerated with fresh random
    // values.
    if (variableSetCount > 0
        && !matchesDefinitions(variableSets.getVariableSet(0), variables))
    {
      // remove all the variable sets
      variableSets.setVariableSets(new VariableSet[0]);
      reconcileVariableSets(variableSetCount);
    }
  }

  /**
   * Matches the number of variable sets to the number passed in
   *
   * @param count the required number of variable sets
   * @throws Exception if a variable set cannot be created
   */
  public void reconcileVariableSets(int count)
    throws Exception
  {
    VariableSetMap variableSets = _calculatedItem.getVariableSetMap();
    int currentCount = variableSets.size();
    // Example: with 10 sets, count 4 truncates to 4 and count 12 appends 2 new random sets; an
    // equal count changes nothing.
    if (currentCount > count)
    {
      // Truncate the variable sets
      variableSets.truncate(count);
    }
    else if (currentCount < count)
    {
      for (int i = currentCount; i < count; i++)
      {
        // Each appended set gets its own random values, independent of the existing sets.
        variableSets.putVariableSet(makeVariableSet());
      }
    }
  }

  public void setFormula(String formula)
  {
    _calculatedItem.setFormula(formula);
  }

  public String getFormula()
  {
    return _calculatedItem.getFormula();
  }

  public String getUnitValue()
  {
    return _calculatedItem.getUnitValue();
  }

  public void setUnitValue(String unit)
  {
    _calculatedItem.setUnitValue(unit);
  }

  public double getUnitPointsPercent()
  {
    return _calculatedItem.getUnitPointsPercent();
  }

  public void setUnitPointsPercent(double percent)
  {
    _calculatedItem.setUnitPointsPercent(percent);
  }

  public boolean isUnitRequired()
  {
    return _calculatedItem.isUnitRequired();
  }

  public void setUnitRequired(boolean required)
  {
    _calculatedItem.setUnitRequired(required);
  }

  public boolean isUnitCaseSensitive()
  {
    return _calculatedItem.isUnitCaseSensitive();
  }

  public void setUnitCaseSensitive(boolean caseSensitive)
  {
    _calculatedItem.setUnitCaseSensitive(caseSensitive);
  }

  public void setAnswerTolerance(String type, BigDecimal value)
  {
    _calculatedItem.getAnswerTolerance().setTypeAsString(type);
    _calculatedItem.getAnswerTolerance().setValue(value);
  }

  public Tolerance getAnswerTolerance()
  {
    return _calculatedItem.getAnswerTolerance();
  }

  public String getAnswerToleranceTypeAsString()
  {
    return _calculatedItem.getAnswerTolerance().getTypeAsString();
  }

  public BigDecimal getAnswerToleranceValue()
  {
    return _calculatedItem.getAnswerTolerance().getValue();
  }

  public int getAnswerScale()
  {
    return _calculatedItem.getAnswerScale();
  }

  public void setAnswerScale(int scale)
  {
    _calculatedItem.setAnswerScale(scale);
  }

  public void setPartialCreditTolerance(String type, BigDecimal value)
  {
    _calculatedItem.getPartialCreditTolerance().setTypeAsString(type);
    _calculatedItem.getPartialCreditTolerance().setValue(value);
  }

  public Tolerance getPartialCreditTolerance()
  {
    return _calculatedItem.getPartialCreditTolerance();
  }

  public String getPartialCreditToleranceTypeAsString()
  {
    return _calculatedItem.getPartialCreditTolerance().getTypeAsString();
  }

  public BigDecimal getPartialCreditToleranceValue()
  {
    return _calculatedItem.getPartialCreditTolerance().getValue();
  }

  public double getPartialCreditPointsPercent()
  {
    return _calculatedItem.getPartialCreditPointsPercent();
  }

  public void setPartialCreditPointsPercent(double percent)
  {
    _calculatedItem.setPartialCreditPointsPercent(percent);
  }

  public VariableDefinitionMap getVariableDefinitionMap()
  {
    return _calculatedItem.getVariableDefinitionMap();
  }

  public VariableSetMap getVariableSetMap()
  {
    return _calculatedItem.getVariableSetMap();
  }

  public boolean usesUnit()
  {
    // A unit counts only when it is both required and non-empty; unit text that is not required is
    // left out of the answer format.
    return isUnitRequired() && StringUtil.notEmpty(getUnitValue());
  }

  public static final BigDecimal makeBigDecimal(String number)
  {
    // Going through Double.toString avoids the full binary expansion of the double
    return new BigDecimal(Double.toString(LocalizationUtil.parseNumber(number)));
  }

  public static final String toString(BigDecimal number)
  {
    // Formats the double value, so digits beyond double precision are lost; the number format
    // comes from LocalizationUtil.
    return LocalizationUtil.getNumberFormat().format(number.doubleValue());
  }

  public static final String[] getAnswerFormatArguments(
    CalculatedQuestionWrapper question, BigDecimal answer)
  {
    // Slots: 0 the formatted answer, 1 the tolerance range text, 2 the unit. Any slot not filled
    // stays an empty string rather than null, so every pattern receives three arguments.
    String[] args = new String[3];
    for (int i = 0; i < args.length; i++)
    {
      args[i] = "";
    }
    args[0] = toString(answer);
    if (question.usesUnit())
    {
      args[2] = question.getUnitValue();
    }
    if (question.getAnswerToleranceValue().compareTo(BIG_DECIMAL_ZERO) != 0)
    {
      args[1] = getRangeAsString(question.getAnswerTolerance());
    }
    return args;
  }

  public static final String getAnswerFormatProperty(
    CalculatedQuestionWrapper question)
  {
    boolean hasUnit = question.usesUnit();
    boolean hasTolerance = question.getAnswerToleranceValue().compareTo(
      BIG_DECIMAL_ZERO) != 0;

    // Picks one of four bundle keys from the two flags; for example a nonzero tolerance with no
    // required unit gives no_unit.
    if (!hasUnit && !hasTolerance)
    {
      return "calculated_question.answer_format.value_only";
    }
    else if (hasTolerance && hasUnit)
    {
      return "calculated_question.answer_format.complete";
    }
    else if (hasTolerance)
    {
      return "calculated_question.answer_format.no_unit";
    }
    else
    {
      return "calculated_question.answer_format.no_tolerance";
    }
  }

  public static final String getAnswerFormat(CalculatedQuestionWrapper question)
  {
    return BbServiceManager.getBundleManager().getBundle("assessment")
        .getString(getAnswerFormatProperty(question));
  }

  public static final String getCorrectAnswerAsString(
    CalculatedQuestionWrapper question, VariableSet variableSet)
  {
    // Formats the answer stored in the variable set, which must already hold a value.
    return BbServiceManager.getBundleManager().getBundle("assessment")
        .getString(getAnswerFormatProperty(question),
          getAnswerFormatArguments(question, variableSet.getAnswer().getValue()));
  }

  public static final boolean isWithinRange(BigDecimal given, BigDecimal correct,
    Tolerance tolerance)
  {
    // Example: correct 200, given 195, PERCENT tolerance 5 gives a band of 10 and a difference of
    // 5, so the answer is within range; the bound is inclusive.
    return correct.subtract(given).abs().compareTo(
      getTolerance(correct, tolerance)) <= 0;
  }

  public static final BigDecimal getTolerance(BigDecimal value,
    Tolerance tolerance)
  {
    BigDecimal toleranceValue = tolerance.getValue();
    Tolerance.Type type = tolerance.getType();
    if (type == Tolerance.Type.NUMERIC)
    {
      return toleranceValue.abs();
    }
    else if (type == Tolerance.Type.PERCENT)
    {
      // Percent is taken of the value: 5 percent of 200 is 5 × 200 = 1000, moved two places left
      // to 10.00; abs keeps the band positive for negative values or tolerances.
      return toleranceValue.multiply(value).movePointLeft(2).abs();
    }
    else
    {
      // Any other type, including null, throws IllegalArgumentException with no message.
      throw new IllegalArgumentException();
    }
  }

  public static final BigDecimal[] getRange(BigDecimal value, Tolerance tolerance)
  {
    BigDecimal toleranceValue = getTolerance(value, tolerance);
    // Returns the upper bound first, then the lower: 200 with a band of 10 gives {210, 190}.
    return new BigDecimal[] { value.add(toleranceValue),
        value.subtract(toleranceValue) };
  }

  public static final String getRangeAsString(Tolerance tolerance)
  {
    BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle(
      "assessment");

    // The tolerance type string selects a type-specific pattern key; that pattern is filled with
    // the formatted tolerance value, and the result is nested into the range definition text.
    return bundle.getString("calculated_question.range_definition", bundle
        .getString("calculated_question.tolerance."
                   + tolerance.getTypeAsString() + ".pattern",
          LocalizationUtil.getNumberFormat().format(
            tolerance.getValue().doubleValue())));
  }

  public static final String getRangeAsString(BigDecimal value,
    Tolerance tolerance)
  {
    // The two bounds from getRange, upper then lower, are the format arguments.
    return BbServiceManager.getBundleManager().getBundle("assessment").getString(
      "calculated_question.range_value", getRange(value, tolerance));
  }

  protected QuestionAttemptWrapper createAttempt(ResultObject resultObject)
  {
    return new CalculatedQuestionAttemptWrapper(this, resultObject);
  }

  protected Response createResponse()
  {
    // A single string response with ident response, rendered as a fill-in-the-blank string field.
    ResponseStr responseStr = new ResponseStr();
    responseStr.setIdent("response");
    responseStr.setCardinality(Response.Cardinality.SINGLE);

    RenderFib fib = new RenderFib();
    fib.setType(RenderFib.Type.STRING);

    responseStr.setRendering(fib);
    return responseStr;
  }

  protected Condition createCorrectCondition()
  {
    return null;
  }

  protected boolean allowDuplicateVariables()
  {
    return true;
  }

  protected boolean isValidVariableName(String varName)
  {
    // Null or empty names are invalid. Character.isLetter accepts any Unicode letter, so x and
    // théta pass while x1 and a_b fail.
    if (varName == null || varName.length() == 0)
    {
      return false;
    }
    // Only letters are allowed in a variable name
    char[] chars = varName.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      char c = chars[i];
      if (!Character.isLetter(c))
      {
        return false;
      }
    }
    return true;
  }

  private void makeCalculatedItem()
  {
    ItemProcExtension itemProcExtension = new ItemProcExtension();
    // Assigning inside addElement makes the field and the item's extension share one element, so
    // later setters write straight into the item.
    itemProcExtension.addElement(_calculatedItem = new CalculatedItemProcExtensionElement());
    _qtiItem.setExtension(itemProcExtension);
  }

  /**
   * True only when the set has as many values as there are definitions and each value's name is a
   * defined key; order is not compared.
   */
  private boolean matchesDefinitions(VariableSet variableSet,
    VariableDefinitionMap definitions)
  {
    VariableValue[] values = variableSet.getVariables();
    if (values.length != definitions.size())
    {
      return false;
    }
    for (int i = 0; i < values.length; i++)
    {
      if (!definitions.containsKey(values[i].getName()))
      {
        return false;
      }
    }
    return true;
  }

  private VariableSet makeVariableSet()
    throws Exception
  {
    VariableSet variableSet = new VariableSet();

    // Add the variables
    VariableDefinition variableDef;
    VariableValue variable;
    Iterator i = _calculatedItem.getVariableDefinitionMap().values().iterator();
    while (i.hasNext())
    {
      variableDef = (VariableDefinition)i.next();
      variable = new VariableValue();
      variable.setName(variableDef.getName());
      // The value is drawn first and then cut to the definition's scale.
      variable.setValue(getRandomVariableValue(variableDef));
      round(variable, variableDef.getScale());
      variableSet.addVariable(variable);
    }

    // Add the answer
    variableSet.setAnswer(new VariableValue());

    return variableSet;
  }

  private BigDecimal getRandomVariableValue(VariableDefinition variable)
  {
    BigDecimal minValue = variable.getMinValue();
    BigDecimal maxValue = variable.getMaxValue();

    // min + (rand 0-1) * (max - min)
    return maxValue.subtract(minValue).multiply(
      new BigDecimal(Math.random())).add(minValue);
  }

  private void round(VariableValue variable, int scale)
  {
    // Truncates toward zero rather than rounding: 3.14159 at scale 2 becomes 314.159, then 314,
    // then 3.14, and -3.147 becomes -3.14.
    variable.setValue(new BigDecimal(variable.getValue().movePointRight(scale)
        .toBigInteger()).movePointLeft(scale));
  }
}
