package blackboard.data.qti.common;

/**
 * The QTI 'type_label' entity: the text that names the kind of a date, identifier or status.
 */
public class TypeLabel
{
  private String _value = null;

  public TypeLabel()
  {
  }

  public TypeLabel(String value)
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
