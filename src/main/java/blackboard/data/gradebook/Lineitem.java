package blackboard.data.gradebook;

import blackboard.base.BbList;
import blackboard.data.Available;
import blackboard.data.BbObject;
import blackboard.data.ValidationException;
import blackboard.data.ValidationWarning;
import blackboard.data.gradebook.impl.Outcome;
import blackboard.data.gradebook.impl.OutcomeDefinition;
import blackboard.data.gradebook.impl.OutcomeDefinitionCategory;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.gradebook.impl.OutcomeDefinitionCategoryDbLoader;
import blackboard.persist.gradebook.impl.OutcomeDefinitionCategoryDbPersister;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;

import java.util.Calendar;

/**
 * Lineitem object represents both a column in a grade book and a column in a row of a grade book.
 * The column in the grade book is represented by the name of the item, the type, the column order,
 * the availability, the points possible, and the percentage weight for the score in the gradebook.
 * The gradebook row is represented by a BbList of scores for the item and each student.
 */

public class Lineitem extends BbObject implements Available
{

  /**
   * this object is backed by a OutcomeDefinition object
   */
  private OutcomeDefinition _outcomeDefinition = null;

  /**
   * the bundle manager
   */
  private static BundleManager _bundleManager = (BundleManager)BbServiceManager.safeLookupService( BundleManager.class );

  /**
   * the data type
   */
  public static final DataType LINEITEM_DATA_TYPE = new DataType(
      Lineitem.class );

  /**
   * The assessment location represents where an assessment comes from - either from an external
   * system or internal system to Blackboard - or it represents that there is no backing
   * assessment associated at all.
   */
  static final public class AssessmentLocation
  {
    /**
     * An external assessment, identified by a link ID.
     */
    public static final AssessmentLocation EXTERNAL = new AssessmentLocation();

    /**
     * An internal assessment, identified by an ASI data ID.
     */
    public static final AssessmentLocation INTERNAL = new AssessmentLocation();

    /**
     * Represents the fact that no assessment is associated with this grade item.
     */
    public static final AssessmentLocation UNSET = new AssessmentLocation();

    /**
     * The private constructor makes EXTERNAL, INTERNAL and UNSET the only instances, so locations
     * can be compared with ==.
     */
    private AssessmentLocation()
    {
    }
  }

  /**
   * A Lineitem built with the no-argument constructor starts with no associated assessment.
   */
  private AssessmentLocation _assessmentLocation = AssessmentLocation.UNSET;

  /**
   * Create an unset instance backed by a new OutcomeDefinition.
   */
  public Lineitem()
  {
    super();
    // Every Lineitem has a backing OutcomeDefinition, and almost every accessor delegates to it.
    _outcomeDefinition = new OutcomeDefinition();
  }

  /**
   * The ID comes from the backing definition, not from a field of this object.
   */
  public Id getId()
  {
    return _outcomeDefinition.getId();
  }

  /**
   * Create a Lineitem based on an existing OutcomeDefinition. The assessment location is derived
   * from the definition's ASI data ID and link ID.
   * 
   * @param outcomeDefinition
   */
  public Lineitem(OutcomeDefinition outcomeDefinition)
  {
    super();
    // The given definition itself is kept, not a copy, so changes made through this Lineitem are
    // seen by other holders of that definition.
    _outcomeDefinition = outcomeDefinition;

    // The ASI data ID takes precedence. A link ID counts only when no ASI data ID is present, and
    // with neither the location is UNSET. For example, if both IDs are set the location is
    // INTERNAL.
    if ( _outcomeDefinition.getAsiDataId() != null )
      setAssessmentLocation( AssessmentLocation.INTERNAL );
    else if ( ( _outcomeDefinition.getLinkId() != null )
        && ( _outcomeDefinition.getAsiDataId() == null ) )
      setAssessmentLocation( AssessmentLocation.EXTERNAL );
    else
      setAssessmentLocation( AssessmentLocation.UNSET );
  }

  /**
   * @return OutcomeDefinition
   */
  public OutcomeDefinition getOutcomeDefinition()
  {
    return _outcomeDefinition;
  }

  //
  // Accessors
  //
  /**
   * Gets the course for the Lineitem.
   * 
   * @return The course containing the course ID for this Lineitem.
   */
  public Id getCourseId()
  {
    return _outcomeDefinition.getCourseId();
  }

