/*
 * Holds a single mutable string value, which stays null until setValue is called.
 */
package blackboard.data.qti.asi.sao;

public class SourceBankReference
{
  private String _value = null;

  public SourceBankReference()
  {
    super();
  }

  public String getValue()
  {
    return _value;
  }

  public void setValue(String value)
  {
    _value = value;
  }

}
