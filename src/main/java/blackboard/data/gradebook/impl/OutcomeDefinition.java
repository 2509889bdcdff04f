package blackboard.data.gradebook.impl;

import blackboard.base.BbEnum;
import blackboard.data.BbObject;
import blackboard.data.ValidationException;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.gradebook.impl.OutcomeDbLoader;
import blackboard.persist.gradebook.impl.OutcomeDefinitionCategoryDbLoader;
import blackboard.persist.gradebook.impl.OutcomeDefinitionScaleDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbLocale;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An outcome definition represents the definition of an item to be graded.
 *
 */
public class OutcomeDefinition
  extends BbObject
{
  /**
   * DATA_TYPE.
   */
  public static final DataType DATA_TYPE = new DataType(OutcomeDefinition.class);

  /**
   * Cached category; filled by getCategory on first access, or by setCategory, which also updates
   * the category id.
   */
  private OutcomeDefinitionCategory _category = null;
  private OutcomeDefinitionScale _scale = null;
  /**
   * Outcomes in insertion order; _outcomeCourseMembershipMap indexes the same objects by course
   * membership id.
   */
  private List _outcomes = new ArrayList();
  private Map _outcomeCourseMembershipMap = new HashMap();
  /**
   * When true, getOutcomes loads from the database if no outcomes are held; dontLazyLoad turns
   * this off for good.
   */
  private boolean _lazyLoad = true;

  /**
   * Locale and bundle are fetched once when the object is built, so later formatting and lookups
   * use the context of that moment.
   */
  private BbLocale _locale = BbServiceManager.getLocaleManager().getLocale();
  private BbResourceBundle _bundle = BbServiceManager.getBundleManager().getBundle("gradebook");

  /**
   * Defaults: ids unset, text fields null, visible and scorable, not calculated, zero possible and
   * weight. The due, created and modified dates all start at construction time.
   */
  public OutcomeDefinition()
  {
    _bbAttributes.setId(FIELD_COURSE_ID, Id.UNSET_ID);
    _bbAttributes.setId(FIELD_CATEGORY_ID, Id.UNSET_ID);
    _bbAttributes.setId(FIELD_SCALE_ID, Id.UNSET_ID);
    _bbAttributes.setString(FIELD_TITLE, null);
    _bbAttributes.setString(FIELD_DESCRIPTION, null);
    _bbAttributes.setInteger(FIELD_POSITION, null);
    // The due date starts as now rather than null, so getSimpleDueDate returns a formatted date
    // until it is explicitly cleared.
    _bbAttributes.setCalendar(FIELD_DUE_DATE, Calendar.getInstance());
    _bbAttributes.setString(FIELD_LINK_ID, null);
    _bbAttributes.setBoolean(FIELD_IS_VISIBLE, Boolean.TRUE);
    _bbAttributes.setFloat(FIELD_POSSIBLE, 0.0F);
    _bbAttributes.setFloat(FIELD_WEIGHT, 0.0F);
    _bbAttributes.setBbEnum(FIELD_CALCULATION_TYPE, CalculationType.DEFAULT);
    _bbAttributes.setBoolean(FIELD_IS_SCORABLE, Boolean.TRUE);
    _bbAttributes.setCalendar(FIELD_DATE_CREATED, Calendar.getInstance());
    _bbAttributes.setCalendar(FIELD_DATE_MODIFIED, Calendar.getInstance());
    _bbAttributes.setId(FIELD_ASI_DATA_ID, Id.UNSET_ID);
    _bbAttributes.setId(FIELD_CONTENT_ID, Id.UNSET_ID);
    _bbAttributes.setString(FIELD_HANDLER_URL, null);
    _bbAttributes.setString(FIELD_ANALYSIS_URL, null);
    _bbAttributes.setString(FIELD_HANDLER_HANDLE, null);
    // Set explicitly here; instances loaded from storage may still lack it, which
    // isIgnoreUnscoredAttempts handles.
    _bbAttributes.setBoolean(FIELD_IGNORE_UNSCORED_ATTEMPTS, false);
  }

  /**
   * @see blackboard.data.BbObject#getDataType()
   */
  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  public Id getCourseId()
  {
    return _bbAttributes.getId(FIELD_COURSE_ID);
  }

  public void setCourseId(Id courseId)
  {
    _bbAttributes.setId(FIELD_COURSE_ID, courseId);
  }

  public Id getCategoryId()
  {
    return _bbAttributes.getId(FIELD_CATEGORY_ID);
  }

  public void setCategoryId(Id categoryId)
  {
    _bbAttributes.setId(FIELD_CATEGORY_ID, categoryId);
  }

  public Id getScaleId()
  {
    return _bbAttributes.getId(FIELD_SCALE_ID);
  }

  public void setScaleId(Id scaleId)
  {
    _bbAttributes.setId(FIELD_SCALE_ID, scaleId);
  }

  public Id getAsiDataId()
  {
    return _bbAttributes.getId(FIELD_ASI_DATA_ID);
  }

  public void setAsiDataId(Id asiDataId)
  {
    _bbAttributes.setId(FIELD_ASI_DATA_ID, asiDataId);
  }

  public Id getContentId()
  {
    return _bbAttributes.getId(FIELD_CONTENT_ID);
  }

  public void setContentId(Id contentId)
  {
    _bbAttributes.setId(FIELD_CONTENT_ID, contentId);
  }

  /**
   * @return a constant string identifying the title
   */
  public String getPersistentTitle()
  {
    // Calculated items have no stored title of their own; they get a fixed bundle key chosen by
    // type.
    String title = "";
    if (isCalculated())
    {
      // Checked before the type, so any running flag wins: weighted gives RunningWeightedTotal,
      // any other calculated type gives RunningTotal.
      if (isIgnoreUnscoredAttempts())
      {
        if (isWeightedTotal())
        {
          title = "OutcomeDefinition.RunningWeightedTotal.title";
        }
        else
        {
          title = "OutcomeDefinition.RunningTotal.title";
        }
      }
      else if (isWeightedTotal())
      {
        title = "OutcomeDefinition.WeightedTotal.title";
      }
      else
      {
        // TOTAL and any other calculated type that is not WEIGHTED_TOTAL end up here.
        title = "OutcomeDefinition.Total.title";
      }
    }
    else
    {
      title = _bbAttributes.getSafeString(FIELD_TITLE);
    }

    return title;
  }


  /**
   * @return the title of the outcome definition and localized to the user's locale
   */
  public String getTitle()
  {
    // A stored title, or a fixed key for calculated items, is looked up in the "gradebook" bundle.
    return _bundle.getStringWithDefault(getPersistentTitle());
  }

  /**
   * @param title the title of the outcome definition
   */
  public void setTitle(String title)
  {
    _bbAttributes.setString(FIELD_TITLE, title);
  }

  /**
   * @return a constant string identifying the description
   */
  public String getPersistentDescription()
  {
    return _bbAttributes.getString(FIELD_DESCRIPTION);
  }

  /**
   * @return the description and localized to the user's locale
   */
  public String getDescription()
  {
    return _bundle.getStringWithDefault(getPersistentDescription());
  }

  /**
   * @param description the description of the outcome definition
   */
  public void setDescription(String description)
  {
    _bbAttributes.setString(FIELD_DESCRIPTION, description);
  }

  /**
   * @return the position (order) of the definition in relation to its siblings
   */
  public int getPosition()
  {
    // Position starts null in the constructor, so it must be set or loaded before this is read.
    return _bbAttributes.getInteger(FIELD_POSITION).intValue();
  }

  public void setPosition(int position)
  {
    _bbAttributes.setInteger(FIELD_POSITION, position);
  }

  /**
   * @return the scheduled due date for the outcome definition
   */
  public Calendar getDueDate()
  {
    return _bbAttributes.getCalendar(FIELD_DUE_DATE);
  }

  /**
   * @return String representation of the due date
   */
  public String getSimpleDueDate()
  {
    // Returns null only when the due date has been set to null.
    String calendarDate = null;
    if (getDueDate() != null)
      return _locale.formatDate(getDueDate().getTime(), BbLocale.Date.SHORT);
    return calendarDate;
  }


  /**
   * @param dueDate scheduled due date for the outcomes
   */
  public void setDueDate(Calendar dueDate)
  {
    _bbAttributes.setCalendar(FIELD_DUE_DATE, dueDate);
  }

  /**
   * @return external handler
   */
  public String getHandlerUrl()
  {
    return _bbAttributes.getString(FIELD_HANDLER_URL);
  }

  /**
   * @param handler URL of external handler
   */
  public void setHandlerUrl(String handler)
  {
    _bbAttributes.setString(FIELD_HANDLER_URL, handler);
  }

  /**
   * @return the analysis URL of external handler
   */
  public String getAnalysisUrl()
  {
    return _bbAttributes.getString(FIELD_ANALYSIS_URL);
  }

  /**
   * @param analysisUrl set the analysis URL of external handler
   */
  public void setAnalysisUrl(String analysisUrl)
  {
    _bbAttributes.setString(FIELD_ANALYSIS_URL, analysisUrl);
  }

  /**
   * @return external score provider handler
   */
  public String getScoreProviderHandle()
  {
    // Returns a non-null string even when no handle is stored, unlike getHandlerUrl and
    // getAnalysisUrl.
    return _bbAttributes.getSafeString(FIELD_HANDLER_HANDLE);
  }

  /**
   * @param handle handle of external score provider
   */
  public void setScoreProviderHandle(String handle)
  {
    _bbAttributes.setString(FIELD_HANDLER_HANDLE, handle);
  }

  /**
   * @return the link ID of the content item that this Outcome Definition represents. This property may be null if the
   * Outcome Definition represents a manually created item.
   */
  public String getLinkId()
  {
    return _bbAttributes.getString(FIELD_LINK_ID);
  }

  /**
   * @param linkId The link ID of the content item represented by this Outcome Definition
   */
  public void setLinkId(String linkId)
  {
    _bbAttributes.setString(FIELD_LINK_ID, linkId);
  }

  /**
   * @return whether the definition is currently visible to the users
   */
  public boolean isVisible()
  {
    return _bbAttributes.getBoolean(FIELD_IS_VISIBLE);
  }

  public void setVisible(boolean isVisible)
  {
    _bbAttributes.setBoolean(FIELD_IS_VISIBLE, isVisible);
  }

  /**
   * @return the number of possible points the student can earn
   */
  public float getPossible()
  {
    return _bbAttributes.getSafeFloat(FIELD_POSSIBLE);
  }

  /**
   * @param possible number of possibles
   */
  public void setPossible(float possible)
  {
    _bbAttributes.setFloat(FIELD_POSSIBLE, possible);
  }

  /**
   * @return the weight to be used in calculating final averages
   */
  public float getWeight()
  {
    return _bbAttributes.getSafeFloat(FIELD_WEIGHT);
  }

  /**
   * @param weight factor to be applied when calculating final averages
   */
  public void setWeight(float weight)
  {
    _bbAttributes.setFloat(FIELD_WEIGHT, weight);
  }

  /**
   * @return the date and time when outcome definition was created
   */
  public Calendar getDateCreated()
  {
    return _bbAttributes.getCalendar(FIELD_DATE_CREATED);
  }

  /**
   * @param dateCreated most likely internal use only
   */
  public void setDateCreated(Calendar dateCreated)
  {
    _bbAttributes.setCalendar(FIELD_DATE_CREATED, dateCreated);
  }

  /**
   * @return the date and time when outcome definition was modified
   */
  public Calendar getDateModified()
  {
    return _bbAttributes.getCalendar(FIELD_DATE_MODIFIED);
  }

  /**
   * @param dateModified most likely internal use only
   */
  public void setDateModified(Calendar dateModified)
  {
    _bbAttributes.setCalendar(FIELD_DATE_MODIFIED, dateModified);
  }

  /**
   * @return whether the outcome definition can have a score
   */
  public boolean isScorable()
  {
    return _bbAttributes.getBoolean(FIELD_IS_SCORABLE);
  }

  /**
   * @return whether unscored attempts are ignored (running totals); false if unset
   */
  public boolean isIgnoreUnscoredAttempts()
  {
    boolean isIgnoreUnscoredAttempts = false;
    // A missing value reads as false.
    Boolean b = _bbAttributes.getBoolean(FIELD_IGNORE_UNSCORED_ATTEMPTS);
    if(b != null)
      isIgnoreUnscoredAttempts = b;
    return isIgnoreUnscoredAttempts;
  }

  public void setIgnoreUnscoredAttempts(boolean value)
  {
    _bbAttributes.setBoolean(FIELD_IGNORE_UNSCORED_ATTEMPTS, value);
  }

  /**
   * @return whether the outcome definition is a total or a weighted total
   */
  public boolean isCalculated()
  {
    // True for both TOTAL and WEIGHTED_TOTAL.
    return getCalculationType() != CalculationType.NON_CALCULATED;
  }

  /**
   * @return whether the outcome definition is a total
   */
  public boolean isTotal()
  {
    return getCalculationType() == CalculationType.TOTAL;
  }

  /**
   * @return whether the outcome definition is a weighted total
   */
  public boolean isWeightedTotal()
  {
    return getCalculationType() == CalculationType.WEIGHTED_TOTAL;
  }

  /**
   * @return CalculationType
   */
  public CalculationType getCalculationType()
  {
    return (CalculationType)_bbAttributes.getBbEnum(FIELD_CALCULATION_TYPE);
  }

  /**
   * @param calculationType value to set
   */
  public void setCalculationType(CalculationType calculationType)
  {
    _bbAttributes.setBbEnum(FIELD_CALCULATION_TYPE, calculationType);
  }

  /**
   * @param isScorable whether the outcome definition can have a score
   */
  public void setScorable(boolean isScorable)
  {
    _bbAttributes.setBoolean(FIELD_IS_SCORABLE, isScorable);
  }

  /**
   * @return the outcome definition's category
   */
  public OutcomeDefinitionCategory getCategory()
  {
    Id categoryId = getCategoryId();

    // Loaded only once; after that the cached object is returned even if setCategoryId changes the
    // id later.
    if (_category == null && categoryId != null && !Id.UNSET_ID.equals(categoryId))
    {
      try
      {
        OutcomeDefinitionCategoryDbLoader categoryLoader = OutcomeDefinitionCategoryDbLoader.Default.getInstance();
        OutcomeDefinitionCategory category = categoryLoader.loadById(categoryId);
        setCategory(category);
      }
      catch(PersistenceException e)
      {
        // Persistence failures are rethrown unchecked, so callers of this getter need not declare
        // PersistenceException.
        throw new RuntimeException(e);
      }
    }

    return _category;
  }

  /**
   * @param category to set for outcome definition
   */
  public void setCategory(OutcomeDefinitionCategory category)
  {
    // The argument must be non-null. The id and cached object are updated together so they stay in
    // step.
    setCategoryId(category.getId());

    _category = category;
  }

  /**
   * @return the outcome definition's scaling scheme
   */
  public OutcomeDefinitionScale getScale()
  {
    Id scaleId = getScaleId();

    // Same load-once caching as getCategory; a later setScaleId does not replace a cached scale.
    if (_scale == null && scaleId != null && !Id.UNSET_ID.equals(scaleId))
    {
      try
      {
        OutcomeDefinitionScaleDbLoader scaleLoader = OutcomeDefinitionScaleDbLoader.Default.getInstance();
        OutcomeDefinitionScale scale = scaleLoader.loadById(scaleId);
        setScale(scale);
      }
      catch(PersistenceException e)
      {
        throw new RuntimeException(e);
      }
    }

    return _scale;
  }

  /**
   * @param scale to set for the outcome definition
   */
  public void setScale(OutcomeDefinitionScale scale)
  {
    // The argument must be non-null; the id and cached scale are updated together.
    setScaleId(scale.getId());

    _scale = scale;
  }

  /**
   * Returns the data for a course membership user's outcome.
   *
   * @param courseMembershipId
   * @pre none
   * @return Outcome for the given course membership user.
   * @throws NoSuchOutcomeException if the given course membership does not have outcome data for this outcome definition.
   */
  public Outcome getOutcome(Id courseMembershipId)
    throws NoSuchOutcomeException
  {
    return findOutcome(courseMembershipId);
  }

  /**
   * Returns the data for a course membership user's outcome.
   *
   * @param courseMembershipId
   * @pre none
   * @return Outcome for the given course membership user.
   * @throws NoSuchOutcomeException if the given course membership does not have outcome data for this outcome definition.
   */
  public Outcome findOutcome(Id courseMembershipId)
    throws NoSuchOutcomeException
  {
    // Reads only what is already held; it never triggers the lazy load in getOutcomes.
    Outcome outcome = (Outcome)_outcomeCourseMembershipMap.get(courseMembershipId);

    // A missing entry is reported as an exception, never as a null return.
    if (outcome == null)
      throw new NoSuchOutcomeException("No outcome exists for this user and this item.");

    return outcome;
  }

  /**
   * @param outcome
   */
  public void addOutcome(Outcome outcome)
  {
    // A second outcome with the same course membership id stays in the list but replaces the first
    // in the map.
    _outcomes.add(outcome);
    _outcomeCourseMembershipMap.put(outcome.getCourseMembershipId(), outcome);
  }

  /**
   * @param index
   * @return the outcome whose index in the outcome list is the given index
   */
  public Outcome getOutcome(int index)
  {
    // Reads only the held list; an index outside 0 to getOutcomeCount() - 1 throws
    // IndexOutOfBoundsException.
    return (Outcome) _outcomes.get(index);
  }

  /**
   * @return the outcome list for all course membership students
   */
  public Outcome[] getOutcomes()
  {
    // Lazy load the outcomes when none are held yet, then keep them locally
    if (_outcomes.size() == 0)
    {
      try
      {
        // An empty result from the loader leaves the list empty, so the next call queries again.
        if (_lazyLoad)
        {
          OutcomeDbLoader outcomeLoader = OutcomeDbLoader.Default.getInstance();
          List outcomes = outcomeLoader.loadByOutcomeDefinitionId(getId());
  
          setOutcomes(outcomes);
        }
      }
      catch(PersistenceException e)
      {
        throw new RuntimeException(e);
      }
    }

    // The array is sized to the list, so toArray fills it with no trailing nulls.
    return (Outcome[]) _outcomes.toArray(new Outcome[getOutcomeCount()]);
  }

  /**
   * @return the number of outcomes
   */
  public int getOutcomeCount()
  {
    return _outcomes.size();
  }

  /**
   * @param outcomes for all students as a simple array
   */
  public void setOutcomes(Outcome[] outcomes)
  {
    // Replaces, not merges: the list and the map are both cleared before the new outcomes go in.
    _outcomes.clear();
    _outcomes.addAll(Arrays.asList(outcomes));

    // Reset the map for fast direct access to a particular student's outcome
    _outcomeCourseMembershipMap.clear();

    for (int i=0; i<outcomes.length; ++i)
    {
      Outcome outcome = outcomes[i];

      // Duplicate course membership ids keep the last outcome in the map; the list keeps every
      // entry.
      _outcomeCourseMembershipMap.put(outcome.getCourseMembershipId(), outcome);
    }
  }

  /**
   * @param outcomes for all students in a list
   */
  public void setOutcomes(List outcomes)
  {
    _outcomes.clear();
    _outcomes.addAll(outcomes);

    // Reset the map for fast direct access to a particular student's outcome
    _outcomeCourseMembershipMap.clear();

    for (Iterator i=outcomes.iterator(); i.hasNext();)
    {
      Outcome outcome = (Outcome)i.next();

      // Same rule as the array form: the list keeps all entries, and the map keeps the last
      // outcome for each membership id.
      _outcomeCourseMembershipMap.put(outcome.getCourseMembershipId(), outcome);
    }
  }

  /**
   * Disables lazy loading of outcome data by the object.
   */
  public void dontLazyLoad()
  {
    _lazyLoad = false;
  }

  /**
   * @return timestamp of when the Outcome Definition was added to the objects Course.
   */
  public Calendar getDateAdded()
  {
    return _bbAttributes.getCalendar(FIELD_DATE_ADDED);
  }

  /**
   * @param dateAdded
   */
  public void setDateAdded(Calendar dateAdded)
  {
    _bbAttributes.setCalendar(FIELD_DATE_ADDED, dateAdded);
  }

  /**
   * Attribute keys in _bbAttributes. Java names and key strings differ in places, such as
   * FIELD_DUE_DATE = "date" and FIELD_ASI_DATA_ID = "asiObjectId".
   */
  private static final String FIELD_COURSE_ID = "courseId";
  private static final String FIELD_CATEGORY_ID = "categoryId";
  private static final String FIELD_SCALE_ID = "scaleId";
  private static final String FIELD_TITLE = "title";
  private static final String FIELD_DESCRIPTION = "description";
  private static final String FIELD_POSITION = "position";
  private static final String FIELD_DUE_DATE = "date";
  private static final String FIELD_LINK_ID = "linkId";
  private static final String FIELD_IS_VISIBLE = "isVisible";
  private static final String FIELD_POSSIBLE = "possible";
  private static final String FIELD_WEIGHT = "weight";
  private static final String FIELD_CALCULATION_TYPE = "calculationType";
  private static final String FIELD_IS_SCORABLE = "isScorable";
  private static final String FIELD_DATE_CREATED = "dateCreated";
  private static final String FIELD_DATE_MODIFIED = "dateModified";
  private static final String FIELD_DATE_ADDED = "dateAdded";
  private static final String FIELD_ASI_DATA_ID = "asiObjectId";
  private static final String FIELD_CONTENT_ID = "contentId";
  private static final String FIELD_HANDLER_URL = "handlerUrl";
  private static final String FIELD_ANALYSIS_URL = "analysisUrl";
  private static final String FIELD_HANDLER_HANDLE = "scoreProviderHandle";
  private static final String FIELD_IGNORE_UNSCORED_ATTEMPTS = "ignoreUnscoredAttempts";
  /**
   * Validate this Outcome Definition. Has one required field, title, which cannot be null or empty.
   *
   * @throws ValidationException
   */
  public void validate()
    throws ValidationException
  {
    super.validate();

    // Checks the localized title. For calculated types that title comes from a fixed key, not the
    // stored one.
    if (StringUtil.isEmpty(getTitle()))
    {
      throw new ValidationException("Title property is required.");
    }
  }
  
  /**
   * How a definition is computed. DEFAULT is NON_CALCULATED, and that is what the constructor
   * sets.
   */
  public static final class CalculationType extends BbEnum
  {
     // Not calculated
     public static final CalculationType NON_CALCULATED = new CalculationType ("NON_CALCULATED");
     
     // A simple total.  1+2+3 = 6
     public static final CalculationType TOTAL = new CalculationType("TOTAL");
     
     // A weighted total, giving some things more value than others.
     public static final CalculationType WEIGHTED_TOTAL = new CalculationType ("WEIGHTED_TOTAL");

     // The Default BbEnum for CalculationType
     public static final CalculationType DEFAULT = (CalculationType) defineDefault(NON_CALCULATED);

     public CalculationType (String fieldName)
     {
       super(fieldName);
     }
  }
}
