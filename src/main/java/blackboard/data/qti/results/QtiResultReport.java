package blackboard.data.qti.results;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class represents the QTI Result root element.
 *
 */
public class QtiResultReport
{

  /**
   * Adds a result to the list at the specfieid index.
   * Note the position of prior elements are shifted.
   *
   * @param index The index of the insertion.
   * @param result The result.
   */
  public void addResult(int index, Result result)
  {
    // Valid indexes run from 0 to getResultCount() inclusive. An index equal to the count appends.
    _results.add(index,result);
  }

  /**
   * Adds a result to the list.
   *
   * @param result The result.
   */
  public void addResult(Result result)
  {
    _results.add(result);
  }

  /**
   * Gets the result located at the specified position
   * in this list.
   *
   * @param index The index to return an result from.
   * @return The result.
   * @exception IndexOutOfBoundsException if index is invalid.
   */
  public Result getResult(int index)
  {
    return((Result)_results.get(index));
  }

  /**
   * Replaces the result at the specified position in this list with
   * the specified result.
   *
   * @param index The index of the element to replace.
   * @param result The result to be stored at the specified position.
   * @return The result previously at the specified position.
   * @exception IndexOutOfBoundsException if index is invalid.
   */
  public Result setResult(int index, Result result)
  {
    return((Result)_results.set(index,result));
  }

  /**
   * Removes the result located at the specified position
   * in this list.  All subsequent elements are shifted
   * down by one position.
   *
   * @param index The index of the result to remove.
   * @return The result.
   * @exception IndexOutOfBoundsException if index is invalid.
   */
  public Result removeResult(int index)
  {
    return((Result)_results.remove(index));
  }

  /**
   * Returns the number of result elements.
   *
   * @return The result count.
   */
  public int getResultCount()
  {
    return(_results.size());
  }

  /**
   * Return an array of the result elements.
   *
   * @return The array of result elements.
   */
  public Result[] getResults()
  {
    Result[] results = new Result[getResultCount()];

    // The caller gets a new array each call. The Result elements are shared, not copied.
    return((Result[])_results.toArray(results));
  }

  /**
   * Sets the result list.
   *
   * @param results The result list.
   */
  public void setResults(Result[] results)
  {
    // The list is cleared before adding, so a null array throws NullPointerException after the old
    // results are gone.
    _results.clear();
    _results.addAll(Arrays.asList(results));
  }

  /**
   * Constructor.
   */
  public QtiResultReport()
  {
    // The list is created here, so a new report starts with zero results rather than null.
    _results = new ArrayList();
  }

  private List _results = null;
}
