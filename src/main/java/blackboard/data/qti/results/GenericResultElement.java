package blackboard.data.qti.results;

/**
 * An dynamic element inside an ASI.
 */
public class GenericResultElement implements ResultElement {
  public GenericResultElement() {
  }

  /**
   * @return Returns the resultWrapper.
   */
  public ResultObject getResultWrapper() {
    return _resultWrapper;
  }

  /**
   * @param resultWrapper
   *          The resultWrapper to set.
   */
  public void setResultWrapper(ResultObject resultWrapper) {
    _resultWrapper = resultWrapper;
  }

  /**
   * The only field. It is null until set, and the getter returns it without a check.
   */
  private ResultObject _resultWrapper;
}
