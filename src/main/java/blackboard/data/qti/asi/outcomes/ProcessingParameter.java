package blackboard.data.qti.asi.outcomes;

/**
 * JavaBean implementation for the QTI 1.2 "processingparameter" element.
 */
public class ProcessingParameter
{


  /**
   * Constructor
   */
  public ProcessingParameter()
  {
    // do nothing
  }



  /**
   * Constructor
   */
  public ProcessingParameter(String parameterName, String parameterValue)
  {
    // Neither argument is checked, so either may be null or empty. The no-argument constructor
    // leaves both null until set.
    _parameterName = parameterName;
    _parameterValue = parameterValue;
  }



  /**
   * Returns the parameter name.
   */
  public String getParameterName()
  {
    return _parameterName;
  }

  

  /**
   * Sets the parameter name.
   */
  public void setParameterName(String parameterName)
  {
    _parameterName = parameterName;
  }



  /**
   * Returns the parameter value.
   */
  public String getParameterValue()
  {
    return _parameterValue;
  }



  /**
   * Sets the parameter value.
   */
  public void setParameterValue(String parameterValue)
  {
    _parameterValue = parameterValue;
  }
  
  

  // instance data members
  private String _parameterName = null;
  private String _parameterValue = null;
  


} // ProcessingParameter
