package blackboard.data.qti.results;

import blackboard.base.BbEnum;
import blackboard.data.qti.common.Control;
import blackboard.data.qti.common.Duration;
import blackboard.data.qti.common.QtiDate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class represents the QTI Result item_result element.
 *
 */
public class ItemResult implements ResultElement, SectionResultElement
{
  /**
   * Returns the resultObject qti result extension wrapper.
   * 
   * @return The resultObject qti result extension wrapper.
   */
  public ResultObject getResultObject()
  {
    // Returns the same field that getResultWrapper returns. There is no separate wrapper state.
    return(_resultObject);
  }
  
  /**
   * Sets the resultObject qti result extension wrapper.
   * 
   * @param resultObject The resultObject qti result extension wrapper.
   */
  public void setResultObject(ResultObject resultObject)
  {
    _resultObject = resultObject;
  }
  
  /**
   * Convenience wrapper around getResultObject().
   * 
   * This method will return null if the ResultObject instance is null.
   *
   * @return The ResultWrapper instance or null.
   * @see #getResultObject()
   */
  public ResultObject getResultWrapper()
  {
    // This reads the same field as getResultObject, so the two getters always return the same
    // instance.
    return getResultObject();
  }

  /**
   * Convenience wrapper around setResultObject(). If the input value is
   * null then the ResultObject instance is unset.
   * 
   * @param result The ResultObject instance.
   * @see #setResultObject(ResultObject)
   */
  public void setResultWrapper(ResultObject result)
  {
    setResultObject(result);
  }

  /**
   * Returns the metadata.
   * 
   * @return The metadata.
   */
  public ResultMetadata getMetadata()
  {
    return(_resultMetadata);
  }

  /**
   * Set the metadata.
   *
   * @param metadata The metadata.
   */
  public void setMetadata(ResultMetadata metadata)
  {
    _resultMetadata = metadata;
  }
  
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
   * Returns the _asiTitle corresponding to the assessmentItem that is attached to this item.
   * 
   * @return _asiTitle of type String
   */
  public String getAsiTitle()
  {
    return(_asiTitle);
  }
  
  /**
   * Sets the asi title
   * 
   * @param title The asi title.
   */
  public void setAsiTitle(String title)
  {
    _asiTitle = title;
  }
  
  /**
   * Returns the ASI description
   * 
   * @return ASI Description 
   */
  public AsiDescription getAsiDescription()
  {
    return _asiDescription;
  }
  
  /**
   * Sets the ASI Description
   * @param asiDescription The ASI description.
   */
  public void setAsiDescription(AsiDescription asiDescription)
  {
    _asiDescription = asiDescription;
  }
  
  /**
   * Returns the asi metadata
   * 
   * @return ASI metadata
   */
  public AsiMetadata getAsiMetadata()
  {
    return _asiMetadata;
  }
  
  /**
   * Sets the ASI metadata
   * 
   * @param asiMetadata The ASI metadata.
   */
  public void setAsiMetadata(AsiMetadata asiMetadata)
  {
    _asiMetadata = asiMetadata;
  }
  
  /**
   * Returns whether the item was presented or not (i.e. the learner saw this question).
   * 
   * @return The presented state.
   */
  public Presented getPresented()
  {
    return _presented;
  }
  
  /**
   * Returns the presented state as a string.
   *
   * @return The presented state as a String.
   */
  public String getPresentedAsString()
  {
    // This relies on _presented being non-null. The field starts at Presented.DEFAULT and
    // setPresented refuses null, but setPresentedAsString stores whatever fromFieldName returns
    // without that check.
    return(_presented.toFieldName());
  }
  
  /**
   * Sets the presented state.
   *
   * @param presented The presented state.
   * @throws IllegalArgumentException if presented is null.
   */
  public void setPresented(Presented presented)
  {
    // Null is refused so that getPresentedAsString can call toFieldName without a check of its
    // own.
    if(null == presented)
    {
      throw new IllegalArgumentException("The presented attribute may not " +
                                          "be null.");
    }
    _presented = presented;
  }
  
