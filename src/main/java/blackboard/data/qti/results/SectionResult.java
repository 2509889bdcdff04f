package blackboard.data.qti.results;

import blackboard.base.BbEnum;
import blackboard.data.qti.common.Control;
import blackboard.data.qti.common.Duration;
import blackboard.data.qti.common.QtiDate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * The representation of a section result contained within an assessment result.
 * The assessment result may contain zero or more section results and zero
 * or more section results may contain zero or more section results.  Section 
 * results may be aggregated within an assessment result allowing for scoring 
 * determined by the sum of the scores of sections, which may correspond to 
 * actual assessment sections, or which may correspond to outcome variables.
 * </p>
 * <p>
 * SectionResult objects contain properties closely matched to those found in 
 * the AssessmentSection object.  In addition, a few properties have been
 * promoted from the list of possible <i>result items</i> to the single
 * assessment section result leading to the addition of properties
 * related to <i>number of items</i> and the <code>present</code> property
 * related to results for sections with an unspecified number of questions
 * (items).
 * </p>
 */
public class SectionResult implements ResultElement, SectionResultElement
{
  /**
   * The default constructor.
   */ 
  public SectionResult()
  {
    // lay in the dynamic-sized members
    _dates = new ArrayList();
    // These four lists are created here and afterwards only cleared and refilled, never replaced,
    // so the list methods below never see a null list.
    _objectives = new ArrayList();
    _feedbackDisplayed = new ArrayList();
    _sectionResultElements = new ArrayList();
  }



  /**
   * Gets the result wrapper element component, comprised of component definition
   * and <code>Score</code> objects (oddly).
   */
  public ResultObject getResultObject()
  {
    return _resultObject;
  }

  /**
   * Sets the QTI Result wrapper element property.
   * @param value The <code>ResultObject</code> object containing the 
   * <code>ComponentResultDefinition</code> and <code>Score</code>  objects
   * (oddly)
   */
  public void setResultObject(ResultObject value)
  {   
    _resultObject = value;
  }

  // result wrapper alternate versions of the above result object
  public ResultObject getResultWrapper() { return getResultObject(); }
  /**
   * Alias of setResultObject under the wrapper name; both names read and write the same field.
   */
  public void setResultWrapper(ResultObject resultWrapper) 
  { 
    setResultObject(resultWrapper); 
  }

  /**
   * Gets Metadata property for the section result.
   * @return metadata.
   */
  public ResultMetadata getMetadata()
  {
    return _resultMetadata;
  }

  /**
   * Sets Metadata property for the section result.
   */
  public void setMetadata(ResultMetadata value)
  {
    _resultMetadata = value;
  }


  /** 
   * The PLIRID reference for the pool position this question (item)
   * is linked to.
   * 
   * @return the PLIRID reference.
   */
  public String getPliridReference() { return _pliridReference; }
  
  /**
   * @param pliridReference The pool position ID this 
   * question is linked to.
   */
  public void setPliridReference(String pliridReference) 
  { 
    _pliridReference = pliridReference; 
  }


  /**
   * Gets the "AsiTitle" property for the section result.
   * This may be null when no title has been set.
   */
  public String getAsiTitle()
  {
    return _asiTitle;
  }

  /**
   * Sets the AsiTitle property for the section result.
   */
  public void setAsiTitle(String value) 
  {
    _asiTitle = value;
  }

  /**
   * Gets the AsiDescription property for the section result.
   */
  public AsiDescription getAsiDescription()
  {
    return _asiDescription;
  }

  /**
   * Sets the AsiDescription property for the section result.
   */
  public void setAsiDescription(AsiDescription value) 
  { 
    _asiDescription = value;
  }

  /**
   * Gets the AsiMetadata property for the section result.
   * The AsiMetadata object represents the set of ISMD or 'assessment
   * item' metadata fields.
   * @return metadata.
   */
  public AsiMetadata getAsiMetadata()
  {
    return _asiMetadata;
  }

  /**
   * Sets the AsiMetadata property for the section result.
   * The AsiMetadata object represents the set of ISMD and 'assessment item'
   * metadata fields.
   */
  public void setAsiMetadata(AsiMetadata value)
  {
    _asiMetadata = value;
  }

  /**
   * Gets the Presented property for the section result object.
   * @return The value specified as the 'present' property of the
   * 'assessment section result'.
   */
  public Presented getPresented() 
  { 
    return _presented; 
  }

