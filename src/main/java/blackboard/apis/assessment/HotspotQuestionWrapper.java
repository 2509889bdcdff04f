/*
 * Wraps a hotspot question's QTI item. The response is an XY response named "response" that is
 * rendered as a hotspot, and the image is an attachment held in the response flow block through
 * AssessmentFileWrapper. The correct area is a rectangle stored in response condition 0 of the
 * item's response processing. The inner HotspotAnswer class reads and writes that condition, and
 * getHotspotAnswer creates it on first use. Attempts are HotspotQuestionAttemptWrapper objects,
 * which grade by testing the given point against that rectangle.
 */
package blackboard.apis.assessment;

import blackboard.data.ValidationWarning;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.asi.item.Item;
import blackboard.data.qti.asi.item.RenderHotspot;
import blackboard.data.qti.asi.item.Response;
import blackboard.data.qti.asi.item.ResponseFlowBlock;
import blackboard.data.qti.asi.item.ResponseXy;
import blackboard.data.qti.asi.outcomes.ConditionVariable;
import blackboard.data.qti.asi.outcomes.DeclareVariable;
import blackboard.data.qti.asi.outcomes.DisplayFeedback;
import blackboard.data.qti.asi.outcomes.ResponseCondition;
import blackboard.data.qti.asi.outcomes.ResponseProcessing;
import blackboard.data.qti.asi.outcomes.conditions.AreaCondition;
import blackboard.data.qti.asi.outcomes.conditions.Condition;
import blackboard.data.qti.asi.outcomes.conditions.VarInsideCondition;
import blackboard.data.qti.results.ResultObject;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.util.StringUtil;
import blackboard.util.UuidFactory;
import blackboard.util.upload.FileUpload;

/**
 * This class wraps a hotspot question.
 *
 */
public class HotspotQuestionWrapper extends QuestionWrapper
{
    /**
     * Create a "wrapped" hotspot question from a qti item
     * @param qtiItem item from which hotspot question wrapper will be derived
     */
    protected HotspotQuestionWrapper(Item qtiItem)
    {
        super(qtiItem);
    }

    /**
     * Create a "wrapped" hotspot question from a section
     * @param section section from which hotspot question wrapper will be derived
     */
    protected HotspotQuestionWrapper(SectionWrapper section)
    {
	    super(section);
    }

    /**
     * Create an attempt against this question.
     */
    protected QuestionAttemptWrapper createAttempt(ResultObject result)
    {
        // The attempt grades itself against the area returned by getHotspotAnswer on this
        // question.
        return new HotspotQuestionAttemptWrapper(this , result);
    }

    public AsiMetadata.BbmdQuestionType getQuestionType()
    {
        return AsiMetadata.BbmdQuestionType.HOTSPOT;
    }

    /**
    * Does nothing.
    */
    public void setCoords(int x1, int y1, int x2, int y2)
    {
    }

    /**
    * Returns the attached image file, or null if none is attached.
    */
    public AssessmentFile getImageFile() throws Exception
    {
        ResponseFlowBlock rfb = getResponseFlowBlock();
        AssessmentFileWrapper afw = AssessmentFileWrapper.findIn(rfb);
        if (afw != null)
        {
            // The file is resolved using the course id from getTextCourseId.
            return afw.getAssessmentFile(this.getTextCourseId());
        }
        return null;
    }

    /**
    * Add a file attachment and returns the wrapper
    */
    public AssessmentFileWrapper addImageFile(FileUpload fileUpload)  throws Exception
    {
        // Each call creates a new attachment wrapper in the response flow block and embeds the
        // upload under its own file name.
        AssessmentFileWrapper afw = AssessmentFileWrapper.createIn(getResponseFlowBlock());
        afw.addFile(getTextCourseId(), fileUpload, fileUpload.getFileName(), AssessmentFile.Action.EMBED);
        return afw;
    }

    /**
        Removes the image file and any coordinates set
    */
    public void removeImageFile() throws Exception
    {
        // Removal runs in order: the stored file is deleted for the course first, then the
        // attachment wrapper is taken out of the flow block, and for graded questions the answer's
        // coordinate string is cleared last.
        ResponseFlowBlock rfb = getResponseFlowBlock();
        AssessmentFileWrapper afw = AssessmentFileWrapper.findIn(rfb);
        afw.removeFile(getTextCourseId());
        AssessmentFileWrapper.removeFrom(rfb);
        if(!this.isSurveyQuestion())
        {
            HotspotAnswer hotspotAnswer = getHotspotAnswer();
            if(hotspotAnswer != null)
                hotspotAnswer.removeCoords();
        }
    }

