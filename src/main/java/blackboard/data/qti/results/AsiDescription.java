package blackboard.data.qti.results;

/**
 * The QTI 'asi_description' entity: the description of the assessment, section or item that a
 * result is for.
 */
public class AsiDescription
{
  private String _value = null;

  public AsiDescription()
  {
  }

  public AsiDescription(String value)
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
