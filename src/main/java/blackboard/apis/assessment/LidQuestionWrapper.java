package blackboard.apis.assessment;

import blackboard.data.ValidationException;
import blackboard.data.qti.asi.item.Item;
import blackboard.data.qti.asi.item.RenderChoice;
import blackboard.data.qti.asi.item.Response;
import blackboard.data.qti.asi.item.ResponseLabelFlowBlock;
import blackboard.data.qti.asi.item.ResponseLid;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.filesystem.FileSystemException;
import blackboard.util.UuidFactory;

/**
 * The Lid question wrapper is an internal class that provides the implementatin
 * for Response LID based questions.
 * <p>
 * Response LIDs are associated with RenderChoice objects which may consist of a
 * number of ResponseLabel objects (see the QTI v1.2 specification)
 * <p>
 * They include:
 * <ul>
 * <li>Shuffle Option
 * <li>List of answers for a question
 * <li>Helper methods to manipulate the answers in the list.
 * </ul>
 */
abstract public class LidQuestionWrapper extends QuestionWrapper {

    /**
     * Both removeAnswer and persist enforce this lower bound.
     */
    private static final int MIN_ANSWER_COUNT = 2;

    public abstract class LidAnswerList extends AnswerList {

        public int getAnswerCount() {
            // Each answer is one flow block of the render choice, so the block count is the answer
            // count.
            return getRenderChoice().getFlowBlockCount();
        }

        public int getMinAnswerCount() {
            return MIN_ANSWER_COUNT;
        }

        public Answer addAnswer() {
            ResponseLabelWrapper answer = createAnswer(UuidFactory.createUuid());
            getRenderChoice().addFlowBlock(answer.getFlowBlock());
            return answer;
        }

        public void removeAnswer(int index) throws FileSystemException, PersistenceException, ValidationException {
            // Cannot allow removing answers below the minimum count
            if (getAnswerCount() <= MIN_ANSWER_COUNT) {
                throw new ValidationException(BbServiceManager.getBundleManager().getBundle("assessment")
                        .getString("minQuestionAnswers", String.valueOf(MIN_ANSWER_COUNT)));
            }

            // Remove the file associated with this answer (if any)
            LidQuestionWrapper.this.getAnswer(index).removeFile();

            // Remove the response label corresponding to this answer from the
            // render choice
            getRenderChoice().removeFlowBlock(index);
        }
    }
    private LidAnswerList _answerList;

    protected LidQuestionWrapper(Item qtiItem) {
        super(qtiItem);
        // This runs during construction, before subclass field initialisers, so createAnswerList
        // must not depend on subclass instance fields.
        _answerList = createAnswerList();
    }

    protected LidQuestionWrapper(SectionWrapper section) {
        super(section);
        _answerList = createAnswerList();
    }

    public LidAnswerList getAnswerList() {
        return _answerList;
    }

    public final ResponseLabelWrapper getAnswer(int index) {
        return (ResponseLabelWrapper) _answerList.getAnswer(index);
    }

    public final int getAnswerCount() {
        return _answerList.getAnswerCount();
    }

    public final ResponseLabelWrapper addAnswer() {
        return (ResponseLabelWrapper) _answerList.addAnswer();
    }

    public final void removeAnswer(int index) throws FileSystemException, PersistenceException, ValidationException {
        _answerList.removeAnswer(index);
    }

    public void setShuffleOption(RenderChoice.Shuffle shuffle) {
        getRenderChoice().setShuffle(shuffle);
    }

    public RenderChoice.Shuffle getShuffleOption() {
        return getRenderChoice().getShuffle();
    }

    /**
     * Persists this question to the database.
     * 
     * @throws PersistenceException If there was a problem storing the question
     *         data as XML
     * @throws ValidationException Thrown if any other business rules are
     *         violated such as having the wrong number of answers.
     */
    public void persist() throws PersistenceException, ValidationException {
        // A question with fewer than two answers is rejected before anything is stored.
        if (getAnswerCount() < MIN_ANSWER_COUNT) {
            throw new ValidationException(BbServiceManager.getBundleManager().getBundle("assessment")
                    .getString("minQuestionAnswers", String.valueOf(MIN_ANSWER_COUNT)));
        }

        super.persist();
    }

    /**
     * Override this to create the appropriate type of AnswerWrapper.
     * 
     * @param ident The identifier to assign to the new AnswerWrapper.
     * @return The new AnswerWrapper instance of the appropriate type.
     */
    protected abstract ResponseLabelWrapper createAnswer(String ident);

    /**
     * Creates the AnswerList
     * @return AnswerList
     */
    protected abstract LidAnswerList createAnswerList();

    protected abstract Response.Cardinality getCardinality();

    protected ResponseLabelFlowBlock getFlowBlock(int index) {
        RenderChoice renderChoice = getRenderChoice();
        return renderChoice.getFlowBlock(index);
    }

    protected Response createResponse() {
        ResponseLid responseLid = new ResponseLid();
        // A LID question has a single response with ident "response". Shuffling is off until
        // setShuffleOption changes it.
        responseLid.setIdent("response");
        responseLid.setCardinality(getCardinality());
        RenderChoice renderChoice = new RenderChoice();
        renderChoice.setShuffle(RenderChoice.Shuffle.NO);
        responseLid.setRendering(renderChoice);
        return responseLid;
    }

    protected RenderChoice getRenderChoice() {
        // The first response structure is expected to be the ResponseLid built by createResponse.
        ResponseLid responseLid = (ResponseLid) getResponseFlowBlock().getFlowStructure(0);
        return (RenderChoice) responseLid.getRendering();
    }

    protected AssessmentFileWrapper[] getAllFileWrappers() {
        AssessmentFileWrapper[] parentFileWrappers = super.getAllFileWrappers();
        // Answer file wrappers follow the parent's in answer order. For example, 2 parent wrappers
        // and 3 answers give 5 slots, with answers at 2 to 4.
        int fileCount = parentFileWrappers.length + getAnswerCount();
        AssessmentFileWrapper[] fileWrappers = new AssessmentFileWrapper[fileCount];
        for (int i = 0; i < parentFileWrappers.length; i++) {
            fileWrappers[i] = parentFileWrappers[i];
        }
        for (int i = 0; i < getAnswerCount(); i++) {
            ResponseLabelWrapper answerWrapper = getAnswer(i);
            fileWrappers[i + parentFileWrappers.length] = answerWrapper.getFileWrapper();
        }
        return fileWrappers;
    }
};
