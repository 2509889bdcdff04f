package blackboard.apis.assessment;

import blackboard.base.FormattedText;
import blackboard.data.ValidationException;
import blackboard.data.ValidationWarning;
import blackboard.data.category.Category;
import blackboard.data.course.Course;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.asi.AsiObject;
import blackboard.data.qti.asi.AsiObjects;
import blackboard.data.qti.asi.item.Item;
import blackboard.data.qti.asi.item.ItemMetadata;
import blackboard.data.qti.asi.item.Presentation;
import blackboard.data.qti.asi.item.Response;
import blackboard.data.qti.asi.item.ResponseFlowBlock;
import blackboard.data.qti.asi.item.ResponseFlowStructure;
import blackboard.data.qti.asi.outcomes.ConditionVariable;
import blackboard.data.qti.asi.outcomes.DeclareVariable;
import blackboard.data.qti.asi.outcomes.DisplayFeedback;
import blackboard.data.qti.asi.outcomes.Outcomes;
import blackboard.data.qti.asi.outcomes.ResponseCondition;
import blackboard.data.qti.asi.outcomes.ResponseProcessing;
import blackboard.data.qti.asi.outcomes.SetVariable;
import blackboard.data.qti.asi.outcomes.Variables;
import blackboard.data.qti.asi.outcomes.conditions.Condition;
import blackboard.data.qti.asi.outcomes.conditions.OtherCondition;
import blackboard.data.qti.asi.outcomes.conditions.VarEqualCondition;
import blackboard.data.qti.results.ItemResult;
import blackboard.data.qti.results.ResultObject;
import blackboard.data.qti.results.ResultObjects;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.category.CategoryDbLoader;
import blackboard.persist.category.CategoryDbPersister;
import blackboard.persist.course.CourseDbLoader;
import blackboard.persist.qti.asi.AsiObjectDbLoader;
import blackboard.persist.qti.asi.AsiObjectDbPersister;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManager;
import blackboard.platform.context.UnsetContextException;
import blackboard.platform.filesystem.FileSystemException;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.LocalizationUtil;
import blackboard.util.GradeFormat;
import blackboard.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A <code>QuestionWrapper</code> is an abstraction for a question found in a
 * {@link blackboard.apis.assessment.SectionWrapper} object. This particular
 * class is intended to be abstract; there are concrete subclasses for each
 * type of question.
 *
 * @see         SectionWrapper
 * @see         AssessmentWrapper
 *
 * @see         <a href="http://www.imsproject.org/question/qtiv1p2/imsqti_asi_bindv1p2.html#1461507">the QTIv1 <code>item</code> element</a>
 * @see         <a href="http://www.imsproject.org/question/qtiv1p2/imsqti_asi_bindv1p2.html#1461542">the QTIv1 <code>item_metadata</code> element</a>
 * @see         <a href="http://www.imsproject.org/question/qtiv1p2/imsqti_asi_bindv1p2.html#1461854">the QTIv1 <code>presentation</code> element</a>
 * @see         <a href="http://www.imsproject.org/question/qtiv1p2/imsqti_asi_bindv1p2.html#1461880">the QTIv1 <code>presentation_material</code> element</a>
 * @see         <a href="http://www.imsproject.org/question/qtiv1p2/imsqti_asi_bindv1p2.html#1461589">the QTIv1 <code>response_lid</code> element</a>
 * @see         <a href="http://www.imsproject.org/question/qtiv1p2/imsqti_asi_bindv1p2.html#1477886">the QTIv1 <code>render_choice</code> element</a>
 * @see         <a href="http://www.imsproject.org/question/qtiv1p2/imsqti_asi_bindv1p2.html#1461638">the QTIv1 <code>response_num</code> element</a>
 * @see         <a href="http://www.imsproject.org/question/qtiv1p2/imsqti_asi_bindv1p2.html#1461661">the QTIv1 <code>response_str</code> element</a>
 * @see         <a href="http://www.imsproject.org/question/qtiv1p2/imsqti_asi_bindv1p2.html#1483116">the QTIv1 <code>ration_group</code> element</a>
 * @see         <a href="http://www.imsproject.org/question/qtiv1p2/imsqti_asi_bindv1p2.html#1497783">the QTIv1 <code>response_label</code> element</a>
 * @see         <a href="http://www.imsproject.org/question/qtiv1p2/imsqti_asi_bindv1p2.html#1497722">the QTIv1 <code>response_grp</code> element</a>
 * @see         <a href="http://www.imsproject.org/question/qtiv1p2/imsqti_asi_bindv1p2.html#1462312">the QTIv1 <code>itemprocessing</code> element</a>
 * @see         <a href="http://www.imsproject.org/question/qtiv1p2/imsqti_asi_bindv1p2.html#1461891">the QTIv1 <code>outcomes</code> element</a>
 * @see         <a href="http://www.imsproject.org/question/qtiv1p2/imsqti_asi_bindv1p2.html#1457118">the QTIv1 <code>decvar</code> element</a>
 * @see         <a href="http://www.imsproject.org/question/qtiv1p2/imsqti_asi_bindv1p2.html#1461942">the QTIv1 <code>respcondition</code> element</a>
 * @see         <a href="http://www.imsproject.org/question/qtiv1p2/imsqti_asi_bindv1p2.html#1461546">the QTIv1 <code>conditionvar</code> element</a>
 * @see         <a href="http://www.imsproject.org/question/qtiv1p2/imsqti_asi_bindv1p2.html#1460134">the QTIv1 <code>varequal</code> element</a>
 * @see         <a href="http://www.imsproject.org/question/qtiv1p2/imsqti_asi_bindv1p2.html#1462445">the QTIv1 <code>setvar</code> element</a>
 * @see         <a href="http://www.imsproject.org/question/qtiv1p2/imsqti_asi_bindv1p2.html#1460264">the QTIv1 <code>displayfeedback</code> element</a>
 *
 * @see         <a href="http://www.imsproject.org/question/qtiv1p2/imsqti_asi_rootv1p2.html">the IMS QTIv1 spec for the <code>questestinterop</code> element</a>
 * @see         <a href="http://www.imsproject.org/question/qtiv1p2/imsqti_asi_sectv1p2.html">the IMS QTIv1 spec for the <code>section</code> element</a>
 * @see         <a href="http://www.imsproject.org/question/qtiv1p2/imsqti_asi_itemv1p2.html">the IMS QTIv1 spec for the <code>item</code> element</a>
 *
 * @see         EssayQuestionWrapper
 * @see         FillInTheBlankQuestionWrapper
 * @see         MatchingQuestionWrapper
 * @see         MultipleAnswerQuestionWrapper
 * @see         MultipleChoiceQuestionWrapper
 * @see         OrderingQuestionWrapper
 * @see         TrueFalseQuestionWrapper
 * @see         EitherOrQuestionWrapper
 * @see         OpinionScaleQuestionWrapper
 * @see         NumericQuestionWrapper
 * @see         CalculatedQuestionWrapper
 * @see         JumbledSentenceQuestionWrapper
 * @see         FillInTheBlankPlusQuestionWrapper
 * @see         QuizBowlQuestionWrapper
