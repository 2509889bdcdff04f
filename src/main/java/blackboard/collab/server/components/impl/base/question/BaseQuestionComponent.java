/*
 * Keeps a session's questions and answers on the server. askQuestion gives each question the next
 * numeric id and stores it in a map keyed by that id. It also records the platform user who asked,
 * archives an ask event when an archive component exists, and broadcasts "questionReceived". A
 * public response stores the updated question, adds it to the chat component and archives it, then
 * broadcasts. A private response skips archiving and posts only to the author and the responder.
 * The question map is shared by these methods and copied into each new client component; the
 * exceptions each handler catches are only logged.
 */
package blackboard.collab.server.components.impl.base.question;

import blackboard.collab.client.component.BaseClientSessionComponent;
import blackboard.collab.client.component.impl.virtualclassroom.QuestionComponentClientImpl;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.CollabException;
import blackboard.collab.lang.CollabQuestion;
import blackboard.collab.lang.CollabUser;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.ChatComponent;
import blackboard.collab.lang.components.event.virtualclassroom.QuestionComponentListener;
import blackboard.collab.lang.components.virtualclassroom.QuestionComponent;
import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.transport.MessageConnection;
import blackboard.collab.server.ServerProtocol;
import blackboard.collab.server.SessionServerComponent;
import blackboard.collab.server.components.ServerArchiveComponent;
import blackboard.collab.server.components.impl.base.BaseSessionComponent;
import blackboard.collab.vc.data.AskQuestionEvent;
import blackboard.collab.vc.data.QuestionResponseEvent;
import blackboard.data.user.User;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.user.UserDbLoader;
import blackboard.platform.BbServiceManager;

import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;

/**
 * @see blackboard.collab.lang.components.virtualclassroom.QuestionComponent
 *
 */
