package blackboard.apis.assessment;

import blackboard.base.BbEnum;
import blackboard.base.FormattedText;
import blackboard.data.ValidationException;
import blackboard.data.gradebook.impl.IAttempt;
import blackboard.data.qti.asi.item.Item;
import blackboard.data.qti.asi.item.RenderChoice;
import blackboard.data.qti.asi.item.Response;
import blackboard.data.qti.asi.item.ResponseFlowBlock;
import blackboard.data.qti.asi.item.ResponseFlowStructure;
import blackboard.data.qti.asi.outcomes.Variables;
import blackboard.data.qti.common.DateTime;
import blackboard.data.qti.common.QtiDate;
import blackboard.data.qti.common.TypeLabel;
import blackboard.data.qti.results.AnswerOrderExtension;
import blackboard.data.qti.results.ExtensionItemResult;
import blackboard.data.qti.results.ExtensionResponseForm;
import blackboard.data.qti.results.FeedbackExtension;
import blackboard.data.qti.results.ItemResult;
import blackboard.data.qti.results.Outcomes;
import blackboard.data.qti.results.ResponseForm;
import blackboard.data.qti.results.ResponseValue;
import blackboard.data.qti.results.ResultObject;
import blackboard.data.qti.results.ResultObjects;
import blackboard.data.qti.results.Score;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.util.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Abstract wrapper for one attempt at one question. It keeps the question wrapper and the
 * ItemResult taken from the result object, and reads and writes scores, status and feedback
 * through that ItemResult.
 */
public abstract class QuestionAttemptWrapper extends AsiAttemptWrapper
{
  public static final Float POINTS_ZERO = new Float( 0.0f );
  public static final String POINTS_ZERO_STRING = "0";

  // fields ----------------------------------------------------------
  protected IAttempt.Status _status; // current status of this attempt
  protected QuestionWrapper _qw; // the QuestionWrapper pointing to the Question that this Attempt refers to
  protected ItemResult _itemResult; // the ItemResult associated with this wrapper

  // constructors ----------------------------------------------------
  protected QuestionAttemptWrapper( QuestionWrapper qw, ResultObject result )
  {
    super( qw, result );
    _qw = qw;
    // The cast requires the inverted result to be an ItemResult; any other result type fails here
    // with a ClassCastException.
    _itemResult = (ItemResult)ResultObjects.invert( result );
  }

  // methods ---------------------------------------------------------

  // loading methods
  protected static QuestionAttemptWrapper createQuestionAttemptWrapper( ResultObject result ) throws PersistenceException
  {
    // The question is loaded by the result's ASI object id, and the question wrapper then picks
    // the concrete attempt subclass.
    QuestionWrapper qw = QuestionWrapper.loadById( result.getAsiObjectId() );
    return qw.createAttempt( result );
  }

  protected static QuestionAttemptWrapper createQuestionAttemptWrapper( Item question, ResultObject result )
  {
    QuestionWrapper qw = QuestionWrapper.createWrapper( question );
    return qw.createAttempt( result );
  }

  // create attempt methods
  protected void initAttempt()
  {
    Item item = (Item)_qw.getAsiWrapper().getData();

    _itemResult.setAsiTitle( item.getTitle() ); // set the title of QuestionAttempt
    _itemResult.setPliridReference( item.getPlirid() );
    _itemResult.setPresented( ItemResult.Presented.YES );
    // The creation date is labelled with the "itemCreationTime" string from the "assessment"
    // bundle and stamped with the current time.
    _itemResult.addDate( createDate( BbServiceManager.getBundleManager().getBundle( "assessment" ).getString( "itemCreationTime" ), new Date() ) );

    // add responses
    ResponseFlowStructure[] rfs = item.getPresentation().getFlowBlock().getFlowStructures();
    // Responses must exist before the shuffle below runs, because the answer order is stored on
    // the response form of response 0. For a shuffling question, the attempt must also be a
    // ShufflingQuestionAttempt, or the cast in the shuffle step throws.
    addResultResponses( rfs );

    // create the outcomes
    _itemResult.setOutcomes( createOutcomes() );

    // shuffle the question
    if( _qw instanceof ShufflingQuestion && RenderChoice.Shuffle.YES.equals( ((ShufflingQuestion)_qw).getShuffleOption() ) )
    {
      ((ShufflingQuestionAttempt)this).shuffle();
    }
  }

  // Accessor Methods ------------------------------------------------

  public QuestionWrapper getQuestion()
  {
    return (QuestionWrapper)getAsiObjectWrapper();
  }

  // Get / Set Methods -----------------------------------------------

