package blackboard.apis.assessment;

import blackboard.base.BbList;
import blackboard.base.ListFilter;
import blackboard.data.ValidationException;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.asi.sao.OrSelection;
import blackboard.data.qti.asi.sao.Order;
import blackboard.data.qti.asi.sao.Selection;
import blackboard.data.qti.asi.sao.SelectionCriterion;
import blackboard.data.qti.asi.sao.SelectionMetadata;
import blackboard.data.qti.asi.sao.SelectionNumber;
import blackboard.data.qti.asi.sao.SelectionOrdering;
import blackboard.data.qti.asi.sao.SourceBankReference;
import blackboard.data.qti.asi.section.Section;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.LocalizationUtil;
import blackboard.util.GradeFormat;

import java.sql.Connection;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wraps an Assessment Random Block (Pool).
 */
public class RandomBlockWrapper extends SectionWrapper
{

  /**
   * Only reached through createWrapper or the create factories. initProperties must have built the
   * single Selection that every accessor here reads through getSelection.
   */
  protected RandomBlockWrapper(Section qtiSection)
  {
    super(qtiSection);
  }

  /**
   * Constructs and returns a RandomBlockWrapper with the given Id using the
   * SectionId Builder.
   *
   * @param assessmentId
   * @return RandomBlockWrapper
   * @throws PersistenceException
   */
  public static RandomBlockWrapper create(Id assessmentId) throws PersistenceException
  {
    // The cast relies on the SectionWrapper factory returning this subclass for the RANDOM_BLOCK
    // section type.
    return (RandomBlockWrapper)SectionWrapper.create(assessmentId, AsiMetadata.BbmdSectionType.RANDOM_BLOCK);
  }


  /**
   * Constructs and returns a RandomBlockWrapper with the given Id using the
   * SectionId Builder.
   *
   * @param assessmentId
   * @return RandomBlockWrapper
   * @throws PersistenceException
   */
  public static RandomBlockWrapper create(String assessmentId) throws PersistenceException
  {
    return create(strToAsiId(assessmentId));
  }

  /* package */ 
  static SectionWrapper createWrapper(Section qtiSection)
  {
    return new RandomBlockWrapper(qtiSection);
  }

  public AssessmentWrapper getSource() throws PersistenceException
  {
    return AssessmentWrapper.loadById(getSourceId());
  }
  
  public PoolWrapper[] getAvailablePools() throws PersistenceException
  {
    List availablePools = getAvailableSources(AsiMetadata.BbmdAssessmentType.POOL);    
    return (PoolWrapper[])availablePools.toArray(new PoolWrapper[availablePools.size()]);
  }
  
  private List getAvailableSources(AsiMetadata.BbmdAssessmentType assessmentType) 
      throws PersistenceException
  {
    // Candidate pools come from the loader's random-block availability query. The query is scoped
    // by the current source, the owning assessment, the course and the requested assessment type.
    return createWrappers(getLoader().loadAsiObjectsByRandomBlockAvailability(
                            getSourceId(), getAssessment().getId(), 
                            getCourseId(), assessmentType));
  }
  
  public Id getSourceId()
  {
    return _qtiSection.getAsiWrapper().getObjectBankId();
  }

  /**
   * Returns null rather than an external string when no object bank id has been set.
   */
  public String getSourceIdAsString()
  {
    Id sourceId = getSourceId();
    if (sourceId.isSet())
    {
      return sourceId.toExternalString();
    }
    else
    {
      return null;
    }
  }
  
  /**
   * Keeps two copies of the source in step: the object bank id on the ASI wrapper, and the text
   * value of the selection's source bank reference.
   */
  public void setSourceId(Id sourceId)
  {
    _qtiSection.getAsiWrapper().setObjectBankId(sourceId);
    setSourceId(sourceId.toExternalString());
  }
  
