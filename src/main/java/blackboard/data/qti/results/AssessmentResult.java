package blackboard.data.qti.results;

import blackboard.data.qti.common.Control;
import blackboard.data.qti.common.Duration;
import blackboard.data.qti.common.QtiDate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Evaluation section stores the Result.
 */
public class AssessmentResult implements ResultElement {
  /**
   * Creates a new AssessmentResult object.
   */
  public AssessmentResult() {
    // All four lists are created here and never replaced, so the list methods below need no null
    // checks. Each list keeps the order its elements were added in.
    _dates = new ArrayList();
    _objectives = new ArrayList();
    _feedbackDisplayed = new ArrayList();
    _sectionResults = new ArrayList();
  }
  
  /**
   * Get the resultObject
   * @return the resultObject
   */
  public ResultObject getResultObject() {
    // Starts null; nothing here requires a result object to be set.
    return _resultObject;
  }

  /**
   * Set the resultObject
   * @param resultObject resultObject to set
   */
  public void setResultObject(ResultObject resultObject) {
    _resultObject = resultObject;
  }
  
  /**
   * Get the resultWrapper
   * @return the resultWrapper
   */
  public ResultObject getResultWrapper() {
    // The wrapper accessors required by ResultElement read and write the same field as
    // getResultObject and setResultObject, so both names always see one value.
    return getResultObject();
  }
  
  /**
   * Set the resultWrapper
   * @param resultWrapper the element to set
   */
  public void setResultWrapper(ResultObject resultWrapper) {
    // Replaces the result object as well, since both names share one field.
    setResultObject(resultWrapper);
  }

  /**
   * Get the resultMetadata
   * @return the resultMetadata
   */
  public ResultMetadata getMetadata() {
    return _resultMetadata;
  }

  /**
   * Set the resultMetadata
   * @param resultMetadata resultMetadata to set
   */
  public void setMetadata(ResultMetadata resultMetadata) {
    _resultMetadata = resultMetadata;
  }

  /**
   * Get the pliridReference
   * @return the pliridReference
   */
  public String getPliridReference() {
    return _pliridReference;
  }

  /**
   * Set the pliridReference
   * @param pliridReference pliridReference to set
   */
  public void setPliridReference(String pliridReference) {
    _pliridReference = pliridReference;
  }

  /**
   * Get the asiTitle
   * @return the asiTitle
   */
  public String getAsiTitle() {
    return _asiTitle;
  }

  /**
   * Set the asiTitle
   * @param asiTitle asiTitle to set
   */
  public void setAsiTitle(String asiTitle) {
    _asiTitle = asiTitle;
  }

  /**
   * Get the asiDescription
   * @return the asiDescription
   */
  public AsiDescription getAsiDescription() {
    return _asiDescription;
  }

  /**
   * Set the asiDescription
   * @param asiDescription asiDescription to set
   */
  public void setAsiDescription(AsiDescription asiDescription) {
    _asiDescription = asiDescription;
  }

  /**
   * Get the asiMetadata
   * @return the asiMetadata
   */
  public AsiMetadata getAsiMetadata() {
    return _asiMetadata;
  }

  /**
   * Set the asiMetadata
   * @param asiMetadata asiMetadata to set
   */
  public void setAsiMetadata(AsiMetadata asiMetadata) {
    _asiMetadata = asiMetadata;
  }

  /**
   * Inserts the specified Date at the specified position in this list. Shifts
   * the Date currently at that position (if any) and any subsequent Dates to
   * the right (adds one to their indices).
   * @param index position to insert the Date at
   * @param date date to insert at position
   */
  public void addDate(int index, QtiDate date) {
    // The index must be in 0..getDateCount() inclusive, otherwise the list throws
    // IndexOutOfBoundsException. Null dates are accepted and kept.
    _dates.add(index, date);
  }

  /**
   * Appends the specified Date to the end of this list.
   * @param date Date to append to the list
   */
  public void addDate(QtiDate date) {
    _dates.add(date);
  }

  /**
   * Returns the Date at the specified position in this list.
   * @param index position to copy
   * @return the Date at the specified position
   */
  public QtiDate getDate(int index) {
    // The list is untyped, so the cast holds only because the add and set methods accept QtiDate
    // alone.
    return (QtiDate)_dates.get(index);
  }

