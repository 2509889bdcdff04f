package blackboard.apis.assessment;

import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.asi.item.Item;
import blackboard.data.qti.asi.item.RenderFib;
import blackboard.data.qti.asi.item.Response;
import blackboard.data.qti.asi.item.ResponseStr;
import blackboard.data.qti.asi.outcomes.DeclareVariable;
import blackboard.data.qti.asi.outcomes.ResponseCondition;
import blackboard.data.qti.asi.outcomes.ResponseProcessing;
import blackboard.data.qti.asi.outcomes.SetVariable;
import blackboard.data.qti.asi.outcomes.conditions.AndCondition;
import blackboard.data.qti.asi.outcomes.conditions.CaseCondition;
import blackboard.data.qti.asi.outcomes.conditions.Condition;
import blackboard.data.qti.asi.outcomes.conditions.OrCondition;
import blackboard.data.qti.asi.outcomes.conditions.VarSubstringCondition;
import blackboard.data.qti.results.ResultObject;
import blackboard.platform.BbServiceManager;
import blackboard.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Provides a programmatic API for use of the QuizBowl question type beyond the basic ItemWrapper behavior.
 * QuizBowl questions are single-part questions that allow students to type an answer.
 * Answers containing one of the answer phrases and one of the question words are correct.
 * Answers containing one of the answer phrases only are partially correct.
 * Matching is a case-insensitive substring match.
 */
public class QuizBowlQuestionWrapper extends QuestionWrapper
{
  /**
   * delimiter used to separate the standard question words in the resource bundle
   */
  private static final String WORD_DELIMITER = ",";

  /**
   * position of the answer phrase OrCondition within the AndCondition
   */
  private static final int ANSWER_PHRASE_INDEX = 0; 

  /**
   * position of the question word OrCondition within the correct AndCondition
   */
  private static final int QUESTION_WORD_INDEX = 1; 

  /**
   * Rows and columns of the fill-in box built by createResponse.
   */
  private static final int ANSWER_ROWS = 6;
  private static final int ANSWER_COLS = 127;

  /**
   * Creates a wrapper for a QTI item as a well-formed QuizBowl question. 
   * Assumes that the given item matches a template that was created using the
   * QuizBowlQuestionWrapper(SectionWrapper) method.
   * @param qtiItem The QTI item ASI representation of the question.
   */
  public QuizBowlQuestionWrapper(Item qtiItem)
  {
    super(qtiItem);
  }

  /**
   * This creates a new wrapper and an ASI template for an Quiz Bowl question.
   * @param section The SectionWrapper to associate with this question.
   */
  public QuizBowlQuestionWrapper(SectionWrapper section)
  {
    super(section);
  }

  @Override
  protected QuestionAttemptWrapper createAttempt(ResultObject resultObject)
  {
    return new QuizBowlQuestionAttemptWrapper(this, resultObject);
  }

  /**
   * The question type as defined in BbmdQuestionType
   *
   * @return the question type as defined in BbmdQuestionType
   */
  public AsiMetadata.BbmdQuestionType getQuestionType()
  {
    return AsiMetadata.BbmdQuestionType.QUIZ_BOWL;
  }

  /**
   * @return List of question words that must appear in an answer in order to call it correct
   */
  public List getQuestionWords()
  {
    // Returns an empty list when the "correct" response condition is missing.
    return getConditionValues(getOrCondition("correct", QUESTION_WORD_INDEX));
  }
  
  /**
   * @param words list of question words that must appear in an answer in order to call it correct
   */
  public void setQuestionWords(List words)
  {
    // Only the "correct" condition carries question words. The partially correct condition has no
    // OrCondition at QUESTION_WORD_INDEX.
    setConditionValues(getOrCondition("correct", QUESTION_WORD_INDEX), words);
  }
  
  /**
   * @return List of answer phrases, one of which must appear in a correct or partially correct answer
   */
  public List getAnswerPhrases()
  {
    return getConditionValues(getOrCondition("correct", ANSWER_PHRASE_INDEX));
  }
  
  /**
   * @param phrases list of answer phrases, one of which must appear in a correct or partially correct answer
   */
  public void setAnswerPhrases(List phrases)
  {
    // answer phrases for the correct and partially correct conditions are the same
    setConditionValues(getOrCondition("correct", ANSWER_PHRASE_INDEX), phrases);
    // Grading reads phrases only from "correct", so both conditions must get the same list to keep
    // the stored QTI in step with the Java scoring.
    setConditionValues(getOrCondition("partially_correct", ANSWER_PHRASE_INDEX), phrases);
  }
  
  /**
   * Determines if the answer contains one of the answer phrases
   * @param givenAnswer - answer to test
   * @return true if an answer phrase is present in the answer
   */
  public boolean hasAnswerPhrase(String givenAnswer)
  {
    return StringUtil.notEmpty(getAnswerPhraseIfPresent(givenAnswer));
  }