  /**
   * On either failure path only the reference text is written. The object bank id keeps whatever
   * value it had before, so getSourceId and the reference text can then disagree.
   */
  public void setSourceIdAsString(String sourceId) throws PersistenceException
  {
    // first we attempt to change the source id to use the given id string, 
    // however if the id string is not a valid asi id of the expected type, 
    // an IllegalArgumentException is thrown by strToAsiId - we catch this and 
    // then set the source id of the selection to be the given id string 
    try
    {
      Id id = strToAsiId(sourceId);
      // if we are here we have a valid id of the expected type
      _qtiSection.getAsiWrapper().setObjectBankId(id);
      setSourceId(id.toExternalString());
    }
    catch (IllegalArgumentException iae)
    {
      // if here we do not have a valid id of the expected type
      setSourceId(sourceId);
    }
    catch (PersistenceException pe)
    {
      // if here chances are the source never existed
      setSourceId(sourceId);
    }
  }
  
  /**
   * Creates the SourceBankReference on first use, so a newly initialised block can take a source
   * without further setup.
   */
  protected void setSourceId(String sourceId)
  {
    Selection selection = getSelection();
    SourceBankReference sourceBankRef = selection.getSourceBankReference();
    if (null == sourceBankRef)
    {
      sourceBankRef = new SourceBankReference();
      selection.setSourceBankReference(sourceBankRef);
    }
    
    sourceBankRef.setValue(sourceId);
  }
  
  /**
   * Null means "no type filter". It is returned both when there are no criteria and when the OR
   * has no children. Passing an empty array to setQuestionTypes therefore reads back as null.
   */
  public AsiMetadata.BbmdQuestionType[] getQuestionTypes()
  {
    Selection selection = getSelection();
    if (selection.getSelectionCriterionCount() == 0)
    {
      return null;
    }
    
    // Assumes the shape written by setQuestionTypes: exactly one OrSelection whose children are
    // all SelectionMetadata carrying a question type field name.
    OrSelection or = (OrSelection)selection.getSelectionCriterion(0);
    if (or.getSelectionCriterionCount() == 0)
    {
      return null;
    }
    
    SelectionCriterion[] selectionCriteria = or.getSelectionCriteria();
    AsiMetadata.BbmdQuestionType[] questionTypes = new AsiMetadata.BbmdQuestionType[selectionCriteria.length];
    for (int i = 0; i < selectionCriteria.length; i++)
    {
      SelectionMetadata selectionMetadata = (SelectionMetadata)selectionCriteria[i];
      questionTypes[i] = AsiMetadata.BbmdQuestionType.fromFieldName(selectionMetadata.getMetadataValue());
    }
    
    return questionTypes;
  }
  
  public String[] getQuestionTypesAsStrings()
  {
    AsiMetadata.BbmdQuestionType[] questionTypes = getQuestionTypes();
    if (questionTypes != null)
    {
      String[] questionTypesAsStrings = new String[questionTypes.length];
      for (int i = 0; i < questionTypes.length; i++)
      {
        questionTypesAsStrings[i] = questionTypes[i].toFieldName();
      }
      
      return questionTypesAsStrings;
    }
    else
    {
      return null;
    }
  }
  
  /**
   * The single OR wrapper replaces any existing criteria, so each call overwrites the previous
   * filter rather than adding to it.
   */
  public void setQuestionTypes(AsiMetadata.BbmdQuestionType[] questionTypes)
  {
    // if questionTypes is not null then create an OR of the question
    // types provided - this is needed for the selection logic if we want more
    // than one question type in a selection
    if (questionTypes != null)
    {
      OrSelection or = new OrSelection();
      getSelection().setSelectionCriteria(new SelectionCriterion[] { or });
      
      for (int i = 0; i < questionTypes.length; i++)
      {
        SelectionMetadata selectionMetadata = new SelectionMetadata();
        selectionMetadata.setMetadataName("bbmd_questiontype");
        selectionMetadata.setMetadataValue(questionTypes[i].toFieldName());
        or.addSelectionCriterion(selectionMetadata);
      }
    }
    else // questionTypes == null (no filter)
    {
      // if questionTypes is null then set selection criteria to an empty
      // array which should mean there is no selection criteria - i.e. no filter
      getSelection().setSelectionCriteria(new SelectionCriterion[] { });
    }
  }
  
