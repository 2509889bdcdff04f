/*
 * Holds the settings of a calculated question: the formula, the tolerance and decimal scale an
 * answer is judged by, partial-credit and unit scoring, the variable definitions and the generated
 * variable sets. The scale and percentage setters pass through to Scale and PointsPercent, which
 * reject out-of-range values with IllegalArgumentException, while tolerances are swapped as whole
 * objects. The two variable maps are created once in the constructor, and their setters copy
 * entries into them, so a map obtained earlier from a getter stays live and sees later updates.
 */
package blackboard.data.qti.asi.item.calculated;

import blackboard.data.qti.asi.item.ItemProcExtensionElement;

public class CalculatedItemProcExtensionElement implements ItemProcExtensionElement
{

  private String _formula;
  private Tolerance _answerTolerance;
  private Scale _answerScale;
  private Tolerance _partialCreditTolerance;
  private PointsPercent _partialCreditPointsPercent;
  private String _unitValue;
  private PointsPercent _unitPointsPercent;
  private boolean _unitRequired;
  private boolean _unitCaseSensitive;
  private VariableDefinitionMap _variableDefinitionMap;
  private VariableSetMap _variableSetMap;

  /**
   * Every wrapper and map starts non-null, so the delegating getters and the map setters work
   * before any other setter is called; only the formula and unit text start as null.
   */
  public CalculatedItemProcExtensionElement()
  {
    this._answerTolerance = new Tolerance();
    this._answerScale = new Scale();
    this._partialCreditTolerance = new Tolerance();
    this._partialCreditPointsPercent = new PointsPercent();
    this._unitPointsPercent = new PointsPercent();
    this._unitRequired = false;
    this._unitCaseSensitive = false;
    this._variableDefinitionMap = new VariableDefinitionMap();
    this._variableSetMap = new VariableSetMap();
  }

  public String getFormula()
  {
    return _formula;
  }

  public void setFormula(String formula)
  {
    this._formula = formula;
  }

  public int getAnswerScale()
  {
    return this._answerScale.getValue();
  }

  /**
   * A value outside 0 to 5 throws from Scale.setValue and leaves the old scale in place.
   */
  public void setAnswerScale(int answerScale)
  {
    this._answerScale.setValue(answerScale);
  }

  public Tolerance getAnswerTolerance()
  {
    return this._answerTolerance;
  }

  public void setAnswerTolerance(Tolerance answerTolerance)
  {
    this._answerTolerance = answerTolerance;
  }

  public Tolerance getPartialCreditTolerance()
  {
    return this._partialCreditTolerance;
  }

  public void setPartialCreditTolerance(Tolerance partialCreditTolerance)
  {
    this._partialCreditTolerance = partialCreditTolerance;
  }

  public double getPartialCreditPointsPercent()
  {
    return this._partialCreditPointsPercent.getValue();
  }

  /**
   * Accepts 0 to 100 inclusive: 50.0 is stored, and 120.0 throws IllegalArgumentException.
   */
  public void setPartialCreditPointsPercent(double percent)
  {
    this._partialCreditPointsPercent.setValue(percent);
  }

  public boolean isUnitCaseSensitive()
  {
    return this._unitCaseSensitive;
  }

  public void setUnitCaseSensitive(boolean unitCaseSensitive)
  {
    this._unitCaseSensitive = unitCaseSensitive;
  }

  public double getUnitPointsPercent()
  {
    return this._unitPointsPercent.getValue();
  }

  public void setUnitPointsPercent(double percent)
  {
    this._unitPointsPercent.setValue(percent);
  }

  public boolean isUnitRequired()
  {
    return this._unitRequired;
  }

  public void setUnitRequired(boolean unitRequired)
  {
    this._unitRequired = unitRequired;
  }

  public String getUnitValue()
  {
    return this._unitValue;
  }

  public void setUnitValue(String unitValue)
  {
    this._unitValue = unitValue;
  }

  public VariableDefinitionMap getVariableDefinitionMap()
  {
    return this._variableDefinitionMap;
  }

  /**
   * Replaces the contents of the existing map, not the reference; a null argument throws
   * NullPointerException.
   */
  public void setVariableDefinitionMap(VariableDefinitionMap variables)
  {
    this._variableDefinitionMap.setVariables(variables.getVariables());
  }

  public VariableSetMap getVariableSetMap()
  {
    return this._variableSetMap;
  }

  public void setVariableSetMap(VariableSetMap variableSetMap)
  {
    this._variableSetMap.setVariableSets(variableSetMap.getVariableSets());
  }
}