  /**
   * Gets the Presented property for the section result object.
   *
   * @return A <code>String</code> value containing the value specified 
   * as the 'present' property of the 'assessment section result'.
   * The default value is {Presented.NO}.
   */
  public String getPresentedAsString()
  {
    // _presented starts as Presented.DEFAULT, which is NO, and setPresented rejects null.
    return _presented.toFieldName();
  }
  /**
   * Sets the Presented property for the section result.
   * 
   * The 'present' property is used in conjunction with section 
   * results that represent sections about which we have no knowledge
   * as to number of items contained (e.g. there are NO child
   * assessment components that are question (item) or section components).
   * In such cases, the Presented property may be used as a flag to indicate
   * the presence of a section in an assessment in which specific zero results 
   * need not have been recorded or associated.
   * @param presented A <code>SectionResult.Presented</code> value; the value
   * to be set as the 'present' property of the 'assessment section result'.
   */
  public void setPresented(Presented presented) 
  { 
    if (presented == null) 
      throw new IllegalArgumentException(
        "The presented attribute may not be null.");
    _presented = presented; 
  }
  
  /**
   * Sets the Presented property for the section result.
   * 
   * @param presented A <code>String</code> value representing a static
   * property of the <code>SectionResult.Presented</code> object; the value
   * to be set as the 'present' property of the 'assessment section'.
   */
  public void setPresentedAsString(String presented)
  {
    // Surrounding whitespace is ignored. A null string throws NullPointerException from trim
    // instead of the IllegalArgumentException of setPresented. The lookup class is cached in
    // presentedClass, which is shared with Presented.getValues and fromFieldName.
    _presented = (blackboard.data.qti.results.SectionResult.Presented)
      blackboard.base.BbEnum.fromFieldName(presented.trim(),
        (presentedClass == null) ? (presentedClass = classForName("blackboard.data.qti.results.SectionResult$Presented")) : presentedClass);
  }

  // methods for the dates list ...
  public void addDate(int index, QtiDate value) 
  {
    // index may run from 0 to getDateCount() inclusive; outside that, ArrayList throws
    // IndexOutOfBoundsException. The same rule holds for every indexed add in this class, and get,
    // set and remove take 0 to count minus 1.
    _dates.add(index, value);
  }
  public void addDate(QtiDate value) 
  {
    // Null is accepted and is later returned by getDate.
    _dates.add(value);
  }
  public QtiDate getDate(int index)
  {
    return ((QtiDate)_dates.get(index)); 
  }
  public QtiDate setDate(int index, QtiDate value) 
  {
    // Returns the date that was replaced at index.
    return ((QtiDate)_dates.set(index, value)); 
  }
  public QtiDate removeDate(int index)
  {
    return ((QtiDate)_dates.remove(index)); 
  }
  public int getDateCount() 
  {
    return _dates.size(); 
  }
  public QtiDate[] getDates() 
  {
    // An array of exactly the list size makes toArray fill and return that same array. It is a
    // copy, so changing it leaves the list untouched; the other array getters work the same way.
    QtiDate[] dates = new QtiDate[getDateCount()];
    return (QtiDate[])_dates.toArray(dates);
  }
  public void setDates(QtiDate[] values)
  {
    // The list is cleared before the array is read, so a null array leaves the dates empty and
    // then throws NullPointerException. The same holds for setObjectives, setFeedbackDisplayed and
    // setSectionResultElements. The elements are copied, so later changes to the array do not
    // reach the list.
    _dates.clear();
    _dates.addAll(Arrays.asList(values));
  }


  /**
   * Gets the Duration property for the section result.
   */
  public Duration getDuration()
  {
    return _duration;
  }

  /**
   * Sets the Duration property for the section result.
   */
  public void setDuration(Duration value)
  {
    _duration = value;
  }


  // methods for the objectives list ...
  public void addObjective(int index, Objective value) 
  {
    _objectives.add(index, value);
  }
  public void addObjective(Objective value) 
  {
    _objectives.add(value);
  }
  public Objective getObjective(int index)
  {
    return ((Objective)_objectives.get(index)); 
  }
  public Objective setObjective(int index, Objective value) 
  {
    return ((Objective)_objectives.set(index, value)); 
  }
  public Objective removeObjective(int index)
  {
    return ((Objective)_objectives.remove(index)); 
  }
  public int getObjectiveCount() 
  {
    return _objectives.size(); 
  }
  public Objective[] getObjectives() 
  {
    Objective[] objectives = new Objective[getObjectiveCount()];
    return (Objective[])_objectives.toArray(objectives);
  }
  public void setObjectives(Objective[] values)
  {
    _objectives.clear();
    _objectives.addAll(Arrays.asList(values));
  }


  /**
   * Gets the Control property for the section result.
   */
  public Control getControl()
  {
    return _control;
  }

  /**
   * Sets the Control property for the section result.
   */
  public void setControl(Control value)
  {
    _control = value;
  }


  /**
   * Gets the Outcomes property for the section result.
   */
  public blackboard.data.qti.results.Outcomes getOutcomes()
  {
    return _outcomes;
  }