  public void addResultResponses( ResponseFlowStructure[] rfs )
  {
    // Nested flow blocks are walked depth first, so responses are added in presentation order.
    // Structures that are neither responses nor flow blocks are skipped.
    for( int i = 0; i < rfs.length; i++ )
    {
      if( rfs[i] instanceof Response )
      {
        Response asiResponse = (Response)rfs[i];

        // Create a QTI response from the wrapper
        blackboard.data.qti.results.Response response = createResponse( asiResponse );

        // Add to result item
        _itemResult.addResponse( response );
      }
      else if( rfs[i] instanceof ResponseFlowBlock )
      {
        addResultResponses( ((ResponseFlowBlock)rfs[i]).getFlowStructures() );
      }
    }
  }

  // the points this attempt earned
  public Float getPoints() throws NotGradedException
  {
    // A manual score overrides the automatic one. Returns null when neither score parses. Throws
    // for every status except COMPLETED.
    if( getStatus() != IAttempt.Status.COMPLETED )
    {
      throw new NotGradedException( BbServiceManager.getBundleManager().
          getBundle( "assessment" ).getString( "attemptNotYetGraded" ) );
    }

    // Check for manual grade first, then auto grade.
    Float manPoints = getManualPoints();
    if( manPoints != null )
      return manPoints;

    return getAutoPoints();
  }

  // the maximum number of points possible for this question
  public Float getPointsPossible()
  {
    try
    {
      // A missing score, a missing maximum, a null value or non-numeric text all give null. For
      // example, "2.5" gives 2.5f.
      return new Float(getOutcomes().getScore( "AUTOGRADE" ).getScoreMaximum().getValue());
    }
    catch (NullPointerException npe)
    {
      return null;
    }
    catch (NumberFormatException nfe)
    {
      return null;
    }
  }

  // set the maximum number of points possible for this question
  public void setPointsPossible(Float pointsPossible)
  {
    String pp = null;
    if (pointsPossible!=null) pp = pointsPossible.toString();
    // A null argument stores a null value. Unlike the getter, this throws NullPointerException
    // when there is no AUTOGRADE score or maximum. Float.toString writes 10f as "10.0".
    getOutcomes().getScore("AUTOGRADE").getScoreMaximum().setValue(pp);
  }

  // the automatic/system/imported number of points this attempt earned
  public Float getAutoPoints()
  {
    try
    {
      return new Float(getOutcomes().getScore("AUTOGRADE").getScoreValue().getValue());
    }
    catch (NullPointerException npe)
    {
      return null;
    }
    catch (NumberFormatException nfe)
    {
      return null;
    }
  }

  // the manual (by a user) number of points this attempt earned
  public Float getManualPoints()
  {
    try
    {
      // MANUALGRADE is created without a maximum, so only its value is read.
      return new Float(getOutcomes().getScore("MANUALGRADE").getScoreValue().getValue());
    }
    catch (NullPointerException npe)
    {
      return null;
    }
    catch (NumberFormatException nfe)
    {
      return null;
    }
  }

  // the automatic/system/imported number of points this attempt earned
  public void setAutoPoints(Float pointsEarned)
  {
    String pe = null;
    if (pointsEarned!=null) pe = pointsEarned.toString();
    getOutcomes().getScore("AUTOGRADE").getScoreValue().setValue(pe);
  }

  // the manual (by a user) number of points this attempt earned
  public void setManualPoints(Float manual)
  {
    String p = null;
    if (manual!=null) p = manual.toString();
    getOutcomes().getScore("MANUALGRADE").getScoreValue().setValue(p);
  }


  // the current Status of this Attempt
  public IAttempt.Status getStatus()
  {
    return getOutcomes().getStatus();
  }

  // set the current Status of this Attempt
  public void setStatus(IAttempt.Status status)
  {
    getOutcomes().setStatus(status);
  }

  // convenience method that returns whether this attempt earned all possible points
  public boolean isCorrect() throws PersistenceException, NotGradedException
  {
    // NotGradedException is unchecked, since isPartiallyCorrect and assertCompleted do not declare
    // it. This method prefers the automatic score over the manual one, which is the reverse of
    // getPoints and getCreditType.
    assertCompleted();

    Float totalScore = getPointsPossible();
    Float autoPoints = getAutoPoints();
    boolean surveyQuestion = _qw.isSurveyQuestion();
    float points;

    // Survey questions automatically get full credit
    if( surveyQuestion )
    {
      return true;
    }
    // Check for auto grade first, then manual grade.
    else if( autoPoints != null )
    {
      points = autoPoints.floatValue();
    }
    else
    {
      Float manPoints = getManualPoints();
      if( manPoints != null )
      {
        points = manPoints.floatValue();
      }
      else
      {
        return false;
      }
    }

    // A points-possible value is required once a score exists. A score above the maximum also
    // counts as correct. For example, auto 5.0 of 5.0 gives true and 4.5 of 5.0 gives false.
    return points >= totalScore.floatValue();
  }

