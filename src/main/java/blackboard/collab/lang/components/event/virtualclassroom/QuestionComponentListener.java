package blackboard.collab.lang.components.event.virtualclassroom;

import blackboard.collab.lang.CollabQuestion;
import blackboard.collab.lang.components.event.ComponentListener;
import blackboard.collab.lang.components.event.EventDispatcher;

import java.util.EventListener;

/**
 * Listener for questions and their replies. All three events carry a CollabQuestion, and for the
 * two response events it holds the response.
 */
public interface QuestionComponentListener extends ComponentListener {
  
  /**
   * Event thrown to indicate that a question was received from the owner of the
   * question.
   * 
   * @param question the question provided by the owner of the question.
   */
  public void questionReceived(CollabQuestion question);
  
  
  /**
   * Event thrown to provide the owner/s of a question a response to the sent
   * question.
   * 
   * @param response the question response returned to the owners of the
   * particular question.
   */
  public void questionResponseReceived(CollabQuestion response);
  
  
  /**
   * Event thrown to provide the owner of a private question a response to the
   * sent private question.
   * 
   * @param response the question response returned to the owners of the
   * particular question.
   */
  public void privateQuestionResponseReceived(CollabQuestion response);
  
  
  /**
   * Class for dispatching an event.
   */
  public static final class Dispatcher extends EventDispatcher {
    /**
     * The three codes share the one _question field. The code alone decides which listener method
     * gets it, so a wrong code delivers it to the wrong method without any error.
     */
    private static final int QUESTION_RECEIVED = 1;
    private static final int QUESTION_RESPONSE_RECEIVED = 2;
    private static final int PRIVATE_QUESTION_RESPONSE_RECEIVED = 3;
    
    private int _type;
    private CollabQuestion _question;
    
    
    /**
     * Dispatcher types.
     * 
     * @param type intended dispatcher type
     * @param question the question in the event
     */
    private Dispatcher(int type, CollabQuestion question) {
      _type = type;
      _question = question;
    }

    /**
     * Dispatches the event to the specified event listener.
     * 
     * @param targetListener the event listener
     */
    public void dispatchEventTo(EventListener targetListener) {
      // Throws ClassCastException if the target is not a QuestionComponentListener.
      QuestionComponentListener listener = (QuestionComponentListener) targetListener;
      switch (_type) {
        case QUESTION_RECEIVED:
          listener.questionReceived(_question);
          break;
          
        case QUESTION_RESPONSE_RECEIVED:
          listener.questionResponseReceived(_question);
          break;
          
        case PRIVATE_QUESTION_RESPONSE_RECEIVED:
          listener.privateQuestionResponseReceived(_question);
          break;
          
        default:
          throw new RuntimeException("unrecognized event type: " + _type);          
      }
    }
    
    
    /**
     * Question received dispatcher method.
     *
     * @param question the question received
     * @return new dispatcher instance
     */
    public static final EventDispatcher dispatchQuestionReceived(CollabQuestion question) {
      return new Dispatcher(QUESTION_RECEIVED, question);
    }
    
    
    /**
     * Question response received dispatcher method.
     *
     * @param response the question response received
     * @return new dispatcher instance
     */
    public static final EventDispatcher dispatchQuestionResponseReceived(CollabQuestion response) {
      return new Dispatcher(QUESTION_RESPONSE_RECEIVED, response);
    }
    
    
    /**
     * Private question response received dispatcher method.
     *
     * @param response the question response received
     * @return new dispatcher instance
     */
    public static final EventDispatcher dispatchPrivateQuestionResponseReceived(CollabQuestion response) {
      // This uses the same payload field as the public response, and only the type code tells them
      // apart.
      return new Dispatcher(PRIVATE_QUESTION_RESPONSE_RECEIVED, response);
    }
  }
}
