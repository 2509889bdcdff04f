package blackboard.data.qti.results;

/**
 * The QTI 'result' entity of a qti_result_report: holds one result element (an assessment,
 * section, item or summary result).
 */
public class Result
{
  private ResultElement _resultElement = null;

  public ResultElement getResultElement()
  {
    return _resultElement;
  }

  public void setResultElement(ResultElement resultElement)
  {
    _resultElement = resultElement;
  }
}