  // convenience method that returns whether or not this attempt is partially correct.
  public boolean isPartiallyCorrect()
  {
    assertCompleted();

    Float autoPoints = getAutoPoints();
    boolean surveyQuestion = _qw.isSurveyQuestion();
    float points;

    // Survey questions automatically get full credit
    if( surveyQuestion )
    {
      return true;
    }
    // Check for auto grade first, then manual grade.
    else if( autoPoints != null )
    {
      points = autoPoints.floatValue();
    }
    else
    {
      Float manPoints = getManualPoints();
      if( manPoints != null )
      {
        points = manPoints.floatValue();
      }
      else
      {
        return false;
      }
    }

    // Any positive score counts, so a fully correct attempt is also partially correct.
    return points > 0.0f;
  }

  // convenience method that returns the CreditType for this attempt
  public CreditType getCreditType() throws PersistenceException, NotGradedException
  {
    // Manual points win over automatic ones. Survey questions get NO_CREDIT here, although
    // isCorrect reports them as correct.
    assertCompleted();

    Float totalScore = getPointsPossible();
    Float autoPoints = getAutoPoints();
    Float manPoints = getManualPoints();
    float points = 0.0f;
    boolean surveyQuestion = _qw.isSurveyQuestion();

    // Survey questions get no credit
    if( surveyQuestion )
    {
      return CreditType.NO_CREDIT;
    }

    // Check for manual grade first, then auto grade.
    if( manPoints != null )
    {
      points = manPoints.floatValue();
    }
    else if( autoPoints != null )
    {
      points = autoPoints.floatValue();
    }

    // With no score, points stay 0. When points possible is 0, this gives FULL_CREDIT because 0 >=
    // 0; otherwise it gives NO_CREDIT.
    if( points >= totalScore.floatValue() )
    {
      return CreditType.FULL_CREDIT;
    }

    if( points > 0.0f )
    {
      return CreditType.PARTIAL_CREDIT;
    }

    return CreditType.NO_CREDIT;
  }

  // convenience method that returns a list with 0 or 1 QuestionFeedback that give feedback for this attempt
  public java.util.List getFeedback() throws PersistenceException, NotGradedException
  {
    List lst = new ArrayList();

    // get the correct feedback if correct and incorrect feedback otherwise
    QuestionFeedback fdbck = null;
    // The choice follows isCorrect, so survey questions always get the correct feedback. An
    // attempt that is not completed throws before any feedback is read.
    if( isCorrect() )
    {
      fdbck = ((QuestionWrapper)_asiOW).getCorrectFeedback();
    }
    else
    {
      fdbck = ((QuestionWrapper)_asiOW).getIncorrectFeedback();
    }

    if( fdbck != null )
    {
      lst.add( fdbck );
    }

    return lst;
  }

  // return the manual feedback associated with this attempt or null if no feedback
  public FormattedText getManualFeedback() throws NotGradedException
  {
    if( getStatus() != IAttempt.Status.COMPLETED )
    {
      throw new NotGradedException();
    }

    // Manual feedback lives only in element 0 of the item result's extension, which must be a
    // FeedbackExtension.
    ExtensionItemResult exir = _itemResult.getExtension();

    if( exir == null || exir.getElementCount() == 0 )
    {
      return null;
    }

    return ((FeedbackExtension)exir.getElement( 0 )).getFormattedText();
  }

  // set the manual feedback for this attempt; empty feedback is ignored
  public void setManualFeedback( FormattedText fdbck )
  {
    // Null or empty text changes nothing, so stored feedback is never cleared through this method.
    if( fdbck != null && StringUtil.notEmpty( fdbck.getText() ) )
    {
      ExtensionItemResult exir = _itemResult.getExtension();

      if( exir == null )
      {
        _itemResult.setExtension( exir = new ExtensionItemResult() );
      }

      if( exir.getElementCount() == 0 )
      {
        exir.addElement( new FeedbackExtension() );
      }

      ((FeedbackExtension)exir.getElement( 0 )).setFormattedText( fdbck );
    }
  }

  // return the ItemResult's Outcomes
  public Outcomes getOutcomes()
  {
    return _itemResult.getOutcomes();
  }

