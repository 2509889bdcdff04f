package blackboard.apis.assessment;

import blackboard.base.FormattedText;
import blackboard.data.ValidationException;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.asi.item.Item;
import blackboard.data.qti.asi.item.ItemMetadata;
import blackboard.data.qti.asi.item.RenderChoice;
import blackboard.data.qti.asi.item.Response;
import blackboard.data.qti.asi.item.ResponseFlowBlock;
import blackboard.data.qti.asi.item.ResponseFlowStructure;
import blackboard.data.qti.asi.item.ResponseLabel;
import blackboard.data.qti.asi.item.ResponseLabelFlowBlock;
import blackboard.data.qti.asi.item.ResponseLid;
import blackboard.data.qti.asi.outcomes.ConditionVariable;
import blackboard.data.qti.asi.outcomes.DeclareVariable;
import blackboard.data.qti.asi.outcomes.DisplayFeedback;
import blackboard.data.qti.asi.outcomes.ResponseCondition;
import blackboard.data.qti.asi.outcomes.conditions.Condition;
import blackboard.data.qti.asi.outcomes.conditions.VarEqualCondition;
import blackboard.data.qti.results.ResultObject;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.filesystem.FileSystemException;
import blackboard.util.StringUtil;
import blackboard.util.UuidFactory;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Wrapper for the Matching question type
 * <p/>
 * A Matching question presents a list of left match choices and then
 * a list of right match choices. Each left match choice has a single right
 * match.
 * <p/>
 * There is a Left match list and a separate Right match list. Each Left Match has a single Answer,
 * a Right Match, which may also be looked up by its index.
 * <p/>
 * At least one left match and two right match are required to construct a valid question. See the <code>persist</code>
 * method.
 * <p/>
 * Each Left Match keeps its own response labels, one per Right Match.
 */

public class MatchingQuestionWrapper extends QuestionWrapper implements ShufflingQuestion
{
    /**
     * A class that contains left match list methods
     */
    public class LeftMatchList extends AnswerList
    {
        /**
         * Returns a left match at the given index.
         * @param index answer index
         * @return blackboard.apis.assessment.AnswerList.Answer  the chosen left match
         */
        public AnswerList.Answer getAnswer(int index)
        {
            ResponseFlowBlock flowBlock = (ResponseFlowBlock) getResponseFlowBlock().getFlowStructure(index);
            ResponseCondition condition = getResponseProcessing().getResponseCondition(index);

            return new LeftMatch(flowBlock, condition);
        }

        /**
         * Returns the number of left match objects.
         * @return int  the number of left match objects
         */
        public int getAnswerCount()
        {
            return getResponseFlowBlock().getFlowStructureCount();
        }

        /**
         * Returns the minimum number of left matches allowed
         * @return int  the minimum number of left match objects
         */
        public int getMinAnswerCount()
        {
            return MIN_LEFT_MATCH_COUNT;
        }

        /**
         * Returns the newly created left match
         * @return blackboard.apis.assessment.AnswerList.Answer  the newly created left match
         */
        public AnswerList.Answer addAnswer()
        {
            LeftMatch leftMatch = new LeftMatch(UuidFactory.createUuid());
            getResponseFlowBlock().addFlowStructure(leftMatch._flowBlock);
            // The flow structure is added first, so getAnswerCount() - 1 is the new block's index
            // and the condition lands in the same slot. Flow structures and response conditions
            // are parallel lists: slot i of each belongs to left match i.
            getResponseProcessing().addResponseCondition((getAnswerCount() - 1), leftMatch._condition);

            return (leftMatch);
        }

        /**
         * Remove the left match, based on the given index.
         * @param index answer index
         */
        public void removeAnswer(int index) throws FileSystemException, PersistenceException, ValidationException
        {
            // The count is checked before the removal.
            if (getLeftMatchCount() <= getMinAnswerCount())
            {
                throw new ValidationException(BbServiceManager.getBundleManager().getBundle("assessment")
                        .getString("minQuestionAnswers", String.valueOf(getMinAnswerCount())));
            }
            LeftMatch leftMatch = getLeftMatch(index);
            // The attachment is removed while the left match and its block are still reachable,
            // before its flow structure and condition are dropped.
            leftMatch.removeFile();
            getResponseFlowBlock().removeFlowStructure(index);
            getResponseProcessing().removeResponseCondition(index);
        }