  /**
   * Sets the Outcomes property for the section result.
   * Holds the outcomeVariable the same way as in
   * ASI.
   */
  public void setOutcomes(blackboard.data.qti.results.Outcomes value)
  {
    _outcomes = value;
  }


  // methods for the feedback displayed list ...
  public void addFeedbackDisplayed(int index, FeedbackDisplayed value) 
  {
    _feedbackDisplayed.add(index, value);
  }
  public void addFeedbackDisplayed(FeedbackDisplayed value) 
  {
    _feedbackDisplayed.add(value);
  }
  public FeedbackDisplayed getFeedbackDisplayed(int index)
  {
    return ((FeedbackDisplayed)_feedbackDisplayed.get(index)); 
  }
  public FeedbackDisplayed setFeedbackDisplayed(int index, FeedbackDisplayed value) 
  {
    return ((FeedbackDisplayed)_feedbackDisplayed.set(index, value)); 
  }
  public FeedbackDisplayed removeFeedbackDisplayed(int index)
  {
    return ((FeedbackDisplayed)_feedbackDisplayed.remove(index)); 
  }
  public int getFeedbackDisplayedCount() 
  {
    return _feedbackDisplayed.size(); 
  }
  /**
   * This no-argument overload returns every entry as an array, while getFeedbackDisplayed(int)
   * returns a single entry.
   */
  public FeedbackDisplayed[] getFeedbackDisplayed() 
  {
    FeedbackDisplayed[] feedbackDisplayed = new FeedbackDisplayed[getFeedbackDisplayedCount()];
    return (FeedbackDisplayed[])_feedbackDisplayed.toArray(feedbackDisplayed);
  }
  public void setFeedbackDisplayed(FeedbackDisplayed[] values)
  {
    _feedbackDisplayed.clear();
    _feedbackDisplayed.addAll(Arrays.asList(values));
  }


  /**
   * Gets the NumberOfItems property for the section result.
   */
  public NumberOfItems getNumberOfItems()
  {
    // Null until set. Each number wrapper starts at 0 and accepts any int, including negative
    // values.
    return _numberOfItems;
  }

  /**
   * Sets the NumberOfItems property for the section result.
   */
  public void setNumberOfItems(NumberOfItems value)
  {
    _numberOfItems = value;
  }


  /**
   * Gets the NumberOfSections property for the section result.
   */
  public NumberOfSections getNumberOfSections()
  {
    return _numberOfSections;
  }

  /**
   * Sets the NumberOfSections property for the section result.
   */
  public void setNumberOfSections(NumberOfSections value)
  {
    _numberOfSections = value;
  }


  /**
   * Gets the NumberOfItemsAttempted property for the section result.
   */
  public NumberOfItemsAttempted getNumberOfItemsAttempted()
  {
    return _numberOfItemsAttempted;
  }

  /**
   * Sets the NumberOfItemsAttempted property for the section result.
   */
  public void setNumberOfItemsAttempted(NumberOfItemsAttempted value)
  {
    _numberOfItemsAttempted = value;
  }


  /**
   * Gets the NumberOfItemsPresented property for the section result.
   */
  public NumberOfItemsPresented getNumberOfItemsPresented()
  {
    return _numberOfItemsPresented;
  }

  /**
   * Sets the NumberOfItemsPresented property for the section result.
   */
  public void setNumberOfItemsPresented(NumberOfItemsPresented value)
  {
    _numberOfItemsPresented = value;
  }


  /**
   * Gets the NumberOfSectionsPresented property for the section result.
   */
  public NumberOfSectionsPresented getNumberOfSectionsPresented()
  {
    return _numberOfSectionsPresented;
  }

  /**
   * Sets the NumberOfSectionsPresented property for the section result.
   */
  public void setNumberOfSectionsPresented(NumberOfSectionsPresented value)
  {
    _numberOfSectionsPresented = value;
  }

  
  // section result element methods

  public void addSectionResultElement(int index, SectionResultElement value)
  {
    // SectionResult itself implements SectionResultElement, so sections nest through this list.
    // Null and repeated entries are accepted.
    _sectionResultElements.add(index, value);
  }
  public void addSectionResultElement(SectionResultElement value)
  {
    _sectionResultElements.add(value);
  }
  public SectionResultElement getSectionResultElement(int index)
  {
    return (SectionResultElement)_sectionResultElements.get(index);
  }
  public SectionResultElement setSectionResultElement(int index, SectionResultElement value)
  {
    return (SectionResultElement)_sectionResultElements.set(index, value);
  }
  public SectionResultElement removeSectionResultElement(int index)
  {
    return (SectionResultElement)_sectionResultElements.remove(index);
  }
  public int getSectionResultElementCount()
  {
    return _sectionResultElements.size();
  }
  public void clearSectionResultElements()
  {
    _sectionResultElements.clear();
  }
  public SectionResultElement[] getSectionResultElements()
  {
    SectionResultElement[] rawList = new SectionResultElement[getSectionResultElementCount()];
    return (SectionResultElement [])_sectionResultElements.toArray(rawList);
  }
  public void setSectionResultElements(SectionResultElement[] rawList)
  {
    _sectionResultElements.clear();
    _sectionResultElements.addAll(Arrays.asList(rawList));
  }

