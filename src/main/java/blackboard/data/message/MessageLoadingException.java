package blackboard.data.message;

import blackboard.base.NestedException;

/**
 * Thrown when course messages, folders or attachments can not be loaded.
 */
public class MessageLoadingException extends NestedException
{
  public MessageLoadingException(String strMessage)
  {
    super(strMessage);
  }

  public MessageLoadingException(String strMessage, Throwable cause)
  {
    super(strMessage, cause);
  }
}
