package blackboard.apis.assessment;

import blackboard.data.gradebook.impl.IAttempt;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.results.ResponseValue;
import blackboard.data.qti.results.ResultObject;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.util.StringUtil;
import blackboard.util.TextFormat;

import java.math.BigDecimal;

/**
 * Question attempt for numeric questions.
 */
public class NumericQuestionAttemptWrapper extends QuestionAttemptWrapper
{
  private NumericQuestionWrapper _numericqW;

  /**
   * Constructor
   *
   * @param numericqW
   * @param ro
   */
  protected NumericQuestionAttemptWrapper(
          NumericQuestionWrapper numericqW,
          ResultObject ro)
  {
    super(numericqW, ro);
    _numericqW = numericqW;
  }

  //-----------------------------------------------------------
  // given answer
  //-----------------------------------------------------------

  /**
   * Determine the text that student entered.
   *
   * @return Student-entered answer
   */
  public String getGivenAnswer()
    { return getResponseValue().getValue(); }

  /**
   * Calls getGivenAnswer and converts it to Float.
   * Returns null if the calculation cannot be done.
   *
   * @return Student-entered answer in Float.
   */
  public Float getGivenAnswerAsFloat()
  {
    try {
      String answer = getGivenAnswer();
      if (answer == null) {
        return null;
      }
      return Float.valueOf(answer);
    } catch (NumberFormatException nfe) {
      return null;
    }
  }

  /**
   * Updates the given answer for this attempt.
   *
   * @param answer The answer to be saved
   */
  public void setGivenAnswer(String answer)
  {
    // Only non-empty answers are escaped, so getGivenAnswer returns the escaped form.
    if (StringUtil.notEmpty(answer))
    {
      answer = TextFormat.escape(answer);
    }
    getResponseValue().setValue(answer);
  }

  /**
   * Returns the first ResponseValue object
   * from wrapped attempt..
   *
   * @return ResponseValue
   */
  protected ResponseValue getResponseValue()
  {
    ResponseValue responseValue = null;
    try
    {
      // Needs a first response to exist: the handler calls getResponse(0) again and only adds the
      // missing value.
      responseValue = _itemResult.getResponse(0).getResponseValue(0);
    }
    catch (IndexOutOfBoundsException oobe)
    {
      // No value here yet. Create empty one
      responseValue = new ResponseValue();
      _itemResult.getResponse(0).addResponseValue(responseValue);
    }
    return responseValue;
  }

	/**
	 * Grade the attempt
	 *
	 * @throws PersistenceException
	 */
	public void gradeAttempt() throws PersistenceException
	{
		// Surveys are completed without any auto points.
		if (_numericqW.getAssessmentType() == AsiMetadata.BbmdAssessmentType.SURVEY) {
			setStatus(IAttempt.Status.COMPLETED);
			return;
		}

		NumericQuestionWrapper.NumericResponseAnswer numericAnswer = _numericqW.getNumericResponseAnswer();
		// When no answer value is configured, the attempt completes without auto points.
		if (StringUtil.isEmpty(numericAnswer.getValueAsString())) {
			setStatus(IAttempt.Status.COMPLETED);
			return;
		}
		// Starts at zero points and NEEDS_GRADING. Any exception other than NumberFormatException
		// leaves the attempt in that state.
		setAutoPoints(POINTS_ZERO);
		setStatus(IAttempt.Status.NEEDS_GRADING);

		String answer = getGivenAnswer();
		if (StringUtil.notEmpty(answer))
		{
			try
			{
				answer = answer.trim();
				// Trimmed because the BigDecimal constructor rejects surrounding whitespace.
				BigDecimal givenAnswer = new BigDecimal(answer);
				BigDecimal lowerBound = numericAnswer.getLowerBound();
				BigDecimal upperBound = numericAnswer.getUpperBound();
				// Both bounds are inclusive and scale is ignored. With bounds 9.5 and 10.5,
				// "10.50" earns full points and "10.51" earns zero. Credit is all or nothing.
				if ( (givenAnswer.compareTo(lowerBound) >= 0) && (givenAnswer.compareTo(upperBound) <= 0))
					setAutoPoints(getPointsPossible());
			}
			catch (NumberFormatException nfe)
			{
				// answer is not a number; it keeps zero points
			}
		}
		setStatus(IAttempt.Status.COMPLETED);
	}

  /**
   * Returns the 1 line string representation of the attempt.
   *
   * @return the 1 line string representation of the attempt.
   */
  public String getAnswerAsString()
   {
    String answer = getGivenAnswer();
    // Null or empty answers show the localized none label.
    if ( StringUtil.isEmpty(answer))
    {
      BbResourceBundle bundle =
          BbServiceManager.getBundleManager().getBundle("assessment");
      answer = bundle.getString("download.answer_none");
    }
    return answer;
  }
}
