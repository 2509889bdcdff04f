package blackboard.data.message;

import blackboard.base.NestedException;

/**
 * Thrown when course messages, folders or attachments can not be saved.
 */
public class MessagePersistingException extends NestedException
{
  public MessagePersistingException(String strMessage)
  {
    super(strMessage);
  }

  public MessagePersistingException(String strMessage, Throwable cause)
  {
    super(strMessage, cause);
  }
}