  /**
   * Replaces the Date at the specified position in this list with the specified Date.
   * @param index position to replace
   * @param date Date to set at position
   * @return the Date previously at that position, or null if none
   */
  public QtiDate setDate(int index, QtiDate date) {
    // Throws IndexOutOfBoundsException when the index is outside 0..getDateCount()-1. It returns
    // null only when a null was stored at that position.
    return (QtiDate)_dates.set(index, date);
  }

  /**
   * Removes the Date at the specified position in this list. Shifts any
   * subsequent Dates to the left (subtracts one from their indices).
   * @param index position to remove
   * @return the Date at the position, or null if none
   */
  public QtiDate removeDate(int index) {
    // Same index range as setDate. Later dates move down one place, so removing inside a loop over
    // ascending indices skips an element.
    return (QtiDate)_dates.remove(index);
  }

  /**
   * Get the number of Dates in the list
   * @return the number of Dates in the list
   */
  public int getDateCount() {
    return _dates.size();
  }

  /**
   * Copies the contents of this list into an array of size getDateCount().
   * @return array of contents
   */
  public QtiDate[] getDates() {
    // The array is sized to the current count, so toArray fills it and returns it. An empty list
    // gives a zero-length array, never null. The array is a fresh copy, and writing into it leaves
    // the list unchanged.
    QtiDate[] dates = new QtiDate[getDateCount()];
    return (QtiDate[])_dates.toArray(dates);
  }

  /**
   * Set the contents of this list to the elements of the array
   * @param dates array of all list elements
   */
  public void setDates(QtiDate[] dates) {
    // The list is cleared before the new array is read. A null array therefore throws
    // NullPointerException with the list already empty. Passing back an array from getDates is
    // fine because that array is a copy.
    _dates.clear();
    _dates.addAll(Arrays.asList(dates));
  }

  /**
   * Get the duration
   * @return the duration
   */
  public Duration getDuration() {
    return _duration;
  }

  /**
   * Set the duration
   * @param duration duration to set
   */
  public void setDuration(Duration duration) {
    _duration = duration;
  }

  /**
   * Inserts the specified Objective at the specified position in this list.
   * Shifts the Objective currently at that position (if any) and any
   * subsequent Objectives to the right (adds one to their indices).
   * @param index position to insert the Objective at
   * @param objective Objective to insert at position
   */
  public void addObjective(int index, Objective objective) {
    // Same index rules as addDate: 0..getObjectiveCount() inclusive.
    _objectives.add(index, objective);
  }

  /**
   * Appends the specified Objective to the end of this list.
   * @param objective Objective to append to the list
   */
  public void addObjective(Objective objective) {
    _objectives.add(objective);
  }

  /**
   * Returns the Objective at the specified position in this list.
   * @param index position to copy
   * @return the Objective at the specified position
   */
  public Objective getObjective(int index) {
    return (Objective)_objectives.get(index);
  }

  /**
   * Replaces the Objective at the specified position in this list with the
   * specified Objective.
   * @param index position to replace
   * @param objective Objective to set at position
   * @return the Objective previously at that position, or null if none
   */
  public Objective setObjective(int index, Objective objective) {
    // Throws for an index outside 0..getObjectiveCount()-1. It returns null only if a null was
    // stored there.
    return (Objective)_objectives.set(index, objective);
  }

  /**
   * Removes the Objective at the specified position in this list. Shifts any
   * subsequent Objectives to the left (subtracts one from their indices).
   * @param index position to remove
   * @return the Objective at the position, or null if none
   */
  public Objective removeObjective(int index) {
    return (Objective)_objectives.remove(index);
  }

  /**
   * Get the number of Objectives in the list
   * @return the number of Objectives in the list
   */
  public int getObjectiveCount() {
    return _objectives.size();
  }

  /**
   * Copies the contents of this list into an array of size getObjectiveCount().
   * @return array of contents
   */
  public Objective[] getObjectives() {
    // Returns a fresh copy sized to the count. An empty list gives an empty array.
    Objective[] objectives = new Objective[getObjectiveCount()];
    return (Objective[])_objectives.toArray(objectives);
  }