  /**
   * A null array throws NullPointerException here. Unlike setQuestionTypes, this method has no
   * null-means-no-filter path.
   */
  public void setQuestionTypesAsStrings(String[] questionTypesAsStrings)
  {
    AsiMetadata.BbmdQuestionType[] questionTypes = new AsiMetadata.BbmdQuestionType[questionTypesAsStrings.length];
    for (int i = 0; i < questionTypes.length; i++)
    {
      questionTypes[i] = strToQuestionType(questionTypesAsStrings[i]);
    }
    
    setQuestionTypes(questionTypes);
  }  

  public int getNumberOfQuestions()
  {
    return getSelectionNumber().getNumber();
  }

  public String getNumberOfQuestionsAsString()
  {
    return NumberFormat.getInstance().format(getNumberOfQuestions());
  }
  
  /**
   * Keeps the absolute score maximum equal to count times weighting. For example, 5 questions at
   * 2.0 points gives 10.0. setPointsPerQuestion does the same from the other side.
   */
  public void setNumberOfQuestions(int numberOfQuestions)
  {
    getSelectionNumber().setNumber(numberOfQuestions);
    getAsiMetadata().setQmdAbsoluteScoreMax(new Float((numberOfQuestions * getPointsPerQuestion())));
  }

  /**
   * Locale-dependent parse. With integer-only parsing, "3.7" yields 3. Trailing text after the
   * leading number is ignored, and a string with no leading number throws ParseException.
   */
  public void setNumberOfQuestionsAsString(String numberOfQuestions) throws ParseException
  {
    NumberFormat numberFormat = NumberFormat.getInstance();
    numberFormat.setParseIntegerOnly(true);
    setNumberOfQuestions(numberFormat.parse(numberOfQuestions).intValue());
  }

  public float getPointsPerQuestion()
  {
    return _qtiSection.getAsiWrapper().getMetadata().getQmdWeighting();
  }

  public String getPointsPerQuestionAsString()
  {
    return GradeFormat.getInstance().formatPoints(getPointsPerQuestion());
  }
  
  public void setPointsPerQuestion(float pointsPerQuestion)
  {
    _qtiSection.getAsiWrapper().getMetadata().setQmdWeighting(pointsPerQuestion);
    getAsiMetadata().setQmdAbsoluteScoreMax(new Float((pointsPerQuestion * getNumberOfQuestions())));
  }
  
  public void setPointsPerQuestionAsString(String pointsPerQuestion) throws ParseException
  {
    setPointsPerQuestion(LocalizationUtil.parseNumberAsFloat(pointsPerQuestion));
  }
  
  /**
   * Builds the one SelectionOrdering/Selection pair the rest of this class reads at index 0. By
   * default one question is drawn.
   */
  @Override
  protected void initProperties()
  {
    SelectionOrdering selectionOrdering = new SelectionOrdering();
    _qtiSection.setSelectionOrdering(selectionOrdering);
    
    Order order = new Order();
    order.setOrderingType(Order.OrderingType.RANDOM);
    
    Selection selection = new Selection();
    selectionOrdering.addSelection(selection);
    
    SelectionNumber selectionNumber = new SelectionNumber();
    selectionNumber.setNumber(1);
    selection.setSelectionNumber(selectionNumber);
  }
  
  /**
   * Returns the single selection of the selection ordering. Only the first
   * selection is ever used by this class.
   * 
   * @return selection
   */
  private Selection getSelection()
  {
    SelectionOrdering selectionOrdering = _qtiSection.getSelectionOrdering();
    return selectionOrdering.getSelection(0);
  }
  