  /**
   * Sets the course for the Lineitem.
   * 
   * @param id
   *          The course containing the course ID for this Lineitem.
   */
  public void setCourseId( Id id )
  {
    _outcomeDefinition.setCourseId( id );
  }

  /**
   * Gets the assessment ID for the Lineitem. For an external assessment this is the link ID, for
   * an internal assessment the external string form of the ASI data ID.
   * 
   * @return The assessment ID, or null if no assessment is associated.
   */
  public Object getAssessmentId()
  {
    // The location is re-derived from the backing definition through getAssessmentLocation. An
    // INTERNAL item returns a String, built by toExternalString, not an Id.
    AssessmentLocation location = getAssessmentLocation();
    if ( location == AssessmentLocation.EXTERNAL )
      return _outcomeDefinition.getLinkId();
    else if ( location == AssessmentLocation.INTERNAL && _outcomeDefinition.getAsiDataId().isSet() )
      return _outcomeDefinition.getAsiDataId().toExternalString();
    // An UNSET location, or the unset ASI data ID of a new definition, yields null.
    return null;
  }

  /**
   * Sets the assessment ID and the assessment location for the Lineitem. An EXTERNAL location
   * requires a String ID, an INTERNAL location an {@link Id}. For any other combination the
   * assessment data is cleared, the location is set to {@link AssessmentLocation#UNSET} and an
   * IllegalArgumentException is thrown.
   * 
   * @param id
   *          The ID describing the assessment inherent in the Lineitem.
   * @param location
   *          The location of the assessment. Valid values are EXTERNAL and INTERNAL.
   */
  public void setAssessmentId( Object id, AssessmentLocation location )
  {
    // A null id always falls to the last branch, because instanceof is false for null. The
    // assessment is therefore cleared first, and then the exception is thrown.
    if ( location == AssessmentLocation.EXTERNAL && ( id instanceof String ) )  
      setExternalAssessmentId( (String)id );
    else if ( location == AssessmentLocation.INTERNAL && ( id instanceof Id ) )
      setInternalAssessmentId( (Id)id );
    else
    {
      clearAssessmentId();
      throw new IllegalArgumentException(
          "The ID passed in does not conform to the standard "
              + "required for the assessment location supplied." );
    }
  }

  /**
   * Sets the Lineitem assessment to an internal Blackboard assessment using the supplied Id.
   * 
   * @param id
   *          The ID of the internal assessment to associate with this Lineitem.
   */
  protected void setInternalAssessmentId( Id id )
  {
    // The link ID is cleared before the ASI data ID is set, so these setters never leave both IDs
    // set. That keeps the ID-based derivation in getAssessmentLocation in step with the stored
    // location.
    _outcomeDefinition.setLinkId( null );
    _outcomeDefinition.setAsiDataId( id );
    setAssessmentLocation( AssessmentLocation.INTERNAL );
  }

  /**
   * Sets the Lineitem assessment to an external assessment using the supplied ID.
   * 
   * @param id
   *          The ID of the external assessment to associate with this Lineitem.
   */
  protected void setExternalAssessmentId( String id )
  {
    // The ASI data ID is cleared here. Otherwise getAssessmentLocation would still report
    // INTERNAL, because the ASI data ID takes precedence.
    _outcomeDefinition.setLinkId( id );
    _outcomeDefinition.setAsiDataId( null );
    setAssessmentLocation( AssessmentLocation.EXTERNAL );
  }

  /**
   * Sets the Lineitem to have no associated assessment.
   */
  protected void clearAssessmentId()
  {
    // Both IDs are cleared, so getAssessmentLocation derives UNSET as well.
    _outcomeDefinition.setAsiDataId( null );
    _outcomeDefinition.setLinkId( null );
    setAssessmentLocation( AssessmentLocation.UNSET );
  }

  /**
   * Gets the location of the assessment. Valid values are given by the enum
   * {@link AssessmentLocation}.
   * 
   * @return The location of the assessment (against which the Lineitem is evaluated). Any value of
   *         {@link AssessmentLocation} is possible.
   * 
   */
  public AssessmentLocation getAssessmentLocation()
  {
    // The location is recomputed from the backing definition on each call and the field is
    // overwritten. This picks up IDs that were changed directly on the OutcomeDefinition.
    if ( _outcomeDefinition.getAsiDataId() != null )
      setAssessmentLocation( AssessmentLocation.INTERNAL );
    else if ( _outcomeDefinition.getLinkId() != null )
      setAssessmentLocation( AssessmentLocation.EXTERNAL );
    else
      setAssessmentLocation( AssessmentLocation.UNSET );

    return _assessmentLocation;
  }

