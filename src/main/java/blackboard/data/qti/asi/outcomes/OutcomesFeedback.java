package blackboard.data.qti.asi.outcomes;

import java.util.ArrayList;
import java.util.Arrays;

/** JavaBean implementation for the QTI 1.2 "outcomesfeedback" element. */
public class OutcomesFeedback
{


  /** Constructor */
  public OutcomesFeedback()
  {
    _displayFeedback = new ArrayList();
  }



  /**
   * Constructor
   * @param conditionVariable the condition variable
   */
  public OutcomesFeedback(ConditionVariable conditionVariable)
  {
    // this() must run first so the feedback list exists before use; the condition variable may be
    // null.
    this();
    setConditionVariable(conditionVariable);
  }



  /**
   * Returns the condition variable.
   */
  public ConditionVariable getConditionVariable()
  {
    return _conditionVariable;
  }



  /** Sets the condition variable. */
  public void setConditionVariable(ConditionVariable conditionVariable)
  {
    _conditionVariable = conditionVariable;
  }



  /**
   * Adds the specified object to the specified position in the list.
   */
  public void addDisplayFeedback(int index, DisplayFeedback displayFeedback)
  {
    _displayFeedback.add(index, displayFeedback);
  }



  /** Adds the specified object to the end of the list. */
  public boolean addDisplayFeedback(DisplayFeedback displayFeedback)
  {
    // Always true, since adding to an ArrayList always changes it.
    return _displayFeedback.add(displayFeedback);
  }



  /** Retrieves the object at the specified index */
  public DisplayFeedback getDisplayFeedback(int index)
  {
    // index must be from 0 to size minus 1, otherwise IndexOutOfBoundsException.
    return (DisplayFeedback)_displayFeedback.get(index);
  }



  /** Replaces the object at the specified index. */
  public DisplayFeedback setDisplayFeedback(int index, DisplayFeedback displayFeedback)
  {
    return (DisplayFeedback)_displayFeedback.set(index, displayFeedback);
  }



  /** Removes the object at the specified index. */
  public DisplayFeedback removeDisplayFeedback(int index)
  {
    return (DisplayFeedback)_displayFeedback.remove(index);
  }



  /** Returns the size of the list. */
  public int sizeDisplayFeedback()
  {
    return _displayFeedback.size();
  }



  /** Returns an array of type DisplayFeedback[] */
  public DisplayFeedback[] getDisplayFeedback()
  {
    DisplayFeedback[] displayFeedback = new DisplayFeedback[sizeDisplayFeedback()];
    // Returns the elements in list order, in a new array the caller may change freely.
    return (DisplayFeedback[])_displayFeedback.toArray(displayFeedback);
  }



  /** Replaces the list elements with the elements in the array. */
  public boolean setDisplayFeedback(DisplayFeedback[] displayFeedback)
  {
    _displayFeedback.clear();
    // Returns false for an empty array, because addAll reports whether the list changed. A null
    // array throws NullPointerException after the list is cleared.
    return _displayFeedback.addAll(Arrays.asList(displayFeedback));
  }




  // instance data members
  private ConditionVariable _conditionVariable = null;
  private ArrayList _displayFeedback = null;


} // OutcomesFeedback
