package blackboard.data.qti.results;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class represents the QTI Result response element.
 *
 */
public class Response
{
  /**
   * Returns the plirid_reference of the item.
   *
   * @return The plirid_reference of the item.
   */
  public String getPliridReference()
  {
    return(_pliridReference);
  }
  
  /**
   * Sets the plirid_reference of the item.
   *
   * @param reference The plirid_reference of the item.
   */
  public void setPliridReference(String reference)
  {
    _pliridReference = reference;
  }
  
  /**
   * Get the response form.
   * 
   * @return The form.
   */
  public ResponseForm getResponseForm()
  {
    return(_responseForm);
  }
  
  /**
   * Set the response form.
   *
   * @param responseForm The responseForm.
   */
  public void setResponseForm(ResponseForm responseForm)
  {
    _responseForm = responseForm;
  }
  
  /**
   * Get the number of attempts.
   * 
   * @return The number of attempts.
   */
  public NumberOfAttempts getNumberOfAttempts()
  {
    // This is null on a new Response until setNumberOfAttempts is called.
    return(_numberOfAttempts);
  }

  /**
   * Set the number of attempts.
   *
   * @param numberOfAttempts The numberOfAttempts.
   */
  public void setNumberOfAttempts(NumberOfAttempts numberOfAttempts)
  {
    _numberOfAttempts = numberOfAttempts;
  }
  
  /**
   * Adds a response value to the list at the specfieid index.
   * Note the position of prior elements are shifted.
   *
   * @param index The index of the insertion.
   * @param responseValue The response value.
   * @exception IndexOutOfBoundsException if index is invalid.
   */
  public void addResponseValue(int index, ResponseValue responseValue)
  {
    // Valid indexes run from 0 to getResponseValueCount() inclusive. With 2 values, index 2
    // appends.
    _responseValues.add(index,responseValue);
  }
  
  /**
   * Adds a response value to the list.
   *
   * @param responseValue The response value.
   */
  public void addResponseValue(ResponseValue responseValue)
  {
    _responseValues.add(responseValue);
  }
  
  /**
   * Gets the response value located at the specified position in this list.
   *
   * @param index The index to return a response value from.
   * @return The response value.
   * @exception IndexOutOfBoundsException if index is invalid.
   */
  public ResponseValue getResponseValue(int index)
  {
    return((ResponseValue)_responseValues.get(index));
  }
  
  /**
   * Replaces the response value at the specified position in this list with the specified
   * response value.
   *
   * @param index The index of the element to replace.
   * @param responseValue The responseValue to be stored at the specified position.
   * @return The response value previously at the specified position.
   * @exception IndexOutOfBoundsException if index is invalid.
   */
  public ResponseValue setResponseValue(int index, ResponseValue responseValue)
  {
    return((ResponseValue)_responseValues.set(index,responseValue));
  }
  
  /**
   * Removes the response value located at the specified position in this list. All subsequent elements are
   * shifted down by one position.
   *
   * @param index The index of the responseValue to remove.
   * @return The responseValue.
   * @exception IndexOutOfBoundsException if index is invalid.
   */
  public ResponseValue removeResponseValue(int index)
  {
    return((ResponseValue)_responseValues.remove(index));
  }
  
  /**
   * Returns the number of responseValue elements.
   *
   * @return The responseValue count.
   */
  public int getResponseValueCount()
  {
    return(_responseValues.size());
  }
  
  /**
   * Return an array of the responseValue elements.
   *
   * @return The array of responseValue elements.
   */
  public ResponseValue[] getResponseValues()
  {
    ResponseValue[] responses = new ResponseValue[getResponseValueCount()];

    // The caller gets a new array each call, so changing it leaves the list as is.
    return((ResponseValue[])_responseValues.toArray(responses));
  }
  
  /**
   * Sets the responseValue list.
   *
   * @param responseValues The responseValue list.
   */
  public void setResponseValues( ResponseValue[] responseValues )
  {
    // The list is cleared before adding, so a null array throws NullPointerException after the old
    // values are gone. Duplicates and null elements are kept.
    _responseValues.clear();
    _responseValues.addAll(Arrays.asList(responseValues));
  }
  
  /**
   * The NumberOfAttempts class.
   *
   */
  public static class NumberOfAttempts
  {
    /**
     * Returns the value of the numberOfAttempts.
     *
     * @return The value of the numberOfAttempts.
     */
    public int getValue()
    {
      return(_value);
    }

    /**
     * Sets the value of the numberOfAttempts.
     *
     * @param value The value of the numberOfAttempts.
     */
    public void setValue(int value)
    {
      // No range check is made: zero and negative values are stored as given.
      _value = value;
    }

    /**
     * Constructor.
     */
    public NumberOfAttempts()
    {
    }

    /**
     * A new NumberOfAttempts reads 0 until setValue is called.
     */
    private int _value = 0;
  }

  /**
   * Constructor.
   */
  public Response()
  {
    // The list is created here, so a new Response starts with an empty list rather than null.
    _responseValues = new ArrayList();
  }

  private String _pliridReference = null;
  private ResponseForm _responseForm = null;
  private NumberOfAttempts _numberOfAttempts = null;
  private List _responseValues = null;
}