  /**
   * Determines if the answer contains one of the answer phrases
   * @param givenAnswer - answer to test
   * @return the first answer phrase contained case-insensitively in the answer, or null
   */
  public String getAnswerPhraseIfPresent(String givenAnswer)
  {
    if (StringUtil.isEmpty(givenAnswer))
      return null;

    // NOTE: comparison is case-insensitive
    givenAnswer = givenAnswer.toLowerCase();

    // look through answer phrases and compare - return phrase if found
    List answerPhrases = getAnswerPhrases();
    // Both sides are lowered with the default locale, which is what makes the match
    // case-insensitive, in line with the NO case sensitivity set on the QTI conditions.
    for (int i = 0, iMax = answerPhrases.size(); i < iMax; i++)
    {
      String answerPhrase = (String) answerPhrases.get(i);
      if (givenAnswer.indexOf(answerPhrase.toLowerCase()) >= 0)
        return answerPhrase;  // returning rather then just setting so we get the mixed case

    }
    return null;
  }

  /**
   * Determines if the answer contains one of the question words
   * 
   * @param givenAnswer - answer to test
   * @return true if a question word is present in the answer
   */
  public boolean hasQuestionWord(String givenAnswer)
  {
    return StringUtil.notEmpty(getQuestionWordIfPresent(givenAnswer));
  }
  
  /**
   * Determines if the answer contains one of the question words
   * 
   * @param givenAnswer - answer to test
   * @return the first question word contained case-insensitively in the answer, or null
   */
  public String getQuestionWordIfPresent(String givenAnswer)
  {
    if (StringUtil.isEmpty(givenAnswer))
      return null;

    // NOTE: comparison is case-insensitive
    givenAnswer = givenAnswer.toLowerCase();

    // look through question words for a substring match (irrespective of case)
    List questionWords = getQuestionWords();
    for (int i = 0, iMax = questionWords.size(); i < iMax; i++)
    {
      String questionWord = (String) questionWords.get(i);
      // Returns the first match in list order, in its stored case.
      if (givenAnswer.indexOf(questionWord.toLowerCase()) >= 0)
        return questionWord;
    }
    return null;
  }

  /**
   * Returns the number of points given away for a partially correct answer (the actual number as opposed to the percentage).
   *
   * @return the Float calculated from getPartialCreditPercent() (as a percent) and getPointValue()
   */
  public Float getPartialCreditPoints()
  {
    try
    {
      // A non-numeric percent throws and ends at zero points. Example: "50" on a 10 point question
      // gives 50 * 10 / 100 = 5.0. Zero or negative percents also give zero.
      Float points = Float.valueOf(getPartialCreditPercent());
      if (points != null && points > 0)
        return new Float(points.floatValue() * getPointValue().floatValue() / 100);
    } catch (NumberFormatException e) {}

    return QuestionAttemptWrapper.POINTS_ZERO;
  }

  /**
   * Returns the value set for the points given away for a partially correct answer (as a percentage of the points possible)
   * 
   * @return String of the percentage, "0" if not set
   */
  public String getPartialCreditPercent()
  {
    // This getter writes "0" back into the item when the value is missing or not a String, so
    // reading it can change the question.
    SetVariable var = getResponseCondition("partially_correct").getSetVariable(0);
    Object partialPercent = var.getVariableValue();
    if (partialPercent == null || !(partialPercent instanceof String))
    {
      partialPercent = "0";
      var.setVariableValue("0");
    }
    return (String) partialPercent;
  }

  /**
   * Update the percentage awarded for a partially correct answer.
   * 
   * @param partialPercent String of the percentage awarded for partial correctness
   */
  public void setPartialCreditPercent(String partialPercent)
  {
    // The value is not checked here. A non-numeric value later yields zero partial points.
    getResponseCondition("partially_correct").getSetVariable(0).setVariableValue(partialPercent);
  }




  // Protected Methods Overridden from QuestionWrapper /////////////////////////////////////////////


  /**
   * Creates the fill-in response for the item with the default number of rows and columns.
   * @return A response of the appropriate type for the question
   */
  protected Response createResponse()
  {
    RenderFib fib = new RenderFib();
    fib.setRows(ANSWER_ROWS);
    fib.setColumns(ANSWER_COLS);
    ResponseStr responseStr = new ResponseStr();
    // A single string response. The attempt wrapper relies on this by reading only response 0 and
    // value 0.
    responseStr.setIdent("response");
    responseStr.setCardinality(Response.Cardinality.SINGLE);
    responseStr.setRendering(fib);
    return responseStr;
  }

