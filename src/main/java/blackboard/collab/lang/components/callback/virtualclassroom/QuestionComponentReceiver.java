package blackboard.collab.lang.components.callback.virtualclassroom;

import blackboard.collab.lang.CollabQuestion;
import blackboard.collab.lang.components.callback.ClientSessionReceiver;

/**
 * The receiver for a {@link QuestionComponent QuestionComponent}.
 */
public interface QuestionComponentReceiver extends ClientSessionReceiver {

   /**
    * Receive a question.
    *
    * @param question the question posed.
    */
   public void questionReceived( CollabQuestion question );

    /**
     * Receive the response to a question.
     *
     * @param question the question posed.
     */
    public void questionResponseReceived( CollabQuestion question );


    /**
     * Receive the private response to a question.
     *
     * @param question the question posed.
     */
    public void privateQuestionResponseReceived( CollabQuestion question );

}