  /**
   * Sets the value of presented using a string.
   *
   * @param presented The presented state as a String.
   */
  public void setPresentedAsString(String presented)
  {
    // Surrounding whitespace is trimmed before the lookup, so " Yes " is looked up as "Yes". A
    // null argument fails with NullPointerException from trim. The Presented class is looked up by
    // name on first use and kept in presentedClass. The result is stored without the null check
    // that setPresented applies.
    _presented = (Presented)BbEnum.fromFieldName(presented.trim(),presentedClass == null ? (presentedClass = loadClass("blackboard.data.qti.results.ItemResult$Presented")) : presentedClass);
  }
  
  /**
   * Adds an QtiDate instance to the dates list
   * at the specfieid index. Note the position of
   * prior elements are shifted.
   *
   * @param index The index of the insertion.
   * @param date The QtiDate instance.
   * @exception IndexOutOfBoundsException if index is invalid.
   */
  public void addDate(int index, QtiDate date)
  {
    // Valid indexes run from 0 to getDateCount() inclusive. With 3 dates, index 3 appends, and
    // index 0 moves the existing three to positions 1 to 3.
    _dates.add(index,date);
  }

  /**
   * Adds an QtiDate instance to the dates list.
   *
   * @param date The QtiDate instance.
   */
  public void addDate(QtiDate date)
  {
    _dates.add(date);
  }

  /**
   * Gets the QtiDate instance located at the specified
   * position in this list.
   *
   * @param index The index to return date from.
   * @return The QtiDate instance.
   * @exception IndexOutOfBoundsException if index is invalid.
   */
  public QtiDate getDate(int index)
  {
    // The list is a raw List, so the cast restores the element type. Only QtiDate values reach it,
    // because every method that adds takes QtiDate.
    return((QtiDate)_dates.get(index));
  }

  /**
   * Replaces the date at the specified position in this
   * list.
   *
   * @param index The index of the element to replace.
   * @param date The QtiDate instance to be stored
   *        at the specified position.
   * @return The date previously at the specified position.
   * @exception IndexOutOfBoundsException if index is invalid.
   */
  public QtiDate setDate(int index, QtiDate date)
  {
    return((QtiDate)_dates.set(index,date));
  }

  /**
   * Removes the QtiDate instance located at the specified
   * position in this list.  All subsequent elements are
   * shifted down by one position.
   *
   * @param index The index of the date to remove.
   * @return The date.
   * @exception IndexOutOfBoundsException if index is invalid.
   */
  public QtiDate removeDate(int index)
  {
    return((QtiDate)_dates.remove(index));
  }

  /**
   * Returns the number of date elements.
   *
   * @return The date count.
   */
  public int getDateCount()
  {
    return(_dates.size());
  }

  /**
   * Return an array of the date elements.
   *
   * @return The array of date elements.
   */
  public QtiDate[] getDates()
  {
    // The array is sized to the current count, so toArray fills and returns this same array. Each
    // call gives the caller a new array, and changing it leaves the list as is. The elements
    // themselves are shared with the list, not copied.
    QtiDate[] dates = new QtiDate[getDateCount()];

    return((QtiDate[])_dates.toArray(dates));
  }

  /**
   * Sets the date list.
   *
   * @param dates The date list.
   */
  public void setDates( QtiDate[] dates )
  {
    // The list is cleared before the new elements are added. A null array therefore throws
    // NullPointerException only after the old dates are gone. Null elements and duplicates in the
    // array are kept as given.
    _dates.clear();
    _dates.addAll(Arrays.asList(dates));
  }
  
  /**
   * Returns the duration.
   * 
   * @return The duration.
   */
  public Duration getDuration()
  {
    return(_duration);
  }

  /**
   * Set the duration.
   *
   * @param duration The duration.
   */
  public void setDuration(Duration duration)
  {
    _duration = duration;
  }
  
  /**
   * Adds an objective to the taxonomic tree at the specfied index.
   * Note the position of prior objective are shifted.
   *
   * @param index The index of the insertion.
   * @param objective The objective.
   * @exception IndexOutOfBoundsException if index is invalid.
   */
  public void addObjective(int index, Objective objective)
  {
    // Same index range as addDate: 0 to getObjectiveCount() inclusive.
    _objectives.add(index,objective);
  }