  /**
   * Creates the condition for the correct case.
   * @return AndCondition with an answer phrase OrCondition and a question word OrCondition
   */
  protected Condition createCorrectCondition()
  {
    // Correct answers must match at least one AnswerPhrase and one QuestionWord
    AndCondition correctCondition = new AndCondition();
    // Order fixes the indices: answer phrases at ANSWER_PHRASE_INDEX (0) and question words at
    // QUESTION_WORD_INDEX (1).
    correctCondition.addCondition(makeOrCondition());
    correctCondition.addCondition(makeOrCondition(getStandardQuestionWords()));
    return correctCondition;
  }

  /**
   * Creates a ResponseProcessing that contains a DeclareVariable and,
   * for non-survey questions, the partially correct condition.
   *
   * @return ResponseProcessing with DeclareVariable
   */
  protected ResponseProcessing createResponseProcessing()
  {
    ResponseProcessing rp = super.createResponseProcessing();
    DeclareVariable var = rp.getOutcomes().getDeclareVariable();
    // Survey questions get no "partially_correct" condition, so lookups of it return null for
    // them.
    if (!isSurveyQuestion())
    {
      // create partially correct condition and add it if exists for this type
      ResponseCondition condition = createPartiallyCorrectResponseCondition(var);
      if (condition != null)
        rp.addResponseCondition(condition);
    }
    return rp;
  }

  /**
   * Creates the condition for the partially correct case.
   * @return AndCondition with an OrCondition containing VarSubstringCondition(s)
   */
  protected Condition createPartiallyCorrectCondition()
  {
    // Partially correct answers only need to match an AnswerPhrase
    AndCondition partialCondition = new AndCondition();
    // The only OrCondition here sits at ANSWER_PHRASE_INDEX, so phrase lookups share one index
    // with the correct condition.
    partialCondition.addCondition(makeOrCondition());
    return partialCondition;
  }


  private void setConditionValues(OrCondition orCondition, List list)
  {
    // remove all existing conditions
    orCondition.setConditions(new Condition[0]);

    // add a case-insensitive substring condition for each value
    for (int i = 0, iMax = list.size(); i < iMax; ++i)
    {
      VarSubstringCondition subCondition = new VarSubstringCondition();
      subCondition.setCaseSensitivity(CaseCondition.CaseSensitivity.NO);
      subCondition.setValue((String)list.get(i));
      orCondition.addCondition(subCondition);
    }
  }

  /**
   * @param orCondition to read the values from, may be null
   * @return list of values of each substring condition in the or condition
   */
  private List getConditionValues(OrCondition orCondition)
  {
    List list = new ArrayList();
    if (orCondition == null)
      return list;

    Condition subConditions[] = orCondition.getConditions();
    for (int i = 0; i < subConditions.length; ++i)
    {
      // Every sub-condition must be a VarSubstringCondition; any other type raises
      // ClassCastException.
      VarSubstringCondition cond = (VarSubstringCondition) subConditions[i];
      list.add(cond.getValue());
    }

    return (list);
  }

  /**
   * Used for accessing the conditionValues of the various Conditions for this type of question
   *
   * @param condition to get or condition for
   * @param index position of OrCondition within AndCondition
   * @return the or-condition at the given position, or null if the response condition is missing
   */
  private OrCondition getOrCondition(String condition, int index)
  {
    ResponseCondition rc = getResponseCondition(condition);
    if (rc == null)
      return (null);

    // Expects the first condition of the response condition to be the AndCondition built by
    // createCorrectCondition or createPartiallyCorrectCondition.
    AndCondition andCond = (AndCondition) rc.getConditionVariable().getCondition(0);
    return (OrCondition) andCond.getCondition(index);
  }


  private OrCondition makeOrCondition()
  {
    VarSubstringCondition subCond = new VarSubstringCondition();
    subCond.setCaseSensitivity(CaseCondition.CaseSensitivity.NO);
    // An empty placeholder value that stays until setConditionValues replaces it.
    subCond.setValue("");

    OrCondition orCond = new OrCondition();
    orCond.addCondition(subCond);
    return orCond;
  }

  private OrCondition makeOrCondition(List values)
  {
    OrCondition orCond = makeOrCondition();
    // replace the empty condition with one condition per value
    setConditionValues(orCond, values);
    return orCond;
  }

  /**
   * @return list of standard question words read from the assessment resource bundle
   */
  public final static List getStandardQuestionWords()
  {
    List standardQuestionWords = new ArrayList();
    String questionWords = BbServiceManager.getBundleManager().getBundle("assessment").getString("quiz_bowl.question_words.standard");
    if (StringUtil.notEmpty(questionWords))
    {
      // Tokens are not trimmed. Example: "who, what" yields "who" and " what", and the leading
      // space takes part in substring matching.
      StringTokenizer st = new StringTokenizer(questionWords, WORD_DELIMITER);
      while (st.hasMoreTokens())
      {
        String token = st.nextToken();
        if (StringUtil.notEmpty(token))
          standardQuestionWords.add(token);
      }
    }
    return standardQuestionWords;
  }
}
