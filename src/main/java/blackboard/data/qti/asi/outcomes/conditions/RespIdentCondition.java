package blackboard.data.qti.asi.outcomes.conditions;

/**
 * RespIdentCondition is an abstract class which represents a qtimetadata element that has an
 * associated qmd_conditiontype of varequal, or one of its derivatives, such as vargt.
 * 
 * 
 */
public abstract class RespIdentCondition
    extends Condition
{

  /**
   * Both fields start null. The setters store whatever they are given, null included, without the
   * trimming that the enum string setters apply.
   */
  private String _respIdent = null;
  private String _value = null;

  /**
   * Returns the response identifier. The response identifier determines which item field a variable
   * function affects.
   * 
   * @return the response identifier
   */
  public String getRespIdent()
  {
    return _respIdent;
  }

  /**
   * Sets the response identifier.
   * 
   * @param respIdent
   *          the response identifier
   */
  public void setRespIdent(String respIdent)
  {
    _respIdent = respIdent;
  }

  /**
   * Returns the value. This must be consistent with the BaseType of the variable to which the
   * response identifier is applied.
   * 
   * @return the value
   */
  public String getValue()
  {
    return _value;
  }

  /**
   * Sets the value.
   * 
   * @param value
   *          the value
   */
  public void setValue(String value)
  {
    _value = value;
  }
}
