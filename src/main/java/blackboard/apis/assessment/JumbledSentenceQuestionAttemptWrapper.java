/*
 * Holds and grades one student's answers to a jumbled sentence question. The result has one
 * response per blank, and each response stores the chosen value as response value 0. gradeAttempt
 * compares each response against the question's Answers, looked up by the response's plirid
 * reference, and awards either partial or all-or-nothing credit. getAnswerAsString maps stored
 * idents back to choice texts for display.
 */
package blackboard.apis.assessment;

import blackboard.data.gradebook.impl.IAttempt;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.results.Response;
import blackboard.data.qti.results.ResponseValue;
import blackboard.data.qti.results.ResultObject;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class JumbledSentenceQuestionAttemptWrapper extends QuestionAttemptWrapper
{
    private JumbledSentenceQuestionWrapper _question;
    
    public JumbledSentenceQuestionAttemptWrapper(QuestionWrapper question, ResultObject resultObject)
    {
        super(question, resultObject);
        
        // _qw is set by the superclass constructor; the cast fails unless the question is a
        // JumbledSentenceQuestionWrapper.
        _question = (JumbledSentenceQuestionWrapper)_qw;
    }
    
    public String getGivenAnswer(String identifier)
    {
        Response response = getResponse(identifier);
        // Returns null when the response has no value yet.
        return response.getResponseValueCount() == 0 ? null : response.getResponseValue(0).getValue();
    }
    
    public void setGivenAnswer(String identifier, String value)
    {
        ResponseValue responseValue = new ResponseValue();
        responseValue.setValue(value);
        
        Response response = getResponse(identifier);
        // Existing values are cleared first, so each response keeps exactly one value.
        response.setResponseValues(new ResponseValue[0]);
        response.addResponseValue(responseValue);
    }

    public void gradeAttempt() throws PersistenceException
    {
        // survey questions are not auto-graded
        if(_question.getAssessmentType() == AsiMetadata.BbmdAssessmentType.SURVEY)
        {
            setStatus(IAttempt.Status.COMPLETED);
            return;
        }
        
        JumbledSentenceQuestionWrapper.Answers answers = _question.getAnswers();
        // With no correct answers defined there is nothing to compare against, so the attempt is
        // completed without setting any points.
        if(answers.getIdents().size() == 0)
        {
            setStatus(IAttempt.Status.COMPLETED);
            return;
        }
        
        // set initial values
        setAutoPoints(POINTS_ZERO);
        setStatus(IAttempt.Status.NEEDS_GRADING);

        double points = POINTS_ZERO.doubleValue();
        double maxPoints = getPointsPossible().doubleValue();
        
        Response[] responses = _itemResult.getResponses();
        int correctAnswerCount = 0;
        // An answer counts only when it is non-null and exactly equals the correct answer for the
        // response's plirid reference, including case.
        for(int wordIndex = 0; wordIndex < responses.length; wordIndex++)
        {
            Response response = responses[wordIndex];
            String answer = response.getResponseValueCount() == 0 ? null : response.getResponseValue(0).getValue();
            // count the correctly answered responses
            if ((answer != null) &&
                answer.equals(answers.getAnswer(response.getPliridReference())))
            {
                correctAnswerCount++;
            }
        }

        // With partial credit, points scale with the correct count: 3 of 4 correct at 10 points
        // possible gives 3 * 10 / 4 = 7.5. Without partial credit, anything short of all correct
        // leaves the zero set above.
        if(_question.getPartialCredit())
            points = (double)correctAnswerCount * maxPoints / responses.length;
        else
            if(correctAnswerCount == responses.length)
                points = maxPoints;
        
        // set result points
        setAutoPoints(new Float(points));
        
        // All items are auto-graded
        setStatus(IAttempt.Status.COMPLETED);
    }
    
    public String getAnswerAsString()
    {
        StringBuffer buf = new StringBuffer();
        
        String noAnswer = BbServiceManager.getBundleManager().getBundle("assessment").getString("download.answer_none");

        Map identValueMap = new HashMap();
        try
        {
            // Only the choices of the first ident in the choices map are used to translate idents.
            // Any exception leaves the map empty, so the raw stored values are printed.
            JumbledSentenceQuestionWrapper.ChoicesMap choicesMap = _question.getChoicesMap();
            String ident = (String)choicesMap.getIdents().iterator().next();
            JumbledSentenceQuestionWrapper.Choices choices = choicesMap.getChoices(ident);
            
            int iMax = choices.getSize();
            for(int i = 0; i < iMax; i++)
            {
                JumbledSentenceQuestionWrapper.Choice choice = choices.getChoice(i);
                identValueMap.put(choice.getIdent(), choice.getValue());
            }
        }
        catch(Exception e)
        {
            // ignore errors
        }
        
        boolean hasAnswer = false;
        
        Response[] responses = _itemResult.getResponses();
        for(int j = 0; j < responses.length; j++)
        {
            Response response = responses[j];
            String answer = response.getResponseValueCount() == 0 ? null : response.getResponseValue(0).getValue();
            // A stored value is replaced by its choice text when the map holds a non-empty one,
            // and an empty response contributes the no-answer text instead.
            if(StringUtil.notEmpty(answer))
            {
                hasAnswer = true;
                String answerValue = (String)identValueMap.get(answer);
                if(StringUtil.notEmpty(answerValue))
                    answer = answerValue;
            }
            else
            {
                // placeholder
                answer = noAnswer;
            }
                
            buf.append(",");
            buf.append(answer);
        }
        
        // Every value is appended after a comma, so the first character is dropped. For example,
        // values w1, none and w3 mapping to cat and sat give ",cat,<no-answer text>,sat", which
        // becomes "cat,<no-answer text>,sat". With no answered response, only the no-answer text
        // is returned.
        if(hasAnswer)
        {
            // remove leading comma
            if(responses.length > 0)
                buf.deleteCharAt(0);
            
            String ret = buf.toString();
            if(StringUtil.isEmpty(ret))
                return noAnswer;
            return ret;
        }
        
        return noAnswer;
    }
}