    public ValidationWarning[] validateFileAttached()   throws Exception
    {
        // Returns one warning built from bundle texts when getImageFile finds no attachment, and
        // an empty array otherwise, so callers can always iterate the result.
        if(getImageFile() == null)
        {
            BbResourceBundle msgBundle = BbServiceManager.getBundleManager().getBundle("assessment");
            String warnTitle = msgBundle.getString("question.hotspot.image");
            String warnMessage = msgBundle.getString("question.hotspot.imageRequired");
            ValidationWarning[] warns = new ValidationWarning[1];
            warns[0] = new ValidationWarning(warnTitle, warnMessage);
            return warns;
     }

        return new ValidationWarning[0];
    }

    /**
    * add hotspot answer.  presumes that only one gets added to this question.
    */
    public HotspotAnswer addHotspotAnswer()
    {
        // The new answer is titled with a fresh UUID. It is inserted as condition 0, which
        // getHotspotAnswer reads, including when no conditions exist yet.
        HotspotAnswer ha =  new HotspotAnswer(UuidFactory.createUuid());
        // Without response processing the answer is built but never attached to the item.
        ResponseProcessing responseProcessing = getResponseProcessing();
        if(responseProcessing != null)
        {
            responseProcessing.addResponseCondition(0, ha._condition);
        }
        return ha;
    }

    /**
    * Returns the hotspot answer.  There should only be 1.
    */
    public HotspotAnswer getHotspotAnswer()
    {
        ResponseProcessing responseProcessing = getResponseProcessing();

        HotspotAnswer ha = null;

        // On a question with no response conditions this adds one through addHotspotAnswer, so a
        // read can change the item. Each call builds a new HotspotAnswer over condition 0.
        int count = responseProcessing.getResponseConditionCount();
        if(count == 0)
            ha = addHotspotAnswer();
        else
            ha = new HotspotAnswer(responseProcessing.getResponseCondition(0));

        return ha;
    }

    protected Response createResponse()
    {
        // The ident "response" is the one each HotspotAnswer's inside condition refers to through
        // setRespIdent. Single cardinality matches the one x,y string an attempt stores.
        ResponseXy response = new ResponseXy();
        response.setIdent("response");
        response.setCardinality(Response.Cardinality.SINGLE);

        // Always set rendering
        RenderHotspot rh = new RenderHotspot();
        response.setRendering(rh);

        return response;
    }

    protected ResponseCondition createCorrectResponseCondition(DeclareVariable declVar)
    {
        return null;
    }

    protected Condition createCorrectCondition()
    {
        return null;
    }

    /**
     * View over one response condition whose first condition-variable entry is a
     * VarInsideCondition. That condition's value holds the rectangle as four comma-separated
     * integers, which are parsed into the four Integer fields.
     */
    public class HotspotAnswer implements AnswerList.Answer
    {
        ResponseCondition _condition;
        VarInsideCondition _inside;
        Integer _upperLeft;
        Integer _upperRight;
        Integer _lowerLeft;
        Integer _lowerRight;

        protected HotspotAnswer(ResponseCondition condition)
        {
            _condition = condition;
            // Expects the layout the String constructor builds; a condition whose first entry is
            // not a VarInsideCondition fails the cast.
            _inside =  (VarInsideCondition)_condition.getConditionVariable().getCondition(0);
            setupCoords(_inside.getValue());
        }

         protected HotspotAnswer(String hotspotId)
         {
            // Builds a condition titled with the given id, holding an inside-rectangle test on the
            // "response" ident and a feedback link to "correct". The coordinates start unset, so
            // the Integer getters return null and getTopLeft returns "".
            _condition = new ResponseCondition();
            _condition.setTitle(hotspotId);

            ConditionVariable cv = new ConditionVariable();
            _condition.setConditionVariable(cv);

            // add in the correct type of condition
            _inside =  new VarInsideCondition();
            _inside.setRespIdent("response");

            cv.addCondition(_inside);

            // always rectangle
            _inside.setAreaType(AreaCondition.AreaType.RECTANGLE);

            // add in the feed back
            DisplayFeedback df = new DisplayFeedback();
            df.setLinkRefId("correct");
            _condition.addDisplayFeedback(df);
         }

