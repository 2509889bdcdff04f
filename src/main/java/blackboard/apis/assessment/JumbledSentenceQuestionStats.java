package blackboard.apis.assessment;

import blackboard.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Contains all of the statistics of one specific Jumbled Sentence question. The
 * statistics for a question are the count of how many times the question was
 * attempted and how the attempts were answered.
 * <p>
 * If the question is a survey question, then only the attempt count is
 * collected. Otherwise more detailed statistics are collected.
 */
public class JumbledSentenceQuestionStats extends QuestionStats {
    /** The question whose statistics are represented here */
    private JumbledSentenceQuestionWrapper _question;
    /** The identifiers of the question's responses */
    private String[] _idents;
    /** The question's Answers object */
    private JumbledSentenceQuestionWrapper.Answers _answers;
    /** The number of times this question has been attempted. */
    private int _totalCount = 0;
    /** The number of times this question was answered correctly. */
    private int _correctCount = 0;
    /** The number of times this question was partially answered correctly. */
    private int _partiallyCorrectCount = 0;
    /** The number of times this question was left unanswered. */
    private int _unansweredCount = 0;
    /** The number of times this question was correctly answered by ident */
    private Map _correctCountByIdent = new HashMap();

    /**
     * The superclass constructor sets _qw and _isSurvey, so both are read only after it returns.
     * Per-ident counters start at zero only for graded questions, since surveys never update them.
     */
    public JumbledSentenceQuestionStats(QuestionWrapper questionWrapper) {
        super(questionWrapper);
        _question = (JumbledSentenceQuestionWrapper) _qw;
        _answers = _question.getAnswers();
        // The ident order follows getResponseNames and is the order in which addAttempt checks
        // responses.
        _idents = (String[]) _question.getResponseNames().toArray(new String[0]);
        if (!_isSurvey) {
            for (int i = 0; i < _idents.length; ++i) {
                _correctCountByIdent.put(_idents[i], new Integer(0));
            }
        }
    }

    /**
     * Returns an array of the identifiers of this question. The length of this
     * array is the number of responses of the question.
     * 
     * @return a non-null, possibly zero-length, array of identifier strings
     */
    public String[] getIdents() {
        return _idents;
    }

    /**
     * Adds the attempt to the statistics. For a survey question only the
     * attempt count is updated.
     * 
     * @param qaw the attempt data to generate the statistics from
     */
    public void addAttempt(QuestionAttemptWrapper qaw) {
        super.addAttempt(qaw);
        // Every attempt counts toward the total, including survey attempts and attempts whose
        // evaluation throws. The total is the denominator for every percentage.
        ++_totalCount;
        if (!_isSurvey) {
            JumbledSentenceQuestionAttemptWrapper attempt = (JumbledSentenceQuestionAttemptWrapper) qaw;
            // Any exception skips the rest of this attempt. Counters already incremented for it
            // stay incremented.
            try {
                if (attempt.isCorrect()) {
                    ++_correctCount;
                } else if (attempt.isPartiallyCorrect()) {
                    ++_partiallyCorrectCount;
                }
                // An attempt counts as unanswered only when every response is empty. One filled
                // response is enough to count it as answered.
                boolean answered = false;
                for (int i = 0; i < _idents.length; ++i) {
                    String ident = _idents[i];
                    String answer = attempt.getGivenAnswer(ident);
                    if (!StringUtil.isEmpty(answer)) {
                        // A response counts as correct only on an exact match with the stored
                        // choice ident. This is independent of whether the whole attempt was
                        // correct.
                        if (_answers.getAnswer(ident).equals(answer)) {
                            Integer iVal = (Integer) _correctCountByIdent.get(ident);
                            // A missing entry is treated as zero, so idents not seeded in the
                            // constructor still count from 1.
                            _correctCountByIdent.put(ident, new Integer(iVal == null ? 1 : iVal.intValue() + 1));
                        }
                        answered = true;
                    }
                }
                if (!answered) {
                    ++_unansweredCount;
                }
            } catch (Exception e) {
                // attempts that cannot be evaluated are skipped
            }
        }
    }

    public int getNumberAttempts() {
        return _totalCount;
    }

    public int getNumberUnanswered() {
        return _unansweredCount;
    }

    public String getPercentUnanswered() {
        return getPercent(_unansweredCount, _totalCount);
    }

    public int getNumberCorrect() {
        return _correctCount;
    }

    public String getPercentCorrect() {
        return getPercent(_correctCount, _totalCount);
    }

    public int getNumberPartiallyCorrect() {
        return _partiallyCorrectCount;
    }

    public String getPercentPartiallyCorrect() {
        return getPercent(_partiallyCorrectCount, _totalCount);
    }

    public int getNumberCorrect(String ident) {
        Integer count = (Integer) _correctCountByIdent.get(ident);
        // An ident that was never counted, or any ident on a survey, reports 0.
        return count == null ? 0 : count.intValue();
    }

    public String getPercentCorrect(String ident) {
        // The denominator is every attempt, including unanswered ones. For example, 3 correct out
        // of 12 attempts gives the percentage for 3/12.
        return getPercent(getNumberCorrect(ident), _totalCount);
    }
}