  /**
   * Adds an objective to the taxonomic tree.
   *
   * @param objective The objective.
   */
  public void addObjective(Objective objective)
  {
    _objectives.add(objective);
  }

  /**
   * Gets the objective located at the specified position
   * in this taxonomic tree.
   *
   * @param index The index to return objective from.
   * @return The objective.
   * @exception IndexOutOfBoundsException if index is invalid.
   */
  public Objective getObjective(int index)
  {
    return((Objective)_objectives.get(index));
  }

  /**
   * Replaces the objective at the specified position in this taxonomic tree with
   * the specified objective.
   *
   * @param index The index of the element to replace.
   * @param objective The objective to be stored at the specified position.
   * @return The objective previously at the specified position.
   * @exception IndexOutOfBoundsException if index is invalid.
   */
  public Objective setObjective(int index, Objective objective)
  {
    return((Objective)_objectives.set(index,objective));
  }

  /**
   * Removes the objective located at the specified position
   * in this taxonomic tree. All subsequent elements are
   * shifted down by one position.
   *
   * @param index The index of the objective to remove.
   * @return The objective.
   * @exception IndexOutOfBoundsException if index is invalid.
   */
  public Objective removeObjective(int index)
  {
    return((Objective)_objectives.remove(index));
  }

  /**
   * Returns the number of objective elements.
   *
   * @return The objective count.
   */
  public int getObjectiveCount()
  {
    return(_objectives.size());
  }

  /**
   * Return an array of the objective elements.
   *
   * @return The array of objective elements.
   */
  public Objective[] getObjectives()
  {
    // The array is sized to the count, so toArray fills and returns it. The caller gets a new
    // array each call.
    Objective[] objectives = new Objective[getObjectiveCount()];

    return((Objective[])_objectives.toArray(objectives));
  }

  /**
   * Sets the objective.
   *
   * @param objectives The objective.
   */
  public void setObjectives( Objective[] objectives )
  {
    // Same clear-then-add order as setDates: the old objectives are dropped even if objectives is
    // null.
    _objectives.clear();
    _objectives.addAll(Arrays.asList(objectives));
  }
  
  /**
   * Returns the control object from the result.
   * 
   * @return The control object.
   */
  public Control getControl()
  {
    return(_control);
  }

  /**
   * Sets the control object associated with the result.
   *
   * @param control The control object.
   */
  public void setControl(Control control)
  {
    _control = control;
  }
  
  /**
   * Adds a response to the list at the specfieid index.
   * Note the position of prior elements are shifted.
   *
   * @param index The index of the insertion.
   * @param response The response.
   * @exception IndexOutOfBoundsException if index is invalid.
   */
  public void addResponse(int index, Response response)
  {
    // Valid indexes run from 0 to getResponseCount() inclusive. An index equal to the count
    // appends.
    _responses.add(index,response);
  }
  
  /**
   * Adds a response to the list.
   *
   * @param response The response.
   */
  public void addResponse(Response response)
  {
    _responses.add(response);
  }
  
  /**
   * Gets the response located at the specified position in this list.
   *
   * @param index The index to return response from.
   * @return The response.
   * @exception IndexOutOfBoundsException if index is invalid.
   */
  public Response getResponse(int index)
  {
    return((Response)_responses.get(index));
  }
  
  /**
   * Replaces the response at the specified position in this list with the specified
   * response.
   *
   * @param index The index of the element to replace.
   * @param response The response to be stored at the specified position.
   * @return The response previously at the specified position.
   * @exception IndexOutOfBoundsException if index is invalid.
   */
  public Response setResponse(int index, Response response)
  {
    return((Response)_responses.set(index,response));
  }
  
  /**
   * Removes the response located at the specified position in this list. All subsequent elements are
   * shifted down by one position.
   *
   * @param index The index of the response to remove.
   * @return The response.
   * @exception IndexOutOfBoundsException if index is invalid.
   */
  public Response removeResponse(int index)
  {
    return((Response)_responses.remove(index));
  }
  
  /**
   * Returns the number of response elements.
   *
   * @return The response count.
   */
  public int getResponseCount()
  {
    return(_responses.size());
  }
  
