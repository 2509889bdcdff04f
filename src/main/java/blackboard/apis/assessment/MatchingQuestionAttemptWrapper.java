/*
 * Records and grades one learner's attempt on a matching question. Each given answer is stored as
 * a response value on the item result's first response, one per left match, holding a right-match
 * ident that the question wrapper converts to and from a right-match index. When the question
 * shuffles, setGivenAnswer maps the displayed indexes through getOrder before storing them.
 * getGivenAnswer returns indexes in the question's own order. gradeAttempt compares each left
 * match's given index with its correct right-match index and awards all, none or a share of the
 * points, while getAnswerAsString renders the pairs as text.
 */
package blackboard.apis.assessment;

import blackboard.data.gradebook.impl.IAttempt;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.asi.item.RenderChoice;
import blackboard.data.qti.results.Response;
import blackboard.data.qti.results.ResponseValue;
import blackboard.data.qti.results.ResultObject;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Manages the user's answers to a Matching question as well as the order in
 * which the right matches were presented to them. The order is used to map
 * answers given in shuffled order back to the question's own order.
 */
public class MatchingQuestionAttemptWrapper extends QuestionAttemptWrapper implements ShufflingQuestionAttempt {
    private MatchingQuestionWrapper _mqW;
    /**
     * Display order of the right matches, filled on first use from the right-match count.
     */
    private int[] _order;
    private int[] _lookupOrder;

    protected MatchingQuestionAttemptWrapper(MatchingQuestionWrapper mqW, ResultObject ro) {
        super(mqW, ro);
        _mqW = mqW;
    }

    /**
     * Position i in the flattened values is treated as left match i; a null value stays null and
     * means that match was left unanswered.
     */
    public Integer[] getGivenAnswer() {
        ResponseValue[] responseValues = getResponseValues();
        Integer[] answers = new Integer[responseValues.length];
        ResponseValue responseValue;
        for (int i = 0; i < responseValues.length; ++i) {
            responseValue = responseValues[i];
            String val = responseValue.getValue();
            if (val != null) {
                answers[i] = new Integer(_mqW.getAnswerIndex(i, val));
            } else {
                answers[i] = null;
            }
        }
        return answers;
    }

    /**
     * Response 0 is emptied first, so new values replace the old ones instead of being appended.
     */
    public void setGivenAnswer(Integer[] answersList) {
        // Delete any old responses we already have.
        _itemResult.getResponse(0).setResponseValues(new ResponseValue[0]);

        // Example: with order {2,0,1} and answers {1,null}, the stored indexes become {0,null}.
        if (RenderChoice.Shuffle.YES.equals(_mqW.getShuffleOption())) {
            int[] order = getOrder();
            Integer[] newAnswers = new Integer[answersList.length];
            for (int i = 0; i < answersList.length; ++i) {
                newAnswers[i] = answersList[i] != null ? new Integer(order[answersList[i].intValue()]) : null;
            }
            answersList = newAnswers;
        }

        String givenAnswer;
        for (int i = 0; i < answersList.length; i++) {
            givenAnswer = null;
            if (null == answersList[i]) {
                givenAnswer = null;
            } else {
                givenAnswer = _mqW.getAnswerIdent(i, answersList[i]);
            }
            // A null answer still gets a ResponseValue (with a null value), so later positions
            // stay aligned with their left matches.
            ResponseValue rv = new ResponseValue();
            rv.setValue(givenAnswer);
            addResponseValue(rv);
        }
    }

    protected void addResponseValue(ResponseValue rv) {
        _itemResult.getResponse(0).addResponseValue(rv);
    }

    /**
     * Collects values from every response in order, although setGivenAnswer writes only to
     * response 0.
     */
    protected ResponseValue[] getResponseValues() {
        List responseValues = new ArrayList();
        Response[] responses = _itemResult.getResponses();
        for (int i = 0; i < responses.length; ++i) {
            Response res = responses[i];
            responseValues.addAll(Arrays.asList(res.getResponseValues()));
        }
        return (ResponseValue[]) responseValues.toArray(new ResponseValue[responseValues.size()]);
    }

    /**
     * Retrieves any feedback associated with this question.
     * 
     * @return A list of strings to display for this question
     * @throws PersistenceException
     */
    public List getFeedback() throws PersistenceException, NotGradedException {
        return super.getFeedback();
    }

    public int[] getOrder() {
        if (null == _order) {
            setOrder(_mqW.getRightMatchCount());
        }
        return _order;
    }

    public void setOrder(int[] order) {
        _order = order;
    }

    /**
     * Initialisation is triggered by _order being null; the value returned is _lookupOrder.
     */
    public int[] getLookupOrder() {
        if (null == _order) {
            setOrder(_mqW.getRightMatchCount());
        }
        return _lookupOrder;
    }

