/*
 * Client side of a question component that keeps a local table of questions. askQuestion,
 * respondToQuestion and privateRespondToQuestion each post an outgoing message named after the
 * method. deliverMessage routes the three incoming question messages to handlers, and each handler
 * stores the question by its id before firing the matching QuestionComponentListener event.
 * getQuestionList and deleteQuestion read and change only the local table. The table is
 * externalized through the CollabSerialization helper after the base class state.
 */
package blackboard.collab.client.component.impl.virtualclassroom;

import blackboard.collab.client.ClientAppSession;
import blackboard.collab.client.component.BaseClientSessionComponent;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.CollabQuestion;
import blackboard.collab.lang.ServerComponentAddress;
import blackboard.collab.lang.components.callback.virtualclassroom.QuestionComponentReceiver;
import blackboard.collab.lang.components.event.virtualclassroom.QuestionComponentListener;
import blackboard.collab.lang.components.virtualclassroom.QuestionComponent;
import blackboard.collab.lang.messaging.CollabSerialization;
import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.messaging.MessageProtocol;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Hashtable;

public class QuestionComponentClientImpl extends BaseClientSessionComponent implements QuestionComponent,QuestionComponentReceiver,Externalizable
{
  
  /**
   * Maps each question id to a CollabQuestion. It starts empty so that a default-constructed
   * object has a usable table before readExternal replaces it. As a Hashtable it throws
   * NullPointerException on a null key or value.
   */
  private transient Hashtable _questions = new Hashtable();

  /**
   * The default constructor required for externalization
   */
  public QuestionComponentClientImpl()
  {
    super();
  }

  public QuestionComponentClientImpl(ServerComponentAddress serverCompAddress, Hashtable questions) 
  {
    super(serverCompAddress);
    _questions = questions;
  }

  public void clientSideInit(ClientAppSession session)
  {
    super.clientSideInit(session);
  }

  public void addQuestionComponentListener(QuestionComponentListener listener) 
  {
    // The listener Class is loaded once and then cached in the static field; adding, removing and
    // firing all use it as the key.
    super.addListener(questionComponentListenerClass != null ? questionComponentListenerClass : (questionComponentListenerClass = classForName("blackboard.collab.lang.components.event.virtualclassroom.QuestionComponentListener")), listener);
  }
  public void removeQuestionComponentListener(QuestionComponentListener listener)
  {
    super.removeListener(questionComponentListenerClass != null ? questionComponentListenerClass : (questionComponentListenerClass = classForName("blackboard.collab.lang.components.event.virtualclassroom.QuestionComponentListener")), listener);
  }
  public void askQuestion(String text, CallerInfo context)
  {
    // Only the text is sent; no id is assigned here, and the stored question appears only when a
    // "questionReceived" message comes back.
    Message message = super.instantiateOutMessage("askQuestion");
    message.setArg("text", text);
    super.safePostOutMessage(message);
  }
  public void respondToQuestion(CollabQuestion question, CallerInfo context)
  {
    Message message = super.instantiateOutMessage("respondToQuestion");
    message.setArg("question", question);
    super.safePostOutMessage(message);
  }
  public void privateRespondToQuestion(CollabQuestion question, CallerInfo context)
  {
    Message message = super.instantiateOutMessage("privateRespondToQuestion");
    message.setArg("question", question);
    super.safePostOutMessage(message);
  }
  public CollabQuestion[] getQuestionList() 
  {
    // Returns a new array sized to the current entry count, so changes to it do not affect the
    // table. The order follows Hashtable iteration, not arrival; for example, three stored ids
    // give a length-3 array in no fixed order.
    return (CollabQuestion[])_questions.values().toArray(new CollabQuestion[_questions.size()]);
  }
  public void deleteQuestion(Integer questionId) 
  {
    // Removes the entry only from this object's table; no message is posted. An id that is not
    // present leaves the table unchanged.
    _questions.remove(questionId);
  }

  public void questionReceived(CollabQuestion question)
  {
    // Entries are keyed by question id, so a later message with the same id replaces the earlier
    // one. For example, question 7 received and then its response leave one entry for id 7,
    // holding the response. The table is updated before the event fires, so listeners see the new
    // entry.
    _questions.put(question.getQuestionId(),question);
    super.fireEvent(QuestionComponentListener.Dispatcher.dispatchQuestionReceived(question),questionComponentListenerClass != null ? questionComponentListenerClass : (questionComponentListenerClass = classForName("blackboard.collab.lang.components.event.virtualclassroom.QuestionComponentListener")));
  }
  public void questionResponseReceived(CollabQuestion question)
  {
    // This replaces any stored copy of the question with the one carrying the response.
    _questions.put(question.getQuestionId(),question);
    super.fireEvent(QuestionComponentListener.Dispatcher.dispatchQuestionResponseReceived(question),questionComponentListenerClass != null ? questionComponentListenerClass : (questionComponentListenerClass = classForName("blackboard.collab.lang.components.event.virtualclassroom.QuestionComponentListener")));
  }
  public void privateQuestionResponseReceived(CollabQuestion question)
  {
    // A private response also replaces the stored entry, just as a public one does.
    _questions.put(question.getQuestionId(),question);
    super.fireEvent(QuestionComponentListener.Dispatcher.dispatchPrivateQuestionResponseReceived(question),questionComponentListenerClass != null ? questionComponentListenerClass : (questionComponentListenerClass = classForName("blackboard.collab.lang.components.event.virtualclassroom.QuestionComponentListener")));
  }

  public void deliverMessage(Message msg)
  {
    QuestionComponentReceiver receiver = this;

    String msgName = MessageProtocol.getName(msg);
    // The three incoming names each carry a single "question" argument. Any other name is ignored.
    if(msgName.equals("questionReceived"))
    {
      CollabQuestion question  = (CollabQuestion)msg.getArg("question");

      receiver.questionReceived(question);
    }
    else if(msgName.equals("questionResponseReceived"))
    {
      CollabQuestion question  = (CollabQuestion)msg.getArg("question");

      receiver.questionResponseReceived(question);
    }
    else if(msgName.equals("privateQuestionResponseReceived"))
    {
      CollabQuestion question  = (CollabQuestion)msg.getArg("question");

      receiver.privateQuestionResponseReceived(question);
    }
  }

  public void writeExternal(ObjectOutput out) throws IOException 
  {
    super.writeExternal(out);

    // The table is written with the helper's writeHashtable, so readExternal must use the matching
    // readHashtable after the base state.
    CollabSerialization.getInstance().writeHashtable(_questions, out);
  }
  
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException 
  { 
    super.readExternal(in);

    _questions = CollabSerialization.getInstance().readHashtable(in);
  }


  static Class questionComponentListenerClass;
  static Class classForName (String className) {
    try {
      return Class.forName (className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