  // resolves a class by name for the lazily cached enum class below
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException cnfe)
    {
      // A failed class lookup surfaces as NoClassDefFoundError, keeping the message but not the
      // cause.
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

  /**
   * An enumeration of possible values for the 'present' property of an 
   * 'assessment section result'.  For an explanation of the 'present' 
   * property, see <code>setPresented</code>.
   */
  public static final class Presented extends BbEnum
  {
    /**
     * Private, so YES, NO and UNKNOWN are the only instances.
     */
    private Presented(String strFieldName)
    {
      super(strFieldName);
    }
    
    public static Presented[] getValues()
    {
      // Uses the binary name with $, so renaming or moving Presented fails only at run time, as a
      // NoClassDefFoundError.
      return (Presented [])BbEnum.getValues((presentedClass == null) ? (presentedClass = classForName("blackboard.data.qti.results.SectionResult$Presented")) : presentedClass);
    }
    
    public static Presented fromFieldName(String strFieldName) throws IllegalArgumentException
    {
      return (Presented)BbEnum.fromFieldName(strFieldName, (presentedClass == null) ? (presentedClass = classForName("blackboard.data.qti.results.SectionResult$Presented")) : presentedClass);
    }
    
    // the possible values
    
    /**
     * Value used to indicate that there is a visible set of items with 
     * associated object results and score results.
     */
    public static final Presented YES = new Presented("Yes");
    /**
     * Value used to indicate that there is no visible set of items with 
     * associated object results and score results.  This is the default
     * value for the 'presented' field.
     */
    public static final Presented NO = new Presented("No");
    /**
     * Value used to indicate that the presence or absence of a visible set 
     * of items with associated object results and score results is unknown.
     */
    public static final Presented UNKNOWN = new Presented("Unknown");
    
    /**
     * NO is the starting value of the _presented field of every SectionResult.
     */
    public final static Presented DEFAULT = (Presented)defineDefault(NO);
  }


  /**
   * The 'number of items' property of a section result.
   */
  public static class NumberOfItems
  {
    public int getValue() { return _value; }

    public void setValue(int value) { _value = value; }
    
    private int _value = 0;
  }


  /**
   * The 'number of sections' property of a section result.
   */
  public static class NumberOfSections
  {
    public int getValue() { return _value; }

    public void setValue(int value) { _value = value; }
    
    private int _value = 0;
  }


  /**
   * The 'number of items presented' property of a section result.
   */
  public static class NumberOfItemsPresented
  {
    public int getValue() { return _value; }

    public void setValue(int value) { _value = value; }
    
    private int _value = 0;
  }


  /**
   * The 'number of items attempted' property of a section result.
   */
  public static class NumberOfItemsAttempted
  {
    public int getValue() { return _value; }

    public void setValue(int value) { _value = value; }
    
    private int _value = 0;
  }


  /**
   * The 'number of sections presented' property of a section result.
   */
  public static class NumberOfSectionsPresented
  {
    public int getValue() { return _value; }

    public void setValue(int value) { _value = value; }
    
    private int _value = 0;
  }


  /**
   * Set lazily on first lookup and shared by Presented and setPresentedAsString. Access is
   * unsynchronized, so concurrent first calls may each perform the lookup.
   */
  static Class presentedClass = null;

  /**
   * These stay null until set; _presented instead starts at Presented.DEFAULT.
   */
  private ResultObject _resultObject = null;
  private ResultMetadata _resultMetadata = null;
  private String _pliridReference = null;
  private String _asiTitle = null;
  private Presented _presented = Presented.DEFAULT;
  private AsiDescription _asiDescription = null;
  private AsiMetadata _asiMetadata = null;
  /**
   * Raw lists. Each holds only its own element type because the typed add, set and array setters
   * are the only way in, and the getters cast on read.
   */
  private List _dates = null;
  private Duration _duration = null;
  private List _objectives = null;
  private Control _control = null;
  private Outcomes _outcomes = null;
  private List _feedbackDisplayed = null;

  // support for the number of properties
  private NumberOfItems _numberOfItems = null;
  private NumberOfSections _numberOfSections = null;
  private NumberOfItemsPresented _numberOfItemsPresented = null;
  private NumberOfItemsAttempted _numberOfItemsAttempted = null;
  private NumberOfSectionsPresented _numberOfSectionsPresented = null;

  // attempt data
  private List _sectionResultElements = null;
}
