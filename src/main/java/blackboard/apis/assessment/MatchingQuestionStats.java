package blackboard.apis.assessment;

public class MatchingQuestionStats extends QuestionStats
{
    public MatchingQuestionStats(MatchingQuestionWrapper maqw)
    {
        super(maqw);

        _maqw = maqw;
        // One ResponseStats per left match, indexed by left match position; the array size is
        // fixed here and does not follow later edits to the question.
        _answerStats = new ResponseStats[_maqw.getLeftMatchCount()];

        for(int i = 0; i < _maqw.getLeftMatchCount(); i++)
        {
            _answerStats[i] = new ResponseStats();
            // The correct response is the right match index, not its ident. It is -1 when the
            // stored ident matches no label, for example when no correct match was ever set.
            _answerStats[i].registerCorrectResponse(new Integer(_maqw.getLeftMatch(i).getRightMatchIndex()));
        }
    }

    /**
     * Add the given answers from a Question Attempt, one per left match
     */
    public void addAttempt(QuestionAttemptWrapper qaw)
    {
        super.addAttempt(qaw);

        MatchingQuestionAttemptWrapper maqaw = (MatchingQuestionAttemptWrapper)qaw;

        // Each given answer is counted under the left match at the same position. The answer array
        // must not be longer than the left match count used at construction, or this throws
        // ArrayIndexOutOfBoundsException.
        for(int i = 0; i < maqaw.getGivenAnswer().length; i++)
        {
            _answerStats[i].addResponse(maqaw.getGivenAnswer()[i]);
        }
    }

    /**
     * Get the number of students with no attempt for the given left match
     */
    public int getNumberUnanswered(int pos)
    {
        // A null response is how a blank answer is counted.
        return _answerStats[pos].getResponseCount(null);
    }

    /**
     * Get the percentage of students with no attempt for the given left match
     */
    public float getPercentUnanswered(int pos)
    {
        return _answerStats[pos].getResponsePercent(null);
    }

    public int getNumberPerAnswer(int pos, Integer intObj)
    {
        // intObj is a right match index, the same form as the registered correct response.
        return _answerStats[pos].getResponseCount(intObj);
    }

    public float getPercentPerAnswer(int pos, Integer intObj)
    {
        return _answerStats[pos].getResponsePercent(intObj);
    }

    /**
     * Get the number of students with a correct attempt
     */
    public int getNumberCorrect(int pos)
    {
        return _answerStats[pos].getCorrectCount();
    }

    /**
     * Get the number of students with an incorrect attempt
     */
    public int getNumberIncorrect(int pos)
    {
        return _answerStats[pos].getIncorrectCount();
    }

    /**
     * Get the percentage of students with a correct attempt
     */
    public float getPercentCorrect(int pos)
    {
        return _answerStats[pos].getCorrectPercent();
    }

    /**
     * Get the percentage of students with an incorrect attempt
     */
    public float getPercentIncorrect(int pos)
    {
        return _answerStats[pos].getIncorrectPercent();
    }

    protected MatchingQuestionWrapper _maqw;
    protected ResponseStats[] _answerStats;
}