  /**
   * Set the contents of this list to the elements of the array
   * @param objectives array of all list elements
   */
  public void setObjectives(Objective[] objectives) {
    // Clears first, so a null array leaves the list empty and then throws NullPointerException.
    _objectives.clear();
    _objectives.addAll(Arrays.asList(objectives));
  }

  /**
   * Get the control
   * @return the control
   */
  public Control getControl() {
    return _control;
  }

  /**
   * Set the control
   * @param control control to set
   */
  public void setControl(Control control) {
    _control = control;
  }

  /**
   * Get the outcomes
   * @return the outcomes
   */
  public Outcomes getOutcomes() {
    return _outcomes;
  }

  /**
   * Set the outcomes
   * @param outcomes outcomes to set
   */
  public void setOutcomes(Outcomes outcomes) {
    _outcomes = outcomes;
  }
  

  /**
   * Inserts the specified FeedbackDisplayed at the specified position in this list.
   * Shifts the FeedbackDisplayed currently at that position (if any) and any
   * subsequent FeedbackDisplayeds to the right (adds one to their indices).
   * @param index position to insert the FeedbackDisplayed at
   * @param feedbackDisplayed FeedbackDisplayed to insert at position
   */
  public void addFeedbackDisplayed(int index, FeedbackDisplayed feedbackDisplayed) {
    // The index must be in 0..getFeedbackDisplayedCount() inclusive.
    _feedbackDisplayed.add(index, feedbackDisplayed);
  }

  /**
   * Appends the specified FeedbackDisplayed to the end of this list.
   * @param feedbackDisplayed FeedbackDisplayed to append to the list
   */
  public void addFeedbackDisplayed(FeedbackDisplayed feedbackDisplayed) {
    _feedbackDisplayed.add(feedbackDisplayed);
  }

  /**
   * Returns the FeedbackDisplayed at the specified position in this list.
   * @param index position to copy
   * @return the FeedbackDisplayed at the specified position
   */
  public FeedbackDisplayed getFeedbackDisplayed(int index) {
    // The single-element getter and the array getter share one name and differ only by the int
    // parameter.
    return (FeedbackDisplayed)_feedbackDisplayed.get(index);
  }

  /**
   * Replaces the FeedbackDisplayed at the specified position in this list with the
   * specified FeedbackDisplayed.
   * @param index position to replace
   * @param feedbackDisplayed FeedbackDisplayed to set at position
   * @return the FeedbackDisplayed previously at that position, or null if none
   */
  public FeedbackDisplayed setFeedbackDisplayed(int index, FeedbackDisplayed feedbackDisplayed) {
    // Throws for an index outside 0..count-1. It returns null only if a null was stored there.
    return (FeedbackDisplayed)_feedbackDisplayed.set(index, feedbackDisplayed);
  }

  /**
   * Removes the FeedbackDisplayed at the specified position in this list. Shifts any
   * subsequent FeedbackDisplayeds to the left (subtracts one from their indices).
   * @param index position to remove
   * @return the FeedbackDisplayed at the position, or null if none
   */
  public FeedbackDisplayed removeFeedbackDisplayed(int index) {
    return (FeedbackDisplayed)_feedbackDisplayed.remove(index);
  }

  /**
   * Get the number of FeedbackDisplayeds in the list
   * @return the number of FeedbackDisplayeds in the list
   */
  public int getFeedbackDisplayedCount() {
    return _feedbackDisplayed.size();
  }

  /**
   * Copies the contents of this list into an array of size getFeedbackDisplayedCount().
   * @return array of contents
   */
  public FeedbackDisplayed[] getFeedbackDisplayed() {
    // Returns a fresh copy. An empty list gives an empty array.
    FeedbackDisplayed[] feedbackDisplayed = new FeedbackDisplayed[getFeedbackDisplayedCount()];
    return (FeedbackDisplayed[])_feedbackDisplayed.toArray(feedbackDisplayed);
  }

  /**
   * Set the contents of this list to the elements of the array
   * @param feedbackDisplayed array of all list elements
   */
  public void setFeedbackDisplayed(FeedbackDisplayed[] feedbackDisplayed) {
    // Clears first, so a null array empties the list before the NullPointerException.
    _feedbackDisplayed.clear();
    _feedbackDisplayed.addAll(Arrays.asList(feedbackDisplayed));
  }
  
