package blackboard.data.qti.results;

/**
 * Implemented by the assessment, section, item and summary results: each keeps a link to the
 * ResultObject that wraps it when it is stored.
 */
public interface ResultElement
{
  public ResultObject getResultWrapper();
  public void setResultWrapper(ResultObject resultWrapper);
}
