/*
 * Represents a question entry and its answer. The five-argument constructor builds an unanswered
 * question. The response constructor copies the question's id, author, author name, timestamp and
 * text from an earlier object and adds the responder, response text and privacy flag. getEntryType
 * always reports QUESTION, and externalization writes all ten fields in a fixed order.
 */
package blackboard.collab.lang;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;

public class CollabQuestion implements CollabEntry, Externalizable
{
    /**
     * Boxed so an id can be absent and written with writeObject; it is null after the no-arg
     * constructor until readExternal runs.
     */
    private transient Integer _questionId;
    private transient UserAddress _author;
    private transient UserAddress _responder;
    private transient String _authorName;
    private transient String _responderName;
    private transient Date _timestamp;
    private transient String _questionText;
    private transient String _responseText;
    private transient boolean _isPrivateResponse = false;
    private transient boolean _isArchived = false;

    public CollabQuestion()
    {}

    public CollabQuestion( Integer questionId, UserAddress author, 
                           String authorName, Date timestamp,
                           String questionText )
    {
        _questionId = questionId;
        _author = author;
        _authorName = authorName;
        _timestamp = timestamp;
        _questionText = questionText;
    }

    /**
     * initialQuestion must be non-null. The archived flag is not copied, so a response starts
     * unarchived even if the question was archived.
     */
    public CollabQuestion( CollabQuestion initialQuestion, 
                           UserAddress responder, String responderName,
                           String responseText, boolean isPrivateResponse )
    {
        _questionId = initialQuestion.getQuestionId();
        _author = initialQuestion.getAuthor();
        _authorName = initialQuestion.getAuthorName();
        _timestamp = initialQuestion.getTimestamp();
        _questionText = initialQuestion.getQuestionText();

        // These response fields stay null or false in a question built by the first constructor;
        // only this constructor or readExternal sets them.
        _responder = responder;
        _responderName = responderName;
        _responseText = responseText;
        _isPrivateResponse = isPrivateResponse;
    }

    public Integer getQuestionId()
    {
        return _questionId;
    }
    
    public String getQuestionText()
    {
        return _questionText;
    }

    public String getResponseText()
    {
        return _responseText;
    }

    public String getAuthorName()
    {
        return _authorName;
    }

    public String getResponderName()
    {
        return _responderName;
    }

    public UserAddress getAuthor()
    {
        return _author;
    }

    public UserAddress getResponder()
    {
        return _responder;
    }

    public Date getTimestamp()
    {
        return _timestamp;
    }

    /**
     * Fixed at QUESTION (4) whatever the fields hold, unlike ChatEntry, which stores its type.
     */
    public int getEntryType() 
    {
        return QUESTION;
    }

    public boolean isPrivateResponse()
    {
        return _isPrivateResponse;
    }

    
    /**
     * Marks this question as archived or not.
     * 
     * @param isArchived true if the question is archived
     */
    public void setIsArchived( boolean isArchived )
    {
        // This is the only setter, so archiving is the one change made to a question after
        // construction; writeExternal carries the new value across.
        _isArchived = isArchived;
    }
    
    public boolean isArchived()
    {
        return _isArchived;
    }
    
    public void writeExternal( ObjectOutput out )
            throws IOException
    {
        // The object fields go first as objects, so a null responder and null response text
        // round-trip as null; the two flags follow as raw booleans, and readExternal must keep
        // this order.
        out.writeObject( _questionId );
        out.writeObject( _author );
        out.writeObject( _responder );
        out.writeObject( _authorName );
        out.writeObject( _responderName );
        out.writeObject( _timestamp );
        out.writeObject( _questionText );
        out.writeObject( _responseText );
        out.writeBoolean( _isPrivateResponse );
        out.writeBoolean( _isArchived );
    }

    public void readExternal( ObjectInput in )
            throws IOException, ClassNotFoundException
    {
        _questionId = (Integer)in.readObject();
        _author = (UserAddress)in.readObject();
        _responder = (UserAddress)in.readObject();
        _authorName = (String)in.readObject();
        _responderName = (String)in.readObject();
        _timestamp = (Date)in.readObject();
        _questionText = (String)in.readObject();
        _responseText = (String)in.readObject();
        _isPrivateResponse = in.readBoolean();
        _isArchived = in.readBoolean();
    }
}
