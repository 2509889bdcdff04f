/*
 * Records a user's answer to a question in an archive. The answer text lives in the inherited
 * text-argument slot and the question number in the parent-event-id slot, so the response and
 * question accessors are aliases over those. A separate archived flag is held only in this
 * object's own field and starts false.
 */
package blackboard.collab.vc.data;

import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.Date;

public class QuestionResponseEvent extends ArchiveEvent
{

  public static final DataType DATA_TYPE;

  public QuestionResponseEvent()
  {
    // Both constructors clear the flag, so a new response always starts as not archived until
    // setIsArchived(true) is called.
    _isArchived = false;
  }

  public QuestionResponseEvent(Id sourceUserId, Id archiveId, Date timestamp, String responseText, int questionId)
  {
    _isArchived = false;
    setSourceUserId(sourceUserId);
    setArchiveId(archiveId);
    setTimestamp(timestamp);
    setEventType(blackboard.collab.vc.data.ArchiveEvent.Type.QUESTION_RESPONSE);
    setTextArg(responseText);
    // The question id becomes the parent event id, linking this response to the question it
    // answers; getQuestionId reads it back from there.
    setParentEventId(questionId);
  }

  public String getResponseText()
  {
    return getTextArg();
  }

  public void setResponseText(String text)
  {
    setTextArg(text);
  }

  public int getQuestionId()
  {
    return getParentEventId();
  }

  public void setQuestionId(int id)
  {
    setParentEventId(id);
  }

  public void setIsArchived(boolean value)
  {
    _isArchived = value;
  }

  public boolean isArchived()
  {
    return _isArchived;
  }

  static Class classForName(String classname)
  {
    try
    {
      return Class.forName(classname);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static 
  {
    // Resolves the Class by name only while the cached field is null, then builds DATA_TYPE once
    // during class initialization.
    Class dataClass = QuestionResponseEvent.questionResponseEventClass;
    if (dataClass == null)
      dataClass = questionResponseEventClass = classForName("blackboard.collab.vc.data.QuestionResponseEvent");
    DATA_TYPE = new DataType(dataClass);
  }

  private boolean _isArchived;
  static Class questionResponseEventClass;
}