*/
public abstract class QuestionWrapper
    extends AsiObjectWrapper
    implements TextFileLinkContainer
{

  /*
   * Identifiers used for response conditions and feedback.
   */
  protected static final String RESPONSE = "response"; //$NON-NLS-1$
  /**
   * These idents serve as condition titles for getResponseCondition and as feedback link ids.
   * Changing one breaks lookups in items built with the old value.
   */
  protected static final String CORRECT = "correct"; //$NON-NLS-1$
  protected static final String INCORRECT = "incorrect"; //$NON-NLS-1$
  protected static final String PARTIALLY_CORRECT = "partially_correct"; //$NON-NLS-1$
  
    /**
     * Used to start variable names in a question's text: [firstName]
     */
    public static final char VAR_START_MARKER = '[';
    /**
     * A start marker directly preceded by ESCAPE_CHAR is literal text, not a variable.
     */
    public static final char VAR_END_MARKER = ']';
    public static final char ESCAPE_CHAR = '\\';

    /**
     * These flow classes are how the question and response blocks are found inside the
     * presentation block.
     */
    public static final String QUESTION_FLOW_BLOCK_CLASS = "QUESTION_BLOCK";
    public static final String RESPONSE_FLOW_BLOCK_CLASS = "RESPONSE_BLOCK";

    protected Item _qtiItem;

    private FormattedTextWrapper _questionText;
    private AssessmentFileWrapper _questionFile;
    private AssessmentLinkWrapper _questionLink;
    private QuestionFeedback _correctFeedback;
    private QuestionFeedback _incorrectFeedback;

    /**
     * Did someone modify the categories using {@link #setCategories} ?
     */
    private boolean _categoriesModified= false;

    /**
     * If {@link #_categoriesModified} is true then this collection holds all of
     * the categories we plan to save in the db.
     */
    private List _currentCategories= new ArrayList();

    /**
     * A temporary slot to hold the course id into which any files added to
     * the question will be stored.  This will only be set the first time
     * the course id is requested, so don't attempt to move questions between
     * courses in the same session.
     */
    private String _textCourseId= null;

    /**
     * Creates a new instance of <code>QuestionWrapper</code>.
     * @param qtiItem the wrapped <code>Item</code> object instance
     */
    protected QuestionWrapper(Item qtiItem)
    {
        _qtiItem = qtiItem;
        // _qtiItem must be assigned first, because this lookup goes through
        // getPresentationFlowBlock, which reads the item. Each of the three wrappers below stays
        // null when the question block holds no such content, and the accessors handle that.
        ResponseFlowBlock questionFlowBlock = getQuestionFlowBlock();
        _questionText = FormattedTextWrapper.findIn(questionFlowBlock);
        _questionFile = AssessmentFileWrapper.findIn(questionFlowBlock);
        _questionLink = AssessmentLinkWrapper.findIn(questionFlowBlock);
        // Feedback is found by the CORRECT and INCORRECT idents. These are the same strings used
        // as response condition titles and display feedback link ids.
        _correctFeedback= QuestionFeedback.findIn(this, CORRECT);
        _incorrectFeedback= QuestionFeedback.findIn(this, INCORRECT);
    }

    /**
     * Creates a new instance of <code>QuestionWrapper</code>.
     * @param section the section to add this question to
     */
    protected QuestionWrapper(SectionWrapper section)
    {
        _qtiItem = new Item();
        AsiObject wrapper= AsiObjects.createAsiWrapper(_qtiItem,
            section.getCourseId(), section.getId());

        AsiMetadata metadata= wrapper.getMetadata();
        metadata.setBbmdAssessmentType(section.getAssessmentType()); 
        metadata.setBbmdQuestionType(getQuestionType());

        // Both builders call abstract or overridable methods (createResponse,
        // createCorrectCondition, isSurveyQuestion) before the subclass constructor body has run.
        // Overrides must not rely on subclass fields. The metadata above is filled in before these
        // calls.
        _qtiItem.setPresentation(createPresentation());
        _qtiItem.addResponseProcessing(createResponseProcessing());

        // Text, file and link wrappers are not created here. They stay null until
        // setFormattedText, addFile, addFileReference or setLink first creates them in the
        // question block.
        _correctFeedback=
            QuestionFeedback.createIn(this, CORRECT);
        _incorrectFeedback=
            QuestionFeedback.createIn(this, INCORRECT);
    }

    /**
     * Create a question object for the given QuestionType.
     *
     * @return always returns a non-null object.  If a question can not be
     * returned, a descriptive {@link IllegalArgumentException} is thrown.
     */
    public static QuestionWrapper create(SectionWrapper section,
        AsiMetadata.BbmdQuestionType questionType)
    {
        return createWrapper(section, questionType);
    }

    /**
     * Create a question object for the given QuestionType.
     *
     * @return always returns a non-null object.  If a question can not be
     * returned, a descriptive {@link IllegalArgumentException} is thrown.
     */
    public static QuestionWrapper create(Id sectionId,
        AsiMetadata.BbmdQuestionType questionType)
        throws PersistenceException
    {
        return create(SectionWrapper.loadById(sectionId), questionType);
    }

    /**
     * Create a question object for the given QuestionType.
     *
     * @return always returns a non-null object.  If a question can not be
     * returned, a descriptive {@link IllegalArgumentException} is thrown.
     */
    public static QuestionWrapper create(String sectionId,
        String questionType)
        throws PersistenceException
    {
        return create(strToCourseId(sectionId), strToQuestionType(questionType));
    }

    /**
     * Loads the question with the given id.
     */
    public static QuestionWrapper loadById(Id questionId) throws PersistenceException
    {
        AsiObjectDbLoader loader= getLoader();
        Item qtiItem= loader.loadItemById(questionId);

        return createWrapper(qtiItem);
    }

    /**
     * Loads the question with the given id.
     */
    public static QuestionWrapper loadById(String questionId) throws PersistenceException
    {
        return loadById(strToAsiId(questionId));
    }

    /**
     * Wraps the given item in the wrapper matching its question type.
     */
    public static QuestionWrapper createWrapper(Item qtiItem)
    {
        AsiMetadata.BbmdQuestionType questionType;

        questionType= qtiItem.getAsiWrapper().getMetadata().
            getBbmdQuestionType();
        // Each question type maps to exactly one wrapper class. A type added here must also be
        // added to the section-based factory below, or creating and loading the same type will
        // disagree.
        if( questionType == AsiMetadata.BbmdQuestionType.ESSAY )
            return new EssayQuestionWrapper(qtiItem);
        if( questionType == AsiMetadata.BbmdQuestionType.FILL_IN_THE_BLANK )
            return new FillInTheBlankQuestionWrapper(qtiItem);
        if( questionType == AsiMetadata.BbmdQuestionType.MATCHING )
            return new MatchingQuestionWrapper(qtiItem);
        if( questionType == AsiMetadata.BbmdQuestionType.MULTIPLE_ANSWER )
            return new MultipleAnswerQuestionWrapper(qtiItem);
        if( questionType == AsiMetadata.BbmdQuestionType.MULTIPLE_CHOICE )
            return new MultipleChoiceQuestionWrapper(qtiItem);
        if( questionType == AsiMetadata.BbmdQuestionType.ORDERING )
            return new OrderingQuestionWrapper(qtiItem);
        if( questionType == AsiMetadata.BbmdQuestionType.TRUE_FALSE )
            return new TrueFalseQuestionWrapper(qtiItem);
        if( questionType == AsiMetadata.BbmdQuestionType.LIKERT_SCALE)
            return new OpinionScaleQuestionWrapper(qtiItem);
        if( questionType == AsiMetadata.BbmdQuestionType.BINARY_CHOICE )
            return new EitherOrQuestionWrapper(qtiItem);
        if( questionType == AsiMetadata.BbmdQuestionType.SHORT_ANSWER )
            return new ShortResponseQuestionWrapper(qtiItem);
        if( questionType == AsiMetadata.BbmdQuestionType.HOTSPOT )
            return new HotspotQuestionWrapper(qtiItem);
        if( questionType == AsiMetadata.BbmdQuestionType.FILE_UPLOAD)
            return new FileUploadQuestionWrapper(qtiItem);
        if( questionType == AsiMetadata.BbmdQuestionType.NUMERIC )
            return new NumericQuestionWrapper(qtiItem);
        if( questionType == AsiMetadata.BbmdQuestionType.CALCULATED )
            return new CalculatedQuestionWrapper(qtiItem);
        if( questionType == AsiMetadata.BbmdQuestionType.JUMBLED_SENTENCE )
            return new JumbledSentenceQuestionWrapper(qtiItem);
        if( questionType == AsiMetadata.BbmdQuestionType.FIB_PLUS )
            return new FillInTheBlankPlusQuestionWrapper(qtiItem);
        if( questionType == AsiMetadata.BbmdQuestionType.QUIZ_BOWL )
            return new QuizBowlQuestionWrapper(qtiItem);

        // A type with no wrapper ends in an IllegalArgumentException with a localized message and
        // the type's field name.
        throw new IllegalArgumentException(BbServiceManager.getBundleManager().
            getBundle("assessment").getString("unknownQuestionType") + //$NON-NLS-1$ //$NON-NLS-2$
            " " + questionType.toFieldName()); //$NON-NLS-1$
    }

    /**
     * Creates a new question of the given type in the given section.
     */
    private static QuestionWrapper createWrapper(SectionWrapper section,
        AsiMetadata.BbmdQuestionType questionType)
    {
        if( questionType == AsiMetadata.BbmdQuestionType.ESSAY )
            return new EssayQuestionWrapper(section);
        if( questionType == AsiMetadata.BbmdQuestionType.FILL_IN_THE_BLANK )
            return new FillInTheBlankQuestionWrapper(section);
        if( questionType == AsiMetadata.BbmdQuestionType.MATCHING )
            return new MatchingQuestionWrapper(section);
        if( questionType == AsiMetadata.BbmdQuestionType.MULTIPLE_ANSWER )
            return new MultipleAnswerQuestionWrapper(section);
        if( questionType == AsiMetadata.BbmdQuestionType.MULTIPLE_CHOICE )
            return new MultipleChoiceQuestionWrapper(section);
        if( questionType == AsiMetadata.BbmdQuestionType.ORDERING )
            return new OrderingQuestionWrapper(section);
        if( questionType == AsiMetadata.BbmdQuestionType.BINARY_CHOICE )
            return new EitherOrQuestionWrapper(section);
        if( questionType == AsiMetadata.BbmdQuestionType.TRUE_FALSE )
            return new TrueFalseQuestionWrapper(section);
        if( questionType == AsiMetadata.BbmdQuestionType.LIKERT_SCALE )
            return new OpinionScaleQuestionWrapper(section);
        if( questionType == AsiMetadata.BbmdQuestionType.SHORT_ANSWER)
            return new ShortResponseQuestionWrapper(section);
        if( questionType == AsiMetadata.BbmdQuestionType.HOTSPOT)
            return new HotspotQuestionWrapper(section);
        if( questionType == AsiMetadata.BbmdQuestionType.NUMERIC )
            return new NumericQuestionWrapper(section);
        if( questionType == AsiMetadata.BbmdQuestionType.FILE_UPLOAD)
            return new FileUploadQuestionWrapper(section);
        if( questionType == AsiMetadata.BbmdQuestionType.CALCULATED )
            return new CalculatedQuestionWrapper(section);
        if( questionType == AsiMetadata.BbmdQuestionType.JUMBLED_SENTENCE )
            return new JumbledSentenceQuestionWrapper(section);
        if( questionType == AsiMetadata.BbmdQuestionType.FIB_PLUS )
            return new FillInTheBlankPlusQuestionWrapper(section);
        if( questionType == AsiMetadata.BbmdQuestionType.QUIZ_BOWL )
            return new QuizBowlQuestionWrapper(section);

        throw new IllegalArgumentException(BbServiceManager.getBundleManager().getBundle("assessment").getString("unknownQuestionType") + " " + questionType.toFieldName()); //$NON-NLS-1$
    }

    /**
     * Returns a list containing a single persisted question attempt object
     * with default answers for the question.
     * 
     * @param containerId
     * @param randomize
     *            not used by this implementation
     * @param position
     *            the position which this attempt should have in the list
     * @param con
     * @param updateParent
     * @return A collection containing a single attempt object.
      */
    public final List createAttempts(Id containerId, boolean randomize, int position, Connection con, boolean updateParent)
        throws PersistenceException, ValidationException
    {
        // randomize is ignored; the result is always an immutable one-element list.
        return Collections.singletonList(createAttempt(containerId, position, con, updateParent, null));
    }

    
    /**
     * Builds one attempt for this question inside containerId and persists it on the given
     * connection before returning it.
     */
    public final QuestionAttemptWrapper createAttempt(Id containerId, int position, Connection con, boolean updateParent, Float pointOverride)
    		throws PersistenceException, ValidationException
    {
    	
       ResultObject resultObject= ResultObjects.createResultWrapper(new ItemResult(),
            getId(), containerId);
       
       QuestionAttemptWrapper attempt= createAttempt(resultObject);
    
    attempt.initAttempt();
    
    // A null override means the question's own point value, which may itself be null.
    if (null == pointOverride )
    {
      pointOverride = getPointValue();
    }

    // Points and position are set after initAttempt and before persist, so the stored attempt
    // carries them.
    attempt.setPointsPossible(pointOverride);

    attempt.setPosition(position);

    attempt.persist(con, updateParent);
    
    return attempt;
  }


  protected abstract QuestionAttemptWrapper createAttempt(ResultObject resultObject);



    /**
     * Returns the wrapped <code>Item</code> object instance.
     *
     * @return the <code>item</code> element of this question
     */
    public Item getItem()
    {
        return _qtiItem;
    }

    /**
     * Returns the <code>AsiWrapper</code> wrapper object which holds BbMD
     * data for this question.
     *
     * @return the <code>AsiWrapper</code> wrapping the question
     */
    public AsiObject getAsiWrapper()
    {
        return _qtiItem.getAsiWrapper();
    }

    /**
     * Returns the <code>AsiMetadata</code> wrapper object which holds BbMD
     * data for this question.
     *
     * @return the <code>AsiMetadata</code> wrapping the question
     */
    public AsiMetadata getAsiMetadata()
    {
        // Going through Object lets the cast compile whatever getMetadata is declared to return.
        // It still throws ClassCastException at run time if the metadata is not an AsiMetadata.
        return (AsiMetadata) (Object) _qtiItem.getMetadata();
    }

    /**
     * Returns the question type for this question.
     *
     * @return one of the constants found in this class that identifies the
     *         question type for this question
     */
    public abstract AsiMetadata.BbmdQuestionType getQuestionType();

    /**
     * Returns the question type for this question as a string.
     *
     * @return a string identifying the question type for this question
     *
     * @see #getQuestionType
     * @see blackboard.data.qti.asi.AsiMetadata.BbmdQuestionType
     */
    public String getQuestionTypeAsString()
    {
        return getQuestionType().toFieldName();
    }

    /**
     * Returns the display label for this question type.
     *
     * @return a string identifying the question type for this question
     *
     * @see #getQuestionType
     * @see blackboard.data.qti.asi.AsiMetadata.BbmdQuestionType
     */
    public String getQuestionTypeDisplayName()
    {
        return getQuestionType().getDisplayName();
    }

    /**
     * Returns <code>true</code> if this question is in a Pool, and
     * <code>false</code> otherwise.
     *
     * @return <code>true</code> if this question is in a Pool, and
     *         <code>false</code> otherwise
     */
    public boolean isPoolQuestion()
    {
        return getAssessmentType() == AsiMetadata.BbmdAssessmentType.POOL;
    }

    /**
     * Returns <code>true</code> if this question is in a survey, and
     * <code>false</code> otherwise.
     *
     * @return <code>true</code> if this question is in a survey, and
     *         <code>false</code> otherwise
     */
    public boolean isSurveyQuestion()
    {
        return getAssessmentType() == AsiMetadata.BbmdAssessmentType.SURVEY;
    }

    /**
     * Returns <code>true</code> if this question is in a test, and
     * <code>false</code> otherwise.
     *
     * @return <code>true</code> if this question is in a test, and
     *         <code>false</code> otherwise
     */
    public boolean isTestQuestion()
    {
        return getAssessmentType() == AsiMetadata.BbmdAssessmentType.TEST;
    }

    /**
     * Returns the <code>FormattedText</code> object that holds the question
     * itself. This will never be null.
     *
     * @return the <code>FormattedText</code> object that holds the question
     */
    public FormattedText getFormattedText()
    {
        // With no text wrapper, a fresh empty object is returned. Changes to it are not kept; pass
        // it to setFormattedText to store them.
        return _questionText == null ?
            new FormattedText() : _questionText.getFormattedText();
    }

    /**
     * Sets the <code>FormattedText</code> object that holds the question itself.
     *
     * @param formattedText
     *        The <code>FormattedText</code> object that holds the question.
     */
    public void setFormattedText(FormattedText formattedText)
    {
        if (_questionText == null)
        {
            // The text wrapper is created in the question block only on the first write.
            _questionText = FormattedTextWrapper.createIn(getQuestionFlowBlock());
        }
        _questionText.setFormattedText(formattedText);
    }

    /**
     * Return the AssessmentFile that holds a file associated with the question
     * or null if the question does not have an associated file.
     *
     * @return the <code>AssessmentFile</code> attached to this question
     *         or null if no file is attached
     *
     * @throws FileSystemException
     *         Underlying file system error
     * @throws PersistenceException
     *         Error loading the course
     */
    public AssessmentFile getFile()
        throws FileSystemException, PersistenceException
    {
        return _questionFile == null ? null :
            _questionFile.getAssessmentFile(getTextCourseId());
    }

    /**
     * Add a file to the question.  If there is already a file associated
     * with the question, it is overwritten.  Otherwise, it is added.
     *
     * @param data the input stream containing file data to store
     * @param fileName the name of the file being added
     * @param action what the action should be for this file
     *
     * @throws FileSystemException
     *         Underlying file system error
     * @throws PersistenceException
     *         Error saving the file in the data repository
     */
    public void addFile(InputStream data, String fileName, AssessmentFile.Action action)
        throws FileSystemException, PersistenceException
    {
        if( _questionFile == null )
        {
            // The wrapper is created lazily. An existing file is overwritten, per the method
            // contract.
            _questionFile = AssessmentFileWrapper.createIn(getQuestionFlowBlock());
        }

        _questionFile.addFile(getTextCourseId(), data, fileName, action);
    }

    /**
     * Add a reference to a file that is stored elsewhere rather than
     * in the course file system.
     * @param path the absolute file path
     * @param action what the action should be for this file
     *
     * @throws FileSystemException
     */
    public void addFileReference(String path, AssessmentFile.Action action)
        throws FileSystemException
    {
        if( _questionFile == null )
            _questionFile = AssessmentFileWrapper.createIn(getQuestionFlowBlock());

        _questionFile.addFileReference(path, action);
    }

    /**
     * Remove the file associated with the question.  The file wrapper itself
     * is only dropped if no text link remains.
     *
     * @throws FileSystemException
     *         Underlying file system error
     * @throws PersistenceException
     *         Error saving the file in the data repository
     */
    public void removeFile()
        throws FileSystemException, PersistenceException
    {
        if( _questionFile != null )
        {
            // The course id is read once, so the removal and the check below use the same file
            // location.
            String courseId= getTextCourseId();
            _questionFile.removeFile(courseId);

            //remove the question file if we don't
            //have a text link.
            AssessmentFile file= _questionFile.getAssessmentFile(courseId);
            // A file wrapper can still carry a URL after its file is removed. The wrapper element
            // is dropped from the question block only when no file is left or its URL is empty.
            if( file == null || StringUtil.isEmpty(file.getUrl()) )
            {
                AssessmentFileWrapper.removeFrom(getQuestionFlowBlock());
                _questionFile= null;
            }
        }
    }

    /**
     * Returns the value object describing the link to help content for
     * this question
     *
     * @return the assessment link object
     */
    public AssessmentLink getLink()
    {
        return _questionLink == null ?
            null : _questionLink.getAssessmentLink();
    }

    /**
     * Sets the assessment link for this question.
     *
     * @param link
     *        The help content link object.
     */
    public void setLink(AssessmentLink link)
    {
        // A null link, or one with an empty URL, removes the link element instead of storing it.
        if ((link != null) && (StringUtil.notEmpty(link.getUrl())))
        {
            if (_questionLink == null)
            {
                _questionLink = AssessmentLinkWrapper.createIn(getQuestionFlowBlock());
            }
            _questionLink.setAssessmentLink(link);
        }
        else
        {
            if (_questionLink != null)
            {
                AssessmentLinkWrapper.removeFrom(getQuestionFlowBlock());
                _questionLink = null;
            }
        }
    }

    /**
     * Validates the given assessment link information.  Subclasses should
     * override to further validate link content.
     *
     * @param questionLink The AssessmentLink to validate.
     * @return An array of {@link blackboard.data.ValidationWarning} with one
     * entry for each problem found.
     */
    public ValidationWarning[] validateQuestionLink(AssessmentLink questionLink)
    {
        // Validation goes through the existing link wrapper. When the question has none, no
        // warnings are returned for any link passed in.
        return _questionLink == null  ?
            new ValidationWarning[0] : _questionLink.validateAssessmentLink(questionLink);
    }

    /**
     * Get the point value for the question
     *
     * @return the point value as a <code>Float</code>
     */
    public Float getPointValue()
    {
        // This is null when no maximum is declared, which the point value rules allow outside
        // tests.
        return (Float)getPointValueVariable().getMaximumValue();
    }

    /**
     * Validates the given point value.  Subclasses may override to further
     * validate point value.  If the point value is missing and this question
     * is in a test the point value is required.  All questions in
     * surveys can have their point values missing.
     * @param pointValue The <code>Float</code> point value to validate.
     * @return An array of {@link blackboard.data.ValidationWarning} with one
     * entry for each problem found.
     */
    public ValidationWarning[] validatePointValue(Float pointValue)
    {
        ValidationWarning[] warning= new ValidationWarning[0];
        // Only test questions require a point value; pool and survey questions may leave it null.
        if( isTestQuestion() && pointValue == null )
        {
            BbResourceBundle bundle= BbServiceManager.getBundleManager().getBundle("assessment");
            String label= bundle.getString("pointValueMissing"); //$NON-NLS-1$
            String text= bundle.getString("pointValueRequired"); //$NON-NLS-1$

            warning= new ValidationWarning[]
                { new ValidationWarning(label, text) };
        }
        return warning;
    }

    /**
     * Set the point value for the question
     *
     * @param pointValue the point value as a <code>Float</code>
     */
    public void setPointValue(Float pointValue)
    {
        // The declared variable's maximum and the metadata's absolute score maximum are written
        // together so they stay equal, including when both are cleared with null.
        getPointValueVariable().setMaximumValue(pointValue);
        getAsiMetadata().setQmdAbsoluteScoreMax(pointValue);
    }

    /**
     * Return the point value as a String formatted according to the current
     * system settings.
     *
     * @return the point value as a <code>String</code>
     */
    public String getPointValueAsString()
    {
        Float value= getPointValue();
        // A missing point value is shown as an empty string rather than formatted.
        if (value == null)
            return ""; //$NON-NLS-1$
        return GradeFormat.getInstance().formatPoints(value);
    }

    /**
     * Set the point value as a string formatted according to the current
     * system settings.  This will throw an exception if the pointValue
     * is not a parseable number.  An empty string is considered to be null.
     * Note the lone exception is allowed to leak out.  It should be handled
     * gracefully downstream.
     * @param pointValue The string version of the point value.
     * @throws ParseException If the value cannot be parsed
     */
    public void setPointValueAsString(String pointValue) throws ParseException
    {
        // Null and "" both clear the point value. A blank string such as " " is not treated as
        // empty and goes to the parser, which may throw ParseException.
        if (pointValue == null || pointValue.equals("")) //$NON-NLS-1$
            setPointValue(null);
        else
        {
            setPointValue(new Float(LocalizationUtil.parseNumberAsFloat(pointValue)));
        }
    }

    /**
     * Get the correct feedback for this question
     * @return the catch-all correct feedback for this question
     */
    public QuestionFeedback getCorrectFeedback()
    {
        return _correctFeedback;
    }

    /**
     * Get the incorrect feedback for this question
     * @return the catch-all incorrect feedback for this question
     */
    public QuestionFeedback getIncorrectFeedback()
    {
        return _incorrectFeedback;
    }

    /**
     * Return the feedback object for the named feedback, if the feedback
     * does not exist, it will be created.
     * @param ident the name of the feedback
     * @return the <code>QuestionFeedback</code> object
     */
    protected QuestionFeedback getFeedbackForUpdate(String ident)
    {
        // An existing feedback entry for ident is reused; a new one is created only when none
        // matches.
        QuestionFeedback feedback= QuestionFeedback.findIn(this, ident);
        if( feedback == null )
            feedback= QuestionFeedback.createIn(this, ident);

        return feedback;
    }

    /**
     * Return the feedback object for the named feedback, if the feedback
     * does not exist, null is returned.
     * @param ident the name of the feedback
     * @return the <code>QuestionFeedback</code> object
     */
    protected QuestionFeedback getFeedbackForDisplay(String ident)
    {
        return QuestionFeedback.findIn(this, ident);
    }

    /**
     * Returns a list of keywords for this question.
     *
     * @return A list of keywords for this question
     */
    public String getKeywords()
    {
        return getAsiMetadata().getBbmdKeywords();
    }

    /**
     * Set the keywords for the question.
     *
     * @param keywords A list of keywords describing the question.
     */
    public void setKeywords(String keywords)
    {
        getAsiMetadata().setBbmdKeywords(keywords);
    }

    /**
     * Associate a list of categories or other CategoryType with the question
     * @param categories    the categories to associate with the question
     * @param type          the {@link Category.CategoryType}
     */
    public final void setCategories(List categories, Category.CategoryType type) throws PersistenceException
    {
        /*
         * When this method is first called, look for questions which already
         * have categories associated with them and load them into
         * _currentCategories.  From now on all category editing will involve
         * _currentCategories, the db will not be queried.  Note that this
         * is called for each category type.
         * This is why we have to do this the first time someone wants to modify
         * the categories on the question.
         */
        if(!_categoriesModified)
        {
            // This snapshots all three category types from the store while _categoriesModified is
            // still false. getCategories reads the store only in that state, so the flag must be
            // set after these calls. Example: with C1 and difficulty D1 stored,
            // setCategories([C2], CATEGORY) leaves [D1, C2] pending.
            _currentCategories.addAll(getCategories());
            _currentCategories.addAll(getLearningObjectives());
            _currentCategories.addAll(getLevelsOfDifficulty());

            _categoriesModified= true;
        }

        /*
         * Find all the categories of the given type and remove them from
         * _currentCategories so they can be overwritten.
         */
        Iterator i= _currentCategories.iterator();
        while( i.hasNext() )
        {
            Category category= (Category)i.next();
            if( category.getType() == type )
                i.remove();
        }

        /*
         * Add them.  No checks are done on them, I'm assuming the objects being
         * passed in make sense and are all of the correct type.
         */
        _currentCategories.addAll(categories);
    }

    /**
     * @param type      the type to load
     * @return          a List containing all the Categories or Levels of difficulty
     *                  associate with this question
     */
    public final List getCategories(Category.CategoryType type) throws PersistenceException
    {
        List categories;
        // Once setCategories has run, the pending list is the only source until persist clears the
        // flag. Before that, every call queries the store again.
        if( _categoriesModified )
        {
            categories= new ArrayList();
            for( int i= 0, iMax= _currentCategories.size(); i<iMax; i++ )
            {
                Category category= (Category)_currentCategories.get(i);
                if( category.getType() == type )
                    categories.add(category);
            }
        }
        else
        {
            categories= CategoryDbLoader.Default.getInstance().
                loadByQuestionIdAndCategoryType(_qtiItem.getAsiWrapper().getId(), type, null);
        }
        return categories;
    }

    /**
     * Get a list of categories associated with this question
     *
     * @return the list of categories
     */
    public List getCategories() throws PersistenceException
    {
        return getCategories(Category.CategoryType.CATEGORY);
    }

    /**
     * @return a List containing all levels of difficulty associated with this question
     */
    public List getLevelsOfDifficulty() throws PersistenceException
    {
        return getCategories(Category.CategoryType.LEVEL_OF_DIFFICULTY);
    }

    /**
     * @return a List containing all learning objectives associated with this question
     */
    public List getLearningObjectives() throws PersistenceException
    {
        return getCategories(Category.CategoryType.LEARNING_OBJECTIVE);
    }


  /**
   * Copy this question into the main section of the assessment referenced by
   * assessmentId. The copy is reloaded from the db after cloning, so it will
   * have valid ids, and its files are copied over.
   * 
   * @param assessmentId
   *            the id of the assessment to copy into
   * @param position -1 to add to the end of the list view
   * @param defaultPointValue
   *            the point value to use if this copy is being inserted into a
   *            test and the question has no specified point value
   * @throws FileSystemException
   * @throws PersistenceException
   */
  public void copyInto(String assessmentId, int position,
      float defaultPointValue) throws FileSystemException, PersistenceException, ValidationException
  {
    copyInto(AssessmentWrapper.loadById(assessmentId), position, defaultPointValue);
  }


    /**
     * Copy this question into the main section of the given assessment. The
     * copy is reloaded from the db after cloning, so it will have valid ids,
     * and its files are copied over.
     *
     * @param assessment        the assessment to copy into
     * @param position          -1 to add to the end of the list view
     * @param defaultPointValue the point value to use if this copy is being
     *                          inserted into a test and the question has no
     *                          specified point value
     *
     * @throws FileSystemException
     * @throws PersistenceException
     */
    public void copyInto(AssessmentWrapper assessment,
        int position, float defaultPointValue)
        throws FileSystemException, PersistenceException, ValidationException
    {
      AsiObjectDbPersister persister= getPersister();
      // The clone is made in the store and reloaded, so the copy has its own ids before its files
      // and points are changed.
      Id newId= persister.clone(getId(), assessment.getMainSection().getId(), assessment.getCourseId());
      QuestionWrapper newQuestion= QuestionWrapper.loadById(newId);


      //Copy the files of the original question into the new question.
      String courseId= getTextCourseId();
      postCopyFileCleanup(this, newQuestion, courseId, newQuestion.getTextCourseId());

      AsiMetadata.BbmdAssessmentType asmtType= assessment.getAssessmentType();
      // A test copy gets defaultPointValue only when it has no point value. A survey copy is
      // always set to zero. A pool copy keeps the copied value.
      if( asmtType == AsiMetadata.BbmdAssessmentType.TEST &&
          newQuestion.getPointValue() == null)
      {
        newQuestion.setPointValue(new Float(defaultPointValue));
      } else if (asmtType == AsiMetadata.BbmdAssessmentType.SURVEY) {
        newQuestion.setPointValue(QuestionAttemptWrapper.POINTS_ZERO);
      }

      // The copy is persisted before repositioning. A position of -1 or less leaves it where the
      // clone placed it.
      newQuestion.persist();

      if (position > -1)
      {
        newQuestion.reposition(position);
      }
    }



    /**
     * Once a question has been copied this method is used to handle file
     * references. Referenced files will be copied from the source question
     * to the target question.
     *
     * @param oldQuestion The source question from which to copy files.
     * @param newQuestion The destination question to which files should be
     *                    copied.
     * @param oldCourseId The source course id that holds the files.
     * @param newCourseId The destination course id to which files should be
     *                    copied.
     *
     * @throws FileSystemException
     * @throws PersistenceException
     */
    public static void postCopyFileCleanup(QuestionWrapper oldQuestion,
        QuestionWrapper newQuestion, String oldCourseId, String newCourseId)
        throws FileSystemException, PersistenceException, ValidationException
    {
      AssessmentFileWrapper sourceFileWrappers[] = oldQuestion.getAllFileWrappers();
      AssessmentFileWrapper destFileWrappers[] = newQuestion.getAllFileWrappers();
      // Wrappers are paired by index, relying on the clone having the same file wrapper layout as
      // the source. Only the source array is checked for null.
      if (sourceFileWrappers == null)
      {
        return;
      }

        for (int i = 0; i < sourceFileWrappers.length; i++)
        {
            // A null slot means there is no file of that kind. A file whose data cannot be read is
            // skipped silently, and nothing is copied into a null destination slot.
            if (sourceFileWrappers[i] != null)
            {
                InputStream is = null;
                AssessmentFile file =
                  sourceFileWrappers[i].getAssessmentFile(oldCourseId);
                if (file != null)
                {
                    try
                    {
                        is = sourceFileWrappers[i].getData(oldCourseId);
                    } catch( FileSystemException e )
                    {
                        // can't get data, so just
                        // ignore it and don't add it
                    }

                    if( is != null )
                    {
                        try
                        {
                            if( destFileWrappers[i] != null )
                            {
                                destFileWrappers[i].replaceFile(newCourseId, is,
                                    file.getLabel(), file.getAction());
                            }
                        }
                        finally
                        {
                            try { is.close(); } catch( IOException e ) { /* ignore */ }
                        }
                    }
                }
            }
        }
    }


    /**
     * Get the number type used by this question when one is not set
     * explicitly.
     * @return the default number type used by this question
     */
    public ItemMetadata.BbmdNumberType getDefaultNumberType()
    {
        // Subclasses override this to change what getNumberType returns when nothing is stored.
        return ItemMetadata.BbmdNumberType.NONE;
    }

    /**
     * Set the number type for this question.
     * @param type    the number type for this question
     */
    public void setNumberType(ItemMetadata.BbmdNumberType type)
    {
        getAsiMetadata().setBbmdNumberType(type);
    }

    /**
     * Get the number type for this question.
     * @return the number type for this question
     */
    public ItemMetadata.BbmdNumberType getNumberType()
    {
        ItemMetadata.BbmdNumberType type= getAsiMetadata().getBbmdNumberType();
        // An unset or NONE number type falls back to getDefaultNumberType, so NONE comes back only
        // when that default is NONE.
        return type == null || type == ItemMetadata.BbmdNumberType.NONE ?
            getDefaultNumberType() : type;
    }

    /**
     * Get an array of labels that correspond to the number type used by
     * this question.
     * @return the string array of labels
     */
    public String[] getNumberLabels()
    {
        NumberGenerator generator= new NumberGenerator();
        return generator.getLabels(getNumberType());
    }

    /***
     * Determines if a question is partial credit or not.
     * @return boolean
     */
    public boolean getPartialCredit()
    {
        Boolean partialCredit= getAsiMetadata().getBbmdPartialCredit();
        // An unset flag falls back to getDefaultPartialCredit, which is false unless overridden.
        return partialCredit == null ? getDefaultPartialCredit() :
            partialCredit.booleanValue();
    }

    /***
     * Sets the question to partial credit or not.
     */
    public void setPartialCredit(boolean partialCredit)
    {
        getAsiMetadata().setBbmdPartialCredit(partialCredit);
    }

    /**
     * Subclasses override this to change the value used when no flag is stored.
     */
    public boolean getDefaultPartialCredit()
    {
        return false;
    }

    /**
     * Get the orientation type
     * @return the orientation type <code>blackboard.data.qti.asi.item.ItemMetadata.BbmdOrientationType</code>
     */
    public ItemMetadata.BbmdOrientationType getOrientationType()
    {
        return getAsiMetadata().getBbmdOrientationType();
    }

    /**
     * Set the orientation type
     * @param type the new orientation type
     */
    public void setOrientationType(ItemMetadata.BbmdOrientationType type)
    {
        getAsiMetadata().setBbmdOrientationType(type);
    }

    /**
     * Insert or update the question in the data store.
     *
     * @exception blackboard.data.ValidationException if invalid data detected
     * @exception blackboard.persist.PersistenceException errors occurred in the
     *            data repository
     */
    public void persist()
        throws PersistenceException, ValidationException
    {
        // The item is stored before the categories, which are written under getId() as the
        // question key.
        persist(_qtiItem.getAsiWrapper());

        //lazy loaded categories need to be reloaded.  easiest way to do this
        //is to clear the list and load it again next time.
        if( _categoriesModified )
        {
            CategoryDbPersister.Default.getInstance().persist(_currentCategories, getId());
            // Clearing the list and flag makes the next getCategories reload from the store.
            _currentCategories.clear();
            _categoriesModified= false;
        }
    }

    /**
     * Returns the response names.
     * @return the response names.
     */
    public List getResponseNames()
    {
        List responseNames = new ArrayList();
        ResponseFlowBlock responseFlow = getResponseFlowBlock();
        ResponseFlowStructure[] responses = responseFlow.getFlowStructures();
        for (int i = 0; i < responses.length; i++)
        {
            // Every flow structure in the response block must be a Response, or this cast throws
            // ClassCastException. The list is empty when the block holds no responses.
            responseNames.add(((Response)responses[i]).getIdent());
        }
        return (responseNames);
  }
  
  /**
   * Determine if the data is valid and that no additional transformations need 
   * to be applied.
   * 
   * @throws ValidationException the exception thrown if the data is invaild
   * @return an array of ValidationWarning from question link and point value
   */
  protected ValidationWarning[] validate() throws ValidationException
  {
    ValidationWarning[] questionLinkWarnings = validateQuestionLink(getLink());
    ValidationWarning[] pointValueWarnings = validatePointValue(getPointValue());
    
    // Link warnings come first, then point value warnings. An empty array means nothing to report.
    ValidationWarning[] allWarnings = new ValidationWarning[
                                                            questionLinkWarnings.length + 
                                                            pointValueWarnings.length];
    System.arraycopy(questionLinkWarnings, 0, allWarnings, 0, questionLinkWarnings.length);
    System.arraycopy(pointValueWarnings, 0, allWarnings, questionLinkWarnings.length, pointValueWarnings.length);
    return allWarnings;
  }

    private Presentation createPresentation()
    {
        Presentation presentation= new Presentation();
        presentation.setFlowBlock(createPresentationFlowBlock());
        return presentation;
    }

    /**
     * Create and return a new presentation flow block for this question.
     * Subclasses can override this to get a different presentation block.
     * @return the new presentation flow block
     */
    protected ResponseFlowBlock createPresentationFlowBlock()
    {
        ResponseFlowBlock presentationFlowBlock= new ResponseFlowBlock();
        // The question block is added before the response block. Later lookups find them by flow
        // class, not by position.
        presentationFlowBlock.addFlowStructure(createQuestionFlowBlock());
        presentationFlowBlock.addFlowStructure(createResponseFlowBlock());
        return presentationFlowBlock;
    }

    private ResponseFlowBlock createQuestionFlowBlock()
    {
        ResponseFlowBlock questionFlowBlock= new ResponseFlowBlock();
        questionFlowBlock.setFlowClass(QUESTION_FLOW_BLOCK_CLASS);
        return questionFlowBlock;
    }

    private ResponseFlowBlock createResponseFlowBlock()
    {
        ResponseFlowBlock responseFlowBlock= new ResponseFlowBlock();
        responseFlowBlock.setFlowClass(RESPONSE_FLOW_BLOCK_CLASS);
        //subclasses may return null when there is no response
        Response response= createResponse();
        // A null response from the subclass leaves the response block empty.
        if(response != null)
            responseFlowBlock.addFlowStructure(response);
        return responseFlowBlock;
    }

    protected abstract Response createResponse();

    /**
     * Create and return a response processing object. Subclasses can override
     * this to return a question-specific response processing object.
     *
     * @return a new default response processing object.
     */
    protected ResponseProcessing createResponseProcessing()
    {
        ResponseProcessing responseProcessing= new ResponseProcessing();

        Outcomes outcomes= new Outcomes();
        responseProcessing.setOutcomes(outcomes);

        DeclareVariable variable= outcomes.declareVariable();
        variable.setVariableType(Variables.VariableType.DECIMAL);
        // Only the minimum is set here. The maximum holds the point value and is written by
        // setPointValue.
        variable.setMinimumValue(QuestionAttemptWrapper.POINTS_ZERO);

        // Survey questions get no correct or incorrect conditions.
        if( !isSurveyQuestion() )
        {
            // The correct condition is added before the incorrect one, whose condition is an
            // OtherCondition.
            ResponseCondition correct= createCorrectResponseCondition(variable);
            if( correct != null )
                responseProcessing.addResponseCondition(correct);

            ResponseCondition incorrect= createIncorrectResponseCondition();
            if( incorrect != null )
                responseProcessing.addResponseCondition(incorrect);
        }

        return responseProcessing;
    }

    protected ResponseFlowBlock getPresentationFlowBlock()
    {
        return _qtiItem.getPresentation().getFlowBlock();
    }

    private ResponseFlowBlock getQuestionFlowBlock()
    {
        return FlowBlockSearchUtils.findResponseFlowBlockByClass(
            getPresentationFlowBlock(), QUESTION_FLOW_BLOCK_CLASS);
    }

    protected ResponseFlowBlock getResponseFlowBlock()
    {
        return FlowBlockSearchUtils.findResponseFlowBlockByClass(
            getPresentationFlowBlock(), RESPONSE_FLOW_BLOCK_CLASS);
    }

    /**
     * Return the response processing for this question
     * @return the response processing object
     */
    protected ResponseProcessing getResponseProcessing()
    {
        // Returns null when the item has no response processing. getPointValueVariable and
        // getResponseCondition instead read index 0 directly and require it to exist.
        return _qtiItem.getResponseProcessingCount() > 0 ?
            _qtiItem.getResponseProcessing(0) : null;
    }

    /**
     * Subclasses can override this to return a default feedback condition
     * for correct answers.
     *
     * @return the ResponseCondition object for correct answers,
     *         or null if the question does not support correct answers
     */
    protected ResponseCondition createCorrectResponseCondition(DeclareVariable variable)
    {
        ResponseCondition correct= new ResponseCondition();
        correct.setTitle(CORRECT);

        ConditionVariable condition= new ConditionVariable();
        correct.setConditionVariable(condition);
        condition.addCondition(createCorrectCondition());

        correct.addSetVariable(createSetVariable(variable));
        correct.addDisplayFeedback(createDisplayFeedback(CORRECT));

        return correct;
    }

    /**
     * Subclasses can override this to return a default feedback condition
     * for incorrect answers.
     *
     * @return the ResponseCondition object for incorrect answers,
     *         or null if the question does not support incorrect answers
     */
    protected ResponseCondition createIncorrectResponseCondition()
    {
        ResponseCondition incorrect= new ResponseCondition();
        incorrect.setTitle(INCORRECT);

        ConditionVariable variable= new ConditionVariable();
        incorrect.setConditionVariable(variable);

        OtherCondition other= new OtherCondition();
        variable.addCondition(other);

        SetVariable setVariable= new SetVariable();
        setVariable.setVariableValue(QuestionAttemptWrapper.POINTS_ZERO);
        incorrect.addSetVariable(setVariable);
        incorrect.addDisplayFeedback(createDisplayFeedback(INCORRECT));

        return incorrect;
    }

    /**
     * Returns a feedback condition for partially correct answers.  It
     * displays the incorrect feedback.
     *
     * @return the ResponseCondition object for partially correct answers
     */
    protected ResponseCondition createPartiallyCorrectResponseCondition(DeclareVariable variable)
    {
        ResponseCondition partiallyCorrect = null;

            ConditionVariable condition = new ConditionVariable();
            // Calling this requires an override of createPartiallyCorrectCondition, which
            // otherwise throws IllegalAccessError.
            condition.addCondition(createPartiallyCorrectCondition());

            //a partially correct response sets the score token to the default value
            SetVariable setVariable= createSetVariable(variable);
            // This replaces the max token set by createSetVariable with Variables.DEFAULT_VALUE.
            setVariable.setVariableValue(Variables.DEFAULT_VALUE);

            partiallyCorrect= new ResponseCondition();
            partiallyCorrect.setTitle(PARTIALLY_CORRECT);
            partiallyCorrect.setConditionVariable(condition);
            partiallyCorrect.addSetVariable(setVariable);
            // Partially correct answers show the incorrect feedback; there is no separate partial
            // feedback.
            partiallyCorrect.addDisplayFeedback(createDisplayFeedback(INCORRECT));

        return partiallyCorrect;
    }

    protected abstract Condition createCorrectCondition();

    /**
     * Dummy method
     *
     * @throws java.lang.IllegalAccessError
     *         always
     */
    protected Condition createPartiallyCorrectCondition()
    {
        throw new IllegalAccessError();
    }

    /**
     * Create a <code>SetVariable</code> object that associates the maximum
     * score with the given variable.
     *
     * @param variable the variable that will hold the score
     * @return the new <code>SetVariable</code> object
     */
    protected SetVariable createSetVariable(DeclareVariable variable)
    {
        SetVariable setVariable= new SetVariable();
        setVariable.setVariableValue(Variables.getMaxToken(variable));
        return setVariable;
    }

    /**
     * Create a <code>DisplayFeedback</code> object that references the given
     * feedback.
     *
     * @param linkRefID the reference ID
     * @return the new <code>DisplayFeedback</code> object
     */
    protected DisplayFeedback createDisplayFeedback(String linkRefID)
     {
        DisplayFeedback displayFeedback= new DisplayFeedback();
        displayFeedback.setLinkRefId(linkRefID);
        return displayFeedback;
    }

    /**
     * Returns a VarEqualCondition object for this question.
     * @return the VarEqualCondition object
     */
    protected VarEqualCondition createVarEqualCondition()
    {
        return createVarEqualCondition(null);
    }

    /**
     * Returns a VarEqualCondition object for this question.
     * @param value the value token for the value varequal value
     * @return the VarEqualCondition object
     */
    protected VarEqualCondition createVarEqualCondition(String value)
    {
        // The respident comes from the localized "response" string in the assessment bundle, not
        // from the RESPONSE constant.
        return createVarEqualCondition(BbServiceManager.getBundleManager().getBundle("assessment").getString("response"), value); //$NON-NLS-1$
    }

    /**
     * Returns a VarEqualCondition object for this question.
     * @param responseIdent the <code>value</code> for the <code>respident</code> attribute
     * @param value the value token for the value varequal value
     * @return the VarEqualCondition object
     */
    protected VarEqualCondition createVarEqualCondition(String responseIdent,
        String value)
    {
        VarEqualCondition equal= new VarEqualCondition();
        equal.setRespIdent(responseIdent);
        equal.setValue(value);
        return equal;
    }

    /**
     * Return an array of all the file wrapper objects held by this question.
     * Subclasses should override this method appending their own file
     * and link wrappers.
     *
     * @return an array of all the file wrapper objects held by this question
     */
    protected AssessmentFileWrapper[] getAllFileWrappers()
    {
        // The entry is null when the question has no file. Overrides must keep the order the same
        // for every instance, because postCopyFileCleanup pairs wrappers by index.
        return new AssessmentFileWrapper[]
            { _questionFile };
    }

    private DeclareVariable getPointValueVariable()
    {
        // The point value is held as the maximum of the variable declared in the outcomes of the
        // first response processing.
        ResponseProcessing responseProcessing= _qtiItem.getResponseProcessing(0);
        Outcomes outcomes= responseProcessing.getOutcomes();
        return outcomes.getDeclareVariable();
    }

    /**
     * Returns the course id under which the question's files are stored.
     * The current context's course is used if it is the question's course,
     * otherwise the question's course is loaded.  The value is cached so
     * the files are always stored in the same location.
     */
    protected String getTextCourseId() throws PersistenceException
    {
        if( _textCourseId == null )
        {
            Course crs= null;

            try
            {
    		    // The Class is looked up once and cached in contextManagerClass. Concurrent first
    		    // calls may each load it, and both get the same Class.
    		    ContextManager cm= (ContextManager)BbServiceManager.safeLookupService(
                        contextManagerClass == null ?
                        contextManagerClass = loadClass("blackboard.platform.context.ContextManager") : contextManagerClass);
                Context ctx= cm.getContext();
                // The context's course is used only when it is this question's course. Otherwise,
                // or when no context is set, the course is loaded from the store.
                if( ctx.getCourse() != null &&
                    ctx.getCourseId().equals(getCourseId()) )
                    crs= ctx.getCourse();
            }
            catch( UnsetContextException e ) { /* ignore this */ }

            if( crs == null )
            {
                CourseDbLoader loader= CourseDbLoader.Default.getInstance();
                crs= loader.loadById(getCourseId());
            }

            // The textual course id, not the Id, is cached for the life of this object and passed
            // to the file wrappers.
            _textCourseId= crs.getCourseId();
        }

        return _textCourseId;
    }

    /**
     * Returns a list of variables, by name, present in the the question
     * text.
     *
     * @return the list of variables. This will never be null, but the list
     *         can be empty
     *
     * @exception InvalidVariableException
     *            Thrown if the formatted text contains a bad var name
     */
    public List getVariables() throws InvalidVariableException, DuplicateVariableException
    {
        List varNames= new ArrayList();
        
        FormattedText fText= getFormattedText();
        if( fText == null ) { return varNames; }

        String string= fText.getText();
        if( StringUtil.isEmpty(string) ) { return varNames; }

        boolean forbidDuplicates= !allowDuplicateVariables();
        // The set exists only when duplicates are forbidden and is used only under the same flag.
        Set vars= forbidDuplicates ? new HashSet() : null;

        char chars[]= string.toCharArray();

        for( int i= 0; i<chars.length; i++ )
        {
            char thisChar= chars[i];
            // A start marker opens a variable unless the character just before it is the escape
            // character. Only that one character is checked, so "a \[b] [c]" yields just "c".
            // getQuestionText follows the same rule: it drops the backslash and keeps "[b]" as
            // literal text.
            if( thisChar == VAR_START_MARKER &&
                (i<=0 || chars[i-1] != ESCAPE_CHAR) )
            {
                StringBuffer varNameBuf= new StringBuffer();
                // Reads up to the next end marker or the end of the text. thisChar is left holding
                // the last character read, or still the start marker when the text ends right
                // after it. A nested start marker is collected into the name, so "[a[b]" gives the
                // name "a[b".
                while( ++i < chars.length && (thisChar= chars[i]) != VAR_END_MARKER )
                    varNameBuf.append(thisChar);

                String varName= varNameBuf.toString();
                // An unclosed marker ("[abc" at the end of the text), an empty name ("[]") or a
                // name with a character outside the allowed set ends the whole scan with this
                // exception. The bad variable is not skipped.
                if( thisChar != VAR_END_MARKER || !isValidVariableName(varName) )
                {
                    throw new InvalidVariableException();
                }

                // Duplicates are matched exactly and case sensitively. "[x] ... [x]" throws
                // DuplicateVariableException("x") unless allowDuplicateVariables is overridden to
                // return true. In that case both occurrences are returned in text order.
                if( forbidDuplicates )
                {
                    if( vars.contains(varName) )
                        throw new DuplicateVariableException(varName);
                    else
                        vars.add(varName);
                }

                //Note: do not trim() the value here.  If someone wants to have
                //whitespace as a variable name, then it should be allowed.
                //Besides if they are allowed to do [foo][bar], rejecting
                //[ foo ][ bar ] makes no sense.

                varNames.add(varName);
            }
        }

        return varNames;
    }

    /**
     * For the question's FormattedText object and a map from variable name to
     * variable value, get a string that represents the formatted text with
     * instances of [varName] replaced by variable values from the map.  If
     * the map is missing a value for a variable name, leave the variable
     * name in the question.
     *
     * @param values A map from variable name to value.
     * @return A string that represents the formatted text with the
     *         replacements done for variable names with values.  Note this the
     *         string representation will not include any of the formatting
     *         properties etc.
     */
    public FormattedText getQuestionText(Map values)
    {
        return getQuestionText(getFormattedText(), values);
    }

    /**
     * For a give FormattedText object and a map from variable name to
     * variable value, get a string that represents the formatted text with
     * instances of [varName] replaced by variable values from the map.  If
     * the map is missing a value for a variable name, leave the variable
     * name in the question.
     *
     * @param fText  The object holding the string in which to replace variable
     *               names with variable values.
     * @param values A map from variable name to value.
     * @return A string that represents the formatted text with the
     *         replacements done for variable names with values.  Note this the
     *         string representation will not include any of the formatting
     *         properties etc.
     */
    public FormattedText getQuestionText(FormattedText fText, Map values)
    {
        if( fText == null )     { return fText; }

        String string= fText.getText();
        if( StringUtil.isEmpty(string) ) { return fText; }

        char chars[]= string.toCharArray();
        // This is only a starting capacity; long substituted values grow the buffer past it.
        StringBuffer questionBuf= new StringBuffer(chars.length * 2);

        for( int i= 0; i<chars.length; i++ )
        {
            char thisChar= chars[i];
            // The escape character is consumed only when it directly precedes a start marker.
            // "\[x]" becomes "[x]" with no lookup, and a backslash anywhere else is copied
            // unchanged.
            if( thisChar == ESCAPE_CHAR && i+1 < chars.length &&
                chars[i + 1] == VAR_START_MARKER )
            {
                questionBuf.append(chars[i + 1]);
                i++;
            }
            else if( thisChar == VAR_START_MARKER )
            {
                StringBuffer varNameBuf= new StringBuffer();
                while( ++i < chars.length && (thisChar= chars[i]) != VAR_END_MARKER )
                    varNameBuf.append(thisChar);

                String varName= varNameBuf.toString();
                // A name missing from the map is written back inside its markers. With values
                // {c=5}, "[b] [c]" becomes "[b] 5".
                if( thisChar != ']' || !values.containsKey(varName))
                {
                    questionBuf.append('[').append(varName).append(']');
                }
                else
                {
                    // Map values must be Strings; any other type fails this cast with
                    // ClassCastException.
                    questionBuf.append((String)values.get(varName));
                }
            }
            else
            {
                questionBuf.append(thisChar);
            }
        }

        // A new object is returned with the original text type, and the input object is not
        // changed. For null or empty text the argument itself is returned.
        return new FormattedText(questionBuf.toString(), fText.getType());
    }

    /**
     * Whether the question text may contain the same variable more than once.
     */
    protected boolean allowDuplicateVariables()
    {
        return false;
    }

    /**
     * Returns true if the given variable name matches the pattern for a
     * valid variable name, returns false otherwise.
     *
     * @param varName The variable name to check.
     * @return        True if the given variable name matches the pattern for a
     *                valid variable name, returns false otherwise.
     */
    protected boolean isValidVariableName(String varName)
    {
        // Null and empty names are rejected, which is how "[]" in the text becomes an
        // InvalidVariableException.
        if (varName == null || varName.length() == 0)
        {
            return false;
        }

        char chars[] = varName.toCharArray();

        for (int i = 0; i < chars.length; i++)
        {
            char c = chars[i];

            // Names may hold only characters that Character counts as letters or digits (non-ASCII
            // letters pass), plus '_', '-' and '.'. "first_name" and "x.1" are valid.
            if (!(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.'))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Helper method to return the response condition with the given title
     */
    protected ResponseCondition getResponseCondition(String ident)
    {
        ResponseProcessing respProcessing = _qtiItem.getResponseProcessing(0);
        ResponseCondition[] respConditions = respProcessing.getResponseConditions();
        for (int i = 0; i < respConditions.length; i++)
        {
            // The first condition whose title equals ident wins. Every condition must have a
            // non-null title, or equals is called on null.
            if (respConditions[i].getTitle().equals(ident))
            {
                return (respConditions[i]);
            }
        }
        return (null);
    }

    static Class contextManagerClass;

    //Dynamically load a class.
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe)
        {
            // A missing class is rethrown as an Error rather than a checked exception.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

}