  // create a new Outcomes
  public Outcomes createOutcomes()
  {
    // This also attaches the new outcomes to the item result and replaces any existing ones, so
    // calling it on a graded attempt drops its scores and status. Only AUTOGRADE gets a maximum.
    Outcomes out = new Outcomes();
    Score autograde = new Score( "AUTOGRADE", Variables.VariableType.DECIMAL );
    autograde.setScoreMaximum( new Score.ScoreMaximum() );
    out.putScore( autograde );
    out.putScore( new Score( "MANUALGRADE", Variables.VariableType.DECIMAL ) );
    _itemResult.setOutcomes( out );
    return out;
  }


  // create a new ResponseValue
  public ResponseValue createResponseValue( Integer givenAnswerIndex )
  {
    // The index is stored as decimal text. A null index throws NullPointerException.
    ResponseValue rv = new ResponseValue( givenAnswerIndex.toString() );

    return rv;
  }

  // create a new ResponseForm
  public ResponseForm createResponseForm( Response asiResponse )
  {
    ResponseForm form = new ResponseForm();

    form.setCardinality( asiResponse.getCardinality() );
    form.setResponseType( asiResponse.getResponseType() );
    form.setTiming( asiResponse.getTiming() );
    form.setRenderType( asiResponse.getRendering().getRenderType() );

    // Shuffling questions get an empty AnswerOrderExtension on every form. The order itself is
    // filled in later by shuffle or setOrder.
    if( _qw instanceof ShufflingQuestion && RenderChoice.Shuffle.YES.equals( ((ShufflingQuestion)_qw).getShuffleOption() ) )
    {
      ExtensionResponseForm extensionResponseForm = new ExtensionResponseForm();
      extensionResponseForm.addElement( new AnswerOrderExtension() );
      form.setExtension( extensionResponseForm );
    }

    return form;
  }

  // create a new Response
  public blackboard.data.qti.results.Response createResponse( Response asiResponse )
  {
    return createResponse( asiResponse, null );
  }

  // create a new Response with ResponseValues constructed from responseValues
  public blackboard.data.qti.results.Response createResponse( Response asiResponse, List responseValues )
  {
    blackboard.data.qti.results.Response qtiResponse = new blackboard.data.qti.results.Response();

    qtiResponse.setPliridReference( asiResponse.getIdent() );
    qtiResponse.setResponseForm( createResponseForm( asiResponse ) );

    // A null list adds no values. Each element must be a String.
    if ( null != responseValues )
    {
      Iterator iterator = responseValues.iterator(  );

      while ( iterator.hasNext(  ) )
      {
        ResponseValue qtiResponseValue = new ResponseValue( (String)iterator.next() );
        qtiResponse.addResponseValue( qtiResponseValue );
      }
    }

    return qtiResponse;
  }

  public QtiDate createDate( String typeLabel, Date date )
  {
    QtiDate qtiDate = new QtiDate();
    qtiDate.setTypeLabel( new TypeLabel( typeLabel ) );
    qtiDate.setDateTime( new DateTime( date ) );
    return qtiDate;
  }

  // put a wrapper for this attempt on the list
  public void addQuestionAttemptsToList( java.util.List vector )
  {
    vector.add( this );
  }

  // get an AsiAttemptWrapper by its result id
  public AsiAttemptWrapper getContainedAttemptById( String id )
  {
    // Matches on the external form of this attempt's id. Any other id gives null.
    if( getId().toExternalString().equals( id ) )
    {
      return this;
    }
    else
    {
      return null;
    }
  }

  public String getAnswerAsString() throws IllegalAccessException
  {
    // Always throws here, naming the runtime class.
    throw new IllegalAccessException( new StringBuffer().append( this.getClass().getName() ).
        append( ".getAnswerAsString()" ).toString() );
  }

  /**
   * Requires a question whose shuffle option is YES; otherwise there is no order extension. Builds
   * a random permutation of 0..size-1. For example, size 3 could give [2,0,1].
   */
  protected void shuffle( int size )
  {
    // create our order
    List numbers = new ArrayList( size );
    for( int i = 0; i < size; i++ )
    {
      numbers.add( new Integer( i ) );
    }

    Collections.shuffle( numbers );

    int[] order = new int[size];

    for( int i = 0; i < size; i++ )
    {
      order[i] = ((Integer) numbers.get( i )).intValue();
    }
    getAnswerOrderExtension().setOrder( order );
    ((ShufflingQuestionAttempt) this).setOrder( order );
  }