    public void setLookupOrder(int[] lookupOrder) {
        _lookupOrder = lookupOrder;
    }

    public void shuffle() {
        shuffle(_mqW.getRightMatchCount());
    }

    /**
     * A survey question is only marked COMPLETED. An attempt that is not yet completed, on a
     * question without correct answers and with no manual points, is set to NEEDS_GRADING and left
     * ungraded.
     */
    public void gradeAttempt() {
        if (_mqW.getAssessmentType() != AsiMetadata.BbmdAssessmentType.SURVEY) {
            float autoPoints = 0.0f;
            boolean hasCorrect = _mqW.hasCorrectAnswers();

            IAttempt.Status status = getStatus();
            if (status == null || status != IAttempt.Status.COMPLETED) {
                if (!hasCorrect && getManualPoints() == null) {
                    setStatus(IAttempt.Status.NEEDS_GRADING);
                    return;
                }
            }
            // a given answer encodes as an array of Integer indecies
            // the fromIndex of each given answer is the same as the fromIndex
            // of the leftMatch that contains the correct answer. So, compare
            // the given answer to the particular correct answer for that
            // fromIndex
            int numCorrect = 0;
            Integer ga[] = getGivenAnswer();
            MatchingQuestionWrapper.LeftMatch[] leftMatches = _mqW.getLeftMatches();
            // If the number of given answers differs from the number of left matches, auto points
            // stay 0 but the attempt is still marked completed.
            if (ga != null && leftMatches.length==ga.length) {
	            for (int ii = 0; ii < leftMatches.length; ++ii) {
	                if (givenAnswerIsCorrect(ga[ii], leftMatches[ii].getRightMatchIndex())) {
	                    ++numCorrect;
	                }
	            }
	            if (_qw.getPartialCredit()) {
	                // Example: 3 of 4 matches correct with 10 points possible gives 7.5 points;
	                // without partial credit the same attempt gets 0.
	                float fractionCorrect = (float) numCorrect / leftMatches.length;
	                autoPoints = fractionCorrect * getPointsPossible().floatValue();
	            } else if (numCorrect == leftMatches.length) {
	                autoPoints = getPointsPossible().floatValue();
	            } else {
	                autoPoints = 0.0f;
	            }
            }
            setAutoPoints(new Float(autoPoints));
        }
        setStatus(IAttempt.Status.COMPLETED);
    }

    /**
     * An unanswered (null) match never counts as correct.
     */
    private boolean givenAnswerIsCorrect(Integer givenAnswer, int correctAnswer) {
        return givenAnswer!=null && correctAnswer == givenAnswer.intValue();
    }

    /**
     * Builds "left-right" pairs separated by commas, with the no-answer text for unanswered
     * matches. If every match is unanswered, it returns only the no-answer text instead of a list.
     */
    public String getAnswerAsString() {
        StringBuffer buf;
        String answer = null;
        boolean hasAnswer = false;
        Integer[] ga = getGivenAnswer();
        String NO_ANSWER = BbServiceManager.getBundleManager().getBundle("assessment").getString("download.answer_none");

        MatchingQuestionWrapper.LeftMatch[] leftMatches = _mqW.getLeftMatches();
        MatchingQuestionWrapper.RightMatch[] rightMatches = _mqW.getRightMatches();
        if (ga != null && ga.length > 0) {
            buf = new StringBuffer();
            int ii;
            for (ii = 0; ii < ga.length; ++ii) {
                String t = null;
                Integer currentAnswer = ga[ii];
                buf.append(",");
                if (currentAnswer == null) {
                    buf.append(NO_ANSWER);
                } else {
                    hasAnswer = true;
                    int index = currentAnswer.intValue();
                    try {
                        MatchingQuestionWrapper.LeftMatch leftMatch = leftMatches[ii];
                        t = leftMatch.getFormattedText().getText();
                        // If the match text cannot be read (for example, an index outside the
                        // right matches) or comes out empty, the bare index number is shown
                        // instead.
                        t += "-" + rightMatches[index].getFormattedText().getText();
                    } catch (Exception e) {
                        // Match text could not be resolved
                        // Use index
                        t = null;
                    }
                    if (StringUtil.isEmpty(t)) {
                        t = String.valueOf(index);
                    }
                    buf.append(t);
                }
            }
            // Each entry is written with a leading comma, and the first one is removed here; ga
            // has at least one entry, so there is always a comma to remove.
            buf.deleteCharAt(0);
            answer = buf.toString();
        }

        if (!StringUtil.isEmpty(answer) && hasAnswer) {
            return answer;
        } else {
            return BbServiceManager.getBundleManager().getBundle("assessment").getString("download.answer_none");
        }
    }
}
