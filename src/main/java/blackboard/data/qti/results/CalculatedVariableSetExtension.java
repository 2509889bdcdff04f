package blackboard.data.qti.results;

/**
 * This element is used to define a valid variable set that should be 
 * calculated for this interaction. This is only applicable for items containing
 * calculated question types and will not be included for other question types.
 */
public class CalculatedVariableSetExtension implements ExtensionResponseFormElement {
  /**
   * Creates a new CalculatedVariableSetExtension object.
   */
  public CalculatedVariableSetExtension() {
  }

  /**
   * Get the variableSetIdent
   * @return the variableSetIdent
   */
  public String getVariableSetIdent() {
    return _variableSetIdent;
  }

  /**
   * Set the variableSetIdent
   * @param variableSetIdent variableSetIdent to set
   */
  public void setVariableSetIdent(String variableSetIdent) {
    _variableSetIdent = variableSetIdent;
  }

  /**
   * Has no initializer, so it is null until set. Implementing ExtensionResponseFormElement is what
   * lets this object be added to an ExtensionResponseForm.
   */
  private String _variableSetIdent;
}
