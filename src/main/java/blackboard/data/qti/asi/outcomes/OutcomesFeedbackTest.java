package blackboard.data.qti.asi.outcomes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * JavaBean implementation for the QTI 1.2 "outcomesfeedbacktest" element. 
 */
public class OutcomesFeedbackTest
{


  /**
   * Constructor
   */
  public OutcomesFeedbackTest()
  {
    // Only the feedback list is created here; the test variable stays null until set.
    _displayFeedback = new ArrayList();
  }



  /**
   * Returns the test variable.
   */
  public TestVariable getTestVariable()
  {
    return _testVariable;
  }



  /**
   * Sets the test variable.
   */
  public void setTestVariable(TestVariable testVariable)
  {
    _testVariable = testVariable;
  }



  /**
   * Adds the specified object to the specified position in the list. 
   */
  public void addDisplayFeedback(int index, DisplayFeedback displayFeedback)
  {
    // index must be from 0 to the list size inclusive, otherwise IndexOutOfBoundsException.
    _displayFeedback.add(index, displayFeedback);
  }


  /**
   * Adds the specified object to the end of the list. 
   */
  public void addDisplayFeedback(DisplayFeedback displayFeedback)
  {
    _displayFeedback.add(displayFeedback);
  }



  /**
   * Retrieves the object at the specified position.
   */
  public DisplayFeedback getDisplayFeedback(int index)
  {
    return (DisplayFeedback)_displayFeedback.get(index);
  }



  /**
   * Replaces the object at the specified index.
   */
  public DisplayFeedback setDisplayFeedback(int index, DisplayFeedback displayFeedback)
  {
    return (DisplayFeedback)_displayFeedback.set(index, displayFeedback);
  }



  /**
   * Removes the object at the specified position. 
   */
  public DisplayFeedback removeDisplayFeedback(int index)
  {
    return (DisplayFeedback)_displayFeedback.remove(index);
  }



  /**
   * Returns the number of objects in the list 
   */
  public int getDisplayFeedbackCount()
  {
    return _displayFeedback.size();
  }



  /**
   * Returns an array of objects of type DisplayFeedback
   */
  public DisplayFeedback[] getDisplayFeedback()
  {
    DisplayFeedback[] displayFeedback = new DisplayFeedback[getDisplayFeedbackCount()];
    // A typed array is needed for the cast; elements keep list order.
    return (DisplayFeedback[])_displayFeedback.toArray(displayFeedback);
  }



  /**
   * Replaces the list elements with the elements in the array.
   */
  public void setDisplayFeedback(DisplayFeedback[] displayFeedback)
  {
    // Clearing comes first, so a null array throws NullPointerException and leaves the list empty.
    _displayFeedback.clear();
    _displayFeedback.addAll(Arrays.asList(displayFeedback));
  }


  // instance data members
  private TestVariable _testVariable = null;
  private List _displayFeedback = null;


} // OutcomesFeedbackTest
