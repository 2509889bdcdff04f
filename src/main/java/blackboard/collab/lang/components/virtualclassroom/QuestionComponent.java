package blackboard.collab.lang.components.virtualclassroom;

import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.CollabQuestion;
import blackboard.collab.lang.components.event.virtualclassroom.QuestionComponentListener;

/**
 * This component provides a mechanism for sending questions to
 * an instructor in a session.
 */
public interface QuestionComponent {

    /**
     * The default name for a question component.
     */
    public static final String DEFAULT_NAME = "question";

   /**
    * Send a question to an instructor session.
    * (Ultimate result will be a call to QuestionComponentListener.questionReceived()).
    *
    * @param question the text of the question
    *
    * @param callerInfo  Some basic information about this caller. This
    * is normally obtained from CollabSession#getCallerInfo().
    */
    public void askQuestion(String question, CallerInfo callerInfo);

    /**
    * Respond to a question.
    * (Ultimate result will be a call to QuestionComponentListener.questionResponseReceived())
    *
    * @param response the repsponse
    *
    * @param callerInfo  Some basic information about this caller. This
    * is normally obtained from CollabSession#getCallerInfo().
    */

    public void respondToQuestion(CollabQuestion response, CallerInfo callerInfo);

   /**
    * Respond to a question.
    * (Ultimate result will be a call to QuestionComponentListener.privateQuestionResponseReceived())
    *
    * @param response the repsponse
    *
    * @param callerInfo  Some basic information about this caller. This
    * is normally obtained from CollabSession#getCallerInfo().
    */
    public void privateRespondToQuestion(CollabQuestion response, CallerInfo callerInfo);

   /**
    * Delete a question.
    * (Ultimate result will be a call to QuestionComponentListener.questionResponseReceived()
    * with a null answer)
    *
    * @param questionId the question identifier.
    */
    public void deleteQuestion(Integer questionId);



    /**
    * Add an observer, or listener, to this question component.
    *
    * @param listener the listener that should be notified of question events.
    */
    public void addQuestionComponentListener( QuestionComponentListener listener );

    /**
    * Remove an observer, or listener, from this question component.
    *
    * @param listener the listener that should not longer be notified of question events.
    */
    public void removeQuestionComponentListener( QuestionComponentListener listener );

    /**
    * Gets the questions list for this component. This value can change over the client's lifetime.
    *
    * @return a array of question objects, or null if
    * there was no component for this session.
    */
    public CollabQuestion[] getQuestionList();

}
