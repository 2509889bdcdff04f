package blackboard.apis.assessment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Counts responses by equals/hashCode. Percentages are fractions between 0 and 1, not values out
 * of 100. For example, 1 of 3 gives 0.33333.
 */
public class ResponseStats
{
  private Map _correctAnswers = new HashMap();
  private Map _givenAnswers = new HashMap();
  private int _totalCount = 0;
  
  private float _numericSum = 0;
  private int _numericCount = 0;
  
  /**
   * Returns the total number of responses counted.
   * @return Total number of responses.
   */
  public int getTotalCount()
  {
    return _totalCount;
  }
  
  /**
   * Registers the given object as representing a correct response.  The given object
   * must return true when the {@link Object#equals} method is called
   * @param obj Object representing the correct response.
   */
  public void registerCorrectResponse(Object obj)
  {
    // Stored as a map key, so registering equal objects twice counts them once in getCorrectCount.
    _correctAnswers.put(obj, obj);
  }
  
  /**
   * 
   * @param obj Adds the given object as representing a response from a
   * respondent.  The given object must return true when the {@link Object#equals}
   * method is called on it for similar objects.
   */
  public void addResponse(Object obj)
  {
    // A null response is counted as its own distinct answer, since HashMap accepts a null key.
    // Only Number responses feed the average.
    Integer oldVal = (Integer)_givenAnswers.get(obj);
    if (oldVal == null)
      _givenAnswers.put(obj, new Integer(1));
    else
      _givenAnswers.put(obj, new Integer(oldVal.intValue() + 1));
    
    if(obj != null && obj instanceof Number)
    {
      Number num = (Number)obj;
      _numericSum += num.floatValue();
      _numericCount++;
    }
    _totalCount++;
  }
  
  /**
   * Returns the number of responses given equal to the given value.  The given
   * object must return true when the {@link Object#equals} method is called on
   * it for similar objects.
   * @param obj Object representing the response.
   * @return The number of times added.
   */
  public int getResponseCount(Object obj)
  {
    Integer val = (Integer)_givenAnswers.get(obj);
    if (val == null)
      return 0;
    else
      return val.intValue();
  }
  
  /**
   * Returns the percent of responses counted that were equal to the given value
   * rounded to five decimal places.  The given object must return true when the
   * {@link Object#equals} method is called on it for similar objects.  0 is returned
   * when no responses have been added.
   * @param obj Object representing the response.
   * @return Percentage of responses which match the given value.
   */
  public float getResponsePercent(Object obj)
  {
    if (_totalCount == 0)
      return 0;
    else
      return round((float)getResponseCount(obj) / _totalCount);
  }
  
  /**
   * Returns the total number of correct responses given.  {@link #registerCorrectResponse}
   * must have been called at least once before this method is useful.
   * @return Number of correct responses.
   */
  public int getCorrectCount()
  {
    // Sums the tallies of every registered correct answer. With none registered, every response
    // counts as incorrect.
    Iterator itr = _correctAnswers.keySet().iterator();
    int cnt = 0;
    while (itr.hasNext())
    {
      Object obj = itr.next();
      cnt += getResponseCount(obj);
    }
    return cnt;
  }
  
  /**
   * Returns the total number of incorrect responses given.  {@link #registerCorrectResponse}
   * must have been called at least once before this method is useful.
   * @return Number of incorrect responses.
   */
  public int getIncorrectCount()
  {
    return _totalCount - getCorrectCount();
  }
  
  /**
   * Returns the percent of responses counted that are correct rounded to five 
   * decimal places.  {@link #registerCorrectResponse} must have been called at 
   * least once before this method is useful.  0 is returned when no responses 
   * have been added.
   * @return Percentage of responses which were correct.
   */
  public float getCorrectPercent()
  {
    if(_totalCount == 0)
      return 0;
    else
      return round((float)getCorrectCount() / _totalCount);
  }
  
  /**
   * Returns the percent of responses counted that not correct rounded to five
   * decimal places.  {@link #registerCorrectResponse} must have been called at
   * least once before this method is useful.  0 is returned when no responses
   * have been added.
   * @return Percentage of responses which were incorrect.
   */
  public float getIncorrectPercent()
  {
    if(_totalCount == 0)
      return 0;
    else
      return round((float)getIncorrectCount() / _totalCount);
  }
  
  /**
   * Returns the average of all added responses that could be used for a Number.
   * @return Average of all responses that were Numbers rounded to five
   * decimal places.  Zero is returned if no responses are added or not a 
   * Number.
   */
  public float getAverageValue()
  {
    // Averages only the Number responses. For example, responses 1, 2 and "a" give 3 / 2 = 1.5.
    if(_numericCount == 0)
      return 0;
    else
      return round(_numericSum / _numericCount);
  }
  
  /**
   * Returns all the distinct responses given.
   * 
   * @return Set of the distinct responses added.
   */
  public Set getGivenResponses()
  {
    // This is the map's live key set, so later addResponse calls show up in it.
    return _givenAnswers.keySet();
  }
  
  /**
   * Rounds the given float to 5 decimal places.
   * @param value The value to round.
   * @return Rounded value.
   */
  public static final float round(float value)
  {
    // Math.rint rounds halves to even. For example, 0.333333 becomes 33333.3, then 33333, giving
    // 0.33333.
    if(value == 0)
      return 0;
    else
      return (float)Math.rint(value * 100000) / 100000;
  }
  
  
}