  // stores the order that the options were presented to the user
  protected void setOrder( int size )
  {
    // A stored order that is missing or has the wrong length is replaced by the identity order
    // [0,1,...,size-1].
    if( !RenderChoice.Shuffle.YES.equals( ((ShufflingQuestion)_qw).getShuffleOption() ) )
      return;

    AnswerOrderExtension aoe = getAnswerOrderExtension();

    int[] order = aoe.getOrder();
    // we don't have an order so... the user was presented things in the order they were created in
    if( order == null || order.length != size )
    {
      order = new int[size];
      for( int i = 0; i < size; i++ )
      {
        order[i] = i;
      }
      aoe.setOrder( order );
    }
    ((ShufflingQuestionAttempt)this).setOrder( order );
    // Builds the inverse permutation. For example, order [2,0,1] gives lookup [1,2,0]. Each value
    // in the order must be below size.
    int[] lookupOrder = new int[size];
    for( int i = 0; i < size; i++ )
    {
      lookupOrder[order[i]] = i;
    }
    ((ShufflingQuestionAttempt)this).setLookupOrder( lookupOrder );
  }


  protected void persistChildren( Connection conn, boolean cascadeAll ) throws PersistenceException, ValidationException
  {
    //nothing to persist below this level
  }

  /**
   * Only for ShufflingQuestion wrappers. The order is kept on response 0's form alone, and the
   * extension and its element are created on first use.
   */
  private AnswerOrderExtension getAnswerOrderExtension()
  {
    // no order to get
    if( !RenderChoice.Shuffle.YES.equals( ((ShufflingQuestion)_qw).getShuffleOption() ) )
    {
      return null;
    }

    // question may be shuffled
    ResponseForm rf = _itemResult.getResponse( 0 ).getResponseForm();
    ExtensionResponseForm exrf = rf.getExtension();
    if( exrf == null )
    {
      rf.setExtension( exrf = new ExtensionResponseForm() );
    }

    if( exrf.getElementCount() == 0 )
    {
      exrf.addElement( new AnswerOrderExtension() );
    }

    return (AnswerOrderExtension)exrf.getElement( 0 );
  }

  private void assertCompleted()
  {
    // Any status other than COMPLETED throws the unchecked NotGradedException with the bundled
    // message.
    if( getStatus() != IAttempt.Status.COMPLETED )
      throw new NotGradedException( BbServiceManager.getBundleManager().
          getBundle( "assessment" ).getString( "attemptNotYetGraded" ) );
  }

  protected blackboard.data.qti.results.Response getResponse( String pliridRef )
  {
    // Returns the first response whose reference matches. No match throws
    // IllegalArgumentException.
    blackboard.data.qti.results.Response[] responses = _itemResult.getResponses();

    for( int i = 0; i < responses.length; i++ )
    {
      if( pliridRef.equals( responses[i].getPliridReference() ) )
      {
        return responses[i];
      }
    }

    throw new IllegalArgumentException();
  }

  // Inner Classes ---------------------------------------------------
  static Class creditTypeClass;

  /**
   * Credit levels for an attempt. DEFAULT is NO_CREDIT.
   */
  public static final class CreditType extends BbEnum
  {
    public static final CreditType FULL_CREDIT = new CreditType( "FULL_CREDIT" );
    public static final CreditType PARTIAL_CREDIT = new CreditType( "PARTIAL_CREDIT" );
    public static final CreditType NO_CREDIT = new CreditType( "NO_CREDIT" );
    public static final CreditType DEFAULT = (CreditType)defineDefault( NO_CREDIT );

    private CreditType( String enumField )
    {
      super( enumField );
    }

    public static CreditType[] getValues()
    {
      // The enum class is looked up by name on first use and cached in creditTypeClass.
      return (CreditType[])BbEnum.getValues( (creditTypeClass == null) ? (creditTypeClass = loadClass( "blackboard.apis.assessment.QuestionAttemptWrapper$CreditType" )) : creditTypeClass );
    }

    public static CreditType fromExternalString( String extString ) throws IllegalArgumentException
    {
      return (CreditType)BbEnum.fromExternalString( extString, (creditTypeClass == null) ? (creditTypeClass = loadClass( "blackboard.apis.assessment.QuestionAttemptWrapper$CreditType" )) : creditTypeClass );
    }
  }

  // loads a class by name, turning a missing class into a NoClassDefFoundError
  static Class loadClass( String c )
  {
    try
    {
      // A missing class is rethrown as NoClassDefFoundError, so callers need not handle a checked
      // exception.
      return Class.forName( c );
    }
    catch (ClassNotFoundException ex)
    {
      throw new NoClassDefFoundError( ex.getMessage() );
    }
  }

}
