/*
 * Collects statistics for one calculated question over many attempts. It counts total, unanswered,
 * fully correct, answer-correct, unit-correct and partially correct attempts, and how many
 * attempts used each variable set. addAttempt first lets QuestionStats record the attempt, then
 * re-parses the given answer with Answer and asks the attempt wrapper to judge it. The percent
 * getters divide by the total through the inherited getPercent.
 */
package blackboard.apis.assessment;

import blackboard.data.qti.asi.item.calculated.VariableSet;
import blackboard.util.StringUtil;

import java.util.Map;
import java.util.TreeMap;

public class CalculatedQuestionStats extends QuestionStats
{
    /**
     * Maps a variable set ident to the number of attempts that used it. The TreeMap keeps the
     * idents sorted, so the usage arrays come out in ident order, and only sets that were actually
     * used appear.
     */
    private Map _variableSetUsageStats = new TreeMap();
    private long _totalCount = 0;
    private long _correctCount = 0;
    private long _answerPartiallyCorrectCount = 0;
    private long _answerCorrectCount = 0;
    private long _unitCorrectCount = 0;
    private long _unansweredCount = 0;

    public CalculatedQuestionStats(QuestionWrapper question)
    {
        super(question);
    }

    public void addAttempt(QuestionAttemptWrapper qaw)
    {
        super.addAttempt(qaw);
        // Counted before any early return, so attempts with a missing variable set, and survey
        // attempts, still enter the denominator of every percent.
        _totalCount++;

        CalculatedQuestionAttemptWrapper ca = (CalculatedQuestionAttemptWrapper) qaw;
        String answer = ca.getGivenAnswer();

        if (StringUtil.isEmpty(answer))
        {
            _unansweredCount++;
        }

        CalculatedQuestionAttemptWrapper.Answer a = null;
        try
        {
            // An empty or null answer still yields an Answer with null fields, which is judged
            // incorrect below.
            a = new CalculatedQuestionAttemptWrapper.Answer(answer);
        }
        catch (NumberFormatException nfe)
        {
            // unparsable answer, counted as having no answer object
        }
        
        VariableSet vSet = null;
        try
        {
            vSet = ca.getVariableSet();
        }
        catch (IllegalStateException e)
        {
            // When the variable set is missing, the attempt counts toward the total and, if blank,
            // toward unanswered, but not toward usage or correctness.
            return;
        }
        
        // count Variable Set usage
        String key = vSet.getIdent();
        Integer value = (Integer) _variableSetUsageStats.get(key);

        if (value == null)
        {
            value = new Integer(0);
        }

        _variableSetUsageStats.put(key, new Integer(value.intValue() + 1));

        // For surveys, variable set usage is still counted, but correctness is not.
        if (_isSurvey)
        {
            return;
        }

        // don't propagate exceptions when checking the correct answer
        try
        {
            // An exception from any check skips the remaining checks for this attempt, while
            // counters already incremented keep their values.
            if (ca.isCorrect())
            {
                _correctCount++;
            }

            if (a != null)
            {
                if (ca.isAnswerCorrect(a))
                {
                    _answerCorrectCount++;
                }

                if (ca.isUnitCorrect(a))
                {
                    _unitCorrectCount++;
                }

                // isAnswerPartiallyCorrect excludes fully correct answers, so this count and the
                // answer-correct count never overlap for one attempt.
                if (ca.isAnswerPartiallyCorrect(a))
                {
                    _answerPartiallyCorrectCount++;
                }
            }
        }
        catch (Exception e)
        {
            // ignored
        }
    }

    public long getAnswerCorrectCount()
    {
        return _answerCorrectCount;
    }

    public long getCorrectCount()
    {
        return _correctCount;
    }

    public long getAnswerPartiallyCorrectCount()
    {
        return _answerPartiallyCorrectCount;
    }

    public long getTotalCount()
    {
        return _totalCount;
    }

    public long getUnitCorrectCount()
    {
        return _unitCorrectCount;
    }

    public long getUnansweredCount()
    {
        return _unansweredCount;
    }

    public String getAnswerCorrectPercent()
    {
        return getPercent(_answerCorrectCount);
    }

    public String getCorrectPercent()
    {
        return getPercent(_correctCount);
    }

    public String getAnswerPartiallyCorrectPercent()
    {
        return getPercent(_answerPartiallyCorrectCount);
    }

    public String getUnitCorrectPercent()
    {
        return getPercent(_unitCorrectCount);
    }

    public String getUnansweredPercent()
    {
        return getPercent(_unansweredCount);
    }

    public int[] getVariableSetUsageStats()
    {
        // The values come out in the TreeMap's ident order, so the index matches the sorted set
        // idents.
        Object[] array = _variableSetUsageStats.values().toArray();
        int[] output = new int[array.length];

        for (int i = 0; i < array.length; i++)
        {
            output[i] = ((Integer) array[i]).intValue();
        }

        return output;
    }

    public String[] getVariableSetUsageStatsPercent()
    {
        int[] input = getVariableSetUsageStats();
        String[] output = new String[input.length];

        for (int i = 0; i < input.length; i++)
        {
            output[i] = getPercent(input[i]);
        }

        return output;
    }

    private String getPercent(long value)
    {
        // Every percent uses the total attempt count as its base, including attempts whose
        // variable set was missing.
        return getPercent(value, _totalCount);
    }
}