  /**
   * Get the numberOfItems
   * @return the numberOfItems
   */
  public NumberOfItems getNumberOfItems() {
    // Each count is held in its own wrapper object. A null wrapper means the count was never set,
    // which is different from a wrapper holding 0.
    return _numberOfItems;
  }

  /**
   * Set the numberOfItems
   * @param numberOfItems numberOfItems to set
   */
  public void setNumberOfItems(NumberOfItems numberOfItems) {
    _numberOfItems = numberOfItems;
  }

  /**
   * Get the numberOfSections
   * @return the numberOfSections
   */
  public NumberOfSections getNumberOfSections() {
    return _numberOfSections;
  }

  /**
   * Set the numberOfSections
   * @param numberOfSections numberOfSections to set
   */
  public void setNumberOfSections(NumberOfSections numberOfSections) {
    _numberOfSections = numberOfSections;
  }

  /**
   * Get the numberOfItemsAttempted
   * @return the numberOfItemsAttempted
   */
  public NumberOfItemsAttempted getNumberOfItemsAttempted() {
    // Nothing checks that the attempted count stays at or below the presented or total item
    // counts.
    return _numberOfItemsAttempted;
  }

  /**
   * Set the numberOfItemsAttempted
   * @param numberOfItemsAttempted numberOfItemsAttempted to set
   */
  public void setNumberOfItemsAttempted(NumberOfItemsAttempted numberOfItemsAttempted) {
    _numberOfItemsAttempted = numberOfItemsAttempted;
  }

  /**
   * Get the numberOfItemsPresented
   * @return the numberOfItemsPresented
   */
  public NumberOfItemsPresented getNumberOfItemsPresented() {
    return _numberOfItemsPresented;
  }

  /**
   * Set the numberOfItemsPresented
   * @param numberOfItemsPresented numberOfItemsPresented to set
   */
  public void setNumberOfItemsPresented(NumberOfItemsPresented numberOfItemsPresented) {
    _numberOfItemsPresented = numberOfItemsPresented;
  }

  /**
   * Get the numberOfSectionsPresented
   * @return the numberOfSectionsPresented
   */
  public NumberOfSectionsPresented getNumberOfSectionsPresented() {
    return _numberOfSectionsPresented;
  }

  /**
   * Set the numberOfSectionsPresented
   * @param numberOfSectionsPresented numberOfSectionsPresented to set
   */
  public void setNumberOfSectionsPresented(NumberOfSectionsPresented numberOfSectionsPresented) {
    _numberOfSectionsPresented = numberOfSectionsPresented;
  }
  

  /**
   * Inserts the specified SectionResult at the specified position in this list.
   * Shifts the SectionResult currently at that position (if any) and any
   * subsequent SectionResults to the right (adds one to their indices).
   * @param index position to insert the SectionResult at
   * @param sectionResult SectionResult to insert at position
   */
  public void addSectionResult(int index, SectionResult sectionResult) {
    // The index must be in 0..getSectionResultCount() inclusive.
    _sectionResults.add(index, sectionResult);
  }

  /**
   * Appends the specified SectionResult to the end of this list.
   * @param sectionResult SectionResult to append to the list
   */
  public void addSectionResult(SectionResult sectionResult) {
    _sectionResults.add(sectionResult);
  }

  /**
   * Returns the SectionResult at the specified position in this list.
   * @param index position to copy
   * @return the SectionResult at the specified position
   */
  public SectionResult getSectionResult(int index) {
    return (SectionResult)_sectionResults.get(index);
  }

  /**
   * Replaces the SectionResult at the specified position in this list with the
   * specified SectionResult.
   * @param index position to replace
   * @param sectionResult SectionResult to set at position
   * @return the SectionResult previously at that position, or null if none
   */
  public SectionResult setSectionResult(int index, SectionResult sectionResult) {
    // Throws for an index outside 0..count-1. It returns null only if a null was stored there.
    return (SectionResult)_sectionResults.set(index, sectionResult);
  }

