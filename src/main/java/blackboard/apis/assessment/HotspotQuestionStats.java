/*
 * Tallies hotspot attempts for one question by adding each attempt's given answer twice: once as
 * given to _answerStats, and once trimmed and lower-cased to _answerTextStats. Every count and
 * percentage getter reads only _answerTextStats. For non-survey questions that object also has the
 * hotspot answer registered as the correct response.
 */
package blackboard.apis.assessment;

import java.util.Set;

public class HotspotQuestionStats extends QuestionStats
{
    protected HotspotQuestionWrapper _hsQw;
    protected ResponseStats _answerStats;     // Exact, case sensitive
    protected ResponseStats _answerTextStats; // Not case sensitive, trimmed

    public HotspotQuestionStats(HotspotQuestionWrapper hsQw)
    {
        super(hsQw);
        _hsQw = hsQw;
        _answerStats = new ResponseStats();
        _answerTextStats = new ResponseStats();

        // Register the correct response
        if(!_hsQw.isSurveyQuestion())
        {
            HotspotQuestionWrapper.HotspotAnswer answer = _hsQw.getHotspotAnswer();
            _answerTextStats.registerCorrectResponse(answer);
        }
    }

    public void addAttempt(QuestionAttemptWrapper questionAttemptWrapper)
    {
        super.addAttempt(questionAttemptWrapper);

        HotspotQuestionAttemptWrapper hsQaw = (HotspotQuestionAttemptWrapper)questionAttemptWrapper;

        // A missing answer is counted as the empty string, which is the key that
        // getNumberUnanswered and getPercentUnanswered look up.
        String strGivenAnswer = hsQaw.getGivenAnswer();
        if (strGivenAnswer == null)
        {
            strGivenAnswer = "";
        }

        // Exact match add
        _answerStats.addResponse(strGivenAnswer);

        // Non case sensitive match add
        _answerTextStats.addResponse(strGivenAnswer.trim().toLowerCase());
    }

    public int getNumberUnanswered()
    {
        return _answerTextStats.getResponseCount("");
    }

    public float getPercentUnanswered()
    {
        return _answerTextStats.getResponsePercent("");
    }

    /**
     * The lookup key is normalised the same way as stored answers, so " 10, 20 " finds responses
     * given as "10, 20". A null key is passed on unchanged.
     */
    public int getNumberPerAnswer(String answer)
    {
        if (answer != null)
        {
            answer = answer.trim().toLowerCase();
        }
        return _answerTextStats.getResponseCount(answer);
    }

    public float getPercentPerAnswer(String answer)
    {
        if (answer != null)
        {
            answer = answer.trim().toLowerCase();
        }
        return _answerTextStats.getResponsePercent(answer);
    }

    public int getNumberCorrect()
    {
        return _answerTextStats.getCorrectCount();
    }

    public int getNumberIncorrect()
    {
        return _answerTextStats.getIncorrectCount();
    }

    public float getPercentCorrect()
    {
        return _answerTextStats.getCorrectPercent();
    }

    public float getPercentIncorrect()
    {
        return _answerTextStats.getIncorrectPercent();
    }

    /**
     * Get the set of given answers
     * @return Set of Strings. These are the trimmed, lower-cased answers the students gave.
     */
    public Set getGivenAnswers()
    {
        return _answerTextStats.getGivenResponses();
    }
}
