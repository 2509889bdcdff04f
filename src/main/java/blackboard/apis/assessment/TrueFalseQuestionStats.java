/*
 * Collects answer statistics for one true/false question. The correct answer is registered once at
 * construction, then each attempt passed to addAttempt adds its given answer to a ResponseStats
 * tally, alongside the base class totals. Counts and percents are read back by keying the tally
 * with true, false or null, where null stands for an attempt with no given answer.
 */
package blackboard.apis.assessment;

/**
 * TrueFalseQuestionStats is a child of QuestionStats
 * @see blackboard.apis.assessment.QuestionStats
 *
 */
public class TrueFalseQuestionStats
	extends blackboard.apis.assessment.QuestionStats
{
	//
	// member variables
	//
	protected TrueFalseQuestionWrapper _tfqw;
	protected ResponseStats _answerStats;

	//
	// constructor
	//
	public TrueFalseQuestionStats(TrueFalseQuestionWrapper tfqw)
	{
		super(tfqw);
		_tfqw = tfqw;
		_answerStats = new ResponseStats();
		_answerStats.registerCorrectResponse(_tfqw.getAnswer());
	}

	//
	// overrides QuestionStats
	//
	public void addAttempt(QuestionAttemptWrapper qaw)
	{
		super.addAttempt(qaw);
		// The cast throws ClassCastException for any attempt that is not a true/false attempt.
		TrueFalseQuestionAttemptWrapper tfqaw = (TrueFalseQuestionAttemptWrapper)qaw;
		_answerStats.addResponse(tfqaw.getGivenAnswer());
	}

	public int getNumberUnanswered()
	{
		return _answerStats.getResponseCount(null);
	}
	public float getPercentUnanswered()
	{
		return _answerStats.getResponsePercent(null);
	}

	public int getNumberTrue()
	{
		return _answerStats.getResponseCount(new Boolean(true));
	}
	public float getPercentTrue()
	{
		return _answerStats.getResponsePercent(new Boolean(true));
	}

	public int getNumberFalse()
	{
		return _answerStats.getResponseCount(new Boolean(false));
	}
	public float getPercentFalse()
	{
		return _answerStats.getResponsePercent(new Boolean(false));
	}

	public int getNumberCorrect()
	{
		return _answerStats.getCorrectCount();
	}
	public float getPercentCorrect()
	{
		return _answerStats.getCorrectPercent();
	}

	public int getNumberIncorrect()
	{
		return _answerStats.getIncorrectCount();
	}
	public float getPercentIncorrect()
	{
		return _answerStats.getIncorrectPercent();
	}
}