  /**
   * Return an array of the response elements.
   *
   * @return The array of response elements.
   */
  public Response[] getResponses()
  {
    // The caller gets a new array each call, so changing it leaves the list as is.
    Response[] responses = new Response[getResponseCount()];

    return((Response[])_responses.toArray(responses));
  }
  
  /**
   * Sets the response list.
   *
   * @param responses The response list.
   */
  public void setResponses( Response[] responses )
  {
    // Same clear-then-add order as setDates: the old responses are dropped even if responses is
    // null.
    _responses.clear();
    _responses.addAll(Arrays.asList(responses));
  }
  
  /**
   * Returns the outcome object.
   * 
   * @return the outcome.
   */
  public Outcomes getOutcomes()
  {
    return(_outcomes);
  }

  /**
   * Set the outcome.
   *
   * @param outcomes The outcome.
   */
  public void setOutcomes(Outcomes outcomes)
  {
    _outcomes = outcomes;
  }
  
  /**
   * Adds a feedbackDisplayed to the list at the specfieid index.
   * Note the position of prior elements are shifted.
   *
   * @param index The index of the insertion.
   * @param feedbackDisplayed The feedbackDisplayed.
   * @exception IndexOutOfBoundsException if index is invalid.
   */
  public void addFeedbackDisplayed(int index, FeedbackDisplayed feedbackDisplayed)
  {
    // Valid indexes run from 0 to getFeedbackDisplayedCount() inclusive.
    _feedbackDisplayed.add(index,feedbackDisplayed);
  }
  
  /**
   * Adds a feedbackDisplayed to the list.
   *
   * @param feedbackDisplayed The feedbackDisplayed.
   */
  public void addFeedbackDisplayed(FeedbackDisplayed feedbackDisplayed)
  {
    _feedbackDisplayed.add(feedbackDisplayed);
  }
  
  /**
   * Gets the feedbackDisplayed located at the specified position in this list.
   *
   * @param index The index to return feedbackDisplayed from.
   * @return The feedbackDisplayed.
   * @exception IndexOutOfBoundsException if index is invalid.
   */
  public FeedbackDisplayed getFeedbackDisplayed(int index)
  {
    return((FeedbackDisplayed)_feedbackDisplayed.get(index));
  }
  
  /**
   * Replaces the feedbackDisplayed at the specified position in this list with the specified
   * feedbackDisplayed.
   *
   * @param index The index of the element to replace.
   * @param feedbackDisplayed The feedbackDisplayed to be stored at the specified position.
   * @return The feedbackDisplayed previously at the specified position.
   * @exception IndexOutOfBoundsException if index is invalid.
   */
  public FeedbackDisplayed setFeedbackDisplayed(int index, FeedbackDisplayed feedbackDisplayed)
  {
    return((FeedbackDisplayed)_feedbackDisplayed.set(index,feedbackDisplayed));
  }
  
  /**
   * Removes the feedbackDisplayed located at the specified position in this list. All subsequent elements are
   * shifted down by one position.
   *
   * @param index The index of the feedbackDisplayed to remove.
   * @return The feedbackDisplayed.
   * @exception IndexOutOfBoundsException if index is invalid.
   */
  public FeedbackDisplayed removeFeedbackDisplayed(int index)
  {
    return((FeedbackDisplayed)_feedbackDisplayed.remove(index));
  }
  
  /**
   * Returns the number of feedbackDisplayed elements.
   *
   * @return The feedbackDisplayed count.
   */
  public int getFeedbackDisplayedCount()
  {
    return(_feedbackDisplayed.size());
  }
  
  /**
   * Return an array of the feedbackDisplayed elements.
   *
   * @return The array of feedbackDisplayed elements.
   */
  public FeedbackDisplayed[] getFeedbackDisplayed()
  {
    FeedbackDisplayed[] responses = new FeedbackDisplayed[getFeedbackDisplayedCount()];

    return((FeedbackDisplayed[])_feedbackDisplayed.toArray(responses));
  }
  