public class BaseQuestionComponent
    extends BaseSessionComponent
    implements SessionServerComponent, QuestionComponent
{
    /**
    * question list
    */
    private Hashtable _questions = new Hashtable();
    /**
     * Maps question id to the User loaded when the question was asked. respondToQuestion uses it
     * to credit a late-archived ask event to the asker.
     */
    private Hashtable _questionAskers = new Hashtable();
    /**
     * The next question id, starting at 0; ids are not reused after a question is deleted.
     */
    private int _questionCount = 0;


    /**
    * @see blackboard.collab.server.SessionServerComponent#initSessionComponent
    */
    protected void initSessionComponent() {}


    /**
     * @see blackboard.collab.lang.components.virtualclassroom.QuestionComponent#askQuestion(String, CallerInfo)
     */
    public void askQuestion(
        String      text,
        CallerInfo  context
    )
    {
        try {
            UserAddress from = _session.getUserAddress(context.getConnection());
            Date timestamp = new Date();
            // The sender's first and last name is stored on the question as its display name.
            String username = _session.getUser(context.getConnection()).getFirstLastName();

            // The id comes from getNewQuestionId, so the first question is 0 and the next is 1.
            CollabQuestion question = new CollabQuestion(getNewQuestionId(), from, username, timestamp, text);
            _questions.put(question.getQuestionId(), question);

            BbPersistenceManager pMgr = BbPersistenceManager.getInstance(_session.getVirtualInstallation());
            UserDbLoader userLoader = (UserDbLoader)pMgr.getLoader("UserDbLoader");
            // The sender address's user guid is used as the username for the database lookup.
            User u = userLoader.loadByUserName(
                from.getUserGuid()
            );

            // The asker is recorded before archiving so a later response can still name them if
            // this archive attempt fails.
            _questionAskers.put(question.getQuestionId(), u);
            AskQuestionEvent questionEvent =
                new AskQuestionEvent(u.getId(), null, timestamp, text, question.getQuestionId());
            ServerArchiveComponent archiveComponent = (ServerArchiveComponent)_session.getComponent("archive");
            if(archiveComponent != null) {
                boolean isArchived = archiveComponent.addArchiveEntry(questionEvent);

                // Recording whether the ask event was archived lets respondToQuestion archive it
                // later if this attempt returned false.
                question.setIsArchived(isArchived);
            }

            // This event goes to the whole session rather than to chosen addresses.
            Message e = ServerProtocol.instantiateOutEvent("questionReceived", from, this);
            e.setArg("question", question);
            _session.postOutEvent(e);

        } catch (Exception e) {
            BbServiceManager.getLogService().logError("", e);
        }
    }


    /**
     * Add the question and response to the chat table and question list,
     * then send off the event
     *
     * @see blackboard.collab.lang.components.virtualclassroom.QuestionComponent#respondToQuestion(CollabQuestion, CallerInfo)
     */
    public void respondToQuestion(
        CollabQuestion question,
        CallerInfo     context
    )
    {
        try {
            UserAddress from = _session.getUserAddress(context.getConnection());
            Date timestamp   = new Date();

            // The question sent by the responder, which carries the response text, replaces the
            // stored one under the same id.
            _questions.put(question.getQuestionId(), question);

            ChatComponent chatComponent = (ChatComponent)_session.getComponent("chat");
            chatComponent.addCollabEntry(question);

            BbPersistenceManager pMgr = BbPersistenceManager.getInstance(_session.getVirtualInstallation());
            UserDbLoader userLoader = (UserDbLoader)pMgr.getLoader("UserDbLoader");
            User u = userLoader.loadByUserName(
                from.getUserGuid()
            );

            QuestionResponseEvent responseEvent =
                new QuestionResponseEvent(u.getId(), null, timestamp, question.getResponseText(), question.getQuestionId());
            ServerArchiveComponent archiveComponent = (ServerArchiveComponent)_session.getComponent("archive");
            if(archiveComponent != null) {
                // When the ask event was never archived, it is written now, before the response
                // event, so the archive holds the question ahead of its answer. If the asker is
                // unknown, the responder's id is used instead.
                if (!question.isArchived()) {
                    User asker = (User)_questionAskers.get(question.getQuestionId());
                    AskQuestionEvent questionEvent =
                        new AskQuestionEvent((asker != null ? asker : u).getId(), null, question.getTimestamp(), question.getQuestionText(), question.getQuestionId());
                    archiveComponent.addArchiveEntry(questionEvent);
                }

                archiveComponent.addArchiveEntry(responseEvent);
            }

            Message e = ServerProtocol.instantiateOutEvent("questionResponseReceived", from, this);
            e.setArg("question", question);
            _session.postOutEvent(e);

        } catch (Exception e) {
            BbServiceManager.getLogService().logError("", e);
        }
    }

    /**
     * Add the question and response to the chat table and question list,
     * then send off private event to the asker and the responder
     *
     * @see blackboard.collab.lang.components.virtualclassroom.QuestionComponent#privateRespondToQuestion(CollabQuestion, CallerInfo)
     */
    public void privateRespondToQuestion(
        CollabQuestion question,
        CallerInfo     context
    )
    {
        try {
            UserAddress from = _session.getUserAddress(context.getConnection());

            _questions.put(question.getQuestionId(), question);

            ChatComponent chatComponent = (ChatComponent)_session.getComponent("chat");

            chatComponent.addCollabEntry(question);

            // The question is stored and added to chat as in a public response, but nothing is
            // archived.
            Message e = ServerProtocol.instantiateOutEvent("privateQuestionResponseReceived", from, this);
            e.setArg("question", question);
            // Only the question's author and the responder receive this event.
            _session.postOutEvent(new UserAddress[] { question.getAuthor(), from }, e);

        } catch (CollabException ec) {
          BbServiceManager.getLogService().logError("", ec);
        }
    }

    /**
     * @see blackboard.collab.lang.components.virtualclassroom.QuestionComponent#addQuestionComponentListener(QuestionComponentListener)
     */
    public void addQuestionComponentListener(QuestionComponentListener l) {
        // Listeners belong to the client-side component; the server component rejects them.
        throw new RuntimeException("listener not implemented in server component");
    }


    /**
     * @see blackboard.collab.lang.components.virtualclassroom.QuestionComponent#removeQuestionComponentListener(QuestionComponentListener)
     */
    public void removeQuestionComponentListener(QuestionComponentListener l) {
        throw new RuntimeException("listener not implemented in server component");
    }

    /**
     * @see blackboard.collab.lang.components.virtualclassroom.QuestionComponent#getQuestionList
     */
    public CollabQuestion[] getQuestionList()
    {
        // Hashtable gives its values in no set order, so the array is not sorted by id.
        return (CollabQuestion[])_questions.values().toArray(new CollabQuestion[_questions.size()]);
    }

    /**
     * @see blackboard.collab.lang.components.virtualclassroom.QuestionComponent#deleteQuestion(Integer)
     */
    public void deleteQuestion(Integer questionId) {
        // Only the question map is changed; an unknown id has no effect.
        _questions.remove(questionId);
    }

    /**
     * @see blackboard.collab.lang.components.SessionComponentListener#userLeftSession(CollabUser, MessageConnection)
     */
    public void userLeftSession(CollabUser u, MessageConnection connection) { }


    /**
     * @see blackboard.collab.lang.components.SessionComponentListener#userJoinedSession(CollabUser, MessageConnection)
     */
    public void userJoinedSession(CollabUser u, MessageConnection connection) { }


    /**
     * @see blackboard.collab.server.components.ServerComponent#instantiateClientComponent
     */
    public BaseClientSessionComponent instantiateClientComponent()
        throws IOException
    {
        // The client component gets its own shallow copy of the map. Later additions or removals
        // here do not change it, though the question objects themselves are shared.
        return
            new QuestionComponentClientImpl(
                super.getComponentAddress(), (Hashtable)_questions.clone());
    }


    /**
     * Return a new question id to be assigned to a newly created question.
     *
     * @return a new question id integer
     */
    private Integer getNewQuestionId() {
        // Post-increment returns the current count and then advances it: with a count of 2, this
        // returns 2 and leaves 3.
        return new Integer(_questionCount++);
    }
}
