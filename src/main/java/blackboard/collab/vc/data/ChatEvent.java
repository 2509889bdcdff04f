package blackboard.collab.vc.data;

import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.Date;

/**
 * A chat message sent in a session. The message text is kept in the TextArg slot.
 */
public class ChatEvent extends ArchiveEvent
{
  /** The DataType associated with this class. */
  public static final DataType DATA_TYPE = new DataType(
      ChatEvent.chatEventClass == null ? ChatEvent.chatEventClass = 
          loadClass("blackboard.collab.vc.data.ChatEvent")
          : ChatEvent.chatEventClass);
  /**
   * Must keep no initializer, or the class cached while DATA_TYPE is built would be reset to null.
   */
  static Class chatEventClass;

  public ChatEvent()
  {
    // Leaves EventType null until it is set.
    super();
  }


  public ChatEvent(Id sourceUserId, Id archiveId, Date timestamp, String text)
  {
    super();
    setSourceUserId(sourceUserId);
    setArchiveId(archiveId);
    setTimestamp(timestamp);
    setEventType(Type.CHAT);
    setTextArg(text);
  }

  /**
   * Gets the text that was sent
   *
   * @return the text
   */
  public String getText()
  {
    return getTextArg();
  }

  public void setText(String text)
  {
    setTextArg(text);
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