  /**
   * Returns the selection number of the single selection of the selection
   * ordering. Only the first selection is ever used by this class.
   * 
   * @return selectionNumber
   */
  private SelectionNumber getSelectionNumber()
  {
    return getSelection().getSelectionNumber();
  }

/**
 * Every created attempt gets the same point value, and attempt i is placed at position + i. For
 * example, with position 4 and three questions, positions 4, 5 and 6 are used.
 */
@Override
public List createAttempts(Id containerId, boolean randomize, int position, Connection con, boolean updateParent)
    throws KeyNotFoundException, PersistenceException, ValidationException
{
	// build list of attempts to return 
	List questionAttempts;
	
	// load 'numberOfQuestions' questions randomly from pool
	List questions = loadRandomQuestions();
	      
	// calculate points to award for each created question attempt
	float pointsPerQuestion = getPointsPerQuestion();
	      
	questionAttempts = new ArrayList();
	boolean last = false;
	// With no questions lastIndex is -1, so no attempt is created and no parent update is
	// requested.
	int lastIndex = questions.size() -1;
	for (int i = 0; i < questions.size(); i++) 
	{
		// When updating in a batch, update parent for the last question only
		last = (i == lastIndex && updateParent);
	    QuestionWrapper question = (QuestionWrapper)questions.get(i);
	    
	    Float points = new Float(pointsPerQuestion);
	    QuestionAttemptWrapper attempt = question.createAttempt(containerId, i + position, con, last, points);
	    
	    questionAttempts.add(attempt);
	}
	
	return questionAttempts;
}

  /**
   * Loads the (sub)list of questions in the pool that should be created during
   * delivery of this assessment instance.
   * 
   * @return List
   * @throws PersistenceException
   * @throws ValidationException
   */
  private List loadRandomQuestions() throws KeyNotFoundException, PersistenceException, ValidationException
  {
    // load the question pool
    PoolWrapper pool = (PoolWrapper)PoolWrapper.loadById(getSourceId());
    // find all questions the pool has
    List questions = pool.getContents();
    // filter using the question types
    questions = filterQuestionTypes(questions, getQuestionTypes());
    // randomize the entire order of filtered list
    Collections.shuffle(questions);
    // return only the first 'numberOfQuestions' elements of list
    return firstN(questions, getNumberOfQuestions());
  }
  
  
  /**
   * Returns a subset of the given list with all but the wanted question types
   * excluded.
   * 
   * @param questions
   *          the full list
   * @param types
   *          the types of questions wanted
   * @return the subset List
   */
  private List filterQuestionTypes(List questions, final AsiMetadata.BbmdQuestionType[] types)
  {
    BbList filteredQuestions = new BbList();
    filteredQuestions.addAll(questions);
    
    if (types != null)
    {
      ListFilter filter = new ListFilter()
      {

        @Override
        protected boolean passesFilter(Object listElement)
        {
          QuestionWrapper question = (QuestionWrapper)listElement;
          for (int i = 0; i < types.length; i++)
          {
            if (types[i] == question.getQuestionType())
            {
              return true;
            }
          }
          return false;
        }
      };
      
      return filteredQuestions.getFilteredSubList(filter);
    }

    return filteredQuestions;
  }
  
  /**
   * Returns a subset of the given list with the first elements up to the given 
   * number of questions included.
   * 
   * @param questions
   *          the full list
   * @param numberOfQuestions
   *          the number of questions wanted
   * @return the sublist List
   */
  private List firstN(List questions, int numberOfQuestions) throws ValidationException
  {
    if (numberOfQuestions > questions.size())
    {
      BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("assessment");
      String notEnoughQuestions = bundle.getString("questionPoolForQuiz");
      String forwardToInstructor = bundle.getString("forwardToInstructor");
      String errorMessage = new StringBuffer().append(notEnoughQuestions).append("\n").append(forwardToInstructor).toString();
      throw new ValidationException(errorMessage);
    }
    
    return questions.subList(0, numberOfQuestions);
  }

}