        /**
         * A protected method to shuffle the answers.
         */
        protected void shuffle()
        {
            // Arrays.asList writes through to the array, so shuffling the list reorders the
            // answers in place before they are written back.
            AnswerList.Answer[] answers = this.getAnswers();
            List answerList = Arrays.asList(answers);
            Collections.shuffle(answerList);
            for (int i = 0; i < answerList.size(); i++)
            {
                LeftMatch answer = (LeftMatch) answerList.get(i);
                // The flow block and the condition are written to the same slot so each left match
                // keeps its own correct-answer condition after shuffling.
                getResponseFlowBlock().setFlowStructure(i, answer._flowBlock);
                getResponseProcessing().setResponseCondition(i, answer._condition);
            }
        }
    }

    /**
     * A class that contains right match list methods
     */
    public class RightMatchList extends AnswerList
    {
        /**
         * Constructor
         */
        public RightMatchList()
        {
        }

        /**
         * Returns a right match at the given index.
         * @param index answer index
         * @return blackboard.apis.assessment.AnswerList.Answer  the chosen right match
         */
        public AnswerList.Answer getAnswer(int index)
        {
            AnswerList.Answer answer = null;
            int count = this.getAnswerCount();
            // Returns null, rather than throwing, when the index is out of range or there is no
            // right match block.
            if (count > index)
            {
                ResponseFlowBlock b = getRightMatchBlock();
                if (b != null)
                {
                    if (b.getFlowStructureCount() > index)
                    {
                        ResponseFlowBlock flowBlock = (ResponseFlowBlock) b.getFlowStructure(index);
                        answer = new RightMatch(flowBlock);
                    }
                }

            }
            return answer;
        }

        /**
         * Returns the number of right match objects.
         * @return int  the number of right match objects
         */
        public int getAnswerCount()
        {
            ResponseFlowBlock b = getRightMatchBlock();
            // 0 when the presentation holds no right match block.
            return b != null ? getRightMatchBlock().getFlowStructureCount() : 0;
        }

        /**
         * Returns the minimum number of right matches allowed
         * @return int  the minimum number of right match objects
         */
        public int getMinAnswerCount()
        {
            return MIN_RIGHT_MATCH_COUNT;
        }

        /**
         * Returns the newly created right match
         * @return blackboard.apis.assessment.AnswerList.Answer  the newly created right match
         */
        public AnswerList.Answer addAnswer()
        {
            RightMatch rightMatch = new RightMatch();
            // Every left match receives one new label so that each label block keeps one label per
            // right match. Label position i stands for right match i in every left match.
            getRightMatchBlock().addFlowStructure(rightMatch._flowBlock);

            for (int i = 0; i < getLeftMatchCount(); i++)
            {
                LeftMatch leftMatch = getLeftMatch(i);
                leftMatch.addRightMatch();
            }

            return (rightMatch);
        }

        /**
         * Remove the right match, based on the given index.
         * @param index answer index
         */
        public void removeAnswer(int index) throws FileSystemException, PersistenceException, ValidationException
        {
            if (getRightMatchCount() <= getMinAnswerCount())
            {
                throw new ValidationException(BbServiceManager.getBundleManager().getBundle("assessment")
                        .getString("minQuestionAnswers", String.valueOf(getMinAnswerCount())));
            }
            RightMatch rightMatch = getRightMatch(index);
            rightMatch.removeFile();
            getRightMatchBlock().removeFlowStructure(index);

            // The label at the same index is dropped from every left match so label positions stay
            // aligned with the right match list.
            for (int i = 0; i < getLeftMatchCount(); i++)
            {
                LeftMatch leftMatch = getLeftMatch(i);
                leftMatch.removeRightMatch(index);
            }
        }

        /**
         * A protected method to shuffle the answers.
         */
        protected void shuffle()
        {
            AnswerList.Answer[] answers = this.getAnswers();
            List answerList = Arrays.asList(answers);
            AnswerList.Answer[] original = answers.clone();
            Collections.shuffle(answerList);
            for (int i = 0; i < answerList.size(); i++)
            {
                RightMatch answer = (RightMatch) answerList.get(i);
                getRightMatchBlock().setFlowStructure(i, answer._flowBlock);
            }
            for (int j = 0; j < getLeftMatchCount(); j++)
            {
                LeftMatch leftMatch = getLeftMatch(j);
                int oldIndex = leftMatch.getRightMatchIndex();
                if (oldIndex > -1)
                {
                    leftMatch.setRightMatchIndex(answerList.indexOf(original[oldIndex]));
                }
            }
        }
    }