  /**
   * Sets the location of the assessment. Valid values are given by class {@link AssessmentLocation}.
   * 
   * @param assessmentLocation
   *          The type of assessment with which the Lineitem is associated.
   */
  public void setAssessmentLocation( AssessmentLocation assessmentLocation )
  {
    // Only the field changes here, not the definition's IDs. The next call to
    // getAssessmentLocation replaces this value with one derived from those IDs.
    _assessmentLocation = assessmentLocation;
  }

  /**
   * Gets the name for the Lineitem. The name represents the Lineitem column name in the grade book
   * and also the score name in a row.
   * 
   * @return The Lineitem name.
   */
  public String getName()
  {
    return _outcomeDefinition.getTitle();
  }

  /**
   * Sets the name for the Lineitem. The name represents the Lineitem column name in the grade book
   * and also the score name in a row.
   * 
   * @param strName
   *          The Lineitem name.
   */
  public void setName( String strName )
  {
    _outcomeDefinition.setTitle( strName );
  }

  /**
   * Gets the Lineitem type defined for the Lineitem. The Lineitem type is used to categorize types
   * of Lineitems in the grade book, such as "Homework," "Tests," and others.
   * 
   * @return The Lineitem type.
   */
  public String getType()
  {
    return _outcomeDefinition.getCategory().getTitle();
  }

  /**
   * Sets the Lineitem type defined for the Lineitem. The Lineitem type is used to categorize types
   * of Lineitems in the grade book, such as "Homework," "Tests," and others.
   * 
   * @param strType
   *          The Lineitem type.
   */
  public void setType( String strType ) throws IllegalArgumentException
  {
    try
    {
      // The category is looked up by this item's course ID, so the course ID should be set before
      // the type.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();

      OutcomeDefinitionCategory category = null;

      try
      {
        OutcomeDefinitionCategoryDbLoader odcLoader = (OutcomeDefinitionCategoryDbLoader)pm.getLoader( "OutcomeDefinitionCategoryDbLoader" );
        // An existing category with the same title in the same course is reused rather than
        // duplicated.
        category = odcLoader.loadByCourseIdAndTitle( getCourseId(), strType );
      }
      catch ( KeyNotFoundException knfe )
      {
        //Category was not found, so persist a new one first
        category = new OutcomeDefinitionCategory( strType );
        // A category that was not found is created as user-defined for this course. It is
        // persisted before its ID is used, so the ID exists when the definition refers to it.
        category.setUserDefined( true );
        category.setCourseId( getCourseId() );
        OutcomeDefinitionCategoryDbPersister odcPersister = (OutcomeDefinitionCategoryDbPersister)pm.getPersister( "OutcomeDefinitionCategoryDbPersister" );
        odcPersister.persist( category );
      }

      // Only the category ID is stored on the definition. The type name itself is kept in the
      // category.
      _outcomeDefinition.setCategoryId( category.getId() );
    }
    catch ( ValidationException ve )
    {
      throw new IllegalArgumentException( "Unable to set the Lineitem type: " + strType, ve );
    }
    catch ( KeyNotFoundException knfe )
    {
      throw new IllegalArgumentException( "Unable to set the Lineitem type: " + strType, knfe );
    }
    catch ( PersistenceException pe )
    {
      throw new IllegalArgumentException( "Unable to set the Lineitem type: " + strType, pe );
    }
  }

  /**
   * Gets the availability for the Lineitem. YES means that the Lineitem is available to users and
   * shows up in the grade book. NO means that the Lineitem is not available to users and does not
   * show up in the grade book.
   * 
   * @return The availability of Lineitem. YES means the Lineitem is available in the grade book. NO
   *         means the Lineitem is not available in the grade book.
   */
  public boolean getIsAvailable()
  {
    // Availability is stored as the definition's visible flag.
    return _outcomeDefinition.isVisible();
  }

  /**
   * Sets the availability for the Lineitem. A value of YES means that the Lineitem is available to
   * users and shows up in the grade book. A value of NO means that the Lineitem is not available to
   * users and does not show up in the grade book.
   * 
   * @param bIsAvailable
   *          The availability of Lineitem. A value of TRUE makes the Lineitem available in the grade
   *          book. A value of FALSE makes the Lineitem not available in the grade book.
   */
  public void setIsAvailable( boolean bIsAvailable )
  {
    _outcomeDefinition.setVisible( bIsAvailable );
  }

