package blackboard.data.qti.results;

/**
 * The QTI 'correct_response' entity of a response form: one correct value of the response.
 */
public class CorrectResponse
{
  private String _value = null;

  public CorrectResponse()
  {
  }

  public CorrectResponse(String value)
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