    /**
     * A class that contains left match properties
     */
    public class LeftMatch implements AnswerList.Answer, TextFileLinkContainer
    {
        /**
         * Constructor
         *
         * @param flowBlock  left match response flow block
         * @param condition  left match response condition
         */
        protected LeftMatch(ResponseFlowBlock flowBlock, ResponseCondition condition)
        {
            _flowBlock = flowBlock;
            _condition = condition;
            // Each wrapper is null when the block holds no such element; the getters handle null.
            _text = FormattedTextWrapper.findIn(_flowBlock);
            _file = AssessmentFileWrapper.findIn(_flowBlock);
            _link = AssessmentLinkWrapper.findIn(_flowBlock);
            _responseLid = null;
            // Only the first ResponseLid in the block is used; if there is none,
            // _responseLabelBlock stays unset.
            ResponseFlowStructure[] flowStructures = _flowBlock.getFlowStructures();
            for (int i = 0; i < flowStructures.length; i++)
            {
                if (flowStructures[i] instanceof ResponseLid)
                {
                    _responseLid = (ResponseLid) flowStructures[i];
                    break;
                }
            }

            if (_responseLid != null)
            {
                // get the right matches response label bodies
                _responseLabelBlock = _responseLid.getRendering().getFlowBlock(0);
            }

            // The first condition of the condition variable must be a VarEqualCondition; any other
            // type throws ClassCastException. It holds the correct right match ident.
            _equal = (VarEqualCondition) _condition.getConditionVariable().getCondition(0);
        }

        /**
         * Constructor
         *
         * @param ident left match identifier
         */
        protected LeftMatch(String ident)
        {
            _flowBlock = new ResponseFlowBlock();
            _responseLid = new ResponseLid();
            _responseLid.setIdent(ident);
            _responseLid.setCardinality(Response.Cardinality.SINGLE);
            RenderChoice choice = new RenderChoice();
            choice.setShuffle(RenderChoice.Shuffle.NO);

            // create a response label block
            _responseLabelBlock = new ResponseLabelFlowBlock();
            // A new left match starts with one label per right match that already exists, keeping
            // label and right match counts equal.
            for (int i = 0; i < getRightMatchCount(); i++)
            {
                this.addRightMatch();
            }

            choice.addFlowBlock(_responseLabelBlock);
            _responseLid.setRendering(choice);
            _flowBlock.addFlowStructure(_responseLid);

            _condition = new ResponseCondition();
            ConditionVariable variable = new ConditionVariable();
            // The value starts as null, meaning no correct right match is chosen yet;
            // hasCorrectAnswers treats null as unset.
            _equal = createVarEqualCondition(ident, null);
            variable.addCondition(_equal);
            _condition.setConditionVariable(variable);
            DisplayFeedback displayFeedback = new DisplayFeedback();
            // Attaches the "correct" feedback to this left match's condition.
            displayFeedback.setLinkRefId("correct");
            _condition.addDisplayFeedback(displayFeedback);
        }


        /**
         * Returns question object.
         * @return blackboard.apis.assessment.QuestionWrapper  the question object
         */
        public QuestionWrapper getQuestion()
        {
            return MatchingQuestionWrapper.this;
        }

        /**
         * Returns the Right Match identifier
         * @return java.lang.String  Right Match identifier
         */
        public String getRightMatchIdent()
        {
            return _equal.getValue();
        }

        /**
         * Set the Right Match identifier.
         * @param ident Right Match identifier.
         */
        public void setRightMatchIdent(String ident)
        {
            _equal.setValue(ident);
            _hasCorrectAnswer = -1;
        }

