package blackboard.data.qti.common;

/**
 * The QTI 'identifier_string' entity: the text of a generic identifier.
 */
public class IdentifierString
{
  private String _value = null;

  public IdentifierString()
  {
  }

  public IdentifierString(String value)
  {
    _value = value;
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