  /**
   * Gets the column order for the Lineitem. The column order is used when displaying columns for
   * Lineitems in the grade book. Columns are ordered left to right; lowest to highest.
   * 
   * @return column order index: 0 to N
   */
  public int getColumnOrder()
  {
    // The column order is stored as the definition's position.
    return _outcomeDefinition.getPosition();
  }

  /**
   * Sets the column order for the Lineitem. The column order is used when displaying columns for
   * Lineitems in the grade book. Columns are ordered left to right; lowest to highest.
   * 
   * @param iColumnOrder
   *          index: 0 to N
   */
  public void setColumnOrder( int iColumnOrder )
  {
    _outcomeDefinition.setPosition( iColumnOrder );
  }

  /**
   * Gets the possible value for the Lineitem. The possible is used in the grade book to determine
   * if the student's score is over the maximum.
   * 
   * @return The possible value for the Lineitem.
   */
  public float getPointsPossible()
  {
    return _outcomeDefinition.getPossible();
  }

  /**
   * Sets the possible value for the Lineitem. The possible is used in the grade book to determine
   * if the student's score is over the maximum.
   * 
   * @param fPointsPossible
   *          The possible value for the Lineitem.
   */
  public void setPointsPossible( float fPointsPossible )
  {
    _outcomeDefinition.setPossible( fPointsPossible );
  }

  /**
   * Gets the weight for the Lineitem. The weight is used in the grade book to determine the final
   * score calculation. It is used to weight percentages.
   * 
   * @return The weight for the Lineitem.
   */
  public float getWeight()
  {
    return _outcomeDefinition.getWeight();
  }

  /**
   * Sets the weight for the Lineitem. The weight is used in the grade book to determine the final
   * score calculation. It is used to weight percentages.
   * 
   * @param fWeight
   *          The weight for the Lineitem.
   */
  public void setWeight( float fWeight )
  {
    _outcomeDefinition.setWeight( fWeight );
  }

  /**
   * Gets the attempt view handler servlet. Obtain the URL of the view handler servlet.
   * 
   * @return The attempt view handler servlet.
   */
  public String getAttemptHandlerUrl()
  {
    return _outcomeDefinition.getHandlerUrl();
  }

  /**
   * Sets the URL of the attempt view handler servlet.
   * 
   * @param attemptHandlerUrl
   *          The handler url.
   */
  public void setAttemptHandlerUrl( String attemptHandlerUrl )
  {
    _outcomeDefinition.setHandlerUrl( attemptHandlerUrl );
  }

  /**
   * Gets the attempt analysis handler servlet. Obtain the URL of the analysis handler servlet.
   * 
   * @return The attempt analysis handler servlet.
   */
  public String getAnalysisHandlerUrl()
  {
    return _outcomeDefinition.getAnalysisUrl();
  }

  /**
   * Sets the URL of the attempt analysis handler servlet.
   * 
   * @param analysisHandlerUrl
   *          The analysis handler url.
   */
  public void setAnalysisHandlerUrl( String analysisHandlerUrl )
  {
    _outcomeDefinition.setAnalysisUrl( analysisHandlerUrl );
  }

  /**
   * Gets the date added for the Lineitem.
   * 
   * @return The date the Lineitem was added.
   */
  public Calendar getDateAdded()
  {
    return _outcomeDefinition.getDateAdded();
  }

  /**
   * Sets the date added for the Lineitem to the current time.
   */
  public void setDateAdded()
  {
    // Calendar.getInstance() gives the current time in the default time zone and locale.
    _outcomeDefinition.setDateAdded( Calendar.getInstance() );
  }

  /**
   * Sets the date added for the Lineitem.
   * 
   * @param cDateAdded
   *          The date to set the date added to.
   */
  public void setDateAdded( Calendar cDateAdded )
  {
    _outcomeDefinition.setDateAdded( cDateAdded );
  }

  /**
   * Gets the date changed for the Lineitem. This value represents the date the Lineitem was last
   * edited.
   * 
   * @return The date the Lineitem was modified.
   */
  public Calendar getDateChanged()
  {
    return _outcomeDefinition.getDateModified();
  }

  /**
   * Sets the date changed for the Lineitem to the current time.
   */
  public void setDateChanged()
  {
    // Calendar.getInstance() gives the current time in the default time zone and locale.
    _outcomeDefinition.setDateModified( Calendar.getInstance() );
  }

