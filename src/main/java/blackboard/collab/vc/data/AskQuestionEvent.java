package blackboard.collab.vc.data;

import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.Date;

/**
 * A question asked in a session. The question text is kept in the TextArg slot and the question ID
 * in the EventId slot.
 */
public class AskQuestionEvent extends ArchiveEvent
{
  /** The DataType associated with this class. */
  public static final DataType DATA_TYPE = new DataType(
      AskQuestionEvent.askQuestionEventClass == null ? AskQuestionEvent.askQuestionEventClass = 
          loadClass("blackboard.collab.vc.data.AskQuestionEvent")
          : AskQuestionEvent.askQuestionEventClass);
  /**
   * Must keep no initializer, or the class cached while DATA_TYPE is built would be reset to null.
   */
  static Class askQuestionEventClass;

  public AskQuestionEvent()
  {
    // Leaves EventType null until setEventType is called.
    super();
  }
  
  public AskQuestionEvent(Id sourceUserId, Id archiveId,
      Date timestamp, String questionText, int questionId)
  {
    super();
    setSourceUserId(sourceUserId);
    setArchiveId(archiveId);
    setTimestamp(timestamp);
    setEventType(Type.ASK_QUESTION);
    setTextArg(questionText);
    setEventId(questionId);
  }

  /**
   * Gets the text of the question.
   * 
   * @return question text
   */
  public String getQuestionText()
  {
    return getTextArg();
  }

  /**
   * Writes the shared TextArg slot, so this and the base class setTextArg change the same value.
   */
  public void setQuestionText(String questionText)
  {
    setTextArg(questionText);
  }

  /**
   * Gets the numeric ID of the question.
   * 
   * @return the question ID
   */
  public int getQuestionId()
  {
    return getEventId();
  }

  public void setQuestionId(int questionId)
  {
    setEventId(questionId);
  }

  /**
   * Loads the class with the given name.
   */
  static Class loadClass(final String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException cnfe)
    {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
}// public class
