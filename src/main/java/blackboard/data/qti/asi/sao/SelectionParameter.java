/*
 * Holds one named selection parameter as two mutable strings, both null until set by the
 * two-argument constructor or the setters, under the SelectionCriterion type.
 */
package blackboard.data.qti.asi.sao;

public class SelectionParameter extends SelectionCriterion
{
  private String _parameterName = null;
  private String _parameterValue = null;

  public SelectionParameter()
  {
    super();
  }

  public SelectionParameter(String paramName, String paramValue)
  {
    super();

    _parameterName = paramName;
    _parameterValue = paramValue;
  }

  public String getParameterName()
  {
    return _parameterName;
  }

  public void setParameterName(String parameterName)
  {
    _parameterName = parameterName;
  }

  public String getParameterValue()
  {
    return _parameterValue;
  }

  public void setParameterValue(String parameterValue)
  {
    _parameterValue = parameterValue;
  }
}