        /**
         * Returns the index of the Right Match identifier
         * @return int  the index of the Right Match identifier
         */
        public int getRightMatchIndex()
        {
            // Returns -1 when no label carries the ident, including when the ident is null, since
            // equals(null) is false.
            String rightMatchIdent = getRightMatchIdent();
            for (int i = 0; i < _responseLabelBlock.getFlowStructureCount(); i++)
            {
                ResponseLabel label = (ResponseLabel) _responseLabelBlock.getFlowStructure(i);
                if (label.getIdent().equals(rightMatchIdent))
                {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Set the Right Match index.
         * @param rightMatchIndex position of the right match with the given index.
         */
        public void setRightMatchIndex(int rightMatchIndex)
        {
            // A negative index is ignored and leaves the current correct match unchanged.
            if (rightMatchIndex > -1)
            {
                ResponseLabel label = (ResponseLabel) _responseLabelBlock.getFlowStructure(rightMatchIndex);
                setRightMatchIdent(label.getIdent());
            }
        }

        /**
         * Returns the FormattedText property.
         * @return blackboard.base.FormattedText  the left match formatted text
         */
        public FormattedText getFormattedText()
        {
            // Returns a new empty FormattedText without creating a wrapper; the wrapper is only
            // created when text is set.
            return _text == null ? new FormattedText() : _text.getFormattedText();
        }

        /**
         * Set the FormattedText property.
         * @param formattedText the formatted text to set for this left match
         */
        public void setFormattedText(FormattedText formattedText)
        {
            if (_text == null)
            {
                _text = FormattedTextWrapper.createIn(_flowBlock);
            }
            _text.setFormattedText(formattedText);
        }

        /**
         * Returns the attachment of this left match.
         * @return blackboard.apis.assessment.AssessmentFile  the left match attachment
         */
        public AssessmentFile getFile() throws FileSystemException, PersistenceException
        {
            return _file == null ? null : _file.getAssessmentFile(getTextCourseId());
        }

        /**
         * Adding Attachment to this left match.
         * @param data Indicates the data.
         * @param fileName Indicates the name of File to be uploaded.
         * @param action Indicates the action.
         */
        public void addFile(InputStream data, String fileName, AssessmentFile.Action action) throws FileSystemException, PersistenceException
        {
            if (_file == null)
            {
                _file = AssessmentFileWrapper.createIn(_flowBlock);
            }
            _file.addFile(getTextCourseId(), data, fileName, action);
        }

        /**
         * Set up linked attachment to this left match.
         * @param path Indicates the path.
         * @param action Indicates the action.
         */
        public void addFileReference(String path, AssessmentFile.Action action) throws FileSystemException
        {
            if (_file == null)
            {
                _file = AssessmentFileWrapper.createIn(_flowBlock);
            }
            _file.addFileReference(path, action);
        }

        public void removeFile() throws FileSystemException, PersistenceException
        {
            if (_file != null)
            {
                String courseId = getTextCourseId();
                _file.removeFile(courseId);
                AssessmentFile file = _file.getAssessmentFile(courseId);
                // The file wrapper is dropped only when no file with a URL remains.
                if (file == null || StringUtil.isEmpty(file.getUrl()))
                {
                    AssessmentFileWrapper.removeFrom(_flowBlock);
                    _file = null;
                }
            }
        }

        /**
         * Returns the AssesmentLink
         * @return blackboard.apis.assessment.AssessmentLink  the left match assessment link
         */
        public AssessmentLink getLink()
        {
            return _link == null ? null : _link.getAssessmentLink();
        }

        /**
         * Set the Assessment Link.
         * @param link   the Assessment Link containing a finished URL.
         */
        public void setLink(AssessmentLink link)
        {
            // A null link or an empty URL clears the link and removes its wrapper from the block.
            if (link != null && StringUtil.notEmpty(link.getUrl()))
            {
                if (_link == null)
                {
                    _link = AssessmentLinkWrapper.createIn(_flowBlock);
                }
                _link.setAssessmentLink(link);
            }
            else if (_link != null)
            {
                AssessmentLinkWrapper.removeFrom(_flowBlock);
                _link = null;
            }
        }

        /**
         * Adds a response label with a new identifier for a right match
         */
        protected void addRightMatch()
        {
            ResponseLabel label = new ResponseLabel();
            // Each label gets its own UUID. The same right match therefore has a different ident
            // in each left match, and answers can only be resolved together with their left match
            // index.
            label.setIdent(UuidFactory.createUuid());
            _responseLabelBlock.addFlowStructure(label);
        }

        protected void removeRightMatch(int index)
        {
            _responseLabelBlock.removeFlowStructure(index);
        }

        protected ResponseFlowBlock _flowBlock;
        protected ResponseCondition _condition;
        protected ResponseLid _responseLid;
        protected FormattedTextWrapper _text;
        protected AssessmentFileWrapper _file;
        protected AssessmentLinkWrapper _link;
        protected ResponseLabelFlowBlock _responseLabelBlock;
        private VarEqualCondition _equal;
    }

    public class RightMatch implements AnswerList.Answer, TextFileLinkContainer
    {
        /**
         * Constructor
         * @param flowBlock  right match response flow block
         */
        protected RightMatch(ResponseFlowBlock flowBlock)
        {
            _flowBlock = flowBlock;
            _text = FormattedTextWrapper.findIn(_flowBlock);
            _file = AssessmentFileWrapper.findIn(_flowBlock);
            _link = AssessmentLinkWrapper.findIn(_flowBlock);
        }

        /**
         * Constructor
         * Creates an empty Response Flow Block
         */
        protected RightMatch()
        {
            _flowBlock = new ResponseFlowBlock();
        }

        /**
         * Returns the question object
         */
        public QuestionWrapper getQuestion()
        {
            return MatchingQuestionWrapper.this;
        }

        /**
         * Returns the formatted text
         * @return blackboard.base.FormattedText  the formatted text
         */
        public FormattedText getFormattedText()
        {
            return _text == null ? new FormattedText() : _text.getFormattedText();
        }

        /**
         * Set the Formatted Text
         * @param formattedText the formatted text Object
         */
        public void setFormattedText(FormattedText formattedText)
        {
            if (_text == null)
            {
                _text = FormattedTextWrapper.createIn(_flowBlock);
            }
            _text.setFormattedText(formattedText);
        }

        /**
         * Get the Assessment File.
         * @return blackboard.apis.assessment.AssessmentFile  the assessment file
         */
        public AssessmentFile getFile() throws FileSystemException, PersistenceException
        {
            return _file == null ? null : _file.getAssessmentFile(getTextCourseId());
        }

        /**
         * Adding attachment to right match given the data and filename of file to be uploaded.
         * @param data Indicates the data
         * @param fileName Indicates the name of File to be uploaded.
         * @param action Indicates the action to be performed upon the file.
         */
        public void addFile(InputStream data, String fileName, AssessmentFile.Action action) throws FileSystemException, PersistenceException
        {
            if (_file == null)
            {
                _file = AssessmentFileWrapper.createIn(_flowBlock);
            }
            _file.addFile(getTextCourseId(), data, fileName, action);
        }

        /**
         * Set up linked attachment on the right match given the path and the action to be performed.
         * @param path Indicates the path.
         * @param action Indicates the action
         */
        public void addFileReference(String path, AssessmentFile.Action action) throws FileSystemException
        {
            if (_file == null)
            {
                _file = AssessmentFileWrapper.createIn(_flowBlock);
            }
            _file.addFileReference(path, action);
        }

        /**
         * Removes the file attachment; the file wrapper is dropped once no file remains.
         */
        public void removeFile() throws FileSystemException, PersistenceException
        {
            if (_file != null)
            {
                String courseId = getTextCourseId();
                _file.removeFile(courseId);
                AssessmentFile file = _file.getAssessmentFile(courseId);
                if (file == null || StringUtil.isEmpty(file.getUrl()))
                {
                    AssessmentFileWrapper.removeFrom(_flowBlock);
                    _file = null;
                }
            }
        }

        public AssessmentLink getLink()
        {
            return _link == null ? null : _link.getAssessmentLink();
        }
        /**
         * Set the Link Attachment.
         * @param link a Link Assessment
         */
        public void setLink(AssessmentLink link)
        {
            if (link != null && StringUtil.notEmpty(link.getUrl()))
            {
                if (_link == null)
                {
                    _link = AssessmentLinkWrapper.createIn(_flowBlock);
                }
                _link.setAssessmentLink(link);
            }
            else if (_link != null)
            {
                AssessmentLinkWrapper.removeFrom(_flowBlock);
                _link = null;
            }
        }

        protected ResponseFlowBlock _flowBlock;
        protected FormattedTextWrapper _text;
        protected AssessmentFileWrapper _file;
        protected AssessmentLinkWrapper _link;
    }

    /**
     * Flow class that marks the right match block; getRightMatchBlock searches for it by this
     * value.
     */
    private static final String RIGHT_MATCH_FLOW_BLOCK_CLASS = "RIGHT_MATCH_BLOCK";

    private static final int MIN_LEFT_MATCH_COUNT = 1;
    private static final int MIN_RIGHT_MATCH_COUNT = 2;

    /**
     * Protected Constructor
     *
     * @param qtiItem The QTI Item Object
     */
    protected MatchingQuestionWrapper(Item qtiItem)
    {
        super(qtiItem);
    }

    /**
     * Protected Constructor
     *
     * @param section The section to create the question in
     */
    protected MatchingQuestionWrapper(SectionWrapper section)
    {
        super(section);
    }

    /**
     * Return an attempt based on the sub class question type
     *
     * @param resultObject The Results from an attempted exam
     * @return blackboard.apis.assessment.QuestionAttemptWrapper  A question attempt object
     */
    public QuestionAttemptWrapper createAttempt(ResultObject resultObject)
    {
        return new MatchingQuestionAttemptWrapper(this, resultObject);
    }

    /**
     * Returns the question type
     *
     * @return The question type
     */
    public AsiMetadata.BbmdQuestionType getQuestionType()
    {
        return (AsiMetadata.BbmdQuestionType.MATCHING);
    }

    /**
     * Returns the left match list.
     * @return blackboard.apis.assessment.MatchingQuestionWrapper.LeftMatchList  the left match list
     */
    public LeftMatchList getLeftMatchList()
    {
        return _leftMatchList;
    }

    /**
     * Returns the left match at the given index
     * @param index answer index
     * @return blackboard.apis.assessment.MatchingQuestionWrapper.LeftMatch  the left matche based on the index
     */
    public LeftMatch getLeftMatch(int index)
    {
        return (LeftMatch) _leftMatchList.getAnswer(index);
    }

    /**
     * Returns the number of Left Matches
     * @return int  number of left matches
     */
    public int getLeftMatchCount()
    {
        return _leftMatchList.getAnswerCount();
    }

    /**
     * Returns the left matches
     * @return blackboard.apis.assessment.MatchingQuestionWrapper.LeftMatch[]  the left matches
     */
    public LeftMatch[] getLeftMatches()
    {
        LeftMatch[] leftMatches = new LeftMatch[getLeftMatchCount()];
        for (int i = 0; i < leftMatches.length; i++)
        {
            leftMatches[i] = getLeftMatch(i);
        }
        return leftMatches;
    }

    /**
     * Returns the left match added
     * @return blackboard.apis.assessment.MatchingQuestionWrapper.LeftMatch  the left match added
     */
    public LeftMatch addLeftMatch()
    {
        return (LeftMatch) _leftMatchList.addAnswer();
    }

    /**
     * Returns the right match list.
     * @return blackboard.apis.assessment.MatchingQuestionWrapper.RightMatchList  the right match list
     */
    public RightMatchList getRightMatchList()
    {
        return _rightMatchList;
    }

    /**
     * Returns the right match at the given index
     * @param index answer index
     * @return blackboard.apis.assessment.MatchingQuestionWrapper.RightMatch  the right matche based on the index
     */
    public RightMatch getRightMatch(int index)
    {
        // null for an index past the last right match.
        int count = getRightMatchCount();
        if (count > index)
        {
            return (RightMatch) _rightMatchList.getAnswer(index);
        }
        return null;
    }

    /**
     * Returns the number of right matches
     * @return int the number of right matches
     */
    public int getRightMatchCount()
    {
        return _rightMatchList.getAnswerCount();
    }

    /**
     * Returns the right matches
     * @return blackboard.apis.assessment.MatchingQuestionWrapper.RightMatch[]  the right matches
     */
    public RightMatch[] getRightMatches()
    {
        RightMatch[] rightMatches = new RightMatch[getRightMatchCount()];
        for (int i = 0; i < rightMatches.length; i++)
        {
            rightMatches[i] = getRightMatch(i);
        }
        return rightMatches;
    }

    /**
     * Returns the right match added
     * @return blackboard.apis.assessment.MatchingQuestionWrapper.RightMatch  the right match added
     */
    public RightMatch addRightMatch()
    {
        return (RightMatch) _rightMatchList.addAnswer();
    }

    /**
     * Returns a Right Match identifier of Matching Question identified by left match index, and right match index.
     * @param leftMatchIndex The left match index
     * @param rightMatchIndex The right match index
     * @return java.lang.String  a right match identifier
     */
    public String getAnswerIdent(int leftMatchIndex, int rightMatchIndex)
    {
        LeftMatch leftMatch = getLeftMatch(leftMatchIndex);
        // Idents are per left match (see addRightMatch), so the left match index is needed to pick
        // the right label.
        ResponseLabel rightMatchLabel = (ResponseLabel) leftMatch._responseLabelBlock.getFlowStructure(rightMatchIndex);
        return rightMatchLabel.getIdent();
    }

    /**
     * Returns the Answer Index of The right match
     * @param leftMatchIndex  The left match index
     * @param rightMatchIdent The right match identifier
     * @return int the answer index of The right match
     */
    public int getAnswerIndex(int leftMatchIndex, String rightMatchIdent)
    {
        // Same lookup as LeftMatch.getRightMatchIndex, but for any ident; returns -1 when no label
        // matches.
        LeftMatch leftMatch = getLeftMatch(leftMatchIndex);
        for (int i = 0; i < leftMatch._responseLabelBlock.getFlowStructureCount(); i++)
        {
            ResponseLabel label = (ResponseLabel) leftMatch._responseLabelBlock.getFlowStructure(i);
            if (label.getIdent().equals(rightMatchIdent))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns true when this question has correct answer.
     * As long as at least one of the Left Match answers has a Right Match answer
     * there has been an attempt to indicate a correct answer.
     * @return boolean  true when this question has correct answer
     */
    public boolean hasCorrectAnswers()
    {
        // Cached tri-state: -1 not yet computed, 1 true, 0 false. The result is reused until a
        // correct match is set again.
        if (_hasCorrectAnswer == -1)
        {
            for (int i = 0; i < getLeftMatchCount(); i++)
            {
                LeftMatch leftMatch = getLeftMatch(i);

                // A single left match with any right match ident set is enough to count as true.
                if (leftMatch.getRightMatchIdent() != null)
                {
                    _hasCorrectAnswer = 1;
                    return true;
                }
            }

            _hasCorrectAnswer = 0;
            return false;
        }
        else if (_hasCorrectAnswer == 1)
        {
            return true;
        }

        return false;
    }

    /**
     * Matching questions allow partial credit by default.
     * @return boolean  always true
     */
    public boolean getDefaultPartialCredit()
    {
        return true;
    }

    /**
     * Gets type of numbering to use when rendered, actual.
     * @return ItemMetadata.BbmdNumberType  the numbering to use
     */
    public ItemMetadata.BbmdNumberType getDefaultNumberType()
    {
        return getDefaultNumberOption();
    }

    /**
     * Gets default number type.
     * @return ItemMetadata.BbmdNumberType  the default number type
     */
    public static ItemMetadata.BbmdNumberType getDefaultNumberOption()
    {
        return ItemMetadata.BbmdNumberType.LETTER_UPPER;
    }

    /**
     * Gets the number types
     * @return ItemMetadata.BbmdNumberType[]  the number types
     */
    public static ItemMetadata.BbmdNumberType[] getNumberTypes()
    {
        return new NumberGenerator().getTypesWhenRequired();
    }

    /**
     * Each left match has its own RenderChoice, so the option is set on every one.
     */
    public void setShuffleOption(RenderChoice.Shuffle shuffle)
    {
        // loop through all the left matches, setting RenderChoice.setShuffle();
        int size = getLeftMatchCount();
        for (int i = 0; i < size; i++)
        {
            LeftMatch leftMatch = getLeftMatch(i);
            RenderChoice rc = (RenderChoice) leftMatch._responseLid.getRendering();
            rc.setShuffle(shuffle);
        }
    }

    /**
     * Returns the shuffle state contained in the render choice of the first left match.
     *
     * @return blackboard.data.qti.asi.item.RenderChoice.Shuffle  NO when there are no left matches.
     */
    public RenderChoice.Shuffle getShuffleOption()
    {
        // Only the first left match is read; NO is returned when there are none.
        return getLeftMatchCount() > 0 ? ((RenderChoice) getLeftMatch(0)._responseLid.getRendering()).getShuffle() : RenderChoice.Shuffle.NO;
    }

    /**
     * Save and persist this question to the database
     *
     * @throws PersistenceException
     * @throws ValidationException
     */
    public void persist() throws PersistenceException, ValidationException
    {
        // A question needs at least 1 left match and 2 right matches before it is saved.
        if (getLeftMatchCount() < MIN_LEFT_MATCH_COUNT)
        {
            throw new ValidationException(BbServiceManager.getBundleManager().getBundle("assessment")
                    .getString("minQuestionAnswers", String.valueOf(MIN_LEFT_MATCH_COUNT)));
        }
        if (getRightMatchCount() < MIN_RIGHT_MATCH_COUNT)
        {
            throw new ValidationException(BbServiceManager.getBundleManager().getBundle("assessment")
                    .getString("minQuestionAnswers", String.valueOf(MIN_RIGHT_MATCH_COUNT)));
        }
        super.persist();
    }

    protected ResponseFlowBlock createPresentationFlowBlock()
    {
        ResponseFlowBlock presentationFlowBlock = super.createPresentationFlowBlock();
        // The right match block is tagged with RIGHT_MATCH_FLOW_BLOCK_CLASS, which is how
        // getRightMatchBlock later finds it inside the presentation.
        presentationFlowBlock.addFlowStructure(createRightMatchBlock());
        return (presentationFlowBlock);
    }

    /**
     * Returns null, there is no response for a matching question.
     *
     * @return Response  A Null
     */
    protected Response createResponse()
    {
        // Matching questions carry one ResponseLid per left match instead of a single
        // question-level response.
        return null;
    }

    /**
     * Returns null, there is no response for a matching question.
     *
     * @param variable The variable to use
     * @return ResponseCondition  Null reference
     */
    protected ResponseCondition createCorrectResponseCondition(DeclareVariable variable)
    {
        // Correctness is held in each left match's own response condition instead.
        return null;
    }

    /**
     * Returns null, there is no response for a matching question.
     *
     * @return Condition  No typical condition
     */
    protected Condition createCorrectCondition()
    {
        return null;
    }

    /**
     * Get all the file wrappers
     *
     * @return AssessmentFileWrapper[] An array of file wrappers
     */
    protected AssessmentFileWrapper[] getAllFileWrappers()
    {
        AssessmentFileWrapper[] parentFileWrappers = super.getAllFileWrappers();
        LeftMatch[] leftMatches = getLeftMatches();
        RightMatch[] rightMatches = getRightMatches();
        // Layout is parent wrappers, then left matches, then right matches. With 2 parent, 3 left
        // and 4 right, there are 9 slots: left in 2..4, right in 5..8. A slot is null when that
        // match has no attachment.
        AssessmentFileWrapper[] fileWrappers = new AssessmentFileWrapper[parentFileWrappers.length +
                leftMatches.length + rightMatches.length];
        System.arraycopy(parentFileWrappers, 0, fileWrappers, 0, parentFileWrappers.length);
        for (int i = 0; i < leftMatches.length; i++)
        {
            fileWrappers[i + parentFileWrappers.length] = leftMatches[i]._file;
        }
        for (int i = 0; i < rightMatches.length; i++)
        {
            fileWrappers[i + parentFileWrappers.length + leftMatches.length] = rightMatches[i]._file;
        }
        return fileWrappers;
    }

    /**
     * Create a right match block.
     * @return a blackboard.data.qti.asi.item.ResponseFlowBlock
     */
    private ResponseFlowBlock createRightMatchBlock()
    {
        ResponseFlowBlock rightMatchBlock = new ResponseFlowBlock();
        rightMatchBlock.setFlowClass(MatchingQuestionWrapper.RIGHT_MATCH_FLOW_BLOCK_CLASS);
        return rightMatchBlock;
    }

    /**
     * Find a response flow block for a right match.
     * @return a blackboard.data.qti.asi.item.ResponseFlowBlock
     */
    protected ResponseFlowBlock getRightMatchBlock()
    {
        return FlowBlockSearchUtils.findResponseFlowBlockByClass(getPresentationFlowBlock(), RIGHT_MATCH_FLOW_BLOCK_CLASS);
    }

    private LeftMatchList _leftMatchList = new LeftMatchList();
    private RightMatchList _rightMatchList = new RightMatchList();
    private int _hasCorrectAnswer = -1;
}
