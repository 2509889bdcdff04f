package blackboard.data.qti.results;

/**
 * The QTI 'status_value' entity: the text of a status.
 */
public class StatusValue
{
  private String _value = null;

  public StatusValue()
  {
  }

  public StatusValue(String value)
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
