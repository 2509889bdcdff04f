package blackboard.apis.assessment;

import blackboard.data.gradebook.impl.IAttempt;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.results.ResponseValue;
import blackboard.data.qti.results.ResultObject;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.util.StringUtil;

public class HotspotQuestionAttemptWrapper extends QuestionAttemptWrapper
{
    private HotspotQuestionWrapper _hotspotqW;

    protected HotspotQuestionAttemptWrapper(HotspotQuestionWrapper hotspotqw, ResultObject result)
    {
        super(hotspotqw, result);

        _hotspotqW = hotspotqw;
    }

    /**
     * Returns the first value of response 0. If there is none, it adds an empty one, so even
     * reading the answer changes the result. Response 0 must already exist.
     */
    protected ResponseValue getResponseValue()
    {
        ResponseValue responseValue = null;
        try
        {
            responseValue = _itemResult.getResponse(0).getResponseValue(0);
        }
        catch(IndexOutOfBoundsException oobe) // no response value yet, create one
        {
            responseValue = new ResponseValue();
            _itemResult.getResponse(0).addResponseValue(responseValue);
        }

        return responseValue;
    }

    public void setGivenAnswer(String answer)
    {
        getResponseValue().setValue(answer);
    }

    public String getGivenAnswer() 
    {
        return getResponseValue().getValue();
    }

    /**
     * Surveys, and questions with no answer rectangle, end COMPLETED without points being set.
     * Otherwise the score starts at zero and needs grading, gets full points only for a click
     * inside the rectangle, and always ends COMPLETED.
     */
    public void gradeAttempt() throws PersistenceException
    {

        // survey questions are not auto-graded
        if(_hotspotqW.getAssessmentType() == AsiMetadata.BbmdAssessmentType.SURVEY)
        {
            setStatus(IAttempt.Status.COMPLETED);
            return;
        }

        HotspotQuestionWrapper.HotspotAnswer hotspotAnswer = _hotspotqW.getHotspotAnswer();

        // getTopLeft is empty when the top corner values are not known, meaning no answer area is
        // defined.
        if( StringUtil.isEmpty(hotspotAnswer.getTopLeft()))
        {
            setStatus(IAttempt.Status.COMPLETED);
            return;
        }


        // set initial values
        setAutoPoints(POINTS_ZERO);
        setStatus(IAttempt.Status.NEEDS_GRADING);

        String answer = getGivenAnswer();
        if( StringUtil.notEmpty(answer))
        {
            try
            {
                // The answer is expected as "x,y", for example "50, 40" gives x=50 and y=40. Extra
                // parts are ignored. With fewer than two parts x and y stay null, inRange fails
                // and the score stays zero.
                String[] tmpVal = answer.trim().split(",");
                Integer x = null;
                Integer y = null;
                if(tmpVal.length >= 2)
                {
                    x = Integer.valueOf(tmpVal[0].trim());
                    y = Integer.valueOf(tmpVal[1].trim());
                }
                
                /**
                * hotspotAnswer.getUpperLeft(), hotspotAnswer.getUpperRight(), hotspotAnswer.getLowerLeft() and hotspotAnswer.getLowerRight() 
                * give the 4 coordinate values for the "corners" of the answer area.  The comparison assumes that
                *    Upper values are smaller than Lower values
                *    Left values are smaller than Right values
                * so the Upper and Left go into 1 set, Lower and Right into another
                ***/
                
                Integer upX = hotspotAnswer.getUpperLeft();
                Integer upY = hotspotAnswer.getUpperRight();
                Integer lowX = hotspotAnswer.getLowerLeft();
                Integer lowY = hotspotAnswer.getLowerRight();

                // Example: corners "10, 20, 110, 80" give upX=10, upY=20, lowX=110 and lowY=80.
                // The click "50,40" is inside both ranges, so it earns full points.
                if( inRange(x, upX, lowX) && inRange(y, upY, lowY))
                {
                    // user clicked within bounds, mark as correct
                    setAutoPoints(this.getPointsPossible());
                }
            }
            catch(NumberFormatException nfe)
            {
                // invalid values for hotspot, leave as wrong
            }
        }

        // All items are auto-graded
        setStatus(IAttempt.Status.COMPLETED);
    }
    
    /**
     * Inclusive test endpointA <= candidate <= endpointB. Any null gives false, and so does
     * endpointA greater than endpointB.
     */
    private boolean inRange(Integer candidate, Integer endpointA, Integer endpointB)
    {
        if(candidate == null || endpointA == null || endpointB == null)
        {
            return false;
        }
        
        if(
            (endpointA.compareTo(candidate) <= 0) &&
            (endpointB.compareTo(candidate) >= 0)
          )
        {
            return true;
        }
        return false;
    }
 
/**
* Shows the raw x, y coordinate from the given answer.
* If no answer given, show that 
*/
    public String getAnswerAsString()
    {
        String text = getGivenAnswer();
        if(StringUtil.isEmpty(text))
            text = BbServiceManager.getBundleManager().getBundle("assessment").getString("download.answer_none");
        return text;
    }
}