  /**
   * Sets the date changed for the Lineitem.
   * 
   * @param cDateChanged
   *          The date to set the date changed to.
   */
  public void setDateChanged( Calendar cDateChanged )
  {
    _outcomeDefinition.setDateModified( cDateChanged );
  }

  /**
   * Gets the scores for the Lineitem. The scores represent an entire row in the grade book.
   * 
   * @return A new BbList with a Score wrapping each outcome of the backing OutcomeDefinition.
   */
  @SuppressWarnings("unchecked")
  public BbList getScores()
  {
    // A new list is built on each call, so adding to it or removing from it does not change the
    // definition. Use setScores for changes.
    BbList list = new BbList();

    // There is one Score per outcome, in the order the definition returns them.
    Outcome[] outcomeList = _outcomeDefinition.getOutcomes();
    for ( int y = 0; y < outcomeList.length; y++ ) {
      list.add( new Score( outcomeList[y] ) );
    }

    return list;
  }

  /**
   * Sets the scores for the Lineitem. The scores represent an entire row in the grade book. Each
   * score is assigned this Lineitem's ID and its outcome is stored in the backing
   * OutcomeDefinition.
   * 
   * @param scores
   *          A list of Scores for the Lineitem. Must not be null.
   */
  public void setScores( BbList scores )
  {
    if ( scores == null )
      throw new IllegalArgumentException(
          "null not allowed for input scores list" );
    Object first = scores.isEmpty() ? null : scores.get( 0 );
    Score score;
    if ( first != null && !( first instanceof Score ) )
      throw new IllegalArgumentException(
          "Expected list of blackboard.data.gradebook.Score objects" );

    // The collected outcomes replace the definition's whole set of outcomes rather than being
    // merged into it.
    BbList outcomeList = new BbList();

    for ( int x = 0; x < scores.size(); x++ ) {
      score = ( (Score)scores.get( x ) );
      // Null entries are skipped. For example, a list [s1, null, s2] stores two outcomes.
      if ( score != null )
      {
        // Each score is given this Lineitem's ID before its outcome is collected.
        score.setLineitemId( this.getId() );        
        outcomeList.add( score.getOutcome() );
      }
    }

    _outcomeDefinition.setOutcomes( outcomeList );
  }

  /**
   * Gets the data type.
   * 
   * @return The data type.
   */
  public DataType getDataType()
  {
    return LINEITEM_DATA_TYPE;
  }

  //
  // Overrides
  //
  /**
   * String representation of the object.
   * 
   * @return A string representing the object.
   */
  public String toString()
  {
    StringBuffer strMessage = new StringBuffer( super.toString() );

    System.getProperty( "line.separator" );

    return strMessage.toString();
  }

  /**
   * Validates the Lineitem. If the currently defined elements in the Lineitem are not valid, a
   * ValidationException is thrown. The exception contains a warning for each failed check.
   * 
   * @throws ValidationException
   *           if the Lineitem parameters are not filled in as required.
   */
  public void validate() throws ValidationException
  {
    // All checks run before anything is thrown, so one exception can carry the course, name and
    // type warnings together.
    ValidationException ve = new ValidationException();
    // The messages come from the "gradebook" bundle, which is fetched on every call.
    BbResourceBundle bundle = _bundleManager.getBundle( "gradebook" );

    //check for course id
    if ( !this.getCourseId().isSet() )
    {
      // The course ID is tested with isSet() because an unset course ID is Id.UNSET_ID, not null.
      ValidationWarning vw = new ValidationWarning(
          bundle.getString( "Outcome.Score.validationWarning" ),
          bundle.getString( "lineItem.course.validation" ) );
      ve.addWarning( vw );
    }

    //check for name
    if ( this.getName() == null )
    {
      ValidationWarning vw = new ValidationWarning(
          bundle.getString( "Outcome.Score.validationWarning" ),
          bundle.getString( "lineItem.name.validation" ) );
      ve.addWarning( vw );
    }

    //check for type
    if ( this.getType() == null )
    {
      ValidationWarning vw = new ValidationWarning(
          bundle.getString( "Outcome.Score.validationWarning" ),
          bundle.getString( "lineItem.type.validation" ) );
      ve.addWarning( vw );
    }

    //throw the exception (if it has warnings)
    if ( ve.getWarnings().size() > 0 )
      throw ve;
  }

}