  /**
   * Sets the feedbackDisplayed list.
   *
   * @param responses The feedbackDisplayed list.
   */
  public void setFeedbackDisplayed( FeedbackDisplayed[] responses )
  {
    // Same clear-then-add order as setDates: the old entries are dropped even if the array is
    // null.
    _feedbackDisplayed.clear();
    _feedbackDisplayed.addAll(Arrays.asList(responses));
  }
  
  /**
   * Sets the item result extension.
   *
   * @param extension The item result extension.
   */
  public void setExtension( ExtensionItemResult extension )
  {
    _extension = extension;
  }

  /**
   * Returns the item result extension.
   *
   * @return The item result extension.
   */
  public ExtensionItemResult getExtension()
  {
    return(_extension);
  }

  /**
   * Constructor.
   */
  public ItemResult()
  {
    // Field initializers run before the constructor body. The null initializers on these fields
    // are therefore replaced here, and every list starts empty rather than null.
    _dates = new ArrayList();
    _objectives = new ArrayList();
    _responses = new ArrayList();
    _feedbackDisplayed = new ArrayList();
  }

  /**
   * This type-safe enumeration defines whether the item was presented.
   *
   */
  public static final class Presented extends BbEnum
  {
    /**
     * Constructor.
     *
     * @param fieldName The field name.
     */
    private Presented(String fieldName)
    {
      // The constructor is private, so the only Presented instances are the constants declared in
      // this class.
      super(fieldName);
    }

    /**
     * Return an array of defined Presented values.
     * 
     * @return The array of defined Presented values.
     */
    public static Presented[] getValues()
    {
      // This shares the presentedClass cache with the outer class, so whichever side runs first
      // performs the lookup.
      return((Presented[])BbEnum.getValues(presentedClass == null ? (presentedClass = loadClass("blackboard.data.qti.results.ItemResult$Presented")) : presentedClass));
    }

    /**
     * Gets the value of a Presented instance from a field name.
     * 
     * @param fieldName The field name.
     * @return The Presented instance.
     */
    public static Presented fromFieldName(String fieldName) throws IllegalArgumentException
    {
      // Unlike setPresentedAsString, the field name is passed on untrimmed.
      return((Presented)BbEnum.fromFieldName(fieldName,presentedClass == null ? (presentedClass = loadClass("blackboard.data.qti.results.ItemResult$Presented")) : presentedClass));
    }

    /**
     * Represents that the item was presented.
     */
    public static final Presented YES = new Presented("Yes");

    /**
     * Represents that the item was NOT presented.
     */
    public static final Presented NO = new Presented("No");
    
    /**
     * Represents that the status is unknown. 
     */
    public static final Presented UNKNOWN = new Presented("Unknown");

    /**
     * Represents the default status.
     */
    public static final Presented DEFAULT = (Presented)defineDefault(NO);
  }

  private ResultObject _resultObject = null;
  private ResultMetadata _resultMetadata = null;
  private String _pliridReference = null;
  private String _asiTitle = null;
  /**
   * Presented.DEFAULT is defined from NO. It is declared after NO so that NO already exists when
   * defineDefault runs.
   */
  private Presented _presented = Presented.DEFAULT;
  private ExtensionItemResult _extension = null;
  private AsiDescription _asiDescription = null;
  private AsiMetadata _asiMetadata = null;
  private List _dates = null;
  private Duration _duration = null;
  private List _objectives = null;
  private Control _control = null;
  private List _responses = null;
  private Outcomes _outcomes = null;
  private List _feedbackDisplayed = null;
  
  /**
   * This is shared by ItemResult and the nested Presented class. It is null until the first lookup
   * and then holds the Presented Class. There is no synchronization, so concurrent first calls may
   * each perform the lookup and store the result.
   */
  static Class presentedClass;

  /**
   * Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
   * 
   * @param c The class name.
   * @return The class.
   */
   static Class loadClass(String c)
   {
     try
     {
       // ClassNotFoundException is checked. It is rethrown as the unchecked NoClassDefFoundError
       // so that the inline conditional lookups can call this without a throws clause.
       return(Class.forName(c));
     }
     catch(ClassNotFoundException cnfe)
     {
       // Only the message is carried over. The original exception is not attached as the cause.
       throw(new NoClassDefFoundError(cnfe.getMessage()));
     }
   }
}