  /**
   * Removes the SectionResult at the specified position in this list. Shifts any
   * subsequent SectionResults to the left (subtracts one from their indices).
   * @param index position to remove
   * @return the SectionResult at the position, or null if none
   */
  public SectionResult removeSectionResult(int index) {
    return (SectionResult)_sectionResults.remove(index);
  }

  /**
   * Get the number of SectionResults in the list
   * @return the number of SectionResults in the list
   */
  public int getSectionResultCount() {
    return _sectionResults.size();
  }
  
  /**
   * Clears the list of all previously stored SectionResults
   */
  public void clearSectionResults() {
    // This has the same effect as setSectionResults with an empty array.
    _sectionResults.clear();
  }

  /**
   * Copies the contents of this list into an array of size getSectionResultCount().
   * @return array of contents
   */
  public SectionResult[] getSectionResults() {
    // Returns a fresh copy. An empty list gives an empty array.
    SectionResult[] sectionResults = new SectionResult[getSectionResultCount()];
    return (SectionResult[])_sectionResults.toArray(sectionResults);
  }

  /**
   * Set the contents of this list to the elements of the array
   * @param sectionResults array of all list elements
   */
  public void setSectionResults(SectionResult[] sectionResults) {
    // Clears first, so a null array empties the list before the NullPointerException.
    _sectionResults.clear();
    _sectionResults.addAll(Arrays.asList(sectionResults));
  }

  /**
   * Every single-valued child starts null, and each getter returns null until its setter is
   * called.
   */
  private ResultObject _resultObject = null;
  private ResultMetadata _resultMetadata = null;
  private String _pliridReference = null;
  private String _asiTitle = null;
  private AsiDescription _asiDescription = null;
  private AsiMetadata _asiMetadata = null;
  /**
   * The null initializers run before the constructor body, which then replaces every list field
   * with an empty ArrayList.
   */
  private List _dates = null;
  private Duration _duration = null;
  private List _objectives = null;
  private Control _control = null;
  private Outcomes _outcomes = null;
  private List _feedbackDisplayed = null;
  private NumberOfItems _numberOfItems = null;
  private NumberOfSections _numberOfSections = null;
  private NumberOfItemsPresented _numberOfItemsPresented = null;
  private NumberOfItemsAttempted _numberOfItemsAttempted = null;
  private NumberOfSectionsPresented _numberOfSectionsPresented = null;
  private List _sectionResults = null;
  

  /**
   * Number of items
   */
  public static class NumberOfItems {
    /**
     * Get the value
     * @return the value
     */
    public int getValue() {
      return _value;
    }

    /**
     * Set the value
     * @param value value to set
     */
    public void setValue(int value) {
      _value = value;
    }

    /**
     * Defaults to 0. No range check is made, so negative values are stored as given.
     */
    private int _value = 0;
  }
  

  /**
   * Number of sections
   */
  public static class NumberOfSections {
    /**
     * Get the value
     * @return the value
     */
    public int getValue() {
      return _value;
    }

    /**
     * Set the value
     * @param value value to set
     */
    public void setValue(int value) {
      _value = value;
    }

    /**
     * Defaults to 0, with no range check.
     */
    private int _value = 0;
  }
  

  /**
   * Number of items presented
   */
  public static class NumberOfItemsPresented {
    /**
     * Get the value
     * @return the value
     */
    public int getValue() {
      return _value;
    }

    /**
     * Set the value
     * @param value value to set
     */
    public void setValue(int value) {
      _value = value;
    }

    /**
     * Defaults to 0, with no range check.
     */
    private int _value = 0;
  }
  

  /**
   * Number of items attempted
   */
  public static class NumberOfItemsAttempted {
    /**
     * Get the value
     * @return the value
     */
    public int getValue() {
      return _value;
    }

    /**
     * Set the value
     * @param value value to set
     */
    public void setValue(int value) {
      _value = value;
    }

    /**
     * Defaults to 0, with no range check.
     */
    private int _value = 0;
  }
  

  /**
   * Number of sections presented
   */
  public static class NumberOfSectionsPresented {
    /**
     * Get the value
     * @return the value
     */
    public int getValue() {
      return _value;
    }

    /**
     * Set the value
     * @param value value to set
     */
    public void setValue(int value) {
      _value = value;
    }

    /**
     * Defaults to 0, with no range check.
     */
    private int _value = 0;
  }
}