       /**
        * Return <code>QuestionWrapper</code> of this answer.
        */
        public QuestionWrapper getQuestion()
        {
            return HotspotQuestionWrapper.this;
        }

        public void setCoords(String x1, String y1, String x2, String y2)
        {
            // All four values must be non-empty, or the call changes nothing. For "10", "20",
            // "110", "80" the stored value becomes "10, 20, 110, 80", which setupCoords parses
            // into _upperLeft 10, _upperRight 20, _lowerLeft 110 and _lowerRight 80. A non-numeric
            // part is still written to the condition; only the parsing into fields skips it.
            if (StringUtil.notEmpty(x1) &&
                StringUtil.notEmpty(y1) &&
                StringUtil.notEmpty(x2) &&
                StringUtil.notEmpty(y2))
            {
                String coordsStr = new StringBuffer().append(x1).append(", ").append(y1).append(", ").
                    append(x2).append(", ").append(y2).toString();
                _inside.setValue(coordsStr);
                setupCoords(coordsStr);
            }
        }

        public String getTopLeft()
        {
            // Joins _upperLeft and _upperRight, giving "10, 20" in the example above. The result
            // is empty unless both fields are set.
            String topLeftStr = "";
            
            if(_upperLeft != null && _upperRight != null)
            {
                topLeftStr = new StringBuffer().append(_upperLeft.toString()).append(", ").append(_upperRight.toString()).toString();
            }
            
            return topLeftStr;
        }

        public String getBottomRight()
        {
            // Joins _lowerLeft and _lowerRight, giving "110, 80" in that example, or an empty
            // string.
            String bottomLeftStr = "";
            
            if(_lowerLeft != null && _lowerRight != null)
            {
                bottomLeftStr = new StringBuffer().append(_lowerLeft.toString()).append(", ").append(_lowerRight.toString()).toString();
            }
            
            return bottomLeftStr;
        }


        public void removeCoords()
        {
            // Only the condition's value is cleared, and this instance's Integer fields keep their
            // values. A HotspotAnswer built later by getHotspotAnswer parses the empty value and
            // so has null fields.
            _inside.setValue("");
        }

        public String getCoords()
        {
            return _inside.getValue();
        }

        public Integer getUpperLeft()
        {
            return _upperLeft;
        }

        public Integer getUpperRight()
        {
            return _upperRight;
        }

        public Integer getLowerLeft()
        {
            return _lowerLeft;
        }

        public Integer getLowerRight()
        {
            return _lowerRight;
        }

        /**
         * The AsString getters return an empty string for an unset field instead of null.
         */
        public String getUpperLeftAsString()
        {
            return (_upperLeft != null) ? _upperLeft.toString() : "";
        }

        public String getUpperRightAsString()
        {
            return (_upperRight != null) ? _upperRight.toString() : "";
        }

        public String getLowerLeftAsString()
        {
            return (_lowerLeft != null) ? _lowerLeft.toString() : "";
        }

        public String getLowerRightAsString()
        {
            return (_lowerRight != null) ? _lowerRight.toString() : "";
        }

        private void setupCoords(String coordsStr)
        {
            // Empty input leaves the fields as they are, and fewer than four parts also returns
            // early. Parts beyond the fourth are ignored.
            if(StringUtil.notEmpty(coordsStr))
            {
                String[] vals = coordsStr.split(",");
                if (vals.length < 4)
                {
                    return;
                }

                try
                {
                    // Fields are assigned in order, so "5, 6, x, 8" sets _upperLeft to 5 and
                    // _upperRight to 6 before the exception stops parsing, and the last two stay
                    // unchanged.
                    _upperLeft = Integer.valueOf(vals[0].trim());
                    _upperRight = Integer.valueOf(vals[1].trim());
                    _lowerLeft = Integer.valueOf(vals[2].trim());
                    _lowerRight = Integer.valueOf(vals[3].trim());
                }
                catch(NumberFormatException nfe)
                {
                    // ok to throw away the exception, just don't do anything 
                }
            }
        }
    }
}
